/*
 * Adds an HTTP Basic credential to every request passing through an OkHttp chain; the value is
 * encoded once at construction and reused for each call.
 */
package com.brarador.vexemphim.network.auth;

import com.brarador.vexemphim.Application;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Kenh noi api bang duong dan co xac thuc
 */
public class BasicAuthInterceptor implements Interceptor {

  private String authHeader;

  public BasicAuthInterceptor(String username, String password) {
    // Credentials.basic encodes username:password in Base64 behind the Basic scheme.
    authHeader = Credentials.basic(username, password);
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    // header() replaces, rather than adds to, any value already set under that name.
    Request authenticatedRequest =
        request.newBuilder().header(Application.skCExn(""), authHeader).build();
    return chain.proceed(authenticatedRequest);
  }
}
