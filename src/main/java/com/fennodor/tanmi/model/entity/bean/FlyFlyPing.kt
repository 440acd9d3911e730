/*
 * Carries one ping run's result for a host: timing figures, loss percentage, packet counts and
 * error text, parcelable for passing between components.
 */
package com.fennodor.tanmi.model.entity.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FlyFlyPing(var avg: Double, var bit_size: Int, var error_str: String, var host: String
                      , var ip: String, var lost_percent: Double, var max: Double, var min: Double,
                      var receive: Int, var send: Int, var total: Int, var ttl: Int): Parcelable
