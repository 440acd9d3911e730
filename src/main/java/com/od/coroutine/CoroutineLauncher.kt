package com.od.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * App-wide launches that outlive any one screen (the APK download, timer ticks). A failing block
 * does not cancel the others.
 */
object CoroutineLauncher {
    private val scope = CoroutineScope(SupervisorJob())

    /** Blocking work (disk, network streams) off the main thread. */
    fun launchIo(block: suspend CoroutineScope.() -> Unit): Job =
        scope.launch(Dispatchers.IO, block = block)

    /** View and listener work, handed to the main thread from any thread. */
    fun launchMain(block: suspend CoroutineScope.() -> Unit): Job =
        scope.launch(Dispatchers.Main, block = block)
}
