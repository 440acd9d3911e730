package com.fennodor.tanmi

import java.io.File
import java.util.Collections
import kotlin.concurrent.thread

/**
 * The app's backend replacement (stubs/server) for the tests: started once per data on a free port
 * of this machine, its console kept, since it prints the SMS codes (there is no phone).
 */
class TestServer private constructor(adEnable: Boolean) {
    val lines: MutableList<String> = Collections.synchronizedList(mutableListOf())
    val baseUrl: String

    init {
        val data = File.createTempFile("stub-data", ".properties")
        data.writeText(File("stubs/server/data.properties").readText().replace("ad_enable=true", "ad_enable=$adEnable"))
        val process = ProcessBuilder("java", "stubs/server/StubServer.java", "0", data.path).redirectErrorStream(true).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val reader = process.inputStream.bufferedReader()
        baseUrl = reader.readLine().removePrefix("StubServer listening on ")
        thread(isDaemon = true) { reader.forEachLine { lines += it } }
    }

    /** Points the app at this server. */
    fun use(): TestServer = apply { System.setProperty("tanmi.baseUrl", baseUrl) }

    fun smsCode(phone: String): String = synchronized(lines) { lines.last { it.startsWith("SMS code for $phone: ") } }.substringAfterLast(' ')

    companion object {
        val adsOn by lazy { TestServer(true) }
        val adsOff by lazy { TestServer(false) }
    }
}
