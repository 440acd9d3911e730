/*
 * Runs the update download against the stub server and records each listener call, marking any
 * call made off the main thread. A full download must start, report non-decreasing progress and
 * end with the APK file; a missing file must end in a failure, and a file name leaving the
 * download folder must throw.
 */
package com.fennodor.tanmi

import android.os.Looper
import com.fennodor.tanmi.ktls.OnDownloadListener
import com.fennodor.tanmi.ktls.downLoadApk
import com.fennodor.tanmi.ktls.getDownloadFile
import com.fennodor.tanmi.model.entity.response.VersionData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class UpdateDownloadTest {
    private val context = RuntimeEnvironment.getApplication()

    /** Downloads [url]; returns what the listener heard, each on the main thread. */
    private fun download(url: String): List<Any> {
        val heard = mutableListOf<Any>()
        // A call off the main thread is recorded as "off main", so it breaks the type casts and
        // checks below.
        fun hear(event: Any) = heard.add(if (Looper.myLooper() == Looper.getMainLooper()) event else "off main")
        downLoadApk(VersionData(url, false, "2.0.1", ""), object : OnDownloadListener {
            override fun onStart() { hear("start") }
            override fun onLoading(progress: Int) { hear(progress) }
            override fun onSuccess(file: File) { hear(file) }
            override fun onFailed(message: String?) { hear("failed") }
        }, context)
        // Polls up to 300 times, about 6 s, and stops once the last event is the file or a
        // failure.
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (heard.lastOrNull().let { it is File || it == "failed" }) break
            Thread.sleep(20)
        }
        println("heard: " + heard.distinct())
        return heard
    }

    @Test
    fun downloadsTheUpdateWithRisingProgress() {
        val heard = download(TestServer.adsOff.baseUrl + "download/app.apk")
        assertEquals("start", heard.first())
        val file = heard.last() as File
        // The file is named after the version, "2.0.1.apk", in the app's external Download folder.
        assertEquals(File(context.getExternalFilesDir("Download"), "2.0.1.apk"), file)
        // The stub serves 409600 bytes, that is 400 KiB.
        assertEquals(409600L, file.length())
        // network 0..90, then writing 90..100, never going back
        val progress = heard.subList(1, heard.size - 1).map { it as Int }
        assertTrue(progress == progress.sorted() && progress.any { it in 1..89 } && progress.any { it in 91..99 })
        assertEquals(100, progress.last())

        // An unknown path ends in onFailed.
        assertEquals("failed", download(TestServer.adsOff.baseUrl + "download/missing.apk").last())
    }

    @Test(expected = IOException::class)
    fun refusesAFileNameOutsideDownloads() {
        // A name with ".." must be refused by throwing IOException.
        getDownloadFile(context, "../2.0.1.apk")
    }
}
