/*
 * Declares the cloud's device REST calls for Retrofit. Each call sends the stored token unchanged
 * as the Authorization header, and the paths resolve against the base URL set in RetrofitInstance.
 * Call<Void> marks replies whose body is ignored, so callers judge them by status code only.
 */
package ru.fenbenex.teplocomcloud.conn_retrofit;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import ru.fenbenex.teplocomcloud.conn_retrofit.entity.WebDevice;

public interface RetrofitApi {
    @GET("devices")
    Call<List<WebDevice>> getDeviceList(@Header("Authorization") String token);

    @DELETE("devices/{id}")
    Call<Void> deleteDevice(@Header("Authorization") String token, @Path("id") String id);

    /**
     * The alias goes as a form field, so an alias with spaces or non-ASCII letters is URL-encoded
     * in the body.
     */
    @FormUrlEncoded
    @PUT("devices/{id}")
    Call<Void> setAlias(@Header("Authorization") String token, @Path("id") String id, @Field("alias") String alias);

    @FormUrlEncoded
    @POST("devices")
    Call<Void> addDevice(@Header("Authorization") String token, @Field("id") String id,
                         @Field("password") String password);
}
