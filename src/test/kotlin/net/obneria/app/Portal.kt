package net.obneria.app

import java.io.File
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.HttpsURLConnection

import org.robolectric.Shadows.shadowOf

import android.os.Looper

/** Starts and stops stubs/portal for the tests, and feeds it a config. */
object Portal {
    private val configFile = File("target/portal-app.json")
    private var process: Process? = null
    val lines = CopyOnWriteArrayList<String>()

    const val CONFIG = """{"web": {"url": "https://portal.example/home"}, "ver": {"config": 1, "minApp": "1.0.0"},
        "maint": {"on": false, "msg": null}, "sock": {"url": "https://portal.example"}}"""

    /** Serves [config] as the config file, starting the server if it isn't running. */
    fun start(config: String = CONFIG) {
        configFile.parentFile.mkdirs()
        configFile.writeText(config)
        if (process?.isAlive == true) return
        lines.clear()
        val started = ProcessBuilder("node", "stubs/portal/server.js", configFile.path).redirectErrorStream(true).start()
        process = started
        Thread {
            started.inputStream.bufferedReader().forEachLine { lines.add(it) }
        }.apply { isDaemon = true }.start()
        await("listening")
    }

    fun stop() {
        process?.apply { destroy(); waitFor() }
        process = null
    }

    /** Waits for the server to print a line holding [text], running the main looper meanwhile. */
    fun await(text: String, seconds: Int = 15): String {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            lines.firstOrNull { it.contains(text) }?.let { return it }
            idle()
        }
        throw AssertionError("portal never printed \"$text\"; it printed:\n${lines.joinToString("\n")}")
    }

    fun post(path: String, json: String): String {
        val connection = URL("https://portal.example$path").openConnection() as HttpsURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(json.toByteArray()) }
        return connection.inputStream.bufferedReader().readText()
    }

    init {
        Runtime.getRuntime().addShutdownHook(Thread { stop() })
    }
}

/** Runs the main looper until [done] holds, for at most [seconds]. */
fun waitUntil(seconds: Int = 15, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (!done()) {
        if (System.currentTimeMillis() > end) throw AssertionError("timed out")
        idle()
    }
}

fun idle() {
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(20)
}
