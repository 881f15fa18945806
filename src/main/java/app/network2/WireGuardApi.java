/*
 * Declares two Retrofit suspend endpoints under api/v1/wireguard that connect and disconnect a
 * WireGuard session. Each posts a request body and resumes with the raw Response, so callers
 * inspect the HTTP status themselves.
 */
package app.network2;

import com.quavilia.android.data.api.WgConnectRequest;
import com.quavilia.android.data.api.WgConnectResponse;
import com.quavilia.android.data.api.WgDisconnectRequest;
import com.quavilia.android.data.api.WgDisconnectResponse;

import kotlin.coroutines.Continuation;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface WireGuardApi {

   @POST("api/v1/wireguard/connect")
   Object connect(@Body WgConnectRequest request, Continuation<? super Response<WgConnectResponse>> continuation);

   @POST("api/v1/wireguard/disconnect")
   Object disconnect(@Body WgDisconnectRequest request, Continuation<? super Response<WgDisconnectResponse>> continuation);
}
