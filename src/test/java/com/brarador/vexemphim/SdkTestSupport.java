package com.brarador.vexemphim;

import android.os.Looper;

import com.brarador.vexemphim.config.VXPDefaultConfig;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up for the tests: the host's configuration, and a wait for ApiRequest's background calls.
 */
public class SdkTestSupport {

    /** Configures the SDK as a logged-in host would (made-up data); build() is left to the caller. */
    public static VXPDefaultConfig.VXPConfigBuilder configure() {
        VXPDefaultConfig.VXPConfigBuilder builder = new VXPDefaultConfig.VXPConfigBuilder("test-secret", "TEST")
                .setToken("user-token")
                .setBankToken("bank-token")
                .setCustomerName("Nguyễn Văn An")
                .setCustomerEmail("an@example.com");
        builder.getB().setPhone("0901234567");
        VXPDefaultConfig.setConfig(builder);
        return builder;
    }

    /** Lets the requests sent off the main thread finish and runs their callbacks on the main looper. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
