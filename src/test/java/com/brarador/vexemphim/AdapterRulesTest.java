package com.brarador.vexemphim;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarador.vexemphim.activity.VXPMainActivity;
import com.brarador.vexemphim.adapter.CarouselPagerAdapter;
import com.brarador.vexemphim.adapter.ContactAutoCompleteAdapter;
import com.brarador.vexemphim.adapter.FilmListAdapter;
import com.brarador.vexemphim.adapter.ListDialogAdapter;
import com.brarador.vexemphim.adapter.SearchFilmAdapter;
import com.brarador.vexemphim.custom.dialog.OptionDialog;
import com.brarador.vexemphim.data.ChannelItem;
import com.brarador.vexemphim.data.ContactItem;
import com.brarador.vexemphim.data.showtime.FilmListResponse.Film;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * Rules under the film and cinema screens. Status codes and categories are hidden (""): a film of status ""
 * is now showing, any other status is in neither list.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterRulesTest {

    private VXPMainActivity activity;

    @Before
    public void setUp() {
        SdkTestSupport.configure();
        activity = Robolectric.buildActivity(VXPMainActivity.class).setup().get();
    }

    @Test
    public void pickerFilterIgnoresAccentsAndCaseAndHandsBackTheRowShown() {
        ArrayList<ChannelItem> cities = new ArrayList<>(Arrays.asList(new ChannelItem("Hồ Chí Minh", null, "1"),
                new ChannelItem("Hà Nội", "Miền Bắc", "2"), new ChannelItem("Đà Nẵng", null, "3")));
        ListDialogAdapter adapter = new ListDialogAdapter(activity, cities);
        adapter.filter("HA NOI");
        assertEquals(Arrays.asList(cities.get(1)), adapter.getFilteredItems());
        adapter.filter("da nang");
        assertEquals(Arrays.asList(cities.get(2)), adapter.getFilteredItems());
        adapter.filter("mien bac");
        assertEquals(Arrays.asList(cities.get(1)), adapter.getFilteredItems());
        adapter.filter("xyz");
        assertEquals(0, adapter.getCount());
        adapter.filter("");
        assertEquals(3, adapter.getCount());

        final Object[] picked = new Object[2];
        OptionDialog dialog = new OptionDialog(activity) {
            @Override
            public void onOptionSelected(String title, String content, int position, Object object) {
                picked[0] = title;
                picked[1] = position;
            }
        };
        dialog.setAdapter(adapter);
        adapter.filter("ha noi");
        ListView options = (ListView) dialog.findViewById(R.id.lvDialogOption);
        options.performItemClick(null, 0, 0);
        assertEquals("Hà Nội", picked[0]);
        assertEquals(1, picked[1]);
        assertSame(cities.get(1), adapter.getItem(0));
    }

    @Test
    public void filmAdaptersListOnlyNowShowingFilmsAndReplaceThemOnUpdate() {
        Film a = film("1", "Mai", ""), other = film("2", "Đào", "9"), b = film("3", "Lật mặt", "");
        ArrayList<Film> films = new ArrayList<>(Arrays.asList(a, other));
        FilmListAdapter list = new FilmListAdapter(new ListView(activity), activity, films, "") {
            @Override
            public void onBookClick(Film film) {
            }
        };
        ViewPager pager = new ViewPager(activity);
        CarouselPagerAdapter carousel = new CarouselPagerAdapter(activity, activity.getSupportFragmentManager(), pager, films, "");
        assertEquals(1, list.getCount());
        assertSame(a, list.getItem(0));
        assertEquals(1, carousel.getCount());

        // the next page is appended to the same list and handed over whole
        films.add(b);
        list.updateItems(films);
        carousel.updateItems(films);
        assertEquals(2, list.getCount());
        assertSame(b, list.getItem(1));
        assertEquals(2, carousel.getCount());
        assertSame(b, carousel.getItemAt(1));
    }

    @Test
    public void searchResultsComeBeforeFeaturedFilmsWithPlaceholders() {
        final Film[] clicked = new Film[1];
        Film mai = film("1", "Mai", ""), dao = film("2", "Đào", ""), hot = film("3", "Lật mặt", "");
        SearchFilmAdapter adapter = search(clicked, Arrays.asList(mai, dao), Arrays.asList(hot));
        assertEquals(3, adapter.getCount());
        assertEquals(activity.getString(R.string.vxp_ket_qua), title(adapter, 0));
        assertNull(title(adapter, 1));
        assertEquals(activity.getString(R.string.vxp_phim_hot_dang_chieu), title(adapter, 2));
        assertEquals("Lật mặt", ((TextView) row(adapter, 2).findViewById(R.id.tvFilmName)).getText().toString());
        row(adapter, 1).performClick();
        assertSame(dao, clicked[0]);

        // no keyword: the featured films only
        assertEquals(activity.getString(R.string.vxp_phim_hot_dang_chieu), title(search(clicked, new ArrayList<Film>(), Arrays.asList(hot)), 0));

        // while searching (placeholder with a code): no film row, no "no result", no click
        Film searching = film("", null, "");
        searching.filmCode = "";
        View row = row(search(clicked, Arrays.asList(searching), new ArrayList<Film>()), 0);
        assertEquals(View.GONE, row.findViewById(R.id.llFilm).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.llEmpty).getVisibility());
        assertFalse(row.hasOnClickListeners());

        // nothing found (placeholder without a code): "no result" shows
        row = row(search(clicked, Arrays.asList(film("", null, "")), new ArrayList<Film>()), 0);
        assertEquals(View.GONE, row.findViewById(R.id.llFilm).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.llEmpty).getVisibility());

        // that row, reused for a film found, shows the film
        row = search(clicked, Arrays.asList(mai), new ArrayList<Film>()).getView(0, row, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.llFilm).getVisibility());
        assertEquals("Mai", ((TextView) row.findViewById(R.id.tvFilmName)).getText().toString());
    }

    @Test
    public void phoneSuggestionsOfOnePassStayWhenTheNextPassRuns() throws Exception {
        ContactItem an = new ContactItem("An", "0901111111", false), binh = new ContactItem("Bình", "0912222222", false);
        ContactAutoCompleteAdapter adapter = new ContactAutoCompleteAdapter(activity, R.layout.vxp_item_autocomplete_contact,
                new ArrayList<>(Arrays.asList(an, binh)));
        activity.isShowPopupSuggestPhone = true;
        Method filtering = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        filtering.setAccessible(true);
        Object first = filtering.invoke(adapter.getFilter(), "090");
        // a faster typist: the next pass runs while the first pass's results are still being shown
        Object second = filtering.invoke(adapter.getFilter(), "091");
        Field values = first.getClass().getDeclaredField("values");
        values.setAccessible(true);
        assertEquals(Arrays.asList(an), values.get(first));
        assertEquals(Arrays.asList(binh), values.get(second));
    }

    private SearchFilmAdapter search(final Film[] clicked, List<Film> results, List<Film> featured) {
        return new SearchFilmAdapter(activity, new ArrayList<>(results), new ArrayList<>(featured)) {
            @Override
            public void onItemClick(Film film) {
                clicked[0] = film;
            }
        };
    }

    private View row(SearchFilmAdapter adapter, int position) {
        return adapter.getView(position, null, new ListView(activity));
    }

    private String title(SearchFilmAdapter adapter, int position) {
        TextView title = (TextView) row(adapter, position).findViewById(R.id.tvTitle);
        return title.getVisibility() == View.VISIBLE ? title.getText().toString() : null;
    }

    private static Film film(String id, String name, String status) {
        Film film = new Film();
        film.filmId = id;
        film.name = name;
        film.statusId = status;
        return film;
    }
}
