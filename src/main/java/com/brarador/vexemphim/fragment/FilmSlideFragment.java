/*
 * Shows one film as a slide in a carousel: its name, category, duration in minutes and poster,
 * with the whole slide scaled by a factor given at creation. newInstance puts the position, the
 * scale and the film (as Gson JSON) into the arguments bundle, and also sets the film field
 * directly. onCreateView restores the film from that JSON only when the field is null, as after
 * the system recreates the fragment from its arguments. A click on the content area reports the
 * slide's position to a listener held in a static field, so one listener serves every slide.
 * updateFilm rewrites the views in place once they exist.
 */
package com.brarador.vexemphim.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.brarador.vexemphim.Application;
import com.brarador.vexemphim.R;
import com.brarador.vexemphim.base.BaseActivity;
import com.brarador.vexemphim.base.ToolbarFragment;
import com.brarador.vexemphim.common.StringUtils;
import com.brarador.vexemphim.custom.CarouselLinearLayout;
import com.brarador.vexemphim.data.showtime.FilmListResponse;

import java.util.Locale;

/**
 * hiển thị thông tin của 1 bộ phim trong carousel
 */
public class FilmSlideFragment extends ToolbarFragment {
    public static final String ARG_POSITION = Application.decodeString("");
    public static final String ARG_SCALE = Application.decodeString("");
    /**
     * Bundle key for the film's JSON copy, which onCreateView reads back only when the film field
     * is null.
     */
    private static final String ARG_FILM = "film";
    private LinearLayout contentLayout;

    /**
     * Set directly by newInstance or updateFilm; it stays null after recreation until onCreateView
     * parses it from the arguments.
     */
    private FilmListResponse.Film film = null;

    private TextView nameView;
    private TextView categoryView;
    private TextView durationView;

    private ImageView thumbnailView;

    public void setFilm(FilmListResponse.Film film) {
        this.film = film;
    }

    /**
     * Static, so it is shared by every slide instance: the latest setListener call replaces the
     * listener for all of them, and it outlives any single fragment.
     */
    public static OnSlideClickListener listener;
    public static void setListener(OnSlideClickListener listenerArg) {
        listener = listenerArg;
    }

    /**
     * pos is handed back through OnSlideClickListener on click, and scale goes to
     * CarouselLinearLayout.setScaleBoth. The film is also serialized so the slide can rebuild
     * itself when only its arguments survive.
     */
    public static Fragment newInstance(BaseActivity context, int pos, float scale, FilmListResponse.Film film) {
        Bundle b = new Bundle();
        b.putInt(Application.decodeString(""), pos);
        b.putFloat(Application.decodeString(""), scale);
        b.putString(ARG_FILM, new Gson().toJson(film));
        // instantiate creates the fragment by class name and attaches the bundle as its arguments,
        // so the cast to FilmSlideFragment holds.
        FilmSlideFragment fragment = (FilmSlideFragment) FilmSlideFragment.instantiate(context, FilmSlideFragment.class.getName(), b);
        fragment.setFilm(film);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container the view would not be attached, so no layout is inflated.
        if (container == null) {
            return null;
        }
        if (film == null) {
            film = new Gson().fromJson(getArguments().getString(ARG_FILM), FilmListResponse.Film.class);
        }
        // Declared final because the click listener below captures it; it is the same pos passed
        // to newInstance.
        final int position = this.getArguments().getInt(Application.decodeString(""));
        float scale = this.getArguments().getFloat(Application.decodeString(""));
        rootView = inflater.inflate(R.layout.vxp_fragment_slide_flim, container, false);
        contentLayout = rootView.findViewById(R.id.llContent);

        nameView = rootView.findViewById(R.id.tvFilmName);
        categoryView = rootView.findViewById(R.id.tvCategory);
        durationView = rootView.findViewById(R.id.tvFilmMinute);

        nameView.setText(film.getLocalizedName());
        categoryView.setText(film.category);
        // Builds the duration text from the number, a decoded separator and the localized minutes
        // string, in that order; for example, duration 120 gives "120", then the separator, then
        // the minutes text.
        durationView.setText(film.duration + Application.decodeString("") + getString(R.string.vxp_minutes));

        CarouselLinearLayout root = rootView.findViewById(R.id.root_container);
        thumbnailView = rootView.findViewById(R.id.ivFilmThumbnail);

        // With an empty poster URL no load is started, and the thumbnail keeps whatever the layout
        // gives it.
        if (!StringUtils.isEmpty(film.poster))
            Picasso.with(getContext()).load(film.poster).into(thumbnailView);

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static listener is read at click time, not when the view is built, so a
                // listener set later still gets clicks. A null listener makes the click a no-op.
                if (listener != null)
                    listener.onSlideClick(position);
            }
        });

        // The scale from the arguments is applied to the carousel root after inflation.
        root.setScaleBoth(scale);

        return rootView;
    }

    /**
     * cập nhật thông tin
     * @param film thông tin mới
     */
    public void updateFilm(FilmListResponse.Film film) {
        // Before onCreateView the views are null, so only the field is updated. Because film is
        // then non-null, onCreateView renders this new film instead of the JSON stored in the
        // arguments.
        if (nameView != null) {
            // Shows nameEn when the default locale's language equals the decoded code, and nameVn
            // otherwise.
            if (Locale.getDefault().getLanguage().compareTo(Application.decodeString("")) == 0)
                nameView.setText(film.nameEn);
            else
                nameView.setText(film.nameVn);
            categoryView.setText(film.category);
            durationView.setText(film.duration + Application.decodeString("") + getString(R.string.vxp_minutes));

            if (!StringUtils.isEmpty(film.poster))
                Picasso.with(getContext()).load(film.poster).into(thumbnailView);

        }

        // Stored whether or not the views exist yet.
        this.film = film;
    }

    /**
     * interface để xử lý khi người dùng click trên từng item trong carousel
     */
    public interface OnSlideClickListener {
        /**
         * pos is the position value the slide was created with.
         */
        void onSlideClick(int pos);
    }
}
