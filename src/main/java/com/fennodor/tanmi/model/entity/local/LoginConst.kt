/*
 * Defines integer codes for login, registration, phone and email binding, password and unsubscribe
 * flows, plus string keys and the CN area code.
 */
package com.fennodor.tanmi.model.entity.local

object LoginConst {
    const val Login = 1

    // 手机号注册
    const val PhoneRegister = 2

    // 被动 绑定旧手机
    const val BindOldPhone = 4

    // 主动 绑定新的手机
    const val BindNewPhone = 3

    const val ChangePwd =5

    const val ForgetPwd =6

    /**
     * Phone flows use codes 1 to 8 and email flows use 11 to 16. Each value in this object is
     * distinct.
     */
    const val BindPhone = 8

    // 解绑
    const val UnSubscribe =7

    // 邮箱认证
    const val EmailBind = 11

    // 被动 绑定新邮箱
    const val EmailChangeNewBind = 12

    // 主动 绑定旧邮箱
    const val EmailChangeOldBind = 13

    // 邮箱注册
    const val EmailRegister = 14

    // 邮箱忘记密码
    const val EmailForgetPwd = 15

    // 邮箱登出
    const val EmailLoginOut = 16

    const val KEY_PHONE = "PHONE"
    const val KEY_AREA = "AREA"
    const val KEY_EMAIL = "EMAIL"
    const val KEY_PHONE_FORGET = "KEY_PHONE_FORGET"
    const val AreaCode_CN = "86"
}
