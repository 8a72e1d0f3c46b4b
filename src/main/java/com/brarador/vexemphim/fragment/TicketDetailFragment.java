/*
 * Shows the details of one purchased ticket: banner, film and cinema names, session date,
 * duration, seats, amount, room and ticket code. The ticket arrives as Gson JSON in the arguments
 * under a decoded key. onCreateView parses it before bindViews fills the views, and that order
 * matters because bindViews reads the ticket field. If the key is missing or parsing fails, the
 * ticket stays null and the views keep their layout defaults. onResume puts the detail title on
 * the hosting root fragment.
 */
package com.brarador.vexemphim.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brarador.vexemphim.Application;
import com.brarador.vexemphim.R;
import com.brarador.vexemphim.activity.VXPMainActivity;
import com.brarador.vexemphim.base.BaseActivity;
import com.brarador.vexemphim.base.ToolbarFragment;
import com.brarador.vexemphim.common.DeviceInfo;
import com.brarador.vexemphim.common.MoneyFormatter;
import com.brarador.vexemphim.common.StringUtils;
import com.brarador.vexemphim.data.showtime.MyFilmResponse.MyFilm;

import java.text.SimpleDateFormat;

/**
 * Fragment hiển thị thông tin chi tiết vé xem phim đã mua
 */
public class TicketDetailFragment extends ToolbarFragment {

    /**
     * Inflated layout; bindViews looks up every child view from it.
     */
    private View detailsView;

    private ImageView posterView;
    private TextView filmNameView;
    private TextView cinemaNameView;
    private TextView dateView;
    private TextView durationView;
    private TextView seatsView;
    private TextView amountView;
    private TextView roomNameView;
    private TextView ticketCodeView;

    /**
     * Stays null when the arguments lack the key or the JSON cannot be parsed.
     */
    private MyFilm ticket;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        detailsView = inflater.inflate(R.layout.vxp_activity_my_ticket_details, container, false);
        // Must run before bindViews, which returns early while the ticket is null.
        parseArguments();
        bindViews();

        return detailsView;
    }

    private void parseArguments() {
        // Any exception while parsing is swallowed, leaving the ticket null.
        try {
            if (getArguments() != null && getArguments().containsKey(Application.decodeString("")))
                ticket = gson.fromJson(getArguments().getString(Application.decodeString("")), MyFilm.class);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on the root fragment when it exists, so returning here from the back
        // stack restores the detail title.
        if (VXPMyTicketRootFragment.getInstance() != null)
            VXPMyTicketRootFragment.getInstance().setTitle(getString(R.string.vxp_chi_tiet_ve));
    }

    private void bindViews() {
        posterView = detailsView.findViewById(R.id.ivPoster);
        // Minimum height = (screen width − 2 × _25sdp) × 40 / 93, in integer arithmetic with the
        // multiply first. For example, a 1080 px width and a 50 px dimension give 980 × 40 / 93 =
        // 421.
        posterView.setMinimumHeight((DeviceInfo.getScreenWidth(getActivity()) - (int) (getResources().getDimension(R.dimen._25sdp) * 2)) * 40 / 93);
        filmNameView = detailsView.findViewById(R.id.tvFilmName);
        cinemaNameView = detailsView.findViewById(R.id.tvCinemaName);
        dateView = detailsView.findViewById(R.id.tvDate);
        durationView = detailsView.findViewById(R.id.tvDuration);
        seatsView = detailsView.findViewById(R.id.tvListSeat);
        amountView = detailsView.findViewById(R.id.tvAmount);
        roomNameView = detailsView.findViewById(R.id.tvRoomName);
        ticketCodeView = detailsView.findViewById(R.id.tvTicketCode);

        // The views are looked up before this check, so all fields are set even when there is no
        // ticket.
        if (ticket == null)
            return;

        if (!StringUtils.isEmpty(ticket.filmBanner))
            Picasso.with(VXPMainActivity.getInstance()).load(ticket.filmBanner).into(posterView);
        filmNameView.setText(ticket.filmName);
        cinemaNameView.setText(ticket.cinemaName);
        try {
            // Reparses sessionTime with one decoded pattern and formats it with another. On any
            // failure, including a parse error, the raw sessionTime string is shown instead.
            dateView.setText(new SimpleDateFormat(Application.decodeString("")).format(new SimpleDateFormat(Application.decodeString("")).parse(ticket.sessionTime)));
        } catch (Exception e) {
            dateView.setText(ticket.sessionTime);
        }
        durationView.setText(ticket.duration + Application.decodeString("") + getString(R.string.vxp_minutes));
        String details = "";
        // Builds an HTML string by wrapping each seat code in decoded markup pieces and a theme
        // colour. The separator is added after every seat except the last one, as found by
        // indexOf.
        for (MyFilm.SeatInfo s : ticket.seats) {
            details += Application.decodeString("");
            // Masking with 0xFFFFFF drops the alpha byte and keeps the 24-bit RGB value for the
            // format, so for example 0xFF333333 becomes 0x333333.
            details += String.format(Application.decodeString(""), BaseActivity.getCurrentScreen().getColorByTheme(R.attr.vxp_color_text_content_level_1) & 0xFFFFFF);
            details += Application.decodeString("");
            details += s.seatCode;
            details += Application.decodeString("");
            if (ticket.seats.indexOf(s) < ticket.seats.size() - 1)
                details += Application.decodeString("");
        }
        // Html.fromHtml turns the built markup into styled text for the view.
        seatsView.setText(Html.fromHtml(details));
        amountView.setText(MoneyFormatter.formatMoneyWithSuffix(ticket.amount, false));
        roomNameView.setText(ticket.roomName);
        ticketCodeView.setText(ticket.ticketCode);
    }
}
