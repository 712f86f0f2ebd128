/*
 * OkHttp interceptor that rebuilds each outgoing request with brand, app version, JSON content
 * type, language and versioned Accept headers. It adds the API token only when the application
 * holds one.
 */
package com.zenlabex.bustracker.api;

import com.zenlabex.bustracker.app.DurhamApplication;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class RequestInterceptor implements Interceptor {
    private static final String BRAND_HEADER = "X-Application-Brand";
    private static final String APP_VERSION = "X-Application-Version";
    private static final String APP_TOKEN = "X-Api-Token";

    private final DurhamApplication application;

    public RequestInterceptor(DurhamApplication application) {

        this.application = application;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // header replaces any earlier value with the same name, so these values take precedence
        // over caller-set headers; the method and body are carried over unchanged.
        Request.Builder builder = request.newBuilder()
                .header(BRAND_HEADER, "NORTHWIND")
                .header(APP_VERSION, application.getAppVersionName())
                .header("Content-Type", "application/json")
                .header("Accept-Language", DurhamApplication.getLanguage())
                .header("Accept", "application/vnd.bustracker.v2+json")
                .method(request.method(), request.body());

        // With a null token the header is left off rather than sent empty.
        if (application.getToken() != null) {
            builder.header(APP_TOKEN, application.getToken());
        }

        return chain.proceed(builder.build());
    }
}
