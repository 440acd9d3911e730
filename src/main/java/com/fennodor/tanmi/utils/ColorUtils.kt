package com.fennodor.tanmi.utils

import android.content.Context
import android.text.ParcelableSpan

object ColorUtils {
    private val ansiRegex by lazy {
        // Matches ANSI colour escapes such as ESC[1;31m: ESC, '[', digits or semicolons, then 'm'.
        Regex("\u001B\\[[;\\d]*m")
    }

    abstract class AnsiInstruction(context: Context) {
        // No span mapping is available; evaluating the spans always fails.
        val spans: List<ParcelableSpan> by lazy {
            throw NullPointerException()
        }
    }
}
