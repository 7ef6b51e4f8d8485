/*
 * Builds the one RetrofitApi lazily on first use, with the base URL from the cloud_url resource
 * and Gson to turn the JSON device list into WebDevice objects.
 */
package ru.fenbenex.teplocomcloud.conn_retrofit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.fenbenex.teplocomcloud.App;
import ru.fenbenex.teplocomcloud.R;

public class RetrofitInstance {
    private static RetrofitApi sApi;

    /**
     * Synchronized so two threads that call first still build a single instance; Retrofit rejects
     * a base URL that doesn't end in "/".
     */
    public static synchronized RetrofitApi getApi() {
        if (sApi == null) {
            sApi = new Retrofit.Builder()
                    .baseUrl(App.getContext().getString(R.string.cloud_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(RetrofitApi.class);
        }
        return sApi;
    }
}
