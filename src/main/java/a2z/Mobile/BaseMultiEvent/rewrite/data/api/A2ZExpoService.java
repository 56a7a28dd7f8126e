/*
 * Declares the Retrofit calls on the events endpoint, each returning the service envelope around a
 * list of events as an RxJava Observable.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.api;

import a2z.Mobile.BaseMultiEvent.rewrite.data.api.model.ApiResponse;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.ChirpeEvent;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The event list service.
 */
public interface A2ZExpoService {
    @GET("events")
    Observable<ApiResponse<List<ChirpeEvent>>> getAllChirpeEvents();

    /**
     * The same endpoint narrowed by the ids query parameter, where several ids travel as one
     * comma-joined string.
     */
    @GET("events")
    Observable<ApiResponse<List<ChirpeEvent>>> getChirpeEvent(@Query("ids") String commaSeparatedIds);
}
