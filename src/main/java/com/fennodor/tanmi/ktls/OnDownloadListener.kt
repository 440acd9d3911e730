package com.fennodor.tanmi.ktls

import java.io.File

/**
 * Stages of the APK download (downLoadApk), all called on the main thread; onLoading is in percent.
 */
interface OnDownloadListener {
    fun onStart()
    fun onLoading(progress: Int)
    fun onSuccess(file: File)
    fun onFailed(message: String?)
}
