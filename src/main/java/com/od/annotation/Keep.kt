package com.od.annotation

/**
 * Marks classes the ad SDK finds by name, so a shrinker must keep them as they are.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.FIELD, AnnotationTarget.CONSTRUCTOR)
annotation class Keep
