package com.brarador.vexemphim;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brarador.vexemphim.activity.VXPExportBillActivity;
import com.brarador.vexemphim.activity.VXPExportBillConfirmActivity;
import com.brarador.vexemphim.common.VXPConstants;
import com.brarador.vexemphim.config.VXPDefaultConfig;
import com.brarador.vexemphim.model.bill.ExportBillRequest;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import static com.brarador.vexemphim.SdkTestSupport.shownMessage;
import static com.brarador.vexemphim.SdkTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The VAT bill form and its confirm screen. Both read every extra under the hidden key "", so the form is
 * started with the one extra it reads (the payment code, read last as the service code too).
 */
@RunWith(RobolectricTestRunner.class)
public class ExportBillTest {

    private VXPDefaultConfig.VXPConfigBuilder config;

    @Before
    public void setUp() {
        config = SdkTestSupport.configure();
    }

    private VXPExportBillActivity startForm(String paymentCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VXPExportBillActivity.class);
        if (paymentCode != null) {
            intent.putExtra("", paymentCode);
        }
        return Robolectric.buildActivity(VXPExportBillActivity.class, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks "send" and checks that a dialog refuses the form with this message. */
    private static void refused(Activity activity, int messageId) {
        activity.findViewById(R.id.tvSendInfo).performClick();
        assertEquals(activity.getString(messageId), shownMessage());
    }

    /** Opens the channel picker (no view calls it in the first commit) and picks the row with this title. */
    private static void pickChannel(VXPExportBillActivity activity, int titleId) throws Exception {
        Method show = VXPExportBillActivity.class.getDeclaredMethod("showChannelDialog");
        show.setAccessible(true);
        show.invoke(activity);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.vxp_kenh_nhan_hoa_don), text(picker, R.id.tvDialogTitle));
        ListView list = (ListView) picker.findViewById(R.id.lvDialogOption);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.tvTitle).equals(activity.getString(titleId))) {
                list.performItemClick(row, i, i);
                assertFalse(picker.isShowing());
                return;
            }
        }
        throw new AssertionError("no channel row " + activity.getString(titleId));
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void withoutPaymentCodeTheFormIsRefusedAndCancelled() {
        VXPExportBillActivity activity = startForm(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.vxp_thong_tin_dau_vao_khong_hop_le), text(dialog, R.id.tvDialogMessage));

        dialog.findViewById(R.id.btnDialogOk).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().hasExtra(""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutConfigTheFormIsRefusedAndCancelled() {
        VXPDefaultConfig.setConfig(null);
        VXPExportBillActivity activity = startForm("PAY01");
        assertEquals(activity.getString(R.string.vxp_thong_tin_dau_vao_khong_hop_le), shownMessage());

        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogOk).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emailChannelIsShownFirstAndRefusesEachMissingField() {
        VXPExportBillActivity activity = startForm("PAY123");
        assertEquals(View.VISIBLE, visibility(activity, R.id.llEmailChanel));
        assertEquals(View.GONE, visibility(activity, R.id.llExpressChanel));
        assertEquals(activity.getString(R.string.vxp_email), text(activity, R.id.etBillReceiverChanel));

        refused(activity, R.string.vxp_quy_khach_vui_long_nhap_ten_cong_ty);
        assertEquals(activity.getString(R.string.vxp_quy_khach_vui_long_nhap_ten_cong_ty), ((EditText) activity.findViewById(R.id.etCompanyName)).getHint().toString());
        type(activity, R.id.etCompanyName, "Công ty ABC");
        refused(activity, R.string.vxp_quy_khach_vui_long_nhap_ma_so_thue);
        type(activity, R.id.etTaxCode, "0312345678");
        refused(activity, R.string.vxp_quy_khach_vui_long_nhap_dia_chi_cong_ty);
        type(activity, R.id.etCompanyAddress, "12 Lê Lợi, Quận 1");
        // the email filter's allowed characters are a hidden string (""), so the field stays empty
        type(activity, R.id.etEmail, "an@example.com");
        refused(activity, R.string.vxp_quy_khach_vui_long_nhap_email_nhan_hoa_don);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void template02AsksForTheTaxCodeFirst() {
        config.setTemplate(VXPConstants.TEMPLATE.TEMPLATE02);
        VXPExportBillActivity activity = startForm("PAY123");
        refused(activity, R.string.vxp_quy_khach_vui_long_nhap_ma_so_thue);
        type(activity, R.id.etTaxCode, "0312345678");
        refused(activity, R.string.vxp_quy_khach_vui_long_nhap_ten_cong_ty);
        type(activity, R.id.etCompanyName, "Công ty ABC");
        refused(activity, R.string.vxp_quy_khach_vui_long_nhap_dia_chi_cong_ty);

        // TEMPLATE05 keeps the default order, with its dark status bar
        config.setTemplate(VXPConstants.TEMPLATE.TEMPLATE05);
        activity = startForm("PAY123");
        assertEquals(activity.getResources().getColor(R.color.vxp_black_transparent_8),
                activity.getWindow().getStatusBarColor());
        refused(activity, R.string.vxp_quy_khach_vui_long_nhap_ten_cong_ty);
    }

    @Test
    public void expressChannelRefusesEachWrongFieldThenOpensTheConfirmScreen() throws Exception {
        VXPExportBillActivity activity = startForm("PAY123");
        type(activity, R.id.etCompanyName, "Công ty ABC");
        type(activity, R.id.etTaxCode, "0312345678");
        type(activity, R.id.etCompanyAddress, "12 Lê Lợi, Quận 1");
        assertEquals("0901234567", text(activity, R.id.etPhoneNumber));

        pickChannel(activity, R.string.vxp_chuyen_phat_nhanh);
        assertEquals(View.VISIBLE, visibility(activity, R.id.llExpressChanel));
        assertEquals(View.GONE, visibility(activity, R.id.llEmailChanel));
        assertEquals(activity.getString(R.string.vxp_chuyen_phat_nhanh), text(activity, R.id.etBillReceiverChanel));
        // back and forth: the email row comes back, then express again
        pickChannel(activity, R.string.vxp_email);
        assertEquals(View.GONE, visibility(activity, R.id.llExpressChanel));
        assertEquals(View.VISIBLE, visibility(activity, R.id.llEmailChanel));
        pickChannel(activity, R.string.vxp_chuyen_phat_nhanh);

        refused(activity, R.string.vxp_quy_khach_vui_long_nhap_ho_ten_nguoi_nhan);
        type(activity, R.id.etPeopleReceiverName, "Trần Thị Bình");
        refused(activity, R.string.vxp_quy_khach_vui_long_nhap_dia_chi_nhan_hoa_don);
        type(activity, R.id.etAddressReciverBill, "34 Hai Bà Trưng, Quận 3");
        // leaving the email channel cleared the phone
        refused(activity, R.string.vxp_quy_khach_vui_long_nhap_so_dien_thoai);
        type(activity, R.id.etPhoneNumber, "090123");
        refused(activity, R.string.vxp_so_dien_thoai_khong_hop_le);
        type(activity, R.id.etPhoneNumber, "0912345678");

        activity.findViewById(R.id.tvSendInfo).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VXPExportBillConfirmActivity.class.getName(), next.getComponent().getClassName());
        ExportBillRequest bill = new Gson().fromJson(next.getStringExtra(""), ExportBillRequest.class);
        assertEquals("EXPRESS", bill.chanelExportBill);
        assertEquals("Công ty ABC", bill.compName);
        assertEquals("Trần Thị Bình", bill.billReceiver);
        assertEquals("0912345678", bill.billPhone);
        assertEquals("PAY123", bill.paymentCode);

        // the confirm screen's result: a plain cancel keeps the form, OK goes back to the host
        shadowOf(activity).receiveResult(next, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(next, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void confirmScreenShowsTheBillAndItsFailedSendShowsAnError() {
        ExportBillRequest bill = new ExportBillRequest();
        bill.chanelExportBill = bill.billMethod = "EXPRESS";
        bill.compName = "Công ty ABC";
        bill.compAddress = "12 Lê Lợi, Quận 1";
        bill.billReceiver = "Trần Thị Bình";
        bill.billPhone = "0912345678";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VXPExportBillConfirmActivity.class)
                .putExtra("", new Gson().toJson(bill));
        VXPExportBillConfirmActivity activity =
                Robolectric.buildActivity(VXPExportBillConfirmActivity.class, intent).setup().get();

        assertEquals("Công ty ABC", text(activity, R.id.tvCompanyName));
        assertEquals("12 Lê Lợi, Quận 1", text(activity, R.id.tvCompanyAddress));
        assertEquals("Trần Thị Bình", text(activity, R.id.tvPeopleReceiverName));
        assertEquals("0912345678", text(activity, R.id.tvPhoneNumber));
        assertEquals(View.VISIBLE, visibility(activity, R.id.llExpressChanel));
        assertEquals(View.GONE, visibility(activity, R.id.llEmailChanel));

        activity.findViewById(R.id.tvConfirm).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        SdkTestSupport.settle();
        assertFalse(progress.isShowing());
        assertEquals(activity.getString(R.string.vxp_error_CoLoiTrongQuaTrinhXuLyDuLieu), shownMessage());
        assertFalse(activity.isFinishing());

        // an email bill shows the email row instead
        bill.chanelExportBill = "EMAIL";
        bill.billEmail = "ketoan@abc.vn";
        intent.putExtra("", new Gson().toJson(bill));
        activity = Robolectric.buildActivity(VXPExportBillConfirmActivity.class, intent).setup().get();
        assertEquals(View.GONE, visibility(activity, R.id.llExpressChanel));
        assertEquals(View.VISIBLE, visibility(activity, R.id.llEmailChanel));
        assertEquals("ketoan@abc.vn", text(activity, R.id.tvEmail));
    }
}
