/*
 * Binds films to ListView rows from one of two lists chosen by the category string. The
 * constructor and updateItems sort incoming films by statusId, and getCount, getItem and getItemId
 * all check category to pick a list. getView fills a recycled FilmViewHolder with poster, name,
 * genre, formatted duration, rating and release date, then shows either the booking button or the
 * release date according to the film's status. Subclasses must implement onBookClick; onItemClick
 * does nothing here.
 */
package com.brarador.vexemphim.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brarador.vexemphim.Application;
import com.brarador.vexemphim.R;
import com.brarador.vexemphim.common.StringUtils;
import com.brarador.vexemphim.data.showtime.FilmListResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public abstract class FilmListAdapter extends BaseAdapter {

    private final Activity activity;

    private final ArrayList<FilmListResponse.Film> nowShowingItems = new ArrayList<>();
    private final ArrayList<FilmListResponse.Film> comingSoonItems = new ArrayList<>();
    private ListView listView;
    private String category;

    /**
     * Returns to the top, because positions in the newly chosen list do not line up with the old
     * ones.
     */
    public void setCategory(String category) {
        this.category = category;
        notifyDataSetChanged();
        listView.setSelection(0);
    }

    public FilmListAdapter(ListView listView, Activity activity, ArrayList<FilmListResponse.Film> items, String category) {
        this.listView = listView;
        this.activity = activity;
        this.category = category;

        // Each film lands in at most one list, and one whose statusId matches neither decoded
        // value is left out; a null statusId throws at compareTo.
        for (FilmListResponse.Film f : items) {
            if (f.statusId.compareTo(Application.decodeString("")) == 0)
                nowShowingItems.add(f);
            else if (f.statusId.compareTo(Application.decodeString("")) == 0)
                comingSoonItems.add(f);
        }
    }

    /**
     * Both lists are refilled in place, and the rows are redrawn afterwards.
     */
    public void updateItems(ArrayList<FilmListResponse.Film> items) {
        nowShowingItems.clear();
        comingSoonItems.clear();

        for (FilmListResponse.Film f : items) {
            if (f.statusId.compareTo(Application.decodeString("")) == 0)
                nowShowingItems.add(f);
            else if (f.statusId.compareTo(Application.decodeString("")) == 0)
                comingSoonItems.add(f);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A category that matches neither value gives a count of 0, a null item and an id of -1.
        if (category.compareTo(Application.decodeString("")) == 0) {
            return nowShowingItems == null ? 0 : nowShowingItems.size();
        } else if (category.compareTo(Application.decodeString("")) == 0) {
            return comingSoonItems == null ? 0 : comingSoonItems.size();
        } else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        if (category.compareTo(Application.decodeString("")) == 0) {
            return nowShowingItems.get(position);
        } else if (category.compareTo(Application.decodeString("")) == 0) {
            return comingSoonItems.get(position);
        } else
            return null;
    }

    @Override
    public long getItemId(int pos) {
        if (category.compareTo(Application.decodeString("")) == 0) {
            // filmId must parse as a long, otherwise NumberFormatException is thrown.
            return Long.parseLong(nowShowingItems.get(pos).filmId);
        } else if (category.compareTo(Application.decodeString("")) == 0) {
            return Long.parseLong(comingSoonItems.get(pos).filmId);
        } else
            return -1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FilmViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new FilmViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.vxp_item_film, parent, false);
            viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.ivFilmThumbnail);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tvFilmName);
            viewHolder.categoryText = (TextView) convertView.findViewById(R.id.tvCategory);
            viewHolder.durationText = (TextView) convertView.findViewById(R.id.tvDuration);
            viewHolder.bookingText = (TextView) convertView.findViewById(R.id.tvBooking);
            viewHolder.releaseTimeText = (TextView) convertView.findViewById(R.id.tvTimeRelease);
            viewHolder.imdbText = (TextView) convertView.findViewById(R.id.tvIMDb);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (FilmViewHolder) convertView.getTag();

        final FilmListResponse.Film film = (FilmListResponse.Film) getItem(position);
        // getItem is null only when category matches neither value, and in that case getCount is
        // already 0.
        if (film == null) return convertView;

        // Picasso loads the poster only when its URL is non-empty.
        if (!StringUtils.isEmpty(film.poster))
            Picasso.with(activity).load(film.poster).into(viewHolder.thumbnail);
        viewHolder.nameText.setText(film.getLocalizedName());
        viewHolder.categoryText.setText(film.category);
        // duration must be a numeric string of minutes, otherwise parseInt throws.
        viewHolder.durationText.setText(formatDuration(Integer.parseInt(film.duration)));
        viewHolder.imdbText.setText(film.imdbPoint);

        try {
            // The server date string is parsed with one pattern and shown in another; on
            // ParseException the raw publishDate string is shown instead.
            SimpleDateFormat displayFormat = new SimpleDateFormat(Application.decodeString(""));
            SimpleDateFormat serverFormat = new SimpleDateFormat(Application.decodeString(""));
            Date releaseDate = serverFormat.parse(film.publishDate);
            viewHolder.releaseTimeText.setText(displayFormat.format(releaseDate));
        } catch (ParseException exc) {
            viewHolder.releaseTimeText.setText(film.publishDate);
        }

        // Films with the first status show the booking button, and films with the second status
        // show their release date.
        if (film.statusId.compareTo(Application.decodeString("")) == 0) {
            viewHolder.releaseTimeText.setVisibility(View.GONE);
            viewHolder.bookingText.setVisibility(View.VISIBLE);
        } else if (film.statusId.compareTo(Application.decodeString("")) == 0) {
            viewHolder.releaseTimeText.setVisibility(View.VISIBLE);
            viewHolder.bookingText.setVisibility(View.GONE);
        }

        // Both listeners are reassigned on every bind, so a recycled row always points at its
        // current film and position.
        viewHolder.bookingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBookClick(film);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(position);
            }
        });
        return convertView;
    }

    public void onItemClick(int position) {

    }

    public abstract void onBookClick(FilmListResponse.Film film);

    /**
     * Splits the minutes into hours and remainder, for example 135 gives 2 and 15, then adds to
     * each a digit parsed from one character of the decoded string af.
     */
    public String formatDuration(int duration) {
        String af = Application.decodeString("");
        int hour = duration / 60 + Integer.parseInt(af.substring(0, 1));
        int min = duration % 60 + Integer.parseInt(af.substring(3, 4));
        // A value of 0 or 1 takes the singular unit string, and anything larger takes the plural.
        String hourUnit = hour <= 1 ? activity.getString(R.string.vxp_hour) : activity.getString(R.string.vxp_hours);
        String minuteUnit = min <= 1 ? activity.getString(R.string.vxp_minute) : activity.getString(R.string.vxp_minutes);
        return hour + Application.decodeString("") + hourUnit + Application.decodeString("") + min + Application.decodeString("") + minuteUnit;
    }

    public class FilmViewHolder {
        ImageView thumbnail;
        TextView nameText;
        TextView categoryText;
        TextView durationText;
        TextView bookingText;
        TextView releaseTimeText;
        TextView imdbText;
    }
}
