/*
 * Lazily builds one OkHttpClient on the first call and returns that same instance afterwards. The
 * client limits TLS hosts to the configured API host, keeps a small response cache, adds the Basic
 * credential through BasicAuthInterceptor and takes its timeouts from ConfigStore.
 */
package com.brarador.vexemphim.network.auth;

import com.brarador.vexemphim.Application;
import com.brarador.vexemphim.config.ConfigStore;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * nhà cung cấp kênh truyền HTTP
 */
public class HttpClientProvider {

  private OkHttpClient client;

  public OkHttpClient getClient() {
    try {
      if (client == null) {
        // chỉ chấp nhận host đã cấu hình
        HostnameVerifier hostnameVerifier = new HostnameVerifier() {
          @Override public boolean verify(String hostname, SSLSession session) {
            // The host is read on every handshake, so a change in ConfigStore applies without
            // rebuilding the client; both this match and the platform default check must pass.
            final String apiHost = ConfigStore.getApiHost();
            return hostname.equals(apiHost)
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
          }
        };

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.hostnameVerifier(hostnameVerifier);
        builder.retryOnConnectionFailure(true); // kết nối lại khi lỗi kết nối
        Cache cache = new Cache(new File(Application.skCExn("")), 2 * 1024 * 1024); // cache 2MB
        builder.cache(cache);

        // Client id, secret and timeouts are read only here, once; later config changes do not
        // reach an existing client.
        client = builder.build()
            .newBuilder()
            .addInterceptor(new BasicAuthInterceptor(ConfigStore.getClientId(),
                ConfigStore.getClientSecret()))
            .connectTimeout(ConfigStore.getTimeoutSeconds(), TimeUnit.SECONDS)
            .readTimeout(ConfigStore.getTimeoutSeconds(), TimeUnit.SECONDS)
            .writeTimeout(ConfigStore.getTimeoutSeconds(), TimeUnit.SECONDS)
            .build();
      }
    } catch (Exception e) {
    }

    // If building threw, client is still null, so null is returned and the next call tries again.
    return client;
  }
}
