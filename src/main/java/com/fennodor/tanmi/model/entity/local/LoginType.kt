/*
 * Names the login methods as string values: phone or email with a password or a code, and
 * third-party.
 */
package com.fennodor.tanmi.model.entity.local

object LoginType {
    // 通过密码登录
    const val PhonePwd = "phone_pwd"

    // 通过邮箱登录
    const val EmailPwd = "email_pwd"

    // 通过手机验证码登录
    const val PhoneCode = "phone_code"

    // 通过邮箱验证码登录
    const val EmailCode = "email_code"

    // 通过第三方登录
    const val Third = "Third"
}
