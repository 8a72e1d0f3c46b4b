/*
 * Shows cinema groups as an accordion list in which tapping a group header expands it and
 * collapses the rest. The expanded group lists its cinemas, with their showtimes split by format
 * into rows of time tags. The selected flag on each ShowtimeGroup is the shared state: the
 * constructor clears it, a header tap flips it for that group and clears it for the others, and
 * getView reads it to choose the arrow and whether bindCinemas fills the content. Cinema rows are
 * inflated on demand into the group row and cached by index. Tapping a time tag calls
 * onShowtimeClick with the session and its cinema's name and address.
 */
package com.brarador.vexemphim.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brarador.vexemphim.Application;
import com.brarador.vexemphim.R;
import com.brarador.vexemphim.base.BaseActivity;
import com.brarador.vexemphim.common.StringUtils;
import com.brarador.vexemphim.custom.TagGroup;
import com.brarador.vexemphim.data.showtime.ShowtimeResponse.ShowtimeGroup;
import com.brarador.vexemphim.data.showtime.ShowtimeResponse.ShowtimeGroup.ShowtimeCinema;
import com.brarador.vexemphim.data.showtime.ShowtimeResponse.ShowtimeGroup.ShowtimeCinema.Showtime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShowtimesByFilmAdapter extends BaseAdapter {

    private final BaseActivity activity;
    private final ArrayList<ShowtimeGroup> groups;
    /**
     * Used only to scroll to a group after its header is tapped.
     */
    private final ListView listView;

    public ShowtimesByFilmAdapter(ListView listView, Activity activity, ArrayList<ShowtimeGroup> groups) {
        this.listView = listView;
        // The cast requires the activity to be a BaseActivity, which supplies getColorByTheme for
        // the arrow tint.
        this.activity = (BaseActivity) activity;
        this.groups = groups;

        // Clears every group's selected flag so the list starts fully collapsed; this changes the
        // caller's ShowtimeGroup objects.
        if (groups != null && groups.size() > 0) {
            for (int i = 0; i < groups.size(); i++) {
                groups.get(i).selected = false;
            }
        }
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int i) {
        return getGroup(i);
    }

    public ShowtimeGroup getGroup(int position) {
        // No range check here; positions come from the ListView within getCount.
        return groups.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        GroupViewHolder holder = null;

        if (view == null) {
            holder = new GroupViewHolder();
            view = activity.getLayoutInflater().inflate(R.layout.vxp_item_showtimes_by_film, parent, false);
            holder.nameView = (TextView) view.findViewById(R.id.tvNameGroup);
            holder.iconView = (ImageView) view.findViewById(R.id.ivIcon);
            holder.contentLayout = (LinearLayout) view.findViewById(R.id.llContent);
            holder.cinemaListLayout = (LinearLayout) view.findViewById(R.id.llListCinema);
            holder.cinemaGroupLayout = (LinearLayout) view.findViewById(R.id.llCinemaGroup);
            holder.arrowView = (ImageView) view.findViewById(R.id.ivArrow);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }

        bindCinemas(holder, position);

        // Expanded groups tint the arrow with the theme's vxp_color_default_app and use rap_show;
        // collapsed ones use vxp_gray3 and rap_thugon.
        holder.arrowView.setColorFilter(getGroup(position).selected ? activity.getColorByTheme(R.attr.vxp_color_default_app) : ContextCompat.getColor(activity, R.color.vxp_gray3));
        if (getGroup(position).selected) {
            holder.arrowView.setImageResource(R.drawable.rap_show);
        } else {
            holder.arrowView.setImageResource(R.drawable.rap_thugon);
        }

        holder.cinemaGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the tapped group and collapses every other one, so tapping an open group
                // closes it and leaves all groups collapsed.
                for (int i = 0; i < groups.size(); i++) {
                    if (i == position) {
                        getGroup(i).selected = !getGroup(i).selected;
                    } else {
                        getGroup(i).selected = false;
                    }
                }
                // notifyDataSetChanged rebinds every visible row from the new flags, then
                // setSelection scrolls the list to the tapped group.
                notifyDataSetChanged();
                listView.setSelection(position);
            }
        });

        holder.nameView.setText(getGroup(position).name);
        // Without a logo, the pending Picasso request is cancelled and the image cleared, so a
        // recycled row does not later show another group's logo.
        if (!StringUtils.isEmpty(getGroup(position).logo)) {
            Picasso.with(activity).load(getGroup(position).logo).into(holder.iconView);
        } else {
            Picasso.with(activity).cancelRequest(holder.iconView);
            holder.iconView.setImageDrawable(null);
        }
        return view;
    }

    /**
     * Fills an expanded group's content with one child view per cinema, reusing child i through
     * cinemaViews and inflating only indices not seen before, so cinema rows accumulate on the
     * recycled group view. Children beyond the current cinema count are hidden rather than
     * removed; a row that held 4 cinemas and now shows a 2-cinema group hides children 2 and 3. A
     * collapsed group only hides the content and keeps its children.
     */
    private void bindCinemas(GroupViewHolder holder, int position) {
        if (getGroup(position).selected) {
            holder.contentLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < getGroup(position).cinemas.size(); i++) {
                CinemaViewHolder cinemaViewHolder = null;
                final ShowtimeCinema cinema = getGroup(position).cinemas.get(i);
                // New cinema views are appended as i grows from 0, so key i in cinemaViews and
                // child i of cinemaListLayout refer to the same view, which getChildAt(i) below
                // relies on.
                if (!holder.cinemaViews.containsKey(i)) {
                    View cinemaView = activity.getLayoutInflater().inflate(R.layout.vxp_item_showtimes_by_cinema, null);
                    holder.cinemaListLayout.addView(cinemaView);

                    cinemaViewHolder = new CinemaViewHolder();
                    cinemaViewHolder.cinemaNameView = (TextView) cinemaView.findViewById(R.id.tvCinemaName);
                    cinemaViewHolder.addressView = (TextView) cinemaView.findViewById(R.id.tvCinemaAddress);
                    cinemaViewHolder.emptyView = (TextView) cinemaView.findViewById(R.id.tvEmpty);
                    cinemaViewHolder.showtimesLayout = (LinearLayout) cinemaView.findViewById(R.id.llShowtimesByCinema);
                    cinemaViewHolder.imaxTags = (TagGroup) cinemaView.findViewById(R.id.tagShowtimesIMAX);
                    cinemaViewHolder.tags2D = (TagGroup) cinemaView.findViewById(R.id.tagShowtimes2D);
                    cinemaViewHolder.tags3D = (TagGroup) cinemaView.findViewById(R.id.tagShowtimes3D);
                    cinemaViewHolder.tags4D = (TagGroup) cinemaView.findViewById(R.id.tagShowtimes4D);
                    cinemaViewHolder.tags4DX = (TagGroup) cinemaView.findViewById(R.id.tagShowtimes4DX);
                    cinemaViewHolder.lineView = (ImageView) cinemaView.findViewById(R.id.ivLine);

                    holder.cinemaViews.put(i, cinemaViewHolder);
                } else {
                    cinemaViewHolder = holder.cinemaViews.get(i);
                }
                // Shows again a child that a previous, smaller group had hidden.
                holder.cinemaListLayout.getChildAt(i).setVisibility(View.VISIBLE);

                cinemaViewHolder.cinemaNameView.setText(cinema.name);
                cinemaViewHolder.addressView.setText(cinema.address);
                // The divider line is shown under every cinema but the last.
                if (i < getGroup(position).cinemas.size() - 1) {
                    cinemaViewHolder.lineView.setVisibility(View.VISIBLE);
                } else {
                    cinemaViewHolder.lineView.setVisibility(View.GONE);
                }

                bindCinemaGroup(cinemaViewHolder, cinema);
            }
            for (int j = getGroup(position).cinemas.size(); j < holder.cinemaListLayout.getChildCount(); j++) {
                holder.cinemaListLayout.getChildAt(j).setVisibility(View.GONE);
            }
        } else {
            holder.contentLayout.setVisibility(View.GONE);
        }
    }

    private void bindCinemaGroup(final CinemaViewHolder cinemaViewHolder, final ShowtimeCinema cinema) {
        // Null or empty sessions show the empty text instead of the showtimes; otherwise each of
        // the five format lists must be non-null, since its size is read.
        if (cinema.sessions != null && !cinema.sessions.isEmpty()) {
            if (cinema.sessions.size() == 0) {
                cinemaViewHolder.emptyView.setVisibility(View.VISIBLE);
                cinemaViewHolder.showtimesLayout.setVisibility(View.GONE);
            } else {
                cinemaViewHolder.emptyView.setVisibility(View.GONE);
                // Each format row below is hidden through its tag group's parent when that format
                // has no sessions, and is filled by bindTags when it has some.
                cinemaViewHolder.showtimesLayout.setVisibility(View.VISIBLE);
                //-- bind tag group --

                //-- IMAX --
                if (cinema.imaxSessions.size() == 0) {
                    ((View) (cinemaViewHolder.imaxTags.getParent())).setVisibility(View.GONE);
                } else {
                    ((View) (cinemaViewHolder.imaxTags.getParent())).setVisibility(View.VISIBLE);
                    bindTags(cinema.imaxSessions, cinema, cinemaViewHolder.imaxTags);
                }

                //-- 2D --
                if (cinema.sessions2D.size() == 0) {
                    ((View) (cinemaViewHolder.tags2D.getParent())).setVisibility(View.GONE);
                } else {
                    ((View) (cinemaViewHolder.tags2D.getParent())).setVisibility(View.VISIBLE);
                    bindTags(cinema.sessions2D, cinema, cinemaViewHolder.tags2D);
                }

                //-- 3D --
                if (cinema.sessions3D.size() == 0) {
                    ((View) (cinemaViewHolder.tags3D.getParent())).setVisibility(View.GONE);
                } else {
                    ((View) (cinemaViewHolder.tags3D.getParent())).setVisibility(View.VISIBLE);
                    bindTags(cinema.sessions3D, cinema, cinemaViewHolder.tags3D);
                }

                //-- 4D --
                if (cinema.sessions4D.size() == 0) {
                    ((View) (cinemaViewHolder.tags4D.getParent())).setVisibility(View.GONE);
                } else {
                    ((View) (cinemaViewHolder.tags4D.getParent())).setVisibility(View.VISIBLE);
                    bindTags(cinema.sessions4D, cinema, cinemaViewHolder.tags4D);
                }

                //-- 4DX --
                if (cinema.sessions4DX.size() == 0) {
                    ((View) (cinemaViewHolder.tags4DX.getParent())).setVisibility(View.GONE);
                } else {
                    ((View) (cinemaViewHolder.tags4DX.getParent())).setVisibility(View.VISIBLE);
                    bindTags(cinema.sessions4DX, cinema, cinemaViewHolder.tags4DX);
                }
            }
        } else {
            cinemaViewHolder.emptyView.setVisibility(View.VISIBLE);
            cinemaViewHolder.showtimesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each sessionTime is parsed with one decoded pattern and reformatted with another; a time
     * that fails to parse is skipped and adds no tag.
     */
    private void bindTags(final ArrayList<Showtime> showtimes, final ShowtimeCinema cinema, TagGroup tags) {
        ArrayList<String> times = new ArrayList<>();
        for (Showtime showtime : showtimes) {
            try {
                times.add(new SimpleDateFormat(Application.decodeString("")).format(
                        new SimpleDateFormat(Application.decodeString("")).parse(showtime.sessionTime)));
            } catch (Exception ex) {
            }
        }
        tags.setTags(times);
        // The tag position indexes back into showtimes to find the tapped session, which goes to
        // onShowtimeClick together with the cinema's name and address.
        tags.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag, int position) {
                onShowtimeClick(showtimes.get(position), cinema.name, cinema.address);
            }
        });
    }

    /**
     * Does nothing here; a subclass can override it to act on the tapped session.
     */
    public void onShowtimeClick(Showtime showtime, String cinemaName, String cinemaAddress) {
    }

    /**
     * Views of one inflated cinema row, with one TagGroup per showtime format.
     */
    private class CinemaViewHolder {
        TextView cinemaNameView;
        TextView addressView;
        TextView emptyView;
        LinearLayout showtimesLayout;

        TagGroup imaxTags;
        TagGroup tags2D;
        TagGroup tags3D;
        TagGroup tags4D;
        TagGroup tags4DX;

        ImageView lineView;
    }

    /**
     * Header and content views of a group row; stored as the row's tag, so its cinemaViews cache
     * follows the recycled view from group to group rather than belonging to one group.
     */
    private class GroupViewHolder {
        TextView nameView;
        ImageView iconView;
        LinearLayout contentLayout;
        LinearLayout cinemaListLayout;
        LinearLayout cinemaGroupLayout;
        ImageView arrowView;

        /**
         * Maps a cinema index to the holder of the child view at that index in cinemaListLayout.
         */
        Map<Integer, CinemaViewHolder> cinemaViews = new HashMap<>();
    }
}
