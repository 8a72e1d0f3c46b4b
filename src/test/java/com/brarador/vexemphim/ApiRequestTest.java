package com.brarador.vexemphim;

import android.app.Dialog;
import android.widget.Button;

import com.brarador.vexemphim.base.BaseActivity;
import com.brarador.vexemphim.network.ApiRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.brarador.vexemphim.SdkTestSupport.shownMessage;
import static com.brarador.vexemphim.SdkTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * ApiRequest's failure paths: every endpoint is "" (hidden strings), so every request fails on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    private BaseActivity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        SdkTestSupport.configure();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /** A request with the default failure handling, recording what it is asked to do. */
    private ApiRequest send(boolean showProgress) {
        return new ApiRequest(activity, new JSONObject(), 1, showProgress) {
            @Override
            public void onSuccessMessage(int mid, String json) {
                calls.add("success");
            }

            @Override
            public void loadRequest(ApiError error, JSONObject data, int mid, boolean showProgress) {
                calls.add("load " + error + " " + mid);
                super.loadRequest(error, data, mid, showProgress);
            }
        };
    }

    @Test
    public void failedRequestClosesProgressAndShowsErrorMessage() {
        send(true);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        SdkTestSupport.settle();

        assertFalse(progress.isShowing());
        Dialog error = ShadowDialog.getLatestDialog();
        assertNotSame(progress, error);
        assertEquals(activity.getString(R.string.vxp_error_CoLoiTrongQuaTrinhXuLyDuLieu), shownMessage());
        assertFalse(calls.contains("success"));
    }

    @Test
    public void serverErrorMessageWithBodyReachesTheThreeArgumentHandler() {
        final List<String> shown = new ArrayList<>();
        ApiRequest request = new ApiRequest(activity, new JSONObject(), 1, false) {
            @Override
            public void onSuccessMessage(int mid, String json) {
            }

            @Override
            public void onErrorMessage(int mid, String message, String code) {
                shown.add(mid + " " + message + " " + code);
            }

            @Override
            public void onError(int mid) {
            }
        };
        SdkTestSupport.settle();

        request.onErrorMessage(14, "Vé đã hết", "E01", "{}");
        assertEquals(1, shown.size());
        assertEquals("14 Vé đã hết E01", shown.get(0));

        // the default 3-argument handler shows the message
        ApiRequest plain = send(false);
        SdkTestSupport.settle();
        plain.onErrorMessage(1, "Vé đã hết", "E01", "{}");
        assertEquals("Vé đã hết", text(ShadowDialog.getLatestDialog(), R.id.tvDialogMessage));
    }

    @Test
    public void noNetworkOffersRetryThatSendsTheRequestAgain() throws Exception {
        ApiRequest request = send(true);
        SdkTestSupport.settle();
        calls.clear();
        JSONObject data = new JSONObject().put("k", "v");

        // cancel sends nothing
        request.goMenuNoNetwork(ApiRequest.ApiError.HMAC256, data, 7, true);
        Dialog cancelled = ShadowDialog.getLatestDialog();
        cancelled.findViewById(R.id.btnDialogCancel).performClick();
        SdkTestSupport.settle();
        assertFalse(cancelled.isShowing());
        assertTrue(calls.isEmpty());

        request.goMenuNoNetwork(ApiRequest.ApiError.HMAC256, data, 7, true);
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.vxp_error_internet), text(retry, R.id.tvDialogMessage));
        Button retryButton = (Button) retry.findViewById(R.id.btnDialogOk);
        assertEquals(activity.getString(R.string.vxp_try_again), retryButton.getText().toString());

        retryButton.performClick();
        assertFalse(retry.isShowing());
        assertEquals("load HMAC256 7", calls.get(0));
        SdkTestSupport.settle();
        // the retried request fails again into the error dialog
        assertEquals(activity.getString(R.string.vxp_error_CoLoiTrongQuaTrinhXuLyDuLieu),
                text(ShadowDialog.getLatestDialog(), R.id.tvDialogMessage));
    }
}
