/*
 * Carries a status code with an optional extra payload and a toast flag that defaults to true.
 */
package com.fennodor.tanmi.model.entity.local

data class StatusBack(var status: Int,
                      var extra: Any? = null,
                      var needToast: Boolean? = true) {
    companion object {
        // 成功注册
        const val SUCCESS_REGISTER = 1

        // 获取验证码错误
        const val GET_CODE_ERROR = 2

        // 登录成功
        const val LOGIN_SUCCESS = 3

        //  登录失败
        const val LOGIN_ERROR = 4

        /**
         * Account cancellation succeeded; it pairs with CANCEL_USER_ERROR below.
         */
        const val CANCEL_USER_SUCCESS = 5

        // 注销失败
        const val CANCEL_USER_ERROR = 6

        /**
         * Generic failure uses 0, below every other code here.
         */
        const val COMMON_ERROR = 0

        const val EXPIRED_LOGIN = 200011

         /**
          * QR code check and confirm results use 32 to 35, as success and failure pairs.
          */
         const val CHECK_QR_CODE_SUCCESS = 32

         const val CHECK_QR_CODE_FAIL = 33

         const val CONFIRM_QR_LOGIN_SUCCESS = 34

         const val CONFIRM_QR_LOGIN_FAIL = 35
    }
}
