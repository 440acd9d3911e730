/*
 * Version record with its description, website and a mutable force flag.
 */
package com.fennodor.tanmi.model.entity.response

import java.io.Serializable

data class VersionData(
    val website: String,
    var force: Boolean,
    val version: String,
    val description: String
) : Serializable
