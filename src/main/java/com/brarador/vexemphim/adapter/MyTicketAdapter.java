/*
 * Lists the user's tickets in a ListView, one row per MyFilm entry showing film name, cinema,
 * session time and amount. Rows are recycled through TicketViewHolder, and only the last row shows
 * the bottom layout.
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
import com.brarador.vexemphim.common.MoneyFormatter;
import com.brarador.vexemphim.data.showtime.MyFilmResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyTicketAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * Held by reference to the caller's list, so changes to it appear once notifyDataSetChanged is
     * called.
     */
    private final ArrayList<MyFilmResponse.MyFilm> tickets;

    public MyTicketAdapter(Activity activity, ArrayList<MyFilmResponse.MyFilm> tickets) {
        this.activity = activity;
        this.tickets = tickets;
    }

    @Override
    public int getCount() {
        return tickets == null ? 0 : tickets.size();
    }

    public MyFilmResponse.MyFilm getTicket(int index) {
        return tickets.get(index);
    }

    @Override
    public Object getItem(int index) {
        return getTicket(index);
    }

    @Override
    public long getItemId(int index) {
        // queryId must parse as a long, otherwise NumberFormatException is thrown.
        return Long.parseLong(tickets.get(index).queryId);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TicketViewHolder ticketViewHolder;
        if (convertView == null) {
            ticketViewHolder = new TicketViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.vxp_item_my_ticket, parent, false);
            ticketViewHolder.filmNameText = (TextView) convertView.findViewById(R.id.tvFilmName);
            ticketViewHolder.cinemaNameText = (TextView) convertView.findViewById(R.id.tvCinemaName);
            ticketViewHolder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
            ticketViewHolder.amountText = (TextView) convertView.findViewById(R.id.tvAmount);
            ticketViewHolder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.llBottom);
            convertView.setTag(ticketViewHolder);
        } else
            ticketViewHolder = (TicketViewHolder) convertView.getTag();

        MyFilmResponse.MyFilm ticket = getTicket(position);
        ticketViewHolder.filmNameText.setText(ticket.filmName);
        ticketViewHolder.cinemaNameText.setText(ticket.cinemaName);

        try {
            // The session time is reparsed from the server pattern into the display pattern; any
            // failure is swallowed and timeText is not set on this bind.
            SimpleDateFormat displayFormat = new SimpleDateFormat(Application.decodeString(""));
            SimpleDateFormat serverFormat = new SimpleDateFormat(Application.decodeString(""));
            Date sessionDate = serverFormat.parse(ticket.sessionTime);
            ticketViewHolder.timeText.setText(displayFormat.format(sessionDate));
        } catch (Exception e) {

        }
        ticketViewHolder.amountText.setText(MoneyFormatter.formatMoneyWithSuffix(ticket.amount, false));

        // Example: with 4 tickets only position 3 shows bottomLayout. Both branches set
        // visibility, so recycled rows do not keep it from an earlier bind.
        if (position == getCount() - 1)
            ticketViewHolder.bottomLayout.setVisibility(View.VISIBLE);
        else
            ticketViewHolder.bottomLayout.setVisibility(View.GONE);

        return convertView;
    }

    public class TicketViewHolder {
        TextView filmNameText;
        TextView cinemaNameText;
        TextView timeText;
        TextView amountText;
        LinearLayout bottomLayout;
    }
}
