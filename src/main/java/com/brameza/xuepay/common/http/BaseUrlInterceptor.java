/*
 * OkHttp interceptor that rewrites each request's host and port to those of ApiConfig's base URL,
 * read again for every request. The scheme, path and query are kept.
 */
package com.brameza.xuepay.common.http;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import timber.log.Timber;
import brameza.commerce.api.ApiConfig;

public class BaseUrlInterceptor implements Interceptor {
    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String baseUrl = ApiConfig.getBaseUrl();
        Timber.d("", baseUrl);
        // HttpUrl.parse returns null for a base URL it cannot parse, and then newBase.host()
        // throws.
        HttpUrl newBase = HttpUrl.parse(baseUrl);
        HttpUrl builtUrl = request.url().newBuilder()
                .host(newBase.host()).port(newBase.port()).build();
        return chain.proceed(request.newBuilder().url(builtUrl).build());
    }
}
