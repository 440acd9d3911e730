/*
 * Gson-mapped user record from the server (id, nullable mobile, nickname and token), Serializable
 * so it travels as one object.
 */
package com.fennodor.tanmi.model.entity.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserDetailData(
    @SerializedName(value = "id")
    var id: Int,

    @SerializedName(value = "mobile")
    var mobile: String?,

    @SerializedName(value = "nickname")
    var nickname: String,

    @SerializedName(value = "token")
    var token: String
) : Serializable
