package com.brarador.vexemphim;

import android.app.Dialog;

import com.brarador.vexemphim.base.BaseActivity;
import com.brarador.vexemphim.data.TicketInfo;
import com.brarador.vexemphim.data.showtime.ExportBillResponse;
import com.brarador.vexemphim.network.VXPExportBillRequest;
import com.brarador.vexemphim.network.TicketActionRequest;
import com.brarador.vexemphim.network.VXPCancelTicketRequest;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.brarador.vexemphim.SdkTestSupport.shownMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Cancelling a ticket, and the two request wrappers built the same way: their failure reaches the
 * caller's hook, or the SDK's dialog when the hook leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class CancelTicketTest {

    private BaseActivity activity;
    private final List<String> hooks = new ArrayList<>();

    @Before
    public void setUp() {
        SdkTestSupport.configure();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    private String errorText() {
        return activity.getString(R.string.vxp_error_CoLoiTrongQuaTrinhXuLyDuLieu);
    }

    @Test
    public void failedCancelIsShownInADialogUnlessTheCallerHandlesIt() {
        new VXPCancelTicketRequest(activity, "VE001", true) {
            @Override
            public void onSuccessMessage(String message) {
                hooks.add("success");
            }
        };
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        SdkTestSupport.settle();

        assertFalse(progress.isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(errorText(), shownMessage());
        assertTrue(hooks.isEmpty());

        // a caller that handles the failure gets its message and no dialog
        new VXPCancelTicketRequest(activity, "VE001", false) {
            @Override
            public void onSuccessMessage(String message) {
                hooks.add("success");
            }

            @Override
            public boolean onError(int mid, String message) {
                hooks.add(mid + " " + message);
                return true;
            }
        };
        dialog.dismiss();
        SdkTestSupport.settle();
        assertEquals(1, hooks.size());
        assertEquals("15 " + errorText(), hooks.get(0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void seatHoldAndExportBillFailuresReachTheCallersHooks() {
        TicketInfo ticket = new TicketInfo();
        ticket.ticketId = "T1";
        ticket.seatCode = "F5";
        new TicketActionRequest(activity, ticket, false) {
            @Override
            public void onSuccess(String jsonData) {
                hooks.add("success");
            }

            @Override
            public boolean onError(int mid, String message) {
                hooks.add("hold " + mid + " " + message);
                return true;
            }
        };
        new VXPExportBillRequest(activity, "m", "c", "p", "d", "i", "a", "di", "dp", "n", "im", "l", false) {
            @Override
            public void onSuccess(String message) {
                hooks.add("success");
            }

            @Override
            public boolean onError(int mid, String message) {
                hooks.add("export bill " + mid + " " + message);
                return true;
            }
        };
        SdkTestSupport.settle();

        assertEquals(2, hooks.size());
        assertTrue(hooks.contains("hold 9 " + errorText()));
        assertTrue(hooks.contains("export bill 16 " + errorText()));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void seatHoldAnswerWithoutDataStillHandsOnItsCode() {
        // what the seat hold's success handler hands to the booking screen
        ExportBillResponse response = new Gson().fromJson("{\"code\":\"01\",\"desc\":\"Không giữ được ghế\"}", ExportBillResponse.class);
        ExportBillResponse.ExportBillBody body = new Gson().fromJson(response.buildRequestJson(), ExportBillResponse.ExportBillBody.class);
        assertEquals("01", body.code);
        assertEquals("Không giữ được ghế", body.des);
        assertEquals("", body.paymentCode);
    }
}
