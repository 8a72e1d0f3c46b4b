/*
 * Backs a ListView of cinema groups that open and close like an accordion: each row shows a
 * group's logo and name, and a selected group expands to list its cinemas. The selected flag on
 * each CinemaGroup is the shared state. Tapping a header flips that group's flag, clears every
 * other group's flag and redraws the list, so after a tap at most one group is open. Rows are
 * recycled through CinemaGroupViewHolder, so getView sets each view from the current group. Taps
 * on a cinema row go to onCinemaClick, which does nothing here.
 */
package com.brarador.vexemphim.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brarador.vexemphim.R;
import com.brarador.vexemphim.base.BaseActivity;
import com.brarador.vexemphim.common.StringUtils;
import com.brarador.vexemphim.data.showtime.CinemaListResponse;

import java.util.ArrayList;

public class CinemaGroupAdapter extends BaseAdapter {

    /**
     * Held by reference to the caller's list, so clearGroups also empties that list.
     */
    private final ArrayList<CinemaListResponse.CinemaGroup> cinemaGroups;
    private final BaseActivity activity;
    private final ListView listView;

    public class CinemaGroupViewHolder {
        ImageView icon;
        ImageView arrow;
        TextView nameText;
        TextView emptyText;
        LinearLayout cinemaList;
        LinearLayout triangle;
        LinearLayout groupLayout;
        LinearLayout contentLayout;
    }

    /**
     * The activity is cast to BaseActivity, so any other Activity throws ClassCastException here;
     * getColorByTheme later depends on that type.
     */
    public CinemaGroupAdapter(ListView listView, Activity activity, ArrayList<CinemaListResponse.CinemaGroup> cinemaGroups) {
        this.activity = (BaseActivity) activity;
        this.listView = listView;
        this.cinemaGroups = cinemaGroups;
    }

    public void clearGroups() {
        cinemaGroups.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cinemaGroups == null ? 0 : cinemaGroups.size();
    }

    public CinemaListResponse.CinemaGroup getGroup(int index) {
        return cinemaGroups.get(index);
    }

    @Override
    public Object getItem(int index) {
        return getGroup(index);
    }

    @Override
    public long getItemId(int index) {
        // The group id must parse as a long, otherwise NumberFormatException is thrown.
        return Long.parseLong(cinemaGroups.get(index).id);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        CinemaGroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.vxp_item_group_cinema, parent, false);
            groupViewHolder = new CinemaGroupViewHolder();
            groupViewHolder.icon = (ImageView) convertView.findViewById(R.id.ivIcon);
            groupViewHolder.arrow = (ImageView) convertView.findViewById(R.id.ivArrow);
            groupViewHolder.nameText = (TextView) convertView.findViewById(R.id.tvNameGroup);
            groupViewHolder.emptyText = (TextView) convertView.findViewById(R.id.tvEmpty);
            groupViewHolder.cinemaList = (LinearLayout) convertView.findViewById(R.id.llListCinema);
            groupViewHolder.groupLayout = (LinearLayout) convertView.findViewById(R.id.llCinemaGroup);
            groupViewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.llContent);
            groupViewHolder.triangle = (LinearLayout) convertView.findViewById(R.id.llTriangle);
            convertView.setTag(groupViewHolder);
        } else
            groupViewHolder = (CinemaGroupViewHolder) convertView.getTag();

        // A zero-length rotation with fill-after holds the triangle turned 45 degrees around a
        // pivot _5sdp in on both axes, and it is reapplied on every bind.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 45, activity.getResources().getDimension(R.dimen._5sdp), activity.getResources().getDimension(R.dimen._5sdp));
        rotateAnimation.setDuration(0);
        rotateAnimation.setFillAfter(true);
        groupViewHolder.triangle.setAnimation(rotateAnimation);

        // With no logo, the pending Picasso request for this recycled ImageView is cancelled
        // before the image is cleared, so an earlier group's logo cannot land on it later.
        if (!StringUtils.isEmpty(getGroup(position).logo))
            Picasso.with(activity).load(cinemaGroups.get(position).logo).into(groupViewHolder.icon);
        else {
            Picasso.with(activity).cancelRequest(groupViewHolder.icon);
            groupViewHolder.icon.setImageDrawable(null);
        }
        groupViewHolder.nameText.setText(getGroup(position).name);

        // Cinema rows are rebuilt from scratch only for the selected group; a group with no
        // cinemas always has its list emptied.
        if (getGroup(position).cinemas == null || getGroup(position).cinemas.size() == 0) {
            groupViewHolder.cinemaList.removeAllViews();
        } else {
            if (getGroup(position).selected) {
                groupViewHolder.cinemaList.removeAllViews();
                for (final CinemaListResponse.CinemaGroup.Cinema cinema : getGroup(position).cinemas) {
                    // Each cinema row gets its own listener bound to its own cinema object.
                    View subViewGroup = activity.getLayoutInflater().inflate(R.layout.vxp_item_cinema, parent, false);
                    TextView nameCinema = (TextView) subViewGroup.findViewById(R.id.tvNameCinema);
                    nameCinema.setText(cinema.name);
                    subViewGroup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onCinemaClick(cinema);
                        }
                    });
                    groupViewHolder.cinemaList.addView(subViewGroup);
                }
            }
        }

        if (getGroup(position).selected) {
            groupViewHolder.contentLayout.setVisibility(View.VISIBLE);
        } else {
            groupViewHolder.contentLayout.setVisibility(View.GONE);
        }

        // Open groups use the theme's default color and rap_show, closed groups use vxp_gray3 and
        // rap_thugon.
        groupViewHolder.arrow.setColorFilter(getGroup(position).selected ? activity.getColorByTheme(R.attr.vxp_color_default_app) : activity.getResources().getColor(R.color.vxp_gray3));
        if (getGroup(position).selected)
            groupViewHolder.arrow.setImageResource(R.drawable.rap_show);
        else
            groupViewHolder.arrow.setImageResource(R.drawable.rap_thugon);

        groupViewHolder.groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: group 2 is open and group 4 is tapped, so group 4 becomes selected and
                // group 2 is cleared. Tapping group 4 again closes it and leaves no group open.
                getGroup(position).selected = !getGroup(position).selected;
                for (int j = 0; j < cinemaGroups.size(); j++)
                    if (j != position)
                        cinemaGroups.get(j).selected = false;

                notifyDataSetChanged();
                // Scrolls so the tapped group sits at the top of the list once it has been
                // redrawn.
                listView.setSelection(position);
            }
        });
        return convertView;
    }

    public void onCinemaClick(CinemaListResponse.CinemaGroup.Cinema cinema){

    }
}
