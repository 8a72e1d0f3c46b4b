/*
 * Lists the films of one cinema, under a header with the cinema's name, and filters them with two
 * category tabs. readExtras needs both the cinema and the film list; if either is missing an error
 * dialog is shown and onCreate stops before any view is bound. Tapping a row opens film details in
 * BY_CINEMA mode on the details tab, and the book button opens it on the showtimes tab. A
 * RESULT_OK coming back from film details is passed up and this screen closes.
 */
package com.brarador.vexemphim.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brarador.vexemphim.Application;
import com.brarador.vexemphim.R;
import com.brarador.vexemphim.activity.booking.ActivityLauncher;
import com.brarador.vexemphim.adapter.FilmListAdapter;
import com.brarador.vexemphim.base.BaseActivity;
import com.brarador.vexemphim.common.AndroidUtils;
import com.brarador.vexemphim.common.GsonHelper;
import com.brarador.vexemphim.common.VXPConstants;
import com.brarador.vexemphim.custom.CustomTextView;
import com.brarador.vexemphim.data.showtime.CinemaListResponse;
import com.brarador.vexemphim.data.showtime.FilmListResponse;

import java.util.ArrayList;

public class VXPListFilmByCinemaActivity extends BaseActivity {
    private CinemaListResponse.CinemaGroup.Cinema cinema;
    /**
     * Deserialized with a TypeToken so that the elements are Film objects rather than the generic
     * maps Gson would produce for a raw ArrayList; the adapter's casts rely on this.
     */
    private ArrayList<FilmListResponse.Film> films;

    private TextView tvFilmPublicshed;
    private TextView tvFilmWaiting;
    private ListView lvList;
    private FilmListAdapter filmAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(Color.TRANSPARENT);
        setContentView(R.layout.vxp_activity_cinema_list_film);

        readExtras();
        // readExtras has already shown the error dialog, so setup is simply skipped and the layout
        // stays unbound.
        if (cinema == null || films == null) {
            return;
        }
        setupViews();
        setupListeners();
    }

    private void readExtras() {
        try {
            // Both keys must be present before either value is parsed.
            if (getIntent() != null &&
                    getIntent().getExtras().containsKey(Application.skCExn("")) &&
                    getIntent().getExtras().containsKey(Application.skCExn(""))) {

                cinema = GsonHelper.getJsonExtra(getIntent().getExtras(),
                        Application.skCExn(""), CinemaListResponse.CinemaGroup.Cinema.class);

                films = GsonHelper.getJsonExtra(getIntent().getExtras(),
                        Application.skCExn(""), ArrayList.class,
                        new TypeToken<ArrayList<FilmListResponse.Film>>() {
                        }.getType());
            } else {
                // Missing keys and parse failures (caught below) show the same processing-error
                // dialog and leave the fields null.
                showDialogNormal(getString(R.string.vxp_error_CoLoiTrongQuaTrinhXuLyDuLieu));
            }
        } catch (Exception e) {
            showDialogNormal(getString(R.string.vxp_error_CoLoiTrongQuaTrinhXuLyDuLieu));
        }
    }

    private void setupViews() {
        initTitleBar();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.llStatusBar).setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtils.getStatusBarHeight(this)));
        }

        tvFilmPublicshed = (TextView) findViewById(R.id.tvFilmPublicshed);
        tvFilmWaiting = (TextView) findViewById(R.id.tvFilmWaiting);
        lvList = (ListView) findViewById(R.id.lvList);

        // The adapter gets the list view, the films and an initial category key; setCategory later
        // switches that key.
        filmAdapter = new FilmListAdapter(lvList, this, films, Application.skCExn("")) {
            @Override
            public void onItemClick(int position) {
                // Rows open details with openShowtimes false, so the details tab shows first.
                ActivityLauncher.startFilmDetails(VXPListFilmByCinemaActivity.this,
                        (FilmListResponse.Film) filmAdapter.getItem(position),
                        cinema, VXPConstants.SHOWTIME_TYPE.BY_CINEMA, false,
                        ActivityLauncher.REQUEST_CODE_FILM_DETAILS);
            }

            @Override
            public void onBookClick(FilmListResponse.Film film) {
                // Passing true makes the details screen open straight on its showtimes tab.
                ActivityLauncher.startFilmDetails(VXPListFilmByCinemaActivity.this,
                        film, cinema, VXPConstants.SHOWTIME_TYPE.BY_CINEMA, true,
                        ActivityLauncher.REQUEST_CODE_FILM_DETAILS);
            }
        };

        // The header is built in code: the cinema name centred, with _13sdp of padding in pixels
        // on every side. It needs AbsListView.LayoutParams because the ListView lays out its
        // header views.
        CustomTextView textView = new CustomTextView(this);
        textView.setText(cinema.name);
        int spacing = (int) getResources().getDimension(R.dimen._13sdp);
        textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.vxp_font_normal));
        textView.setTextColor(getColorByTheme(R.attr.vxp_color_text_content_level_2));
        textView.setBackgroundResource(R.drawable.vxp_bg_background_app);
        textView.setPadding(spacing, spacing, spacing, spacing);
        // The header is added before setAdapter, which older Android versions require for ListView
        // headers.
        lvList.addHeaderView(textView);

        lvList.setAdapter(filmAdapter);
    }

    private void setupListeners() {
        tvFilmPublicshed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped tab takes the enabled colour and the adapter is refiltered; an empty
                // result shows a no-films dialog, while the list stays on the new empty category.
                tvFilmPublicshed.setTextColor(getColorByTheme(R.attr.vxp_color_text_title_enable));
                tvFilmWaiting.setTextColor(getColorByTheme(R.attr.vxp_color_text_title_disenable));
                filmAdapter.setCategory(Application.skCExn(""));

                if (filmAdapter.getCount() == 0) {
                    showDialogNormal(getString(R.string.vxp_khong_tim_thay_phim_trong_danh_sach_chieu));
                }
            }
        });

        tvFilmWaiting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvFilmPublicshed.setTextColor(getColorByTheme(R.attr.vxp_color_text_title_disenable));
                tvFilmWaiting.setTextColor(getColorByTheme(R.attr.vxp_color_text_title_enable));
                // Same as the other tab, but with the second category key.
                filmAdapter.setCategory(Application.skCExn(""));

                if (filmAdapter.getCount() == 0) {
                    showDialogNormal(getString(R.string.vxp_khong_tim_thay_phim_trong_danh_sach_chieu));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is forwarded; unlike the details screen, any cancel keeps this list open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
