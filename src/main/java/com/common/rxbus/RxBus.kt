package com.common.rxbus

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlin.reflect.KClass

/**
 * One app-wide event stream; each screen observes the event types it handles.
 */
object RxBus {
    val bus = Bus()

    class Bus {
        // Serialized, so posts from any thread reach observers one at a time.
        private val subject = PublishSubject.create<Any>().toSerialized()

        fun post(event: Any) {
            subject.onNext(event)
        }

        /** Events of type (and subtypes) posted after subscribing; earlier ones are not replayed. */
        fun <T : Any> observe(type: KClass<T>): Observable<T> = subject.ofType(type.java)
    }
}
