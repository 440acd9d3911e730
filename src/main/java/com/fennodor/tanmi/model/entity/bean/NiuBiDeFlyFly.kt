/*
 * Holds one proxy connection's settings: server, cipher, protocol and obfs parameters, routing
 * rules, DNS modes and user token.
 */
package com.fennodor.tanmi.model.entity.bean

/**
 * Only proxy_dns_type is a var, so it can change after creation, while direct_dns_type defaults to
 * "custom".
 */
data class NiuBiDeFlyFly(
    val cipher: String,
    val connector_addr: String,
    val intelligent_mode: Boolean,
    val `is_out`: Boolean,
    val obfs: String,
    val obfs_param: String,
    val password: String,
    val port: Int,
    val protocol: String,
    val protocol_param: String,
    val rules: List<String>,
    val server: String,
    val use_tls: Boolean,
    var proxy_dns_type: String,
    val direct_dns_type: String = "custom",
    val user_token: String,
    val game_mode: Boolean
)
