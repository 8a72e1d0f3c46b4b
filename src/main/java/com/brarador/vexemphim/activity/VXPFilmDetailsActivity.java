/*
 * Hosts one film's details tab and showtimes tab, both static fragments from the layout, and
 * switches between them by toggling their containers. readIntentExtras reads the film, an optional
 * cinema, the showtime mode and whether to open on showtimes; setupViews shows the tabs according
 * to the film's status, hands the film to the details fragment and may switch straight to
 * showtimes. showShowtimesTab reloads showtimes each time it is shown, by cinema or by film. A
 * result from a screen launched further on can close this one too, passing the result up the
 * chain.
 */
package com.brarador.vexemphim.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarador.vexemphim.Application;
import com.brarador.vexemphim.R;
import com.brarador.vexemphim.base.BaseActivity;
import com.brarador.vexemphim.common.AndroidUtils;
import com.brarador.vexemphim.common.GsonHelper;
import com.brarador.vexemphim.common.VXPConstants;
import com.brarador.vexemphim.data.showtime.CinemaListResponse;
import com.brarador.vexemphim.data.showtime.FilmListResponse;
import com.brarador.vexemphim.fragment.VXPFilmDetailsFragment;
import com.brarador.vexemphim.fragment.VXPFilmDetailsShowtimesFragment;

public class VXPFilmDetailsActivity extends BaseActivity {
    private FilmListResponse.Film film;
    private CinemaListResponse.CinemaGroup.Cinema cinema;
    /**
     * Chooses which loader showShowtimesTab calls.
     */
    private VXPConstants.SHOWTIME_TYPE showtimeType;
    /**
     * Defaults to false; when true the screen opens on the showtimes tab instead of the details
     * tab.
     */
    private boolean openShowtimes;

    private LinearLayout llSignTitle, llInfo, llFilmShowtimes;
    private TextView tvInfo, tvFilmShowtimes;
    private FrameLayout flFilmDetails, flFilmShowtimes;

    private VXPFilmDetailsFragment filmDetailsFragment;
    private VXPFilmDetailsShowtimesFragment showtimesFragment;

    @Override
    public void onBackPressed() {
        // A hidden details container means the showtimes tab is open, so back first returns to the
        // details tab and only a second back leaves the screen.
        if (flFilmDetails.getVisibility() == View.GONE) {
            showInfoTab();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void clickImageLeft() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(Color.TRANSPARENT);
        setContentView(R.layout.vxp_activity_film_details);

        readIntentExtras();
        setupViews();
        setupListeners();
    }

    private void readIntentExtras() {
        // Any failure is swallowed; the extras are read in order, so one that throws leaves itself
        // and every later field at null or false.
        try {
            if (getIntent().hasExtra(Application.skCExn(""))) {
                film = GsonHelper.getJsonExtra(getIntent().getExtras(), Application.skCExn(""), FilmListResponse.Film.class);
            }

            if (getIntent().hasExtra(Application.skCExn(""))) {
                cinema = GsonHelper.getJsonExtra(getIntent().getExtras(), Application.skCExn(""), CinemaListResponse.CinemaGroup.Cinema.class);
            }

            if (getIntent().hasExtra(Application.skCExn(""))) {
                // The showtime mode travels as a Serializable enum rather than as JSON like the
                // film and cinema.
                showtimeType = (VXPConstants.SHOWTIME_TYPE) getIntent().getSerializableExtra(Application.skCExn(""));
            }

            if (getIntent().hasExtra(Application.skCExn(""))) {
                openShowtimes = getIntent().getBooleanExtra(Application.skCExn(""), false);
            }
        } catch (Exception ignored) {
        }
    }

    private void setupViews() {
        initTitleBar();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.llStatusBar).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtils.getStatusBarHeight(this)));
        }

        llSignTitle = (LinearLayout) findViewById(R.id.llSignTitle);
        llInfo = (LinearLayout) findViewById(R.id.llInfo);
        llFilmShowtimes = (LinearLayout) findViewById(R.id.llFilmShowtimes);

        // The film's status decides whether the info and showtimes tabs are shown
        if (film.statusId.compareTo(Application.skCExn("")) == 0) {
            llSignTitle.setVisibility(View.GONE);
            llInfo.setVisibility(View.VISIBLE);
            llFilmShowtimes.setVisibility(View.VISIBLE);
        } else if (film.statusId.compareTo(Application.skCExn("")) == 0) {
            llSignTitle.setVisibility(View.VISIBLE);
            llInfo.setVisibility(View.GONE);
            llFilmShowtimes.setVisibility(View.GONE);
        }

        tvInfo = (TextView) findViewById(R.id.tvInfo);
        tvFilmShowtimes = (TextView) findViewById(R.id.tvFilmShowtimes);

        flFilmDetails = (FrameLayout) findViewById(R.id.flFilmDetails);
        flFilmShowtimes = (FrameLayout) findViewById(R.id.flFilmShowtimes);

        // The fragments come from the layout, so they exist once setContentView has run; details
        // are filled once here, while showtimes load only when their tab is opened.
        filmDetailsFragment = (VXPFilmDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.fgFilmDetails);
        filmDetailsFragment.showFilmDetails(film);
        showtimesFragment = (VXPFilmDetailsShowtimesFragment) getSupportFragmentManager().findFragmentById(R.id.fgFilmShowtimes);

        flFilmDetails.setVisibility(View.VISIBLE);
        flFilmShowtimes.setVisibility(View.GONE);

        // Runs after the default details-tab state is set, so openShowtimes overrides it.
        if (openShowtimes) {
            showShowtimesTab();
        }
    }

    private void setupListeners() {
        tvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoTab();
            }
        });

        // The booking button inside the details fragment's own view also switches to the showtimes
        // tab.
        filmDetailsFragment.getView().findViewById(R.id.tvBooking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShowtimesTab();
            }
        });

        tvFilmShowtimes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShowtimesTab();
            }
        });
    }

    /**
     * The active tab is marked by the enabled title colour, the other by the disabled one, and
     * only the matching container is visible.
     */
    public void showInfoTab() {
        tvInfo.setTextColor(getColorByTheme(R.attr.vxp_color_text_title_enable));
        tvFilmShowtimes.setTextColor(getColorByTheme(R.attr.vxp_color_text_title_disenable));

        flFilmDetails.setVisibility(View.VISIBLE);
        flFilmShowtimes.setVisibility(View.GONE);
    }

    public void showShowtimesTab() {
        tvInfo.setTextColor(getColorByTheme(R.attr.vxp_color_text_title_disenable));
        tvFilmShowtimes.setTextColor(getColorByTheme(R.attr.vxp_color_text_title_enable));

        flFilmDetails.setVisibility(View.GONE);
        flFilmShowtimes.setVisibility(View.VISIBLE);

        // Showtimes are reloaded on every switch to this tab; BY_CINEMA passes the cinema along,
        // BY_FILM uses only the film, and any other value loads nothing.
        switch (showtimeType) {
            case BY_CINEMA:
                showtimesFragment.loadCinemaShowtimes(film, cinema);
                break;
            case BY_FILM:
                showtimesFragment.loadFilmShowtimes(film);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from a later screen is forwarded with its data and this screen closes, so the
        // result reaches the original caller. A cancel is forwarded only when its data carries a
        // true flag under the given key; a plain back from the later screen leaves this one open.
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        } else if (resultCode == RESULT_CANCELED && data != null && data.hasExtra(Application.skCExn("")) && data.getBooleanExtra(Application.skCExn(""), false)) {
            setResult(resultCode, data);
            finish();
        }
    }
}
