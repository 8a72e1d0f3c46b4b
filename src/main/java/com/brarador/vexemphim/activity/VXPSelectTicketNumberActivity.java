/*
 * Lets the user choose how many tickets of each type to buy for one showtime before picking seats.
 * onCreate reads the film, session, ticket-type order, service code and cinema details from the
 * launching Intent. It then fills the header views and builds one row with a NumberWidget for each
 * ticket type. Each widget change updates the shared selectedCount and totalAmount and writes the
 * new quantity back into its TicketType. The seat button merges the chosen types by area, requests
 * a seat map and opens seat selection, and that screen's result decides whether this one closes.
 */
package com.brarador.vexemphim.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brarador.vexemphim.Application;
import com.brarador.vexemphim.R;
import com.brarador.vexemphim.activity.booking.ActivityLauncher;
import com.brarador.vexemphim.base.BaseActivity;
import com.brarador.vexemphim.common.AndroidUtils;
import com.brarador.vexemphim.common.GsonHelper;
import com.brarador.vexemphim.common.MoneyFormatter;
import com.brarador.vexemphim.common.StringUtils;
import com.brarador.vexemphim.data.showtime.FilmListResponse;
import com.brarador.vexemphim.data.showtime.SeatMapResponse;
import com.brarador.vexemphim.data.showtime.SessionResponse;
import com.brarador.vexemphim.data.showtime.TicketTypeResponse;
import com.brarador.vexemphim.network.ApiEndpoints;
import com.brarador.vexemphim.network.ApiRequest;
import com.brarador.vexemphim.network.ApiRequestBuilder;
import com.brarador.vexemphim.widget.NumberWidget;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VXPSelectTicketNumberActivity extends BaseActivity {

    private LinearLayout ticketTypeContainer;
    private ImageView   filmThumbnail;
    private TextView    filmNameView;
    private TextView    cinemaNameView;
    private TextView    timeView;
    private TextView    dateView;
    private TextView    totalAmountView;
    private TextView    selectSeatButton;
    private TextView    roomNameView;

    /**
     * Running price of all chosen tickets, started from a value read through Application.skCExn;
     * each widget step adds or subtracts one typePrice as a BigDecimal, so the sums carry no
     * floating-point rounding.
     */
    private BigDecimal totalAmount = new BigDecimal(Application.skCExn(""));
    /**
     * Count of tickets chosen across all types; the widget listener caps it at 10 and uses it to
     * switch the seat button between its active and disabled look.
     */
    private int        selectedCount = 0;

    private FilmListResponse.Film             film;
    private SessionResponse.Session           showtime;
    /**
     * Holds the order id and the ticket type list; the widgets change each TicketType's quantity
     * in place, and the seat button reads those quantities later.
     */
    private TicketTypeResponse                ticketOrder;
    private String                            serviceCode;
    private String                            cinemaName;
    private String                            cinemaAddress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFullScreen(Color.TRANSPARENT);
        setContentView(R.layout.vxp_activity_select_ticket_number);
        // The extras must be read before initViews, which uses film, showtime, cinemaName and
        // ticketOrder.
        readIntentExtras();
        initViews();
        // Listeners are attached last because selectSeatButton is only assigned in initViews.
        setupListeners();
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            if (getIntent().hasExtra(Application.skCExn(""))) {
                serviceCode = getIntent().getStringExtra(Application.skCExn(""));
            }
            // GsonHelper.getJsonExtra turns a JSON string extra into the given class; initViews
            // dereferences film and showtime without checking them, so the launcher must supply
            // both.
            showtime = GsonHelper.getJsonExtra(getIntent().getExtras(), Application.skCExn(""), SessionResponse.Session.class);
            film = GsonHelper.getJsonExtra(getIntent().getExtras(), Application.skCExn(""), FilmListResponse.Film.class);
            ticketOrder = GsonHelper.getJsonExtra(getIntent().getExtras(), Application.skCExn(""), TicketTypeResponse.class);
            if (getIntent().hasExtra(Application.skCExn(""))) {
                cinemaName = getIntent().getStringExtra(Application.skCExn(""));
            }
            if (getIntent().hasExtra(Application.skCExn(""))) {
                cinemaAddress = getIntent().getStringExtra(Application.skCExn(""));
            }
        }
    }

    private void initViews() {
        initTitleBar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, the llStatusBar view is sized to the status bar height, which
            // reserves that strip at the top of the transparent full-screen layout.
            findViewById(R.id.llStatusBar).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtils.getStatusBarHeight(this)));
        }

        ticketTypeContainer = (LinearLayout) findViewById(R.id.llTicketType);
        filmThumbnail = (ImageView) findViewById(R.id.ivFilmThumbnail);
        filmNameView = (TextView) findViewById(R.id.tvFilmName);
        cinemaNameView = (TextView) findViewById(R.id.tvCinemaName);
        timeView = (TextView) findViewById(R.id.tvTime);
        dateView = (TextView) findViewById(R.id.tvDate);
        totalAmountView = (TextView) findViewById(R.id.tvTotalAmount);
        selectSeatButton = (TextView) findViewById(R.id.tvSelectSeat);
        roomNameView = (TextView) findViewById(R.id.tvRoomName);

        // Picasso loads the poster asynchronously; when the poster is empty, the thumbnail keeps
        // its layout default.
        if (!StringUtils.isEmpty(film.poster)) {
            Picasso.with(this).load(film.poster).into(filmThumbnail);
        }
        filmNameView.setText(film.getLocalizedName());
        cinemaNameView.setText(cinemaName);
        try {
            // sessionTime is parsed once with one pattern, then reformatted with two other
            // patterns into the separate time and date labels; if parsing fails, both labels keep
            // their layout text.
            Date date = new SimpleDateFormat(Application.skCExn("")).parse(showtime.sessionTime);
            timeView.setText(new SimpleDateFormat(Application.skCExn("")).format(date));
            dateView.setText(new SimpleDateFormat(Application.skCExn("")).format(date));
        } catch (ParseException e) {

        }

        // The rows are built after the header views so that totalAmountView and selectSeatButton
        // are already assigned when a widget listener first fires.
        populateTicketTypes();
        roomNameView.setText(showtime.roomName);
    }

    private void setupListeners() {
        selectSeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Merges the chosen ticket types into one entry per areaId and sums their
                // quantities. For example, type A (area 1, qty 2), type B (area 1, qty 1) and type
                // C (area 2, qty 3) become area 1 with qty 3 and area 2 with qty 3. Types with
                // zero quantity are skipped.
                ArrayList<TicketTypeResponse.TicketType> lstTicket = new ArrayList<>();
                for (TicketTypeResponse.TicketType ticket : ticketOrder.data.ticketTypes) {
                    if (ticket.quantity > 0) {
                        if (lstTicket.size() > 0) {
                            boolean hasExist = false;
                            for (int i = 0; i < lstTicket.size(); i++) {
                                if (lstTicket.get(i).areaId.compareTo(ticket.areaId) == 0) {
                                    lstTicket.get(i).quantity = lstTicket.get(i).quantity + ticket.quantity;
                                    hasExist = true;
                                    break;
                                }
                            }
                            if (!hasExist) {
                                // A copy made by a Gson round trip is stored, not the original, so
                                // adding quantities into the list entry leaves the on-screen
                                // TicketType unchanged.
                                lstTicket.add(gson.fromJson(gson.toJson(ticket), TicketTypeResponse.TicketType.class));
                            }
                        } else {
                            lstTicket.add(gson.fromJson(gson.toJson(ticket), TicketTypeResponse.TicketType.class));
                        }
                    }
                }

                // No request is sent while every quantity is zero, so the button does nothing
                // until at least one ticket is chosen.
                if (lstTicket.size() > 0) {
                    new ApiRequest(VXPSelectTicketNumberActivity.this, ApiRequestBuilder.buildSeatMapRequest(ticketOrder.data.orderId,
                            showtime.ssId, serviceCode, lstTicket), ApiEndpoints.RequestCodes.seatMap) {
                        @Override
                        public void onSuccessMessage(int mid, String orgJsonResult) {
                            // The raw reply is parsed into SeatMapResponse and passed, with the
                            // merged list, to the seat screen started under
                            // REQUEST_CODE_SELECT_SEAT; its result comes back through
                            // onActivityResult.
                            SeatMapResponse seatMap = VXPSelectTicketNumberActivity.this.gson.fromJson(orgJsonResult, SeatMapResponse.class);
                            ActivityLauncher.startSelectSeat(VXPSelectTicketNumberActivity.this, film, showtime, seatMap, cinemaName, cinemaAddress, lstTicket, ActivityLauncher.REQUEST_CODE_SELECT_SEAT);
                        }
                    };
                }
            }
        });
    }

    private void populateTicketTypes() {
        // Earlier rows are cleared so that calling this again does not duplicate them; with no
        // ticket types, the container stays empty.
        ticketTypeContainer.removeAllViews();
        if (ticketOrder == null || ticketOrder.data == null || ticketOrder.data.ticketTypes == null
                || ticketOrder.data.ticketTypes.size() == 0) {
            return;
        }

        for (final TicketTypeResponse.TicketType ticketType : ticketOrder.data.ticketTypes) {
            View ticketTypeItem = getLayoutInflater().inflate(R.layout.vxp_item_ticket_type, null);

            final TextView typeNameView = (TextView) ticketTypeItem.findViewById(R.id.tvTypeName);
            TextView amountView = (TextView) ticketTypeItem.findViewById(R.id.tvAmount);
            final NumberWidget numberWidget = (NumberWidget) ticketTypeItem.findViewById(R.id.wdNumber);

            // The row label joins the type name and the area name with separators read through
            // Application.skCExn.
            typeNameView.setText(ticketType.typeName + Application.skCExn("") + ticketType.areaName + Application.skCExn(""));
            amountView.setText(MoneyFormatter.formatMoney(ticketType.typePrice));
            numberWidget.setMin(0);
            // typeMax arrives as a string, and Integer.parseInt throws NumberFormatException if it
            // is not a plain integer.
            numberWidget.setMax(Integer.parseInt(ticketType.typeMax));
            numberWidget.setNumberDefault(0);
            numberWidget.setOnNumberChangeListener(new NumberWidget.OnNumberChangeListener() {
                @Override
                public void onNumberChanged(int value) {
                    // value is handled as a step, 1 for an increment and -1 for a decrement, while
                    // the widget's resulting count is read separately through getCurrentNumber.
                    if (value == 1) {
                        // Add 1 vé
                        if (selectedCount == 10) {
                            // At 10 tickets, the increment is undone by writing back one less than
                            // the widget's count, and a dialog is shown. The early return leaves
                            // the totals and this type's quantity unchanged.
                            numberWidget.setText(String.valueOf(numberWidget.getCurrentNumber() - 1));
                            showDialogNormal(getString(R.string.vxp_quy_khach_chi_co_the_chon_toi_da_10_ve_1_lan));
                            return;
                        }
                        selectedCount++;
                        totalAmount = totalAmount.add(new BigDecimal(ticketType.typePrice));
                        // Any added ticket switches the seat button to the active look taken from
                        // the theme attribute.
                        selectSeatButton.setBackground(getDrawableByTheme(R.attr.vxp_bg_button_default));
                        selectSeatButton.setTextColor(getResources().getColor(R.color.vxp_color_button_default));
                    } else if (value == -1) {
                        // Bớt 1 vé
                        selectedCount--;
                        totalAmount = totalAmount.subtract(new BigDecimal(ticketType.typePrice));
                        // When the last ticket is removed, the button goes back to the disabled
                        // drawable and white text; a click still runs the handler, but it sends
                        // nothing because all quantities are zero.
                        if (selectedCount == 0) {
                            selectSeatButton.setBackgroundResource(R.drawable.vxp_bg_button_default_disenable);
                            selectSeatButton.setTextColor(getResources().getColor(R.color.vxp_white));
                        }
                    }

                    // This in-place quantity is what the seat button's merge loop reads.
                    ticketType.quantity = numberWidget.getCurrentNumber();
                    // toPlainString keeps the amount out of scientific notation before
                    // MoneyFormatter formats it.
                    totalAmountView.setText(MoneyFormatter.formatMoney(totalAmount.toPlainString()));
                }
            });

            ticketTypeContainer.addView(ticketTypeItem);

            // A full-width line one pixel high follows each row as a divider.
            LinearLayout view = new LinearLayout(this);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            view.setBackgroundResource(R.color.vxp_color_line);
            ticketTypeContainer.addView(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An OK result from the seat screen is forwarded with its data and this screen closes, so
        // the outcome reaches whoever started this screen.
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        } else if (resultCode == RESULT_CANCELED && data != null) {
            if (data.hasExtra(Application.skCExn("")) && data.getBooleanExtra(Application.skCExn(""), false)) {
                setResult(resultCode, data);
                finish();
            }
        }
    }
}
