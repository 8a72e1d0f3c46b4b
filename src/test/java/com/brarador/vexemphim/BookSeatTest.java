package com.brarador.vexemphim;

import android.app.Activity;
import android.content.Intent;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brarador.vexemphim.activity.VXPBookSeatActivity;
import com.brarador.vexemphim.activity.booking.ActivityLauncher;
import com.brarador.vexemphim.data.ActionRequestData;
import com.brarador.vexemphim.data.showtime.SeatInfo;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static com.brarador.vexemphim.SdkTestSupport.shownMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 9: the booking form (customer name, phone, email, terms) and the hand-off of the booking.
 * The screen reads the booking JSON under the hidden key "", the only extra it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class BookSeatTest {

    private VXPBookSeatActivity activity;

    @Before
    public void setUp() {
        SdkTestSupport.configure();
        ActionRequestData booking = new ActionRequestData();
        booking.filmName = "Phim Một";
        booking.cinemaName = "Rạp Trung Tâm";
        booking.ticketPrice = "180000";
        // the seats as the seat screen puts them: gson.toJson of its SeatInfo list
        booking.seats.add(new SeatInfo("11", "A1"));
        booking.seats.add(new SeatInfo("12", "A2"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VXPBookSeatActivity.class)
                .putExtra("", new Gson().toJson(booking));
        activity = Robolectric.buildActivity(VXPBookSeatActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheBookingAndTheCustomerFromTheConfig() {
        assertEquals("Phim Một", text(R.id.tvFilmName));
        assertEquals("Rạp Trung Tâm", text(R.id.tvCinemaName));
        assertEquals("180000", text(R.id.tvTicketPrice));
        assertEquals("2", text(R.id.tvCountSeat));
        assertEquals("0901234567", text(R.id.etPhoneNumber));
        assertEquals("an@example.com", text(R.id.etEmail));
    }

    @Test
    public void refusesEachEmptyOrWrongFieldInOrderThenSendsTheBooking() {
        // the name filter's allowed characters are hidden (""): it strips the customer's name
        assertEquals("", text(R.id.etCustomerName));
        assertEquals(activity.getString(R.string.vxp_vui_long_nhap_ho_ten_nguoi_nhan), pay());

        removeNameFilter();
        input(R.id.etCustomerName).setText("Nguyễn Văn An");
        input(R.id.etPhoneNumber).setText("");
        assertEquals(activity.getString(R.string.vxp_vui_long_nhap_so_dien_thoai), pay());
        input(R.id.etPhoneNumber).setText("090123456");
        assertEquals(activity.getString(R.string.vxp_so_dien_thoai_khong_hop_le), pay());
        input(R.id.etPhoneNumber).setText("090123456789");
        assertEquals(activity.getString(R.string.vxp_so_dien_thoai_khong_hop_le), pay());
        input(R.id.etPhoneNumber).setText("09012345678"); // 11 digits are accepted
        input(R.id.etEmail).setText("");
        assertEquals(activity.getString(R.string.vxp_vui_long_nhap_email), pay());
        input(R.id.etEmail).setText("an@example");
        assertEquals(activity.getString(R.string.vxp_email_khong_dung_dinh_dang), pay());
        input(R.id.etEmail).setText("an@example.com");
        assertEquals(activity.getString(R.string.vxp_chua_dong_y_dieu_khoan_dieu_le), pay());

        // all filled: the booking request goes out, fails (endpoint ""), and its error is shown
        ((CheckBox) activity.findViewById(R.id.cbTerm)).setChecked(true);
        ShadowDialog.reset();
        activity.findViewById(R.id.tvPayment).performClick();
        SdkTestSupport.settle();
        assertEquals(activity.getString(R.string.vxp_error_CoLoiTrongQuaTrinhXuLyDuLieu), shownMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void passesTheBankAppsResultUpToTheHost() {
        // the bank app (started for ActivityLauncher.REQUEST_CODE_BANK_PAYMENT) cancels without the close flag: the screen stays
        activity.onActivityResult(ActivityLauncher.REQUEST_CODE_BANK_PAYMENT, Activity.RESULT_CANCELED, new Intent());
        assertFalse(activity.isFinishing());

        // the bank app cancels and asks to close the SDK (flag under the hidden key "")
        Intent close = new Intent().putExtra("", true);
        activity.onActivityResult(ActivityLauncher.REQUEST_CODE_BANK_PAYMENT, Activity.RESULT_CANCELED, close);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertSame(close, shadowOf(activity).getResultIntent());
    }

    @Test
    public void passesAPaidBookingUpToTheHost() {
        Intent paid = new Intent().putExtra("", "{}");
        activity.onActivityResult(ActivityLauncher.REQUEST_CODE_BANK_PAYMENT, Activity.RESULT_OK, paid);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertSame(paid, shadowOf(activity).getResultIntent());
    }

    private String pay() {
        ShadowDialog.reset();
        activity.findViewById(R.id.tvPayment).performClick();
        return shownMessage();
    }

    /** Takes off the name filter that the hidden allowed characters make strip everything. */
    private void removeNameFilter() {
        EditText name = input(R.id.etCustomerName);
        for (TextWatcher watcher : new ArrayList<>(shadowOf(name).getWatchers())) {
            if (watcher.getClass().getName().startsWith("com.brarador.vexemphim.common.AndroidUtils")) {
                name.removeTextChangedListener(watcher);
            }
        }
    }

    private EditText input(int id) {
        return (EditText) activity.findViewById(id);
    }

    private String text(int id) {
        return SdkTestSupport.text(activity, id);
    }
}
