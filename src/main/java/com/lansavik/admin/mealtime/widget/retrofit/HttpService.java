/*
 * Builds one shared Retrofit on the first call to Instances. The method holds the class lock, so
 * concurrent first calls cannot build two. Its OkHttpClient carries an interceptor that reads the
 * saved token for each request and, when one is present, adds an Authorization header built by
 * TokenHeader. Without a token, requests go out unchanged. Bodies are converted with Gson against
 * DefaultValue.HOST.
 */
package com.lansavik.admin.mealtime.widget.retrofit;

import android.content.Context;
import android.text.TextUtils;

import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.MealtimeApplication;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * The one Retrofit client of the app, on DefaultValue.HOST with Gson. The token is read for every
 * request, so a login or logout takes effect on the next call.
 */
public class HttpService {

    /**
     * This stays set for the life of the process. Every later call returns this instance and its
     * client, the one whose dispatcher the tests poll.
     */
    private static Retrofit retrofit;

    public static synchronized Retrofit Instances() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient();
            client.interceptors().add(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    Context context = MealtimeApplication.getContext();
                    // The token is read here only to decide whether to add a header; TokenHeader
                    // reads it again to build the value.
                    String token = SharedPreferencesUtil.getString(context, "artoken", "AccessToken");
                    if (!TextUtils.isEmpty(token)) {
                        // header() replaces any Authorization header the call set itself, rather
                        // than adding a second one.
                        request = request.newBuilder()
                                .header("Authorization", TokenHeader.getHeader(context))
                                .build();
                    }
                    return chain.proceed(request);
                }
            });
            retrofit = new Retrofit.Builder()
                    .baseUrl(DefaultValue.HOST)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        }
        return retrofit;
    }
}
