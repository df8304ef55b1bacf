package net.obneria.app.util

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

/**
 * Shared OkHttp clients
 */
object HttpClient {

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Shares the connection pool of the main client, with short timeouts for quick downloads
     */
    val quickClient: OkHttpClient by lazy {
        client.newBuilder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
    }

    fun getInstance(): OkHttpClient = client
}
