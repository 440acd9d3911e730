package com.common.rxbus

/**
 * The event type the base screens listen for on RxBus.
 */
class RxMessage
