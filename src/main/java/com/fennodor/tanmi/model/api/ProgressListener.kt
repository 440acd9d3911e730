package com.fennodor.tanmi.model.api

/**
 * Download progress: progress in percent (0..100) of total bytes, called on the main thread.
 */
interface ProgressListener {
    fun onProgress(progress: Int, total: Long)
}
