package com.brarador.vexemphim;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brarador.vexemphim.activity.VXPMainActivity;
import com.brarador.vexemphim.config.ConfigHolder;
import com.brarador.vexemphim.config.VXPDefaultConfig;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up for the tests: the host's configuration, a wait for ApiRequest's background calls,
 * and the reads and reflection the tests share.
 */
public class SdkTestSupport {

    /**
     * Configures the SDK as a logged-in host would (made-up data); build() is left to the caller.
     * Also drops any host dialog handler left by another test, so that the SDK shows its own dialogs.
     */
    public static VXPDefaultConfig.VXPConfigBuilder configure() {
        VXPDefaultConfig.VXPConfigBuilder builder = new VXPDefaultConfig.VXPConfigBuilder("test-secret", "TEST")
                .setToken("user-token")
                .setBankToken("bank-token")
                .setCustomerName("Nguyễn Văn An")
                .setCustomerEmail("an@example.com");
        builder.getB().setPhone("0901234567");
        VXPDefaultConfig.setConfig(builder);
        ConfigHolder.init(null, null);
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

    /** Opens the main screen and lets its first tab's requests fail. */
    public static VXPMainActivity openMain() {
        VXPMainActivity activity = Robolectric.buildActivity(VXPMainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** The message of the latest dialog, which must be showing. */
    public static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        TextView message = (TextView) dialog.findViewById(R.id.tvDialogMessage);
        assertNotNull("no message dialog shown", message);
        return message.getText().toString();
    }

    /** The text of a TextView on a dialog. */
    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The text of a TextView on a screen. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of a TextView in a view (a list row). */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Sets a field that owner declares, on target (null for a static field). */
    public static void setField(Class<?> owner, Object target, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
