package com.fennodor.tanmi

import android.content.ComponentName
import android.content.Intent
import androidx.room.MultiInstanceInvalidationService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The app under Robolectric, which answers a bind with no service: here a bind reaches Room's
 * invalidation service, as on Android (Settings enables multi-instance invalidation).
 */
class HostApplication : TMApplication() {
    override fun onCreate() {
        val service = Robolectric.setupService(MultiInstanceInvalidationService::class.java)
        shadowOf(this).setComponentNameAndServiceForBindService(
            ComponentName(this, MultiInstanceInvalidationService::class.java), service.onBind(Intent())
        )
        super.onCreate()
    }
}
