package com.fennodor.tanmi.model.entity.response

/**
 * One page of hot searches; category 1 and 2 have their own label, any other shares one.
 */
data class HotPagerData(val category: Int, val hots: List<HotData>)
