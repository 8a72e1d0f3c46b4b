package com.brarador.vexemphim;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarador.vexemphim.activity.VXPMainActivity;
import com.brarador.vexemphim.data.showtime.FilmListResponse;
import com.brarador.vexemphim.fragment.FilmSlideFragment;
import com.brarador.vexemphim.fragment.VXPListFilmFragment;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.brarador.vexemphim.SdkTestSupport.shownMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3: browse the films on the main screen's first tab (now showing / coming soon, carousel and list).
 * The film list request fails (hidden endpoint): films are handed over as its success handler does.
 * Both tab categories and every status code are hidden (""): the films with status "" are the ones listed.
 */
@RunWith(RobolectricTestRunner.class)
public class FilmListTest {

    private VXPMainActivity activity;
    private VXPListFilmFragment fragment;

    @Before
    public void setUp() {
        SdkTestSupport.configure();
        activity = SdkTestSupport.openMain();
        fragment = VXPListFilmFragment.getInstance();
    }

    @Test
    public void browseFilmsSwitchesTabsAndListOrCarousel() throws Exception {
        // the first page fails quietly: the loader goes, nothing is shown, no dialog
        assertEquals(View.GONE, view(R.id.llLoading).getVisibility());
        assertEquals(View.GONE, view(R.id.rlContent).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        showFilms(film("1", "Phim Một", "") + "," + film("2", "Phim Hai", "") + "," + film("3", "Phim Khác", "9"));
        ViewPager pager = (ViewPager) view(R.id.vpFilm);
        assertEquals(2, pager.getAdapter().getCount());
        String shown = texts(view(R.id.rlContent));
        assertTrue(shown, shown.contains("Phim Một") && shown.contains("Phim Hai") && !shown.contains("Phim Khác"));
        assertEquals(activity.getString(R.string.vxp_dat_ve), ((TextView) view(R.id.tvBookingOrTimePublish)).getText().toString());

        pager.setCurrentItem(1);
        view(R.id.tvFilmWaiting).performClick();
        assertEquals(enabled(), ((TextView) view(R.id.tvFilmWaiting)).getCurrentTextColor());
        assertEquals(disabled(), ((TextView) view(R.id.tvFilmPublicshed)).getCurrentTextColor());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, view(R.id.tvBookingOrTimePublish).getVisibility());
        view(R.id.tvFilmPublicshed).performClick();
        assertEquals(enabled(), ((TextView) view(R.id.tvFilmPublicshed)).getCurrentTextColor());
        assertEquals(disabled(), ((TextView) view(R.id.tvFilmWaiting)).getCurrentTextColor());

        // list / carousel toggle (the list rows themselves are not laid out: see FilmListAdapter.formatDuration)
        view(R.id.ivTypeShow).performClick();
        assertEquals(View.VISIBLE, view(R.id.lvList).getVisibility());
        assertEquals(View.GONE, view(R.id.llSlide).getVisibility());
        assertEquals(R.drawable.phim_slide, toggleArt());
        view(R.id.ivTypeShow).performClick();
        assertEquals(View.GONE, view(R.id.lvList).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.llSlide).getVisibility());
        assertEquals(R.drawable.phim_list, toggleArt());
    }

    private int toggleArt() {
        return shadowOf(((ImageView) view(R.id.ivTypeShow)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tabWithoutFilmsSaysSoOnceNoMorePages() throws Exception {
        // no film of the tab's status: the next page is asked for, fails, and the list has reached its end
        showFilms(film("3", "Phim Khác", "9"));
        SdkTestSupport.settle();
        assertEquals(activity.getString(R.string.vxp_error_CoLoiTrongQuaTrinhXuLyDuLieu), shownMessage());

        view(R.id.tvFilmPublicshed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.vxp_khong_tim_thay_phim_trong_danh_sach_chieu), shownMessage());
        assertEquals(View.GONE, view(R.id.tvBookingOrTimePublish).getVisibility());
    }

    @Test
    public void filmsShowAgainWhenTheirViewsAreMadeAgain() throws Exception {
        showFilms(film("1", "Phim Một", "") + "," + film("2", "Phim Hai", ""));
        // the tab's view is made again (as on return from the back stack): the films loaded show again
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view(R.id.llLoading).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rlContent).getVisibility());
        assertEquals(2, ((ViewPager) view(R.id.vpFilm)).getAdapter().getCount());

        // a carousel page made again by the system from its arguments shows its film
        FilmListResponse.Film film = new Gson().fromJson(film("1", "Phim Một", ""), FilmListResponse.Film.class);
        Fragment again = Fragment.instantiate(activity, FilmSlideFragment.class.getName(),
                FilmSlideFragment.newInstance(activity, 0, 1f, film).getArguments());
        activity.getSupportFragmentManager().beginTransaction().add(R.id.flContent, again).commitNow();
        assertEquals("Phim Một", SdkTestSupport.text(again.getView(), R.id.tvFilmName));
    }

    private static String film(String id, String name, String status) {
        return "{\"filmId\":\"" + id + "\",\"name\":\"" + name + "\",\"category\":\"Hài\",\"duration\":\"100\",\"statusId\":\"" + status + "\"}";
    }

    /** What the film list request's success handler does with the server's answer. */
    private void showFilms(String films) throws Exception {
        SdkTestSupport.setField(VXPListFilmFragment.class, fragment, "filmResponse",
                new Gson().fromJson("{\"data\":{\"film\":[" + films + "]}}", FilmListResponse.class));
        view(R.id.llLoading).setVisibility(View.GONE);
        view(R.id.rlContent).setVisibility(View.VISIBLE);
        fragment.setupFilmViews();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    private int enabled() {
        return activity.getColorByTheme(R.attr.vxp_color_text_title_enable);
    }

    private int disabled() {
        return activity.getColorByTheme(R.attr.vxp_color_text_title_disenable);
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
