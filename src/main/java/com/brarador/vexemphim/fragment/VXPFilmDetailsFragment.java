/*
 * Shows one film's details: the banner, name, category, IMDb score, release date, duration,
 * version, description, cast, director and whether booking is offered. onCreateView inflates the
 * layout and binds the views; other code then calls showFilmDetails with a film to fill them.
 * showFilmDetails must come after onCreateView, because the view fields are null before binding.
 */
package com.brarador.vexemphim.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brarador.vexemphim.Application;
import com.brarador.vexemphim.R;
import com.brarador.vexemphim.base.BaseActivity;
import com.brarador.vexemphim.base.ToolbarFragment;
import com.brarador.vexemphim.common.DeviceInfo;
import com.brarador.vexemphim.common.StringUtils;
import com.brarador.vexemphim.data.showtime.FilmListResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class VXPFilmDetailsFragment extends ToolbarFragment {

    private ImageView posterView;
    private TextView filmNameView;
    private TextView categoriesView;
    private TextView imdbView;
    private TextView dateView;
    private TextView timeView;
    private TextView versionView;
    private TextView descriptionView;
    private TextView actorView;
    private TextView directorView;
    private TextView bookingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vxp_fragment_film_details, container, false);

        bindViews();
        initPlaceholder();

        return rootView;
    }

    /**
     * Empty, so until showFilmDetails runs the views keep whatever the layout defines.
     */
    private void initPlaceholder() {
    }


    private void bindViews() {
        posterView = rootView.findViewById(R.id.ivPoster);
        // The poster's minimum height keeps a 499:208 ratio to the screen width, in integer math,
        // for example 1080 * 208 / 499 = 450 after truncation.
        posterView.setMinimumHeight(DeviceInfo.getScreenWidth(getActivity()) * 208 / 499);

        filmNameView = rootView.findViewById(R.id.tvFilmName);
        categoriesView = rootView.findViewById(R.id.tvCategories);
        imdbView = rootView.findViewById(R.id.tvIMDb);
        dateView = rootView.findViewById(R.id.tvDate);
        timeView = rootView.findViewById(R.id.tvTime);
        versionView = rootView.findViewById(R.id.tvVersion);
        descriptionView = rootView.findViewById(R.id.tvDescription);
        actorView = rootView.findViewById(R.id.tvActor);
        directorView = rootView.findViewById(R.id.tvDirector);
        bookingView = rootView.findViewById(R.id.tvBooking);
    }

    public void showFilmDetails(FilmListResponse.Film film) {
        if (film == null) return;

        // The banner loads only when its URL is non-empty; otherwise the poster keeps its current
        // image.
        if (!StringUtils.isEmpty(film.filmBanner)) {
            Picasso.with(BaseActivity.getCurrentScreen()).load(film.filmBanner).into(posterView);
        }
        filmNameView.setText(film.getLocalizedName());
        categoriesView.setText(film.category);
        imdbView.setText(film.imdbPoint);
        // publishDate is parsed with one pattern and printed with another; if parsing fails, the
        // raw string is shown instead.
        try {
            dateView.setText(new SimpleDateFormat(Application.skCExn("")).format(new SimpleDateFormat(Application.skCExn("")).parse(film.publishDate)));
        } catch (ParseException e) {
            dateView.setText(film.publishDate);
        }
        // The duration is joined with a separator string and the localized minutes label.
        timeView.setText(film.duration + Application.skCExn("") + getString(R.string.vxp_minutes));
        versionView.setText(film.version);
        descriptionView.setText(film.description);
        actorView.setText(film.listActors);
        directorView.setText(film.director);


        // statusId must be non-null here. One value shows the booking view and another hides it;
        // any other value leaves its visibility unchanged.
        if (film.statusId.compareTo(Application.skCExn("")) == 0) {
            bookingView.setVisibility(View.VISIBLE);
        } else if (film.statusId.compareTo(Application.skCExn("")) == 0) {
            bookingView.setVisibility(View.GONE);
        }
    }
}
