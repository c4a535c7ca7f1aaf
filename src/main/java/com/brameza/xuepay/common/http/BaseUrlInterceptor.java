package com.brameza.xuepay.common.http;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import brameza.commerce.api.ApiConfig;

public class BaseUrlInterceptor implements Interceptor {
    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String baseUrl = ApiConfig.getBaseUrl();
        a.a.a_2.a("", baseUrl);
        HttpUrl newBase = HttpUrl.e(baseUrl);
        HttpUrl builtUrl = request.url().newBuilder()
                .d(newBase.g()).a(newBase.h()).build();
        return chain.proceed(request.newBuilder().url(builtUrl).build());
    }
}
