/*
 * Builds one Retrofit client per repository instance at the container's base url, using Gson for
 * bodies and a coroutine adapter so that each ExpoServiceApi call returns a Deferred.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

import a2z.Mobile.BaseMultiEvent.utils.AppContainer
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Gives the repositories the expo services at the app's base url.
 */
open class BaseRepository(container: AppContainer) {
    /**
     * Built during construction, so the container's base url must already be set then, and a later
     * change does not reach this instance.
     */
    protected val expoServiceApi: ExpoServiceApi = Retrofit.Builder()
            .baseUrl(container.baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()
            .create(ExpoServiceApi::class.java)
}
