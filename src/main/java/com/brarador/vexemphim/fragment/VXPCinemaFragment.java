/*
 * Shows the cinemas of one city, grouped, with the city taken from the device's last known
 * location or from a fixed default, and lets the user switch city or open a cinema's films.
 * onCreateView binds the views, wires the location row and then starts the permission and location
 * check. Each network callback parses its JSON and posts view changes through runOnUiThread.
 * selectedCity is static, so the chosen city outlives this instance and is read elsewhere through
 * getSelectedCity. The city list is fetched on the first tap of the location row and reused after
 * that.
 */
package com.brarador.vexemphim.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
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

import com.brarador.vexemphim.Application;
import com.brarador.vexemphim.R;
import com.brarador.vexemphim.activity.VXPListFilmByCinemaActivity;
import com.brarador.vexemphim.activity.VXPMainActivity;
import com.brarador.vexemphim.activity.booking.ActivityLauncher;
import com.brarador.vexemphim.adapter.CinemaGroupAdapter;
import com.brarador.vexemphim.adapter.ListDialogAdapter;
import com.brarador.vexemphim.base.BaseActivity;
import com.brarador.vexemphim.base.ToolbarFragment;
import com.brarador.vexemphim.common.AndroidUtils;
import com.brarador.vexemphim.common.DeviceInfo;
import com.brarador.vexemphim.common.GsonHelper;
import com.brarador.vexemphim.common.VXPConstants;
import com.brarador.vexemphim.custom.dialog.OptionDialog;
import com.brarador.vexemphim.data.ChannelItem;
import com.brarador.vexemphim.data.showtime.CinemaListResponse;
import com.brarador.vexemphim.data.showtime.FilmListResponse;
import com.brarador.vexemphim.data.showtime.LocationResponse;
import com.brarador.vexemphim.network.ApiEndpoints;
import com.brarador.vexemphim.network.ApiRequest;
import com.brarador.vexemphim.network.ApiRequestBuilder;

import java.util.ArrayList;
import java.util.TimerTask;

public class VXPCinemaFragment extends ToolbarFragment {

    /**
     * Last parsed cinema list, from either the nearby lookup or the per-city lookup; each response
     * overwrites it.
     */
    private CinemaListResponse cinemaResponse;
    private LinearLayout locationLayout;
    private TextView locationNameText;
    /**
     * Cached city list; stays null until the first tap on the location row fetches it.
     */
    private LocationResponse cinemaCityData;
    private OptionDialog cityDialog;
    /**
     * Assigned by three paths: the nearby lookup, useDefaultLocation and the city picker.
     */
    private static LocationResponse.City selectedCity;
    private ListView cinemaList;
    private CinemaGroupAdapter cinemaAdapter;
    private LinearLayout headerLayout;
    /**
     * Request code passed to requestPermissions.
     */
    private int requestCodeLocation = 100;

    /**
     * Returns null until one of the paths that assign selectedCity has run.
     */
    public static LocationResponse.City getSelectedCity() {
        return selectedCity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before setupListeners and loadLocation, because both use
        // locationLayout and locationNameText, and useDefaultLocation writes to locationNameText
        // straight away.
        rootView = inflater.inflate(R.layout.vxp_fragment_cinema, container, false);
        initViews();
        setupListeners();
        loadLocation();

        return rootView;
    }

    private void loadLocation() {
        checkPermissionsAndLocate();
    }

    private void checkPermissionsAndLocate() {
        // The location request is sent only when neither check returns granted; if either one is
        // granted, the code goes on to read the last known location.
        if (ActivityCompat.checkSelfPermission(getActivity(), Application.skCExn("")) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), Application.skCExn("")) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Application.skCExn(""), Application.skCExn("")}, requestCodeLocation);
        } else {
            Location location = DeviceInfo.getLastKnownLocation(getContext());
            // With no last known fix, the default city is used instead of a nearby lookup.
            if (location == null) {
                useDefaultLocation();
            } else {
                double longitude = location.getLongitude();
                double latitude = location.getLatitude();
                // Coordinates are sent as decimal strings from String.valueOf, for example 10.77
                // becomes "10.77".
                new ApiRequest(BaseActivity.getCurrentScreen(), ApiRequestBuilder.buildLocationRequest(String.valueOf(latitude), String.valueOf(longitude)), ApiEndpoints.RequestCodes.nearbyCinemas) {
                    @Override
                    public void onSuccessMessage(int mid, String message) {
                        // The reply can arrive after the fragment has left its activity;
                        // getActivity is then null and the reply is dropped.
                        if (getActivity() == null) return;
                        cinemaResponse = gson.fromJson(message, CinemaListResponse.class);
                        // showCinemas posts its own UI work, so it is called here without
                        // switching threads.
                        showCinemas(cinemaResponse);

                        getActivity().runOnUiThread(new TimerTask() {
                            @Override
                            public void run() {
                                // The nearby response also names the city it resolved to; its id
                                // and name become selectedCity so that later requests use that
                                // city.
                                if (cinemaResponse == null || cinemaResponse.data == null) return;
                                locationNameText.setText(cinemaResponse.data.name);
                                selectedCity = new LocationResponse.City(cinemaResponse.data.id, cinemaResponse.data.name);
                            }
                        });
                    }
                };
            }
        }
    }

    /**
     * Writes to locationNameText directly, so it must run on the UI thread and after initViews; it
     * is called from onRequestPermissionsResult and from the location check.
     */
    public void useDefaultLocation() {
        selectedCity = VXPConstants.LOCATION.LOCATION_TPHCM;
        locationNameText.setText(selectedCity.name);
        fetchCinemas(selectedCity.id);
    }

    private void initViews() {
        setupBackButton();
        // The status bar spacer is resized to the real status bar height only on API 21 and above;
        // older versions keep the height set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootView.findViewById(R.id.llStatusBar).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    AndroidUtils.getStatusBarHeight(getContext())));
        }

        locationLayout = rootView.findViewById(R.id.llSelectCinemaLocation);
        locationNameText = rootView.findViewById(R.id.tvLocationName);

        cinemaList = rootView.findViewById(R.id.lvList);
        // A blank header with the app background puts a gap of _13sdp above the first group; it is
        // added here, before any adapter is set, which ListView needs on versions before API 19.
        headerLayout = new LinearLayout(BaseActivity.getCurrentScreen());
        headerLayout.setBackgroundResource(R.drawable.vxp_bg_background_app);
        headerLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen._13sdp)));
        cinemaList.addHeaderView(headerLayout);
    }

    private void setupListeners() {
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the city list is loaded, a tap fetches it and the picker opens from that
                // callback; after that, taps open the picker directly.
                if (cinemaCityData == null || cinemaCityData.data == null || cinemaCityData.data.locations == null)
                    fetchCityList();
                else
                    showCityPicker();
            }
        });
    }


    private void fetchCityList() {
        new ApiRequest(VXPMainActivity.getInstance(), ApiRequestBuilder.buildAuthRequest(), ApiEndpoints.RequestCodes.cities, true) {
            @Override
            public void onSuccessMessage(int mid, String message) {
                if (getActivity() == null) return;
                cinemaCityData = gson.fromJson(message, LocationResponse.class);
                // If the parsed response has no locations, showCityPicker returns without showing
                // anything.
                getActivity().runOnUiThread(new TimerTask() {
                    @Override
                    public void run() {
                        showCityPicker();
                    }
                });
            }
        };
    }

    /**
     * Replaces cinemaResponse with the cinemas of the given city id and renders them.
     */
    private void fetchCinemas(String locationId) {
        new ApiRequest(VXPMainActivity.getInstance(), ApiRequestBuilder.buildCinemasOfCityRequest(locationId), ApiEndpoints.RequestCodes.cinemasOfCity, true) {
            @Override
            public void onSuccessMessage(int mid, String message) {
                if (getActivity() == null) return;
                cinemaResponse = gson.fromJson(message, CinemaListResponse.class);
                showCinemas(cinemaResponse);
            }
        };
    }

    private void showCinemas(CinemaListResponse response) {
        // A response without groups hides the list instead of leaving the previous city's groups
        // on screen.
        if (response == null || response.data == null || response.data.cinemaGroups == null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cinemaList.setVisibility(View.GONE);
                }
            });
            return;
        }

        // The adapter is built in the calling thread but attached inside runOnUiThread; a tap on a
        // cinema leads to openCinemaFilms.
        cinemaAdapter = new CinemaGroupAdapter(cinemaList, BaseActivity.getCurrentScreen(), response.data.cinemaGroups) {
            @Override
            public void onCinemaClick(CinemaListResponse.CinemaGroup.Cinema cinema) {
                openCinemaFilms(cinema);
            }
        };

        getActivity().runOnUiThread(new TimerTask() {
            @Override
            public void run() {
                cinemaList.setVisibility(View.VISIBLE);
                cinemaList.setAdapter(cinemaAdapter);
            }
        });
    }

    /**
     * Fetches the cinema's films first and only then opens the film list screen.
     * startActivityForResult is called on the activity, so the result goes to the activity's
     * onActivityResult, not to this fragment.
     */
    private void openCinemaFilms(final CinemaListResponse.CinemaGroup.Cinema cinema) {
        new ApiRequest(VXPMainActivity.getInstance(), ApiRequestBuilder.buildFilmsOfCinemaRequest(cinema.id), ApiEndpoints.RequestCodes.filmsOfCinema, true) {
            @Override
            public void onSuccessMessage(int mid, String message) {
                if (getActivity() == null) return;
                final FilmListResponse films = gson.fromJson(message, FilmListResponse.class);
                BaseActivity.getCurrentScreen().runOnUiThread(new TimerTask() {
                    @Override
                    public void run() {
                        final Intent intent = new Intent(getActivity(), VXPListFilmByCinemaActivity.class);

                        // A missing response or data block is passed as null films, so the next
                        // screen gets either the full list or null.
                        GsonHelper.putJsonExtra(Application.skCExn(""), films == null || films.data == null ? null : films.data.films, intent);
                        GsonHelper.putJsonExtra(Application.skCExn(""), cinema, intent);
                        getActivity().startActivityForResult(intent, ActivityLauncher.REQUEST_CODE_CINEMA_FILMS);
                    }
                });
            }
        };
    }

    private void showCityPicker() {
        // The previous dialog is dismissed first so that repeated taps do not stack dialogs.
        if (cityDialog != null) {
            cityDialog.dismiss();
        }

        if (cinemaCityData == null || cinemaCityData.data == null || cinemaCityData.data.locations == null) return;

        // On a pick, the City object comes back as objRef and becomes selectedCity; any old groups
        // are cleared and the list hidden until fetchCinemas renders the new city.
        cityDialog = new OptionDialog(BaseActivity.getCurrentScreen()) {
            @Override
            public void onOptionSelected(String label, String content, int position, Object objRef) {
                dismiss();
                locationNameText.setText(label);
                selectedCity = (LocationResponse.City) objRef;
                if (cinemaAdapter != null) {
                    cinemaAdapter.clearGroups();
                    cinemaList.setVisibility(View.GONE);
                }
                fetchCinemas(selectedCity.id);
            }
        };
        ArrayList<ChannelItem> data = new ArrayList<>();
        // Each city becomes a ChannelItem with its name as label, null content and the City itself
        // as the object returned on selection.
        for (LocationResponse.City c : cinemaCityData.data.locations) {
            data.add(new ChannelItem(c.name, null, c));
        }
        cityDialog.setTitle(getString(R.string.vxp_city));
        ListDialogAdapter adapter = new ListDialogAdapter(getContext(), data);
        cityDialog.setAdapter(adapter);
        cityDialog.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Counts the entries that came back granted. Only a count of exactly 2 runs the check
        // again; any other count, including 0 when the result arrives with empty arrays, falls
        // back to the default city.
        int grantedCount = 0;
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].compareTo(Application.skCExn("")) == 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedCount++;
            } else if (permissions[i].compareTo(Application.skCExn("")) == 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedCount++;
            }
        }
        if (grantedCount == 2) {
            checkPermissionsAndLocate();
        } else {
            useDefaultLocation();
        }
    }
}
