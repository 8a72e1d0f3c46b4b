/*
 * Shows one film's showtimes for today and the next ten days, either at one chosen cinema or
 * across a city that is picked, taken from the device location, or defaulted. Callers enter
 * through loadCinemaShowtimes or loadFilmShowtimes, which set showtimeType, switch to the loading
 * state and fire ApiRequest calls whose callbacks parse JSON with gson and then run
 * updateCinemaList or updateFilmList. Those two build per-day caches indexed by the selected day
 * tab's tag. Day tabs and the city dialog clear the caches and reload. Tapping a showtime stores
 * the session and cinema details, then openShowtimeDetail fetches a seat map or ticket types and
 * launches the next booking screen.
 */
package com.brarador.vexemphim.fragment;

import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brarador.vexemphim.Application;
import com.brarador.vexemphim.R;
import com.brarador.vexemphim.activity.booking.ActivityLauncher;
import com.brarador.vexemphim.adapter.ListDialogAdapter;
import com.brarador.vexemphim.adapter.ShowtimesByFilmAdapter;
import com.brarador.vexemphim.base.BaseActivity;
import com.brarador.vexemphim.base.ToolbarFragment;
import com.brarador.vexemphim.common.DeviceInfo;
import com.brarador.vexemphim.common.VXPConstants;
import com.brarador.vexemphim.custom.TagGroup;
import com.brarador.vexemphim.custom.dialog.OptionDialog;
import com.brarador.vexemphim.data.ChannelItem;
import com.brarador.vexemphim.data.showtime.CinemaListResponse;
import com.brarador.vexemphim.data.showtime.FilmListResponse;
import com.brarador.vexemphim.data.showtime.LocationResponse;
import com.brarador.vexemphim.data.showtime.SeatMapResponse;
import com.brarador.vexemphim.data.showtime.SessionResponse;
import com.brarador.vexemphim.data.showtime.ShowtimeResponse;
import com.brarador.vexemphim.data.showtime.TicketTypeResponse;
import com.brarador.vexemphim.network.ApiEndpoints;
import com.brarador.vexemphim.network.ApiRequest;
import com.brarador.vexemphim.network.ApiRequestBuilder;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimerTask;

import org.json.JSONObject;

public class VXPFilmDetailsShowtimesFragment extends ToolbarFragment {

    private TextView filmNameText, cinemaNameText, locationNameText;
    private String cinemaName, cinemaAddress;
    private LinearLayout dateLayout, emptyLayout, cinemaShowtimesLayout, filmFilterLayout,
            filmFilterRootLayout;
    private ListView showtimesByFilmList;
    private ShowtimesByFilmAdapter showtimeAdapter;
    /**
     * One filtered list per day tab, index 0 to 10, built lazily by updateFilmList from
     * filmShowtimes. An empty list means it has not been built yet, so clearing it forces a
     * rebuild from the current response.
     */
    private ArrayList<ArrayList<ShowtimeResponse.ShowtimeGroup>> dayFilmShowtimes = new ArrayList<>();
    /**
     * Per-day cache of cinema sessions for day tabs 0 to 10, built lazily by updateCinemaList. It
     * works the same way as dayFilmShowtimes: clearing it forces a rebuild.
     */
    private ArrayList<ArrayList<SessionResponse.Session>> dayCinemaShowtimes = new ArrayList<>();
    /**
     * Backing list handed to ShowtimesByFilmAdapter. It is refilled in place rather than replaced,
     * so an existing adapter sees the new day's data after notifyDataSetChanged.
     */
    private ArrayList<ShowtimeResponse.ShowtimeGroup> currentFilmList = new ArrayList<>();
    private TagGroup tags2D, tags3D, tags4D, tags4DX, imaxTags;
    /**
     * The highlighted day tab. Its Integer tag, from 0 to 10, is the day offset used to index both
     * per-day caches.
     */
    private LinearLayout selectedDayLayout;
    private CinemaListResponse.CinemaGroup.Cinema selectedCinema;
    private FilmListResponse.Film selectedFilm;
    private OptionDialog cityDialog;
    private LocationResponse cityResponse;
    private LocationResponse.City selectedCity;
    private SessionResponse cinemaShowtimes;
    private ShowtimeResponse filmShowtimes;
    /**
     * Stays null until a load method runs. Day-tab clicks are ignored while it is null, and
     * showLoading and showEmpty dereference it, so it must be set before either is called.
     */
    private VXPConstants.SHOWTIME_TYPE showtimeType;
    private SessionResponse.Session selectedShowtime;
    private int pageLimit = 100;
    /**
     * Both are always set to the same formatted day, so each request asks for a single day.
     * buildDayTabs sets them to today before any load can run.
     */
    private String fromDate, toDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.vxp_fragment_films_showtimes, container, false);

        // findViews must run first: it assigns filmFilterLayout, which bindListeners attaches to.
        // It also builds the day tabs that set fromDate and toDate.
        findViews();
        bindListeners();
        return rootView;
    }

    private void findViews() {
        dateLayout = rootView.findViewById(R.id.llDate);
        filmNameText = rootView.findViewById(R.id.tvFilmName);
        cinemaNameText = rootView.findViewById(R.id.tvCinemaName);
        emptyLayout = rootView.findViewById(R.id.llEmpty);
        cinemaShowtimesLayout = rootView.findViewById(R.id.llShowtimesByCinema);
        filmFilterRootLayout = rootView.findViewById(R.id.llFilterShowtimesByFilmRoot);
        filmFilterLayout = rootView.findViewById(R.id.llFilterShowtimesByFilm);
        locationNameText = rootView.findViewById(R.id.tvLocationName);
        imaxTags = rootView.findViewById(R.id.tagShowtimesIMAX);
        tags2D = rootView.findViewById(R.id.tagShowtimes2D);
        tags3D = rootView.findViewById(R.id.tagShowtimes3D);
        tags4D = rootView.findViewById(R.id.tagShowtimes4D);
        tags4DX = rootView.findViewById(R.id.tagShowtimes4DX);
        showtimesByFilmList = rootView.findViewById(R.id.lvShowtimesByFilm);

        // Runs last, because buildDayTabs needs dateLayout already assigned.
        buildDayTabs();
    }

    private void bindListeners() {
        filmFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The city list is fetched on the first tap only and cached in cityResponse. Later
                // taps reuse it unless its data or locations are missing.
                if (cityResponse == null || cityResponse.data == null || cityResponse.data.locations == null) {
                    new ApiRequest(BaseActivity.getCurrentScreen(), ApiRequestBuilder.buildAuthRequest(), ApiEndpoints.RequestCodes.cities) {
                        @Override
                        public void onSuccessMessage(int mid, String message) {
                            cityResponse = gson.fromJson(message, LocationResponse.class);
                            // The request callback is not assumed to be on the main thread, so the
                            // dialog is shown through runOnUiThread. The TimerTask here is used
                            // only as a Runnable.
                            getActivity().runOnUiThread(new TimerTask() {
                                @Override
                                public void run() {
                                    showCityDialog();
                                }
                            });
                        }
                    };
                }
                else {
                    showCityDialog();
                }
            }
        });
    }

    private void showCityDialog() {
        // Dismisses any earlier dialog so only one city dialog is open at a time. It returns
        // without showing anything when there is no city data.
        if (cityDialog != null) {
            cityDialog.dismiss();
        }
        if (cityResponse == null || cityResponse.data == null || cityResponse.data.locations == null) {
            return;
        }
        cityDialog = new OptionDialog(BaseActivity.getCurrentScreen()) {
            @Override
            public void onItemSelected(String title, String message, int pos, Object tag) {
                dismiss();

                locationNameText.setText(title);
                // The tag is the City object attached when the ChannelItem was built below, so
                // this cast matches that construction.
                VXPFilmDetailsShowtimesFragment.this.selectedCity = (LocationResponse.City) tag;
                // Drops the old response, adapter and day cache so the next load builds everything
                // for the new city. With filmShowtimes null, updateFilmList takes its empty
                // branch, showing the empty view and closing any progress dialog, until
                // loadShowtimesByFilm returns.
                filmShowtimes = null;
                showtimeAdapter = null;
                dayFilmShowtimes.clear();
                updateFilmList();
                loadShowtimesByFilm(selectedFilm);
            }
        };

        ArrayList<ChannelItem> channels = new ArrayList<>();
        // Each city becomes a ChannelItem labelled with its name and tagged with the City itself,
        // so the selection handler can recover it.
        for (LocationResponse.City location : cityResponse.data.locations) {
            channels.add(new ChannelItem(location.name, null, location));
        }
        cityDialog.setTitle(getString(R.string.vxp_city));
        ListDialogAdapter adapter = new ListDialogAdapter(getContext(), channels);
        cityDialog.setAdapter(adapter);
        cityDialog.show();
    }

    public void buildDayTabs() {
        dateLayout.removeAllViews();

        // Eleven tabs: today plus the next ten days (i = 0 to 10). Each is tagged with its offset
        // i, which later indexes the per-day caches.
        for (int i = 0; i <= 10; i++) {
            // A new final Calendar per iteration is captured by that tab's click listener, so each
            // tab formats its own date when tapped.
            final Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, i);

            LinearLayout dayLayout = (LinearLayout) BaseActivity.getCurrentScreen().getLayoutInflater().inflate(R.layout.vxp_item_day, null);
            dayLayout.setTag(i);
            TextView dayText = dayLayout.findViewById(R.id.tvDay), dayNameText = dayLayout.findViewById(R.id.tvDayName);
            dayText.setText(new SimpleDateFormat(Application.skCExn("")).format(calendar.getTime()));

            // Tab 0 starts selected, is labelled as today, gets the focused colours and seeds
            // fromDate and toDate.
            if (i == 0) {
                dayNameText.setText(R.string.vxp_today);
                dayLayout.setSelected(true);
                fromDate = new SimpleDateFormat(Application.skCExn("")).format(calendar.getTime());
                toDate = new SimpleDateFormat(Application.skCExn("")).format(calendar.getTime());
                dayText.setTextColor(BaseActivity.getCurrentScreen().getColorByTheme(R.attr.vxp_color_text_content_focus));
                dayNameText.setTextColor(BaseActivity.getCurrentScreen().getColorByTheme(R.attr.vxp_color_text_content_level_1));
                selectedDayLayout = dayLayout;
            }
            else {
                dayNameText.setText(getWeekdayName(calendar.get(Calendar.DAY_OF_WEEK)));
            }
            dayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps before any load has set showtimeType do nothing, since there is no mode
                    // to reload.
                    if (showtimeType != null) {
                        fromDate = new SimpleDateFormat(Application.skCExn("")).format(calendar.getTime());
                        toDate = new SimpleDateFormat(Application.skCExn("")).format(calendar.getTime());

                        // Returns the previously selected tab to the unfocused theme colours
                        // before the new tab is highlighted.
                        if (selectedDayLayout != null) {
                            selectedDayLayout.setSelected(false);
                            TextView dayText = selectedDayLayout.findViewById(R.id.tvDay), dayNameText = selectedDayLayout.findViewById(R.id.tvDayName);
                            dayText.setTextColor(BaseActivity.getCurrentScreen().getColorByTheme(R.attr.vxp_color_text_content_level_2));
                            dayNameText.setTextColor(BaseActivity.getCurrentScreen().getColorByTheme(R.attr.vxp_color_text_content_level_3));
                        }

                        dayText.setTextColor(BaseActivity.getCurrentScreen().getColorByTheme(R.attr.vxp_color_text_content_focus));
                        dayNameText.setTextColor(BaseActivity.getCurrentScreen().getColorByTheme(R.attr.vxp_color_text_content_level_1));
                        dayLayout.setSelected(true);
                        selectedDayLayout = dayLayout;

                        // Clearing the response, adapter and both caches forces fresh day lists
                        // and a new adapter for the newly chosen date.
                        filmShowtimes = null;
                        showtimeAdapter = null;
                        dayFilmShowtimes.clear();
                        dayCinemaShowtimes.clear();

                        // Reloads in the current mode. BY_CINEMA reuses the stored film and
                        // cinema. BY_FILM reloads by city, even if the earlier load was location
                        // based, because the city resolved by that load is now stored in
                        // selectedCity.
                        switch (showtimeType) {
                            case BY_CINEMA:
                                loadCinemaShowtimes(selectedFilm, selectedCinema);
                                break;
                            case BY_FILM:
                                loadShowtimesByFilm(selectedFilm);
                                break;
                        }
                    }
                }
            });
            // A divider 1 pixel wide follows every tab except the last one (i == 10).
            dateLayout.addView(dayLayout);
            if (i != 10) {
                LinearLayout line = new LinearLayout(BaseActivity.getCurrentScreen());
                line.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
                line.setBackgroundResource(R.color.vxp_color_line);
                dateLayout.addView(line);
            }
        }
    }

    /**
     * Maps Calendar DAY_OF_WEEK constants to string resources. Any other value falls through and
     * is returned as its number, so 8 becomes "8".
     */
    public String getWeekdayName(int weekday) {
        switch (weekday) {
            case Calendar.MONDAY:
                return getString(R.string.vxp_thu_2);
            case Calendar.TUESDAY:
                return getString(R.string.vxp_thu_3);
            case Calendar.WEDNESDAY:
                return getString(R.string.vxp_thu_4);
            case Calendar.THURSDAY:
                return getString(R.string.vxp_thu_5);
            case Calendar.FRIDAY:
                return getString(R.string.vxp_thu_6);
            case Calendar.SATURDAY:
                return getString(R.string.vxp_thu_7);
            case Calendar.SUNDAY:
                return getString(R.string.vxp_chu_nhat);
        }
        return String.valueOf(weekday);
    }

    public void loadCinemaShowtimes(final FilmListResponse.Film film, final CinemaListResponse.CinemaGroup.Cinema cinema) {
        // showtimeType is set before showLoading because showLoading reads it to decide whether
        // the film filter bar is shown.
        showtimeType = VXPConstants.SHOWTIME_TYPE.BY_CINEMA;
        showLoading();

        this.selectedFilm = film;
        this.selectedCinema = cinema;

        // Name and address are kept for the booking screens that openShowtimeDetail launches
        // later. film and cinema must be non-null, since both are dereferenced here.
        cinemaName = cinema.name;
        cinemaAddress = cinema.address;
        filmNameText.setText(film.getLocalizedName());
        cinemaNameText.setText(cinema.name);
        // Every outcome, whether success, error message, error or no network, ends in
        // updateCinemaList, so the loading state is always replaced. On success the parsed
        // response is rendered on the UI thread.
        new ApiRequest(BaseActivity.getCurrentScreen(), ApiRequestBuilder.buildCinemaShowtimesRequest(film.filmId, cinema.id, fromDate, toDate), ApiEndpoints.RequestCodes.showtimesAtCinema) {
            @Override
            public void onSuccessMessage(int mid, String message) {
                cinemaShowtimes = gson.fromJson(message, SessionResponse.class);
                BaseActivity.getCurrentScreen().runOnUiThread(new TimerTask() {
                    @Override
                    public void run() {
                        updateCinemaList();
                    }
                });
            }

            @Override
            public void onErrorMessage(int mid, String message, String code) {
                updateCinemaList();
            }

            @Override
            public void onError(int mid) {
                super.onError(mid);
                updateCinemaList();
            }

            @Override
            public void goMenuNoNetwork(ApiError error, JSONObject data, int mid, boolean showProgress) {
                super.goMenuNoNetwork(error, data, mid, showProgress);
                updateCinemaList();
            }
        };
    }

    public void loadFilmShowtimes(final FilmListResponse.Film film) {

        // Chooses between the city path and the nearby path. Only a granted permission plus a
        // known last location leads to loadNearbyShowtimes; every other case uses the city.
        this.selectedFilm = film;
        showtimeType = VXPConstants.SHOWTIME_TYPE.BY_FILM;
        showLoading();

        // Without location permission, fall back to the selected city
        if (ActivityCompat.checkSelfPermission(getActivity(), Application.skCExn("")) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Application.skCExn("")) != PackageManager.PERMISSION_GRANTED) {
            // City fallback order: the current selectedCity, then
            // VXPCinemaFragment.getSelectedCity(), then VXPConstants.LOCATION.LOCATION_TPHCM. The
            // same chain appears in loadShowtimesByFilm and onRequestPermissionsResult.
            if (selectedCity == null) {
                selectedCity = VXPCinemaFragment.getSelectedCity();
                if (selectedCity == null) {
                    selectedCity = VXPConstants.LOCATION.LOCATION_TPHCM;
                }
            }
            locationNameText.setText(selectedCity.name);
            loadShowtimesByFilm(film);
        }
        else {
            // A granted permission can still yield no last known location. In that case the same
            // city fallback is used.
            Location location = DeviceInfo.getLastKnownLocation(getContext());
            if (location == null) {
                if (selectedCity == null) {
                    selectedCity = VXPCinemaFragment.getSelectedCity();
                    if (selectedCity == null) {
                        selectedCity = VXPConstants.LOCATION.LOCATION_TPHCM;
                    }
                }
                locationNameText.setText(selectedCity.name);
                loadShowtimesByFilm(film);
            }
            else {
                double longitude = location.getLongitude();
                double latitude = location.getLatitude();
                loadNearbyShowtimes(film, latitude, longitude);
            }
        }
    }

    private void loadShowtimesByFilm(final FilmListResponse.Film film) {
        showtimeType = VXPConstants.SHOWTIME_TYPE.BY_FILM;
        showLoading();

        this.selectedFilm = film;

        // The spacer header is added only once. Checking the header count keeps repeated loads
        // from stacking extra spacers at the top of the list.
        if (showtimesByFilmList.getHeaderViewsCount() == 0) {
            LinearLayout headerLine = new LinearLayout(BaseActivity.getCurrentScreen());
            headerLine.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen._13sdp)));
            showtimesByFilmList.addHeaderView(headerLine);
        }

        // The request below needs selectedCity.id, so the fallback chain guarantees a non-null
        // city first.
        if (selectedCity == null) {
            selectedCity = VXPCinemaFragment.getSelectedCity();
            if (selectedCity == null) {
                selectedCity = VXPConstants.LOCATION.LOCATION_TPHCM;
            }
        }
        // The progress dialog opened here is closed by updateFilmList on success, or directly by
        // each error callback below.
        BaseActivity.getCurrentScreen().startProgressDialog();
        new ApiRequest(BaseActivity.getCurrentScreen(), ApiRequestBuilder.buildShowtimesInCityRequest(film.filmId, selectedCity.id, fromDate, toDate), ApiEndpoints.RequestCodes.showtimesInCity, false) {
            @Override
            public void onSuccessMessage(int mid, String message) {
                filmShowtimes = gson.fromJson(message, ShowtimeResponse.class);
                BaseActivity.getCurrentScreen().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateFilmList();
                    }
                });
            }

            @Override
            public void onErrorMessage(int mid, String message, String code) {
                BaseActivity.getCurrentScreen().finishProgressDialog();
                updateFilmList();
            }

            @Override
            public void onError(int mid) {
                BaseActivity.getCurrentScreen().finishProgressDialog();
                super.onError(mid);
                updateFilmList();
            }

            @Override
            public void goMenuNoNetwork(ApiError error, JSONObject data, int mid, boolean showProgress) {
                BaseActivity.getCurrentScreen().finishProgressDialog();
                super.goMenuNoNetwork(error, data, mid, showProgress);
                updateFilmList();
            }
        };
    }

    /**
     * Same flow as loadShowtimesByFilm, except the server chooses the area from the coordinates,
     * which are sent as strings. The resolved city is then stored for later reloads.
     */
    private void loadNearbyShowtimes(final FilmListResponse.Film film, double latitude, double longitude) {
        showtimeType = VXPConstants.SHOWTIME_TYPE.BY_FILM;
        showLoading();

        this.selectedFilm = film;

        if (showtimesByFilmList.getHeaderViewsCount() == 0) {
            LinearLayout headerLine = new LinearLayout(BaseActivity.getCurrentScreen());
            headerLine.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen._13sdp)));
            showtimesByFilmList.addHeaderView(headerLine);
        }

        BaseActivity.getCurrentScreen().startProgressDialog();
        new ApiRequest(BaseActivity.getCurrentScreen(), ApiRequestBuilder.buildRequest5(film.filmId, String.valueOf(latitude), String.valueOf(longitude), fromDate, toDate), ApiEndpoints.RequestCodes.nearbyShowtimes, false) {
            @Override
            public void onSuccessMessage(int mid, String message) {
                filmShowtimes = gson.fromJson(message, ShowtimeResponse.class);
                BaseActivity.getCurrentScreen().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The response names the city it matched. Storing it in selectedCity means
                        // later day-tab reloads and the location label both use that city.
                        selectedCity = new LocationResponse.City(filmShowtimes.data.locationId, filmShowtimes.data.locationName);
                        locationNameText.setText(selectedCity.name);
                        updateFilmList();
                    }
                });
            }

            @Override
            public void onErrorMessage(int mid, String message, String code) {
                BaseActivity.getCurrentScreen().finishProgressDialog();
                updateFilmList();
            }

            @Override
            public void onErrorMessage(int mid, String message, String code, String body) {
                // In this overload the error body is still parsed as a ShowtimeResponse to learn
                // the resolved city. filmShowtimes is left as it was, so updateFilmList renders
                // whatever it already holds.
                ShowtimeResponse response = gson.fromJson(body, ShowtimeResponse.class);
                BaseActivity.getCurrentScreen().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BaseActivity.getCurrentScreen().finishProgressDialog();
                        updateFilmList();

                        selectedCity = new LocationResponse.City(response.data.locationId, response.data.locationName);
                        locationNameText.setText(selectedCity.name);
                    }
                });
            }

            @Override
            public void onError(int mid) {
                BaseActivity.getCurrentScreen().finishProgressDialog();
                super.onError(mid);
                updateFilmList();
            }

            @Override
            public void goMenuNoNetwork(ApiError error, JSONObject data, int mid, boolean showProgress) {
                BaseActivity.getCurrentScreen().finishProgressDialog();
                super.goMenuNoNetwork(error, data, mid, showProgress);
                updateFilmList();
            }
        };
    }

    public void updateFilmList() {
        // A missing response, data or group list shows the empty state and closes the progress
        // dialog. Day-change and city-change resets rely on this branch.
        if (filmShowtimes == null || filmShowtimes.data == null || filmShowtimes.data.groups == null) {
            showEmpty();
            BaseActivity.getCurrentScreen().finishProgressDialog();
            return;
        }
        // Filtering runs on a background thread. Only the final view updates are posted back
        // through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int dayIndex = (int) selectedDayLayout.getTag();
                // The per-day lists are built only when the cache is empty. Otherwise the cached
                // list for the tab is reused.
                if (dayFilmShowtimes.size() == 0) {
                    // Build one filtered copy of the showtimes per day tab
                    String showtimeItems = gson.toJson(filmShowtimes.data.groups);
                    Type dataType = new TypeToken<ArrayList<ShowtimeResponse.ShowtimeGroup>>(){}.getType();
                    for (int i = 0; i <= 10; i++) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat(Application.skCExn(""));
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.DATE, i);
                        String day = dateFormat.format(calendar.getTime());

                        ArrayList<ShowtimeResponse.ShowtimeGroup> currentList = gson.fromJson(showtimeItems, dataType);
                        // Removal uses indexes, and each index is decremented after a remove so
                        // the element that shifted down is not skipped. For sessions [A today, B
                        // tomorrow, C tomorrow] on day 0: m=1 removes B, m goes back to 1, C is
                        // removed, leaving [A].
                        for (int j = 0; j < currentList.size(); j++) {
                            for (int k = 0; k < currentList.get(j).cinemas.size(); k++) {
                                for (int m = 0; m < currentList.get(j).cinemas.get(k).sessions.size(); m++) {
                                    // A session belongs to a day when its sessionTime string
                                    // contains that day's formatted date.
                                    if (!currentList.get(j).cinemas.get(k).sessions.get(m).sessionTime.contains(day)) {
                                        currentList.get(j).cinemas.get(k).sessions.remove(m);
                                        m--;
                                    }
                                }
                                // Cinemas left with no sessions are dropped. Cinemas that keep
                                // sessions have them regrouped with groupSessionsByVersion. Groups
                                // left with no cinemas are dropped next.
                                if (currentList.get(j).cinemas.get(k).sessions.size() == 0) {
                                    currentList.get(j).cinemas.remove(k);
                                    k--;
                                }
                                else {
                                    currentList.get(j).cinemas.get(k).groupSessionsByVersion();
                                }
                            }
                            if (currentList.get(j).cinemas.size() == 0) {
                                currentList.remove(j);
                                j--;
                            }
                        }
                        // When the cache starts empty, i always equals the current size, so add(i,
                        // ...) appends and each list sits at its day offset.
                        dayFilmShowtimes.add(i, currentList);
                    }
                }
                else {
                    // With a cached list, only each group's selected flag for the current day is
                    // reset to false before showing it again.
                    Iterator<ShowtimeResponse.ShowtimeGroup> iterator = dayFilmShowtimes.get(dayIndex).iterator();
                    while (iterator.hasNext()) {
                        iterator.next().selected = false;
                    }
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dayFilmShowtimes.get(dayIndex).size() == 0) {
                            showEmpty();
                        }
                        else {
                            showFilmList();
                            currentFilmList.clear();
                            currentFilmList.addAll(dayFilmShowtimes.get(dayIndex));
                            // The adapter is created once after each reset and bound to
                            // currentFilmList. Later updates just notify it.
                            if (showtimeAdapter == null) {
                                showtimeAdapter = new ShowtimesByFilmAdapter(showtimesByFilmList, BaseActivity.getCurrentScreen(), currentFilmList) {
                                    @Override
                                    public void onShowtimeClick(ShowtimeResponse.ShowtimeGroup.ShowtimeCinema.Showtime showtime, String cinemaName, String cinemaAddress) {
                                        selectedShowtime = new SessionResponse.Session();
                                        selectedShowtime.ssId = showtime.ssId;
                                        selectedShowtime.roomId = "";
                                        selectedShowtime.statusId = "";
                                        selectedShowtime.roomName = showtime.roomName;
                                        selectedShowtime.sessionTime = showtime.sessionTime;
                                        selectedShowtime.versionId = showtime.sessionVersionId;
                                        VXPFilmDetailsShowtimesFragment.this.cinemaName = cinemaName;
                                        VXPFilmDetailsShowtimesFragment.this.cinemaAddress = cinemaAddress;

                                        openShowtimeDetail(showtime.ssId, showtime.bookServiceId);
                                    }
                                };
                                showtimesByFilmList.setAdapter(showtimeAdapter);
                            }
                            else {
                                showtimeAdapter.notifyDataSetChanged();
                            }
                        }
                        // Runs after both the empty branch and the list branch, so the progress
                        // dialog opened by the load is always closed.
                        BaseActivity.getCurrentScreen().finishProgressDialog();
                    }
                });
            }
        }).start();
    }

    /**
     * Runs on the caller's thread. It builds the per-day session lists once from cinemaShowtimes,
     * then renders the list for the selected tab.
     */
    private void updateCinemaList() {
        if (cinemaShowtimes == null || cinemaShowtimes.data == null || cinemaShowtimes.data.sessions == null) {
            showEmpty();
            return;
        }
        if (dayCinemaShowtimes.size() == 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Application.skCExn(""));
            for (int i = 0; i <= 10; i++) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, i);
                String day = simpleDateFormat.format(calendar.getTime());

                ArrayList<SessionResponse.Session> currentList = new ArrayList<>();
                for (SessionResponse.Session showtime : cinemaShowtimes.data.sessions) {
                    // The same substring date match as updateFilmList. Sessions are shared between
                    // days rather than copied, because nothing is removed from them here.
                    if (showtime.sessionTime.contains(day)) {
                        currentList.add(showtime);
                    }
                }
                dayCinemaShowtimes.add(i, currentList);
            }
        }
        int dayIndex = (int) selectedDayLayout.getTag();
        if (dayCinemaShowtimes.get(dayIndex).size() == 0) {
            showEmpty();
            return;
        }
        showCinemaList();
        // All five tag groups are emptied first, so times from an earlier day or cinema do not
        // linger.
        imaxTags.removeAllViews();
        tags2D.removeAllViews();
        tags3D.removeAllViews();
        tags4D.removeAllViews();
        tags4DX.removeAllViews();
        ArrayList<SessionResponse.Session> IMAX = new ArrayList<>(), type2D, type3D, type4D, type4DX;
        type2D = new ArrayList<>();
        type3D = new ArrayList<>();
        type4D = new ArrayList<>();
        type4DX = new ArrayList<>();
        // Sessions are split by versionId against five fixed values, and the first match wins. A
        // session matching none of them appears in no group.
        for (SessionResponse.Session session : dayCinemaShowtimes.get(dayIndex)) {
            if (session.versionId.compareTo(Application.skCExn("")) == 0) {
                IMAX.add(session);
            }
            else if (session.versionId.compareTo(Application.skCExn("")) == 0) {
                type2D.add(session);
            }
            else if (session.versionId.compareTo(Application.skCExn("")) == 0) {
                type3D.add(session);
            }
            else if (session.versionId.compareTo(Application.skCExn("")) == 0) {
                type4D.add(session);
            }
            else if (session.versionId.compareTo(Application.skCExn("")) == 0) {
                type4DX.add(session);
            }
        }

        // Each row's parent is hidden when its version has no sessions, so only versions with
        // times are shown.
        if (IMAX.size() == 0) {
            ((View)imaxTags.getParent()).setVisibility(View.GONE);
        }
        else {
            ((View)imaxTags.getParent()).setVisibility(View.VISIBLE);
            bindTags(IMAX, imaxTags);
        }
        if (type2D.size() == 0) {
            ((View)tags2D.getParent()).setVisibility(View.GONE);
        }
        else {
            ((View)tags2D.getParent()).setVisibility(View.VISIBLE);
            bindTags(type2D, tags2D);
        }

        if (type3D.size() == 0) {
            ((View)tags3D.getParent()).setVisibility(View.GONE);
        }
        else {
            ((View)tags3D.getParent()).setVisibility(View.VISIBLE);
            bindTags(type3D, tags3D);
        }

        if (type4D.size() == 0) {
            ((View)tags4D.getParent()).setVisibility(View.GONE);
        }
        else {
            ((View)tags4D.getParent()).setVisibility(View.VISIBLE);
            bindTags(type4D, tags4D);
        }

        if (type4DX.size() == 0) {
            ((View)tags4DX.getParent()).setVisibility(View.GONE);
        }
        else {
            ((View)tags4DX.getParent()).setVisibility(View.VISIBLE);
            bindTags(type4DX, tags4DX);
        }
    }

    private void bindTags(final ArrayList<SessionResponse.Session> sessions, TagGroup tags) {
        // Each sessionTime is parsed with one pattern and reformatted with another for the tag
        // label. Sessions that fail to parse are skipped without any error.
        ArrayList<String> listTime = new ArrayList<>();
        for (final SessionResponse.Session session : sessions) {
            try {
                Date date = new SimpleDateFormat(Application.skCExn("")).parse(session.sessionTime);
                listTime.add(new SimpleDateFormat(Application.skCExn("")).format(date));
            }
            catch (Exception e) {
            }
        }
        tags.setTags(listTime);
        // The tapped tag's position indexes back into sessions. The booking service id comes from
        // the cinema response, not from the session.
        tags.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag, int pos) {
                selectedShowtime = sessions.get(pos);
                openShowtimeDetail(selectedShowtime.ssId, cinemaShowtimes.data.bookServiceId);
            }
        });
    }

    public void openShowtimeDetail(final String ssId, final String serviceCode) {
        // The service code decides the next step. A match with the fixed value fetches a seat map
        // and opens seat selection; anything else fetches ticket types and opens ticket-number
        // selection. Both read selectedShowtime, selectedFilm, cinemaName and cinemaAddress, which
        // the click handlers set beforehand. serviceCode must be non-null.
        if (serviceCode.compareTo(Application.skCExn("")) == 0) {
            new ApiRequest(BaseActivity.getCurrentScreen(), ApiRequestBuilder.buildSeatMapRequest(Application.skCExn(""), selectedShowtime.ssId, serviceCode, null), ApiEndpoints.RequestCodes.seatMap) {
                @Override
                public void onSuccessMessage(int mid, String message) {
                    final SeatMapResponse seatMapResponse = gson.fromJson(message, SeatMapResponse.class);
                    ActivityLauncher.startSelectSeat(BaseActivity.getCurrentScreen(), selectedFilm, selectedShowtime, seatMapResponse, cinemaName, cinemaAddress, null, ActivityLauncher.REQUEST_CODE_SELECT_SEAT);
                }
            };
        }
        else {
            new ApiRequest(BaseActivity.getCurrentScreen(), ApiRequestBuilder.buildTicketTypesRequest(ssId), ApiEndpoints.RequestCodes.ticketTypes) {
                @Override
                public void onSuccessMessage(int mid, String message) {
                    final TicketTypeResponse ticketTypeResponse = gson.fromJson(message, TicketTypeResponse.class);

                    BaseActivity.getCurrentScreen().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ActivityLauncher.startSelectTicketNumber(BaseActivity.getCurrentScreen(), selectedShowtime, selectedFilm, cinemaName, cinemaAddress, serviceCode, ticketTypeResponse, ActivityLauncher.REQUEST_CODE_SELECT_TICKET_NUMBER);
                        }
                    });
                }
            };
        }
    }

    public void showLoading() {
        // All three content views are hidden while loading. The film filter bar stays visible only
        // in BY_FILM mode.
        emptyLayout.setVisibility(View.GONE);
        cinemaShowtimesLayout.setVisibility(View.GONE);
        showtimesByFilmList.setVisibility(View.GONE);

        if (showtimeType.compareTo(VXPConstants.SHOWTIME_TYPE.BY_FILM) == 0) {
            filmFilterRootLayout.setVisibility(View.VISIBLE);
        }
        else {
            filmFilterRootLayout.setVisibility(View.GONE);
        }
    }

    public void showEmpty() {
        // Shows the empty layout in place of either list, with the same mode rule for the filter
        // bar.
        emptyLayout.setVisibility(View.VISIBLE);
        cinemaShowtimesLayout.setVisibility(View.GONE);
        showtimesByFilmList.setVisibility(View.GONE);

        if (showtimeType.compareTo(VXPConstants.SHOWTIME_TYPE.BY_FILM) == 0) {
            filmFilterRootLayout.setVisibility(View.VISIBLE);
        }
        else {
            filmFilterRootLayout.setVisibility(View.GONE);
        }
    }

    public void showCinemaList() {
        emptyLayout.setVisibility(View.GONE);
        showtimesByFilmList.setVisibility(View.GONE);
        cinemaShowtimesLayout.setVisibility(View.VISIBLE);
        // The filter bar is hidden in cinema mode because choosing a city does not apply to a
        // single cinema.
        filmFilterRootLayout.setVisibility(View.GONE);
    }

    public void showFilmList() {
        emptyLayout.setVisibility(View.GONE);
        cinemaShowtimesLayout.setVisibility(View.GONE);
        showtimesByFilmList.setVisibility(View.VISIBLE);
        // In film mode the filter bar stays visible so the city can be changed.
        filmFilterRootLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Counts grants for two specific permissions. Only when both are granted (count 2) does it
        // retry loadFilmShowtimes, which can then use the device location.
        int grantedCount = 0;
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].compareTo(Application.skCExn("")) == 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedCount++;
            }
            else if (permissions[i].compareTo(Application.skCExn("")) == 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedCount++;
            }
        }
        if (grantedCount == 2) {
            loadFilmShowtimes(selectedFilm);
        }
        else {
            // With fewer than two grants it falls back to the city chain and loads by city.
            if (selectedCity == null) {
                selectedCity = VXPCinemaFragment.getSelectedCity();
                if (selectedCity == null) {
                    selectedCity = VXPConstants.LOCATION.LOCATION_TPHCM;
                }
            }
            locationNameText.setText(selectedCity.name);
            loadShowtimesByFilm(selectedFilm);
        }
    }
}
