/*
 * Downloads an APK from the URL held in the version data and saves it under the app's external
 * downloads directory, reporting progress to an OnDownloadListener. downLoadApk enqueues the
 * Retrofit request and scales network progress into 0–90. On a response, writeResponse streams the
 * body to disk on an IO coroutine and scales its own progress into 90–100. Every listener callback
 * is posted through CoroutineLauncher.launchMain. getDownloadFile keeps the target file inside the
 * base directory, and closeQuietly closes both streams without throwing.
 */
package com.fennodor.tanmi.ktls

import android.content.Context
import android.os.Environment
import com.fennodor.tanmi.model.api.ApiFactory
import com.fennodor.tanmi.model.api.ProgressListener
import com.fennodor.tanmi.model.entity.response.VersionData
import com.od.log.AppLogger
import com.od.coroutine.CoroutineLauncher
import java.io.Closeable
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

fun downLoadApk(
    versionData: VersionData,
    listener: OnDownloadListener,
    context: Context
) {
   // The network download covers the first 90% of the reported progress
   val progressListener= object :ProgressListener{
        override fun onProgress(progress: Int, total: Long) {
            // For example, a network progress of 50 is reported as 45, and 100 is reported as 90.
            listener.onLoading((progress * 0.9).toInt())
        }
    }
    // Started before the request, so the listener hears it ahead of the network progress
    CoroutineLauncher.launchMain {
        AppLogger.log("dowloadApk:Permission:onStart")
        listener.onStart()
    }
    ApiFactory.getApiService(progressListener).downloadApk(versionData.website).enqueue(
        object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody?>?, t: Throwable) {
                AppLogger.log("dowloadApk:onFailure")
                CoroutineLauncher.launchMain { listener.onFailed(t.message) }
            }
            override fun onResponse(
                call: Call<ResponseBody?>?,
                response: Response<ResponseBody?>?
            ) {
                AppLogger.log("dowloadApk:Permission:start to write to disk")
                // The response is nullable, so a missing response is handled the same way as a
                // missing body and nothing is written.
                if (response?.body() == null) {
                    CoroutineLauncher.launchMain { listener.onFailed("dowloadApk:Permission:start to write to disk") }
                } else {
                    // The file name comes from the version string plus ".apk".
                    writeResponse(context, versionData.version+".apk", response, listener)
                }
            }
        })
}

fun writeResponse(context: Context, fileName: String?, response: Response<ResponseBody?>,listener: OnDownloadListener) {
    CoroutineLauncher.launchIo {
        var os: FileOutputStream? = null
        var bis: InputStream? = null
        try {
            if (response.body() != null) {
                val responseBody = response.body()
                val totalSize = responseBody!!.contentLength()
                var curSize: Long = 0L
                val buffer = ByteArray(1024)
                bis = responseBody.byteStream()
                val downloadFile = getDownloadFile(context, fileName)
                os = FileOutputStream(downloadFile)
                var read: Int
                // The also block stores each read count, and the loop stops when read returns -1
                // at the end of the stream.
                while (bis.read(buffer).also { read = it } != -1) {
                    os.write(buffer, 0, read)
                    // For example, with a totalSize of 2048, the first 1024 bytes give a percent
                    // of 50, which is reported as 95.
                    curSize += read
                    // An unknown size (-1) reports no progress, as the download itself does
                    val percent: Int = if (totalSize > 0) (curSize.toDouble() / totalSize * 100).toInt() else 0
                    // Writing to disk covers the last 10% of the reported progress
                    CoroutineLauncher.launchMain { listener.onLoading((percent * 0.1).toInt() + 90) }
                }
                AppLogger.log("dowloadApk:Permission:onSuccess")
                os.flush()
                // Success is only reported after the stream is fully read and flushed.
                CoroutineLauncher.launchMain{listener.onSuccess(downloadFile)}
            } else {
                CoroutineLauncher.launchMain{listener.onFailed("无法找到文件")}
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            CoroutineLauncher.launchMain{listener.onFailed("无法找到文件")}
        } catch (e: IOException) {
            e.printStackTrace()
            CoroutineLauncher.launchMain{listener.onFailed("IO读写错误 ")}
        } finally {
            // Either stream may still be null if an exception came before it was assigned, and
            // closeQuietly tolerates that.
            closeQuietly(os)
            closeQuietly(bis)
        }
    }.start()
}

fun getDownloadFile(context: Context, fileName: String?): File {
    val baseDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
    val downFile = File(baseDir, fileName)
    // If external storage is unavailable, baseDir is null and the check falls back to the
    // canonical path of the working directory.
    val basePath = (baseDir ?: File("")).canonicalPath
    // The added separator means names such as "../x.apk" or a sibling directory sharing the prefix
    // are rejected.
    if (!downFile.canonicalPath.startsWith(basePath + File.separator)) {
        throw IOException("Invalid download file name")
    }
    try {
        // The later FileOutputStream truncates any existing file, so an old download is
        // overwritten.
        if (!downFile.exists()) {
            downFile.createNewFile()
        }
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return downFile
}


fun closeQuietly(closeable: Closeable?) {
    try {
        closeable?.close()
    } catch (e: IOException) {
        e.printStackTrace()
    }
}
