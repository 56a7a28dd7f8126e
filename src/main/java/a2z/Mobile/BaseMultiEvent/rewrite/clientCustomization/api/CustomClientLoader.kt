/*
 * Loads a CustomClient, parsed from JSON with Gson, from a URL, from a bundled asset, or from the
 * network with the asset as a fallback, as config.source picks. The network path uses a blocking
 * OkHttp execute, so callers must stay off the main thread.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.clientCustomization.api

import a2z.Mobile.BaseMultiEvent.rewrite.clientCustomization.api.model.CustomClient

import android.content.Context

import com.google.gson.Gson

import okhttp3.OkHttpClient
import okhttp3.Request

class CustomClientLoader(private val serializer: Gson, private val client: OkHttpClient, private val context: Context) {

    fun fetchCustomClient(config: CustomClientConfig): CustomClient {
        return when (config.source) {
            CustomClientSource.NETWORK -> fetchFromNetwork(config.url)
            CustomClientSource.FILE -> fetchFromFile(config.filePath)
            CustomClientSource.NETWORK_THEN_FILE -> {
                try {
                    fetchFromNetwork(config.url)
                } catch (error: Throwable) {
                    fetchFromFile(config.filePath)
                }
            }
        }
    }

    private fun fetchFromNetwork(url: String): CustomClient {
        val request = Request.Builder().url(url).build()

        val response = client.newCall(request).execute()

        if (response.isSuccessful) {
            // string() reads the whole body and closes the response.
            return serializer.fromJson(response.body()!!.string(), CustomClient::class.java)
        } else {
            // Thrown so that NETWORK_THEN_FILE can catch it and fall back to the file. The unread
            // response is closed first.
            response.close()
            throw Error("Unable to fetch customClient data, code: ${response.code()}")
        }
    }

    private fun fetchFromFile(fileName: String): CustomClient {
        // use closes the reader and the asset stream even when reading fails.
        val content = context.assets.open(fileName).bufferedReader().use { it.readText() }

        return serializer.fromJson(content, CustomClient::class.java)
    }

}
