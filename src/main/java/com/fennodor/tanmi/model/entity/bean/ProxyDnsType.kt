/*
 * Names the string values for the proxy DNS type.
 */
package com.fennodor.tanmi.model.entity.bean

object ProxyDnsType {
    const val fakeIp = "fake-ip"
    const val local = "local"
    const val remote = "remote"
}
