/*
 * Declares the account service's HTTP endpoints for Retrofit. They cover registration and token
 * exchange, subscription, account, dedicated-IP and VPN credential lookups, a stealth server list,
 * and Google in-app purchase verification and restore. Each method takes a Continuation as its
 * last parameter, so Retrofit runs it as a Kotlin suspend call. Each resumes with a Response, so
 * callers read status codes and error bodies themselves instead of catching an exception on
 * non-2xx replies. Paths are relative to the Retrofit instance's base URL.
 */
package app.network2;

import com.quavilia.android.data.api.AccountResponse;
import com.quavilia.android.data.api.DedicatedIpsResponse;
import com.quavilia.android.data.api.IapRestoreRequest;
import com.quavilia.android.data.api.IapRestoreResponse;
import com.quavilia.android.data.api.IapVerifyRequest;
import com.quavilia.android.data.api.IapVerifyResponse;
import com.quavilia.android.data.api.MessageResponse;
import com.quavilia.android.data.api.RegisterRequest;
import com.quavilia.android.data.api.StealthServerListDto;
import com.quavilia.android.data.api.SubscriptionResponse;
import com.quavilia.android.data.api.TokenRequest;
import com.quavilia.android.data.api.TokenResponse;
import com.quavilia.android.data.api.VpnCredentialsResponse;

import kotlin.coroutines.Continuation;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AccountApi {

   @POST("auth/register")
   Object register(@Body RegisterRequest request, Continuation<? super Response<TokenResponse>> continuation);

   @POST("auth/token")
   Object fetchToken(@Body TokenRequest request, Continuation<? super Response<TokenResponse>> continuation);

   @POST("auth/revoke")
   Object revokeToken(Continuation<? super Response<MessageResponse>> continuation);

   @GET("subscription")
   Object getSubscription(Continuation<? super Response<SubscriptionResponse>> continuation);

   @GET("account")
   Object getAccount(Continuation<? super Response<AccountResponse>> continuation);

   @GET("dedicated-ips")
   Object getDedicatedIps(Continuation<? super Response<DedicatedIpsResponse>> continuation);

   @GET("vpn/credentials")
   Object getVpnCredentials(Continuation<? super Response<VpnCredentialsResponse>> continuation);

   /**
    * The int goes out as a query parameter, so cdn = 1 requests xray/servers?cdn=1.
    */
   @GET("xray/servers")
   Object getStealthServers(@Query("cdn") int cdn, Continuation<? super Response<StealthServerListDto>> continuation);

   /**
    * The request object is serialized into the body by whichever converter the Retrofit instance
    * was built with.
    */
   @POST("iap/google/verify")
   Object verifyIapPurchase(@Body IapVerifyRequest request, Continuation<? super Response<IapVerifyResponse>> continuation);

   @POST("iap/google/restore")
   Object restoreIapPurchases(@Body IapRestoreRequest request, Continuation<? super Response<IapRestoreResponse>> continuation);
}
