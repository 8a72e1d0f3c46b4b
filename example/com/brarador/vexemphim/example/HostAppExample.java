package com.brarador.vexemphim.example;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarador.vexemphim.activity.VXPMainActivity;
import com.brarador.vexemphim.common.VXPConstants;
import com.brarador.vexemphim.config.ConfigHolder;
import com.brarador.vexemphim.config.VXPDefaultConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Example only, not a test: plays the host app's part (configure the SDK, open its main screen),
 * saves the screen as target/screens/main.png and prints the texts shown on it.
 * Run: mvn -q test -Dtest=HostAppExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostAppExample {

    @Test
    public void run() throws Exception {
        // 1. the host's configuration, with made-up customer data
        VXPDefaultConfig.VXPConfigBuilder builder = new VXPDefaultConfig.VXPConfigBuilder("demo-secret-key", "DEMO")
                .setToken("demo-user-token")
                .setBankToken("demo-bank-token")
                .setTemplate(VXPConstants.TEMPLATE.TEMPLATE05)
                .setLanguage(VXPConstants.LANGUAGE.VI)
                .setTypeMoneyFormat(VXPConstants.TYPE_MONEY.FORMAT_1)
                .setCustomerName("Nguyễn Văn An")
                .setCustomerEmail("an.nguyen@example.com")
                .setReceiverBookDataBookingInActivityResult(true);
        builder.getB().setPhone("0901234567");
        builder.getB().setEncryptedConfig(Base64.encodeToString(new byte[48], Base64.NO_WRAP));
        builder.getB().setDecryptKey("0123456789abcdef");

        // 2. hand it to the SDK and build it
        VXPDefaultConfig.setConfig(builder);
        Error error = builder.build();
        System.out.println("build() returned: " + (error == null ? "null" : error.getMessage()));

        // 3. the host may show the SDK's dialogs itself; this one lets the SDK show them
        ConfigHolder.init(RuntimeEnvironment.getApplication(), new ConfigHolder.PaymentHandler() {
            @Override
            public boolean startPaymentWithCallback(String title, String message, String okText, String cancelText, ConfigHolder.ResultCallback callback) {
                return false;
            }

            @Override
            public boolean startPayment(String title, String message, String okText, ConfigHolder.ConfirmCallback callback) {
                System.out.println("dialog offered to the host: " + message);
                return false;
            }
        });

        // 4. open the SDK's main screen
        VXPMainActivity activity = Robolectric.buildActivity(VXPMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VXPMainActivity.class)).setup().get();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screens/main.png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen saved: " + file.getAbsolutePath());

        System.out.println("texts on the main screen:");
        printTexts(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog shown:");
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
