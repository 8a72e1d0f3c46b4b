package com.brarador.vexemphim;

import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarador.vexemphim.activity.VXPFilmDetailsActivity;
import com.brarador.vexemphim.activity.VXPSearchFilmsActivity;
import com.brarador.vexemphim.activity.booking.ActivityLauncher;
import com.brarador.vexemphim.data.showtime.FilmListResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import static com.brarador.vexemphim.SdkTestSupport.shownMessage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: search films. An empty keyword is refused; a keyword is searched (the request fails: hidden endpoint);
 * a film found opens its details.
 * The screen is created and resumed but not made visible: once its list is laid out, SearchFilmAdapter.getItemId
 * parses the placeholder film's hidden id ("") and throws. Rows are read from the adapter instead.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFilmsTest {

    private VXPSearchFilmsActivity activity;
    private EditText input;
    private ListView list;

    @Before
    public void setUp() {
        SdkTestSupport.configure();
        activity = Robolectric.buildActivity(VXPSearchFilmsActivity.class).create().start().resume().get();
        SdkTestSupport.settle();
        input = (EditText) activity.findViewById(R.id.etSearch);
        list = (ListView) activity.findViewById(R.id.lvList);
    }

    @Test
    public void emptyKeywordIsRefusedAndKeywordIsSearched() throws Exception {
        activity.findViewById(R.id.ivSearch).performClick();
        assertEquals(activity.getString(R.string.vxp_vui_long_nhap_tu_khoa_tim_kiem), shownMessage());
        ShadowDialog.getLatestDialog().dismiss();
        input.setText("   ");
        activity.findViewById(R.id.ivSearch).performClick();
        assertEquals(activity.getString(R.string.vxp_vui_long_nhap_tu_khoa_tim_kiem), shownMessage());
        ShadowDialog.getLatestDialog().dismiss();

        input.setText("Mai");
        activity.findViewById(R.id.ivSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the results section opens at once, the request follows after the 500 ms pause
        assertEquals(activity.getString(R.string.vxp_ket_qua), rowTitle(0));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        SdkTestSupport.settle();
        assertEquals(activity.getString(R.string.vxp_error_CoLoiTrongQuaTrinhXuLyDuLieu), shownMessage());
    }

    @Test
    public void failedSearchAndPageLeaveNoSpinnerAndThePageCanBeAskedForAgain() throws Exception {
        View loading = activity.findViewById(R.id.llLoading);
        input.setText("Mai");
        assertEquals(View.VISIBLE, loading.getVisibility());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        SdkTestSupport.settle();
        assertEquals(View.GONE, loading.getVisibility());

        // the results scrolled to their end ask for the next page; it fails, and once the user has read why,
        // the end of the list asks for it again
        Field field = VXPSearchFilmsActivity.class.getDeclaredField("scrollListener");
        field.setAccessible(true);
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) field.get(activity);
        scroll.onScroll(list, 0, 10, 10);
        SdkTestSupport.settle();
        assertEquals(activity.getString(R.string.vxp_error_CoLoiTrongQuaTrinhXuLyDuLieu), shownMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogOk).performClick();
        scroll.onScroll(list, 0, 10, 10);
        SdkTestSupport.settle();
        assertEquals(activity.getString(R.string.vxp_error_CoLoiTrongQuaTrinhXuLyDuLieu), shownMessage());
        ShadowDialog.getLatestDialog().dismiss();

        // the keyword cleared: the featured films, no spinner
        input.setText("");
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void filmFoundOpensItsDetails() {
        FilmListResponse.Film film = new FilmListResponse.Film();
        film.filmId = "7";
        film.name = "Mai";
        ArrayList<FilmListResponse.Film> found = new ArrayList<>();
        found.add(film);
        // as the search request's success handler does
        list.setAdapter(activity.createAdapter(activity, found, new ArrayList<FilmListResponse.Film>()));

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Mai", ((TextView) row.findViewById(R.id.tvFilmName)).getText().toString());
        row.performClick();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VXPFilmDetailsActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(ActivityLauncher.REQUEST_CODE_FILM_DETAILS, next.requestCode);
    }

    private String rowTitle(int position) {
        TextView title = (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tvTitle);
        return title.getVisibility() == View.VISIBLE ? title.getText().toString() : null;
    }
}
