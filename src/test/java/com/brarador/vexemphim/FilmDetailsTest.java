package com.brarador.vexemphim;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarador.vexemphim.activity.VXPMainActivity;
import com.brarador.vexemphim.common.VXPConstants;
import com.brarador.vexemphim.data.showtime.FilmListResponse;
import com.brarador.vexemphim.data.showtime.LocationResponse;
import com.brarador.vexemphim.data.showtime.ShowtimeResponse;
import com.brarador.vexemphim.fragment.VXPCinemaFragment;
import com.brarador.vexemphim.fragment.VXPFilmDetailsShowtimesFragment;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;

import static com.brarador.vexemphim.SdkTestSupport.shownMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 5: film details and its showtimes by day. The details screen itself does not open (VXPFilmDetailsFragment
 * measures the screen through getSystemService("") = null), so the showtimes fragment is hosted on its own
 * in the main screen, and loaded by film as the details screen's showtimes tab does.
 */
@RunWith(RobolectricTestRunner.class)
public class FilmDetailsTest {

    private static final int[] WEEKDAYS = {R.string.vxp_chu_nhat, R.string.vxp_thu_2, R.string.vxp_thu_3,
            R.string.vxp_thu_4, R.string.vxp_thu_5, R.string.vxp_thu_6, R.string.vxp_thu_7};

    private VXPMainActivity activity;
    private VXPFilmDetailsShowtimesFragment fragment;
    private ArrayList<View> days = new ArrayList<>();

    @Before
    public void setUp() {
        SdkTestSupport.configure();
        activity = SdkTestSupport.openMain();
        fragment = new VXPFilmDetailsShowtimesFragment();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.flContent, fragment).commitNow();
        LinearLayout dates = (LinearLayout) fragment.getView().findViewById(R.id.llDate);
        for (int i = 0; i < dates.getChildCount(); i++) {
            if (dates.getChildAt(i).getTag() != null) {
                days.add(dates.getChildAt(i));
            }
        }
    }

    @Test
    public void dayTabsShowTodayAndNextDaysAndSelectADay() throws Exception {
        assertEquals(11, days.size());
        assertEquals(activity.getString(R.string.vxp_today), dayName(0));
        Calendar calendar = Calendar.getInstance();
        for (int i = 1; i < days.size(); i++) {
            calendar.add(Calendar.DATE, 1);
            assertEquals(activity.getString(WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1]), dayName(i));
        }
        assertTrue(days.get(0).isSelected());

        // nothing loaded yet: a day tap changes nothing
        days.get(2).performClick();
        assertTrue(days.get(0).isSelected());
        assertFalse(days.get(2).isSelected());

        // showtimes by film, in the city chosen on the cinemas tab; the request fails
        SdkTestSupport.setField(VXPCinemaFragment.class, null, "selectedCity", new LocationResponse.City("2", "Hà Nội"));
        FilmListResponse.Film film = new FilmListResponse.Film();
        film.filmId = "7";
        fragment.loadFilmShowtimes(film);
        SdkTestSupport.settle();
        assertEquals("Hà Nội", ((TextView) fragment.getView().findViewById(R.id.tvLocationName)).getText().toString());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.llEmpty).getVisibility());
        assertEquals(activity.getString(R.string.vxp_error_CoLoiTrongQuaTrinhXuLyDuLieu), shownMessage());
        ShadowDialog.getLatestDialog().dismiss();

        days.get(2).performClick();
        assertFalse(days.get(0).isSelected());
        assertTrue(days.get(2).isSelected());
        assertEquals(activity.getColorByTheme(R.attr.vxp_color_text_content_focus),
                ((TextView) days.get(2).findViewById(R.id.tvDay)).getCurrentTextColor());
        assertEquals(activity.getColorByTheme(R.attr.vxp_color_text_content_level_2),
                ((TextView) days.get(0).findViewById(R.id.tvDay)).getCurrentTextColor());
        SdkTestSupport.settle();
        assertEquals(activity.getString(R.string.vxp_error_CoLoiTrongQuaTrinhXuLyDuLieu), shownMessage());
    }

    @Test
    public void showtimesWithoutGroupsShowEmptyAndCloseTheProgress() throws Exception {
        // what loading by film and its request's success handler leave when the answer has no groups
        SdkTestSupport.setField(VXPFilmDetailsShowtimesFragment.class, fragment, "showtimeType", VXPConstants.SHOWTIME_TYPE.BY_FILM);
        SdkTestSupport.setField(VXPFilmDetailsShowtimesFragment.class, fragment, "filmShowtimes",
                new Gson().fromJson("{\"data\":{\"locationId\":\"1\"}}", ShowtimeResponse.class));
        activity.startProgressDialog();
        Dialog progress = ShadowDialog.getLatestDialog();
        fragment.updateFilmList();
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.llEmpty).getVisibility());
        assertFalse(progress.isShowing());
    }

    private String dayName(int index) {
        return ((TextView) days.get(index).findViewById(R.id.tvDayName)).getText().toString();
    }
}
