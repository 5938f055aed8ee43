/*
 * Builds a Retrofit client per call and returns the service proxy for the given interface.
 */
package com.welvanor.myphotostatus.retrolib;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    public static <S> S createService(Class<S> serviceClass, String baseUrl) {
        // Retrofit requires the base URL to end with a slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }
}
