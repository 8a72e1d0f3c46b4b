package com.brarador.vexemphim;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarador.vexemphim.activity.VXPMainActivity;
import com.brarador.vexemphim.common.MoneyFormatter;
import com.brarador.vexemphim.config.VXPDefaultConfig;
import com.brarador.vexemphim.data.showtime.MyFilmResponse;
import com.brarador.vexemphim.fragment.TicketListFragment;
import com.brarador.vexemphim.fragment.VXPMyTicketRootFragment;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.brarador.vexemphim.SdkTestSupport.shownMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * "My tickets", the main screen's third tab. A ticket's detail (TicketDetailFragment) cannot open:
 * it measures the screen through getSystemService("") (hidden string) and stops on a null service.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTicketTest {

    private static final String TICKETS_JSON = "{\"data\":{\"myFilm\":["
            + "{\"query_id\":\"1\",\"film_name\":\"Lật Mặt 7\",\"cinema_name\":\"Rạp Quận 1\",\"amount\":\"90000\","
            + "\"ticketcode\":\"VE001\",\"seats\":[{\"seat_code\":\"F5\"}]},"
            + "{\"query_id\":\"2\",\"film_name\":\"Mai\",\"cinema_name\":\"Rạp Thủ Đức\",\"amount\":\"180000\","
            + "\"ticketcode\":\"VE002\",\"seats\":[{\"seat_code\":\"A1\"},{\"seat_code\":\"A2\"}]}]}}";

    private VXPDefaultConfig.VXPConfigBuilder config;

    @Before
    public void setUp() {
        config = SdkTestSupport.configure();
    }

    /** Opens the main screen, lets its first tab's requests fail, then shows "my tickets". */
    private VXPMainActivity openMyTickets() {
        VXPMainActivity activity = SdkTestSupport.openMain();
        activity.findViewById(R.id.tvTabMyTicket).performClick();
        return activity;
    }

    /** A view of the "my tickets" tab (the other tabs use the same ids). */
    private static View tab(int id) {
        return VXPMyTicketRootFragment.getInstance().getView().findViewById(id);
    }

    private static Fragment shownChild() {
        return VXPMyTicketRootFragment.getInstance().getChildFragmentManager().findFragmentById(R.id.root_container);
    }

    @Test
    public void withoutAnyTokenTheUserIsAskedToLogIn() {
        config.setToken("").setBankToken("");
        VXPMainActivity activity = openMyTickets();

        assertEquals(activity.getString(R.string.vxp_vui_long_dang_nhap_de_su_dung_chuc_nang_nay), shownMessage());
        assertEquals(View.GONE, tab(R.id.llLoading).getVisibility());
        assertEquals(View.GONE, tab(R.id.root_container).getVisibility());
    }

    @Test
    public void withOneTokenTheTicketsAreRequestedAndTheFailureHidesTheLoading() {
        // the user token alone is enough
        config.setBankToken("");
        VXPMainActivity activity = openMyTickets();
        assertTrue(activity.findViewById(R.id.tvTabMyTicket).isSelected());
        assertEquals(View.VISIBLE, tab(R.id.llLoading).getVisibility());
        assertEquals(View.GONE, tab(R.id.root_container).getVisibility());

        SdkTestSupport.settle();
        assertEquals(View.GONE, tab(R.id.llLoading).getVisibility());
        assertEquals(activity.getString(R.string.vxp_error_CoLoiTrongQuaTrinhXuLyDuLieu), shownMessage());

        // the bank token alone is enough too
        SdkTestSupport.configure().setToken("");
        activity = openMyTickets();
        assertEquals(View.VISIBLE, tab(R.id.llLoading).getVisibility());
        SdkTestSupport.settle();
        assertEquals(View.GONE, tab(R.id.llLoading).getVisibility());
    }

    @Test
    public void ticketListShowsTheTicketsOfTheResponse() {
        openMyTickets();
        SdkTestSupport.settle();
        TicketListFragment list = (TicketListFragment) shownChild();
        // what the request's success handler does with the server's answer
        list.showTickets(new Gson().fromJson(TICKETS_JSON, MyFilmResponse.class));

        ListView listView = (ListView) tab(R.id.lvList);
        ListAdapter adapter = listView.getAdapter();
        assertEquals(3, adapter.getCount()); // the "history" header and two tickets
        View first = adapter.getView(1, null, listView);
        View last = adapter.getView(2, null, listView);
        assertEquals("Lật Mặt 7", ((TextView) first.findViewById(R.id.tvFilmName)).getText().toString());
        assertEquals("Rạp Quận 1", ((TextView) first.findViewById(R.id.tvCinemaName)).getText().toString());
        assertEquals(MoneyFormatter.formatMoneyWithSuffix("90000", false),
                ((TextView) first.findViewById(R.id.tvAmount)).getText().toString());
        assertEquals("Mai", ((TextView) last.findViewById(R.id.tvFilmName)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.llBottom).getVisibility());
        assertEquals(View.VISIBLE, last.findViewById(R.id.llBottom).getVisibility());
    }

    @Test
    public void backFromAScreenOverTheListReturnsToTheList() {
        VXPMainActivity activity = openMyTickets();
        SdkTestSupport.settle();
        VXPMyTicketRootFragment root = VXPMyTicketRootFragment.getInstance();
        assertFalse(root.hasBackStack());

        // a plain fragment stands in for the ticket detail, which cannot open here
        root.showChildFragment(new Fragment());
        root.getChildFragmentManager().executePendingTransactions();
        assertTrue(root.hasBackStack());

        activity.onBackPressed();
        root.getChildFragmentManager().executePendingTransactions();
        assertTrue(shownChild() instanceof TicketListFragment);
        assertFalse(activity.isFinishing());

        // with only the list left, back leaves the SDK
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
