package com.fennodor.tanmi.model.entity.local

/**
 * Order state codes; pending is -1 and 0 is not assigned.
 */
object OrderStatus {

    //待支付
    const val wait = -1

    //已支付
    const val payed = 1

    //已撤销
    const val cancel = 2

    //已拦截
    const val intercept = 3

    //已退款
    const val refund = 4

    //异常
    const val exception = 5
}
