/*
 * Shows two film lists in one ListView, primary items first and secondary items after them, with a
 * section header drawn inside the first row of each section. A position maps to a list by
 * subtracting the primary size, and getView uses the position and the film's filmId and filmCode
 * to decide which header, empty notice, film body and load-more row to show. A film whose filmId
 * equals a decoded value is a placeholder row: it gets no click listener and its film body is
 * hidden. Taps on other films go to onItemClick, while showLoadMore and hideLoadMore toggle the
 * load-more row and redraw.
 */
package com.brarador.vexemphim.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarador.vexemphim.Application;
import com.brarador.vexemphim.R;
import com.brarador.vexemphim.data.showtime.FilmListResponse.Film;

import java.util.ArrayList;

public class SearchFilmAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Either list may be null; it then counts as empty.
     */
    private ArrayList<Film> primaryItems = null;
    private ArrayList<Film> secondaryItems = null;
    /**
     * Controls the load-more row under a section header; changed only through showLoadMore and
     * hideLoadMore.
     */
    private boolean showLoadMore = false;

    public SearchFilmAdapter(Activity activity, ArrayList<Film> primaryItems, ArrayList<Film> secondaryItems) {
        this.activity = activity;
        this.primaryItems = primaryItems;
        this.secondaryItems = secondaryItems;
    }

    @Override
    public int getCount() {
        // Count is the sum of both sizes; with 2 primary and 5 secondary films there are 7 rows.
        return ((primaryItems == null) ? 0 : primaryItems.size()) + ((secondaryItems == null) ? 0 : secondaryItems.size());
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        if (primaryItems == null || i >= primaryItems.size()) {
            // filmId must parse as a long, or this throws NumberFormatException.
            return Long.parseLong(secondaryItems.get(i - ((primaryItems == null) ? 0 : primaryItems.size())).filmId);
        }
        return Long.parseLong(primaryItems.get(i).filmId);
    }

    public Film getItemAt(int i) {
        // Positions past the primary list map into the secondary list; with 2 primary films,
        // position 3 returns secondaryItems.get(1).
        if (primaryItems == null || i >= primaryItems.size()) {
            return secondaryItems.get(i - ((primaryItems == null) ? 0 : primaryItems.size()));
        }
        return primaryItems.get(i);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = activity.getLayoutInflater().inflate(R.layout.vxp_item_search_film, parent, false);
            holder.titleView = (TextView) view.findViewById(R.id.tvTitle);
            holder.emptyView = (LinearLayout) view.findViewById(R.id.llEmpty);
            holder.filmLayout = (LinearLayout) view.findViewById(R.id.llFilm);
            holder.loadMoreLayout = (LinearLayout) view.findViewById(R.id.llLoadMore);
            holder.lineLayout = (LinearLayout) view.findViewById(R.id.llLine);
            holder.filmNameView = (TextView) view.findViewById(R.id.tvFilmName);
            holder.categoriesView = (TextView) view.findViewById(R.id.tvCategories);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final Film film = getItemAt(position);
        // Only films whose filmId differs from the decoded value get a click handler; otherwise
        // the listener is cleared, because the row view may be recycled from a clickable film.
        if (film.filmId.compareTo(Application.decodeString("")) != 0) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(film);
                }
            });
        } else {
            view.setOnClickListener(null);
        }

        holder.filmNameView.setText(film.getLocalizedName());
        holder.categoriesView.setText(film.category);

        // The header and film body are made visible and the empty notice hidden before the
        // position checks, since a recycled row may carry the hiding done for another position.
        holder.titleView.setVisibility(View.VISIBLE);
        holder.filmLayout.setVisibility(View.VISIBLE);
        // Giving these child views click listeners makes them clickable, so taps on them are
        // consumed there and do not reach the row's onItemClick listener.
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        holder.emptyView.setVisibility(View.GONE);
        holder.emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        holder.loadMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        holder.lineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The first row carries a section header: the R.string.vxp_phim_hot_dang_chieu title with
        // optional load-more when there are no primary films, otherwise the R.string.vxp_ket_qua
        // title.
        if (position == 0) {
            if (primaryItems == null || primaryItems.size() == 0) {
                holder.titleView.setText(activity.getString(R.string.vxp_phim_hot_dang_chieu));
                if (showLoadMore) {
                    holder.loadMoreLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.loadMoreLayout.setVisibility(View.GONE);
                }
            } else {
                holder.titleView.setText(activity.getString(R.string.vxp_ket_qua));
                holder.loadMoreLayout.setVisibility(View.GONE);
                // The empty notice is shown only when the single primary film is a placeholder
                // whose filmId equals the decoded value and whose filmCode is null.
                if (primaryItems.size() != 1 || film.filmId.compareTo(Application.decodeString("")) != 0 || film.filmCode != null) {
                    if (film.filmId.compareTo(Application.decodeString("")) == 0 && film.filmCode != null && film.filmCode.compareTo(Application.decodeString("")) == 0) {
                        holder.emptyView.setVisibility(View.GONE);
                    }
                } else {
                    holder.emptyView.setVisibility(View.VISIBLE);
                }
            }
            if (film.filmId.compareTo(Application.decodeString("")) == 0) {
                holder.filmLayout.setVisibility(View.GONE);
            }
        } else if (primaryItems == null || primaryItems.size() == 0 || position - primaryItems.size() != 0) {
            holder.titleView.setVisibility(View.GONE);
            holder.loadMoreLayout.setVisibility(View.GONE);
        } else {
            holder.titleView.setText(activity.getString(R.string.vxp_phim_hot_dang_chieu));
            if (film.filmId.compareTo(Application.decodeString("")) == 0) {
                holder.filmLayout.setVisibility(View.GONE);
            }
            if (showLoadMore) {
                holder.loadMoreLayout.setVisibility(View.VISIBLE);
            } else {
                holder.loadMoreLayout.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Does nothing here; a subclass can override it to handle the tapped film.
     */
    public void onItemClick(Film film) {
    }

    /**
     * Both toggles call notifyDataSetChanged so the visible header rows rebind with the new flag.
     */
    public void showLoadMore() {
        showLoadMore = true;
        notifyDataSetChanged();
    }

    public void hideLoadMore() {
        showLoadMore = false;
        notifyDataSetChanged();
    }

    /**
     * Child views of one row, stored as the row's tag so a recycled row skips the findViewById
     * lookups.
     */
    public class ViewHolder {
        TextView categoriesView;
        LinearLayout emptyView;
        TextView filmNameView;
        LinearLayout filmLayout;
        LinearLayout lineLayout;
        LinearLayout loadMoreLayout;
        TextView titleView;
    }
}
