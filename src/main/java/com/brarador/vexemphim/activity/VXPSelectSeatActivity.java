/*
 * Lets the user pick seats for one showtime on a zoomable seat map and hands the picks to the
 * booking screen. onCreate reads the session, film, seat map and optional ticket types from the
 * launching Intent. initViews then sizes the seats and waits for the first layout pass before
 * buildSeats creates one view per seat cell. Each tap changes shared selection state (the seat's
 * selected flag, selectedSeats, selectedSeatMap, selectedCount and, with ticket types, each type's
 * selectedQuantity) and calls updateTotals. The payment button runs validateSeats, packs the
 * selection into JSON and starts VXPBookSeatActivity for a result, which onActivityResult may pass
 * back to this screen's caller.
 */
package com.brarador.vexemphim.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brarador.vexemphim.Application;
import com.brarador.vexemphim.R;
import com.brarador.vexemphim.activity.booking.ActivityLauncher;
import com.brarador.vexemphim.base.BaseActivity;
import com.brarador.vexemphim.common.AndroidUtils;
import com.brarador.vexemphim.common.GsonHelper;
import com.brarador.vexemphim.common.MoneyFormatter;
import com.brarador.vexemphim.custom.CustomTextView;
import com.brarador.vexemphim.custom.ZoomView;
import com.brarador.vexemphim.data.showtime.FilmListResponse;
import com.brarador.vexemphim.data.showtime.SeatInfo;
import com.brarador.vexemphim.data.showtime.SeatMapResponse;
import com.brarador.vexemphim.data.showtime.SessionResponse;
import com.brarador.vexemphim.data.showtime.TicketTypeResponse;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses setFullScreen, initTitleBar, showDialogNormal and gson, which are not declared here and so
 * come from BaseActivity or its ancestors. Runs in one of two modes chosen by hasTicketTypes: with
 * ticket types the seat count must reach the already booked ticket count, and without them at most
 * 10 seats may be picked.
 */
public class VXPSelectSeatActivity extends BaseActivity {

    /**
     * Values for seatRule that tell validateSeats which spacing rule failed; -1 means no rule
     * failed.
     */
    private static final int RULE_MIDDLE_SEAT_EMPTY = 0;
    private static final int RULE_EDGE_SEAT_EMPTY = 1;

    /**
     * film, session and seatMap are filled by readIntent and used by initViews and later methods
     * without null checks, so the launching Intent must carry all three.
     */
    private FilmListResponse.Film film;
    private SessionResponse.Session session;
    private SeatMapResponse seatMap;

    /**
     * Pixel side of each square seat view, computed in initViews before buildSeats reads it.
     */
    private int seatSize = 0;
    private int seatMargin = 0;
    /**
     * Horizontal margins for the two cells of a pair; buildSeats swaps them between the first and
     * second cell.
     */
    private int aisleRightMargin = 0;
    private int aisleLeftMargin = 0;

    private String title;
    private String cinemaAddress;
    /**
     * Number of selected cells. Without ticket types a pair adds two; with ticket types a tap adds
     * one even when it selects a pair.
     */
    private int selectedCount = 0;
    /**
     * Sum of all ticket type quantities; with ticket types the user must select exactly this many
     * seats.
     */
    private int bookedCount = 0;
    /**
     * With ticket types this is the price of all booked tickets, set once in initViews. Without
     * them updateTotals rebuilds it from the selected seats. Either way it is the amount sent to
     * the booking screen.
     */
    private BigDecimal totalAmount = new BigDecimal(Application.skCExn(""));
    /**
     * Selected seats in the order they were picked; this list is serialized into the booking JSON.
     */
    private ArrayList<SeatInfo> selectedSeats = new ArrayList<>();
    /**
     * Keyed by seat id and holding the same SeatInfo instances as selectedSeats, so a deselect can
     * find the exact object to remove from the list.
     */
    private Map<String, SeatInfo> selectedSeatMap = new HashMap<>();
    private ArrayList<TicketTypeResponse.TicketType> ticketTypes;
    /**
     * Ticket types keyed by their id parsed as an int, so a seat tap can find its type through
     * seat.ticketTypeId.
     */
    private Map<Integer, TicketTypeResponse.TicketType> ticketTypeById = new HashMap<>();
    private int seatRule = -1;
    /**
     * Set in initViews when at least one ticket type was received; it selects the ticket-type
     * branch in updateTotals, validateSeats and the seat click handler.
     */
    private boolean hasTicketTypes = false;

    private RelativeLayout zoomContainer;
    private ZoomView zoomView;
    private LinearLayout infoLayout;
    private LinearLayout seatContainer;
    private TextView paymentButton;
    private TextView filmNamePortrait;
    private TextView filmNameLandscape;
    private TextView roomNameText;
    private TextView showtimesText;
    private TextView seatCountText;
    private TextView priceText;
    private ImageView screenImage;
    private ScrollView scrollView;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setFullScreen(Color.TRANSPARENT);
        setContentView(R.layout.vxp_activity_select_seat);
        readIntent();
        initViews();
        bindListeners();
    }

    private void readIntent() {
        if (getIntent() != null) {
            // Each extra is JSON that GsonHelper turns into the given class; the keys come from
            // Application.skCExn.
            session = GsonHelper.getJsonExtra(getIntent().getExtras(), Application.skCExn(""), SessionResponse.Session.class);
            film = GsonHelper.getJsonExtra(getIntent().getExtras(), Application.skCExn(""), FilmListResponse.Film.class);
            seatMap = GsonHelper.getJsonExtra(getIntent().getExtras(), Application.skCExn(""), SeatMapResponse.class);
            if (getIntent().hasExtra(Application.skCExn(""))) {
                title = getIntent().getStringExtra(Application.skCExn(""));
            }

            if (getIntent().hasExtra(Application.skCExn(""))) {
                cinemaAddress = getIntent().getStringExtra(Application.skCExn(""));
            }

            // A missing ticket-type extra gives an empty list, which leaves hasTicketTypes false
            // and puts the screen in free selection mode.
            if (!getIntent().getExtras().containsKey(Application.skCExn(""))) {
                ticketTypes = new ArrayList<>();
            } else {
                // The TypeToken passes the full generic type so the elements are decoded as
                // TicketType objects.
                ticketTypes = GsonHelper.getJsonExtra(getIntent().getExtras(), Application.skCExn(""), ArrayList.class, new TypeToken<ArrayList<TicketTypeResponse.TicketType>>() {
                }.getType());
            }
        }

    }

    private void initViews() {
        this.initTitleBar();
        setTitle(title);
        titleText = (TextView) findViewById(R.id.tvTitle);

        screenImage = ((ImageView) findViewById(R.id.ivScreen));
        infoLayout = (LinearLayout) findViewById(R.id.llInfo1);
        scrollView = (ScrollView) findViewById(R.id.svRoom);
        zoomView = (ZoomView) findViewById(R.id.zoomRoom);
        // Coordinates the ZoomView with the enclosing ScrollView and toggles the minimap by zoom
        // level.
        zoomView.setListener(new ZoomView.Listener() {
            @Override
            public void onTouchStart() {
            }

            @Override
            public void onTouchEnd() {
            }

            @Override
            public void onZoomStart(float pivotX, float pivotY, float zoom) {
                // Stops the ScrollView from intercepting touches while a pinch runs, so the
                // gesture stays with the ZoomView; onZoomEnd releases this.
                scrollView.requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onZoomChanged(float pivotX, float pivotY, float zoom) {

                // The minimap turns on above 1.2x and off below it. At exactly 1.2 it keeps its
                // current state.
                if (zoomView.getZoom() > 1.2f) {
                    zoomView.setMiniMapEnabled(true);
                } else if (zoomView.getZoom() < 1.2f) {
                    zoomView.setMiniMapEnabled(false);
                }
            }

            @Override
            public void onZoomEnd(float pivotX, float pivotY, float zoom) {
                scrollView.requestDisallowInterceptTouchEvent(false);
            }
        });

        seatMargin = (int) this.getResources().getDimension(R.dimen._2sdp);
        // Example with seatMargin 8: aisleLeftMargin is 8 + 8 + 2 = 18 and aisleRightMargin is 8 -
        // 8 - 2 = -2. A negative margin pulls the neighbouring view closer, so the two halves of a
        // pair sit tight together while the outer gap widens.
        aisleLeftMargin = seatMargin + seatMargin + seatMargin / 4;
        aisleRightMargin = seatMargin - seatMargin - seatMargin / 4;
        // Fits the widest row to the screen. Example: width 1080, seatMargin 6, 20 cells in row 0
        // and _13sdp of 30 gives (1080 - 240 - 60) / 20 = 39. Only row 0 is measured, so at least
        // one row must exist and the other rows are assumed to be no wider.
        seatSize = (int) ((AndroidUtils.getScreenWidth(this) - (seatMargin * 2 * seatMap.data.seatRows.get(0).size())
                - this.getResources().getDimension(R.dimen._13sdp) * 2) / seatMap.data.seatRows.get(0).size());
        // Caps the seat size at _15sdp so small rooms do not get oversized seats.
        if (seatSize > this.getResources().getDimension(R.dimen._15sdp)) {
            seatSize = (int) this.getResources().getDimension(R.dimen._15sdp);
        }

        roomNameText = (TextView) findViewById(R.id.tvRoomName);
        showtimesText = (TextView) findViewById(R.id.tvShowtimes);
        paymentButton = (TextView) findViewById(R.id.tvPayment);
        filmNamePortrait = (TextView) findViewById(R.id.tvFilmNamePortrait);
        filmNameLandscape = (TextView) findViewById(R.id.tvFilmNameLandscape);
        seatCountText = (TextView) findViewById(R.id.tvNumberSeat);
        priceText = (TextView) findViewById(R.id.tvPrince);
        seatContainer = (LinearLayout) findViewById(R.id.llSeat);

        zoomContainer = (RelativeLayout) findViewById(R.id.rlZoom);

        // Sets up ticket-type mode. Example: two tickets at 90000 and one at 120000 give
        // bookedCount 3 and totalAmount 300000. Each type id must parse as an int to be stored in
        // ticketTypeById.
        if (ticketTypes != null && ticketTypes.size() > 0) {
            hasTicketTypes = true;
            for (TicketTypeResponse.TicketType ticketType : ticketTypes) {
                bookedCount += ticketType.quantity;
                totalAmount = totalAmount.add(new BigDecimal(ticketType.typePrice).multiply(new BigDecimal(ticketType.quantity)));
                ticketTypeById.put(Integer.parseInt(ticketType.id), ticketType);
            }
        }

        // Shows the starting seat count and price before any seat is tapped.
        updateTotals();

        // On API 21 and later the status bar spacer view is sized to the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.llStatusBar).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtils.getStatusBarHeight(this)));
        }

        filmNamePortrait.setText(film.getLocalizedName());
        filmNameLandscape.setText(film.getLocalizedName());
        roomNameText.setText(seatMap.data.roomName);
        // Builds the showtime text: the start time, a separator, then the end time. The end time
        // is the start plus film.duration minutes, so a duration of 125 puts it 2 h 5 min later.
        // film.duration must parse as an int.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(session.sessionTime));
        String timeRoom = new SimpleDateFormat(Application.skCExn("")).format(c.getTime()) + Application.skCExn("");
        c.add(Calendar.MINUTE, Integer.parseInt(film.duration));
        timeRoom += new SimpleDateFormat(Application.skCExn("")).format(c.getTime());
        showtimesText.setText(timeRoom);
        // Portrait shows the title, info block and portrait film name. Landscape hides those,
        // shows the landscape film name and uses a different screen image.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            filmNamePortrait.setVisibility(View.VISIBLE);
            filmNameLandscape.setVisibility(View.INVISIBLE);
            titleText.setVisibility(View.VISIBLE);
            screenImage.setImageResource(R.drawable.chonghe_doc);
            infoLayout.setVisibility(View.VISIBLE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            filmNamePortrait.setVisibility(View.GONE);
            filmNameLandscape.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
            screenImage.setImageResource(R.drawable.chonghe_xoay);
            infoLayout.setVisibility(View.GONE);
        }

        // Pushes the info block down by the status bar height plus _45sdp.
        infoLayout.setPadding(0, (int) (AndroidUtils.getStatusBarHeight(this) + getResources().getDimension(R.dimen._45sdp)), 0, 0);
        // buildSeats runs only after layout, when zoomContainer has a real height to give the
        // ZoomView as its minimum.
        zoomContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call so buildSeats runs once;
                // buildSeats appends rows, so later layout passes would otherwise add a second
                // full map. Below API 16 only the older method name exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    zoomContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    zoomContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                zoomView.setMinimumHeight(zoomContainer.getHeight());
                buildSeats();
            }
        });
    }

    /**
     * Recomputes the seat count and price labels from the current selection; every handled seat
     * tap calls it.
     */
    public void updateTotals() {
        int seatCount = 0;
        BigDecimal amount = new BigDecimal(Application.skCExn(""));
        // With ticket types, both count and price come from each type's selectedQuantity. One type
        // id, compared against a key, counts two seats per ticket. Example: 3 of that type at
        // 150000 give 6 seats and 450000.
        if (hasTicketTypes) {
            for (TicketTypeResponse.TicketType type : ticketTypes) {
                if (type.id.equals(Application.skCExn(""))) {
                    seatCount += type.selectedQuantity * 2;
                } else {
                    seatCount += type.selectedQuantity;
                }
                amount = amount.add(new BigDecimal(type.typePrice).multiply(new BigDecimal(type.selectedQuantity)));
            }
        } else {
            // Without ticket types, totalAmount is rebuilt from scratch by scanning every cell's
            // selected flag.
            totalAmount = new BigDecimal(Application.skCExn(""));
            ArrayList<String> coupleSeat = new ArrayList<>();
            for (int i = 0; i < seatMap.data.seatRows.size(); i++) {
                for (int j = 0; j < seatMap.data.seatRows.get(i).size(); j++) {
                    if (seatMap.data.seatRows.get(i).get(j).selected) {
                        seatCount++;
                        boolean isCouple = false;
                        // Cells that share a name are priced once but each still adds to
                        // seatCount. Example: two selected cells with the same name at 100000 each
                        // show 2 seats and 100000.
                        for (String coupleItem : coupleSeat) {
                            if (coupleItem.compareTo(seatMap.data.seatRows.get(i).get(j).name) == 0) {
                                isCouple = true;
                                break;
                            }
                        }
                        if (!isCouple) {
                            coupleSeat.add(seatMap.data.seatRows.get(i).get(j).name);
                            totalAmount = totalAmount.add(new BigDecimal(seatMap.data.seatRows.get(i).get(j).price));
                            // amount follows totalAmount. If no seat is selected, both stay at
                            // their starting value.
                            amount = totalAmount;
                        }
                    }
                }
            }
        }
        // The label is the count, a separator from Application.skCExn and the lower-cased seat
        // word.
        seatCountText.setText(String.valueOf(seatCount) + Application.skCExn("") + getString(R.string.vxp_ghe).toLowerCase());
        priceText.setText(MoneyFormatter.formatMoney(amount.toPlainString()));
    }

    private void bindListeners() {

        // Any requested orientation other than portrait, including one not set by this button,
        // switches to portrait; portrait switches to landscape.
        findViewById(R.id.ivRotationScreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

        paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless the count and spacing checks in validateSeats pass.
                if (validateSeats()) {

                    try {
                        JSONObject bookInfo = new JSONObject();
                        bookInfo.put(Application.skCExn(""), seatMap.data.roomCode);
                        bookInfo.put(Application.skCExn(""), film.getLocalizedName()); // Tên phim
                        bookInfo.put(Application.skCExn(""), film.duration); // Tổng thời gian phim
                        bookInfo.put(Application.skCExn(""), film.duration + Application.skCExn("") + getString(R.string.vxp_minutes)); // Tổng thời gian phim(Dạng string)
                        // The session time is parsed with one pattern and formatted with another.
                        // A parse failure throws into the catch below, and then no booking screen
                        // opens.
                        bookInfo.put(Application.skCExn(""), new SimpleDateFormat(Application.skCExn(""))
                                .format(new SimpleDateFormat(Application.skCExn("")).parse(session.sessionTime))); // Thời gian chiếu
                        bookInfo.put(Application.skCExn(""), title);
                        bookInfo.put(Application.skCExn(""), cinemaAddress);
                        bookInfo.put(Application.skCExn(""), totalAmount.toPlainString());
                        bookInfo.put(Application.skCExn(""), MoneyFormatter.formatMoney(totalAmount.toPlainString()));
                        // The seats are serialized with gson and wrapped in a JSONArray, so they
                        // nest as an array rather than as a quoted string.
                        bookInfo.put(Application.skCExn(""), new JSONArray(gson.toJson(selectedSeats)));

                        Intent intent = new Intent(VXPSelectSeatActivity.this, VXPBookSeatActivity.class);
                        // The whole booking payload travels as one string extra.
                        intent.putExtra(Application.skCExn(""), bookInfo.toString());
                        // Whatever VXPBookSeatActivity returns is handled in onActivityResult.
                        startActivityForResult(intent, ActivityLauncher.REQUEST_CODE_BOOK_SEAT);

                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * First checks the seat count for the current mode, then scans each row for two spacing rules.
     * It shows a dialog and returns false on the first failure.
     */
    private boolean validateSeats() {
        //Kiểm tra số lượng ghế đã chọn
        if (hasTicketTypes) {
            // With ticket types, the selection must reach bookedCount. The click handler already
            // stops it from going above bookedCount.
            if (selectedCount == 0) {
                showDialogNormal(getString(R.string.vxp_quy_khach_vui_long_chon_ghe));
                return false;
            }
            if (selectedCount < bookedCount) {
                showDialogNormal(getString(R.string.vxp_vui_long_chon_du_so_ghe_da_dat));
                return false;
            }
        } else {
            if (selectedCount == 0) {
                showDialogNormal(getString(R.string.vxp_quy_khach_vui_long_chon_ghe));
                return false;

            }
            // Rechecks the 10-seat cap that the click handler also enforces.
            if (selectedCount > 10) {
                showDialogNormal(getString(R.string.vxp_quy_khach_chi_co_the_chon_toi_da_10_ve_1_lan));
                return false;
            }
        }

        //Kiểm tra quy tắc bỏ trống ghế khi chọn ghế
        seatRule = -1;
        // A cell is available when isSeatType is true and isBooked is false. Each row is scanned
        // on its own, and the scan stops at the first row that breaks a rule.
        for (int i = 0; i < seatMap.data.seatRows.size(); i++) {
            // aisleLeft is the index of the first available cell. aisleRight is where available
            // seats end. coupleSeat collects the indexes of selected available cells in ascending
            // order.
            int aisleLeft = -1, aisleRight = -1;
            ArrayList<Integer> coupleSeat = new ArrayList<>();
            for (int j = 0; j < seatMap.data.seatRows.get(i).size(); j++) {
                SeatMapResponse.Seat seat = seatMap.data.seatRows.get(i).get(j);
                if (!(isSeatType(seat) && !isBooked(seat))) {
                    // Each time an available run ends at a non-available cell, aisleRight moves to
                    // that run's last index. It therefore holds the end of the last run closed
                    // this way.
                    if (j > 0 && isSeatType(seatMap.data.seatRows.get(i).get(j - 1)) && !isBooked(seatMap.data.seatRows.get(i).get(j - 1))) {
                        aisleRight = j - 1;
                    }
                    continue;
                }
                if (aisleLeft == -1) {
                    aisleLeft = j;
                }
                if (seat.selected) {
                    coupleSeat.add(j);
                }
                // If no run was closed and the row ends on an available cell, that last index
                // becomes aisleRight.
                if (aisleRight == -1 && j == seatMap.data.seatRows.get(i).size() - 1) {
                    aisleRight = j;
                }
            }

            //Kiểm tra quy tắc bỏ trống ghế ngoài cùng
            if (coupleSeat.size() > 0 && (coupleSeat.get(0) - aisleLeft == 1 || aisleRight - coupleSeat.get(coupleSeat.size() - 1) == 1)) {
                // This is the edge rule: a single free seat left between the outermost available
                // seat and the selection. Example: available 0 to 9 with 1 and 2 selected gives 1
                // - 0 == 1 and fails; selecting 0 and 1 passes.
                seatRule = RULE_EDGE_SEAT_EMPTY;
                break;
            }

            // seat1 is the previously visited selected index. seat2 becomes the first index after
            // it when a gap is checked.
            int seat1 = -1, seat2 = -1;
            //Kiểm tra quy tắc bỏ trống ghế ở giữa
            if (coupleSeat.size() > 1) {
                for (Integer seat : coupleSeat) {
                    // When two consecutive selected indexes are more than one apart, the available
                    // cells strictly between them are counted.
                    if (seat1 != -1 && seat - seat1 > 1) {
                        seat2 = seat1 + 1;
                        int count = 0;
                        for (int k = seat2; k < seat; k++) {
                            if (isSeatType(seatMap.data.seatRows.get(i).get(k)) && !isBooked(seatMap.data.seatRows.get(i).get(k))) {
                                count++;
                            }
                        }
                        // Exactly one free seat in the gap breaks the middle rule. Example:
                        // selecting 2 and 4 with 3 available fails. Selecting 2 and 5 with 3 and 4
                        // available passes, as does a gap holding only booked or non-seat cells.
                        if (count == 1) {
                            seatRule = RULE_MIDDLE_SEAT_EMPTY;
                            // This break leaves only the loop over selected seats; the seatRule
                            // check below then ends the row scan.
                            break;
                        }
                        seat1 = seat;
                    } else {
                        seat1 = seat;
                        seat2 = seat;
                    }
                }
            }

            if (seatRule != -1) {
                break;
            }

        }

        // The edge rule is reported before the middle rule. Only one can be set, because the scan
        // stops at the first violation.
        if (seatRule == RULE_EDGE_SEAT_EMPTY) {
            showDialogNormal(getString(R.string.vxp_khong_duoc_bo_trong_ghe_ngoai_cung));
            return false;
        }
        if (seatRule == RULE_MIDDLE_SEAT_EMPTY) {
            showDialogNormal(getString(R.string.vxp_quy_khach_khong_the_bo_trong_ve_o_giua));
            return false;
        }

        return true;
    }

    /**
     * Creates one horizontal LinearLayout per row and one CustomTextView per cell, adding them in
     * column order. That order lets a click handler reach a neighbour cell by child index.
     */
    private void buildSeats() {
        for (int indexX = 0; indexX < seatMap.data.seatRows.size(); indexX++) {
            final int finalX = indexX;
            LinearLayout lnRoomLine = new LinearLayout(this);
            lnRoomLine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Counts cells whose type matches either of two keys. Consecutive matches become the
            // first (flag 1) and second (flag 2) cell of a pair, and flag resets to 0 after the
            // second.
            int flag = 0;
            for (int indexY = 0; indexY < seatMap.data.seatRows.get(indexX).size(); indexY++) {
                final int finalY = indexY;
                final SeatMapResponse.Seat seat = seatMap.data.seatRows.get(indexX).get(indexY);
                final CustomTextView btRoomItem = new CustomTextView(this);
                // Tag is the row index followed by the column index as text.
                btRoomItem.setTag(String.valueOf(finalX) + String.valueOf(finalY));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(seatSize, seatSize);
                if (seat.type.equals(Application.skCExn("")) || seat.type.equals(Application.skCExn(""))) {
                    flag++;
                }
                // Plain cells get seatMargin on all sides. A pair's first cell gets the wide gap
                // on its left and the negative margin on its right, and the second cell mirrors
                // that.
                if (flag == 0) {
                    params.setMargins(seatMargin, seatMargin, seatMargin, seatMargin);
                } else if (flag == 1) {
                    params.setMargins(aisleLeftMargin, seatMargin, aisleRightMargin, seatMargin);
                } else if (flag == 2) {
                    params.setMargins(aisleRightMargin, seatMargin, aisleLeftMargin, seatMargin);
                }
                btRoomItem.setLayoutParams(params);
                btRoomItem.setTextColor(getResources().getColor(R.color.vxp_white));
                // Text is 70% of the seat side in pixels, so a 40 px seat gets 28 px text.
                btRoomItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, seatSize * 0.7f);
                btRoomItem.setGravity(Gravity.CENTER);
                applySeatStyle(btRoomItem, seat);
                // Captured for the click handler: 1 means the partner cell is at finalY + 1, and 2
                // means it is at finalY - 1.
                final int indexFlag = flag;

                // Only cells that pass the same status test isBooked uses and have one of the five
                // seat types get a click handler; every other cell is display only.
                if (seat.status.compareTo(Application.skCExn("")) == 0 &&
                        (seat.type.equals(Application.skCExn("")) ||
                                seat.type.equals(Application.skCExn("")) ||
                                seat.type.equals(Application.skCExn("")) ||
                                seat.type.equals(Application.skCExn("")) ||
                                seat.type.equals(Application.skCExn("")))) {
                    // Restores the selected state from the model, so the view matches
                    // seat.selected when the map is built.
                    if (seat.selected) {
                        btRoomItem.setSelected(true);
                    }

                    btRoomItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The ticket-type branch: taps are limited by bookedCount and by each
                            // type's own quantity.
                            if (hasTicketTypes) {
                                if (!btRoomItem.isSelected()) {
                                    // Refuses a new selection once bookedCount seats are picked;
                                    // deselecting is still allowed.
                                    if (selectedCount == bookedCount) {
                                        showDialogNormal(getString(R.string.vxp_ban_da_chon_du_so_luong_ve_da_dat));
                                        return;
                                    }
                                }
                                // The view and model are toggled first and reverted below if the
                                // seat's ticket type is already used up.
                                btRoomItem.setSelected(!btRoomItem.isSelected());
                                seat.selected = btRoomItem.isSelected();
                                // The seat's ticketTypeId must parse as an int and match a
                                // received type for the lookup to find it.
                                TicketTypeResponse.TicketType ticketType = ticketTypeById.get(Integer.parseInt(seat.ticketTypeId));
                                if (btRoomItem.isSelected()) {
                                    // Example: a type with quantity 2 and selectedQuantity 2
                                    // rejects a third seat of that type and undoes the toggle.
                                    if (ticketType.selectedQuantity == ticketType.quantity) {
                                        showDialogNormal(getString(R.string.vxp_ban_da_chon_het_so_luong_ve_cho_loai_ghe_nay));
                                        seat.selected = false;
                                        btRoomItem.setSelected(false);
                                        return;
                                    }
                                    // The list receives the same instance stored in the map, which
                                    // the deselect path relies on.
                                    selectedSeatMap.put(seat.id, new SeatInfo(seat.id, seat.name));
                                    selectedSeats.add(selectedSeatMap.get(seat.id));
                                    // Here a tap adds one to selectedCount and to the type's
                                    // selectedQuantity, even when the partner cell is also
                                    // selected.
                                    selectedCount++;
                                    ticketType.selectedQuantity = ticketType.selectedQuantity + 1;
                                    btRoomItem.setBackgroundResource(R.drawable.vxp_bg_seat_selected);
                                    if (indexFlag == 1) {
                                        // The partner view is found by child index, which matches
                                        // the column because buildSeats adds cells in order.
                                        TextView l = (TextView) lnRoomLine.getChildAt(finalY + 1);
                                        l.setSelected(true);
                                        l.setBackgroundResource(R.drawable.vxp_bg_seat_selected);
                                        seatMap.data.seatRows.get(finalX).get(finalY + 1).selected = true;

                                        selectedSeatMap.put(seatMap.data.seatRows.get(finalX).get(finalY + 1).id, new SeatInfo(seatMap.data.seatRows.get(finalX).get(finalY + 1).id, seatMap.data.seatRows.get(finalX).get(finalY + 1).name));
                                        selectedSeats.add(selectedSeatMap.get(seatMap.data.seatRows.get(finalX).get(finalY + 1).id));

                                    } else if (indexFlag == 2) {
                                        TextView l = (TextView) lnRoomLine.getChildAt(finalY - 1);
                                        l.setSelected(true);
                                        l.setBackgroundResource(R.drawable.vxp_bg_seat_selected);
                                        seatMap.data.seatRows.get(finalX).get(finalY - 1).selected = true;

                                        selectedSeatMap.put(seatMap.data.seatRows.get(finalX).get(finalY - 1).id, new SeatInfo(seatMap.data.seatRows.get(finalX).get(finalY - 1).id, seatMap.data.seatRows.get(finalX).get(finalY - 1).name));
                                        selectedSeats.add(selectedSeatMap.get(seatMap.data.seatRows.get(finalX).get(finalY - 1).id));
                                    }
                                } else {
                                    // Deselect undoes the counters and then restores the type's
                                    // normal background through applySeatStyle.
                                    selectedCount--;
                                    ticketType.selectedQuantity = ticketType.selectedQuantity - 1;
                                    // The list entry is removed before the map entry because the
                                    // map lookup supplies the instance to remove; reversing the
                                    // order would pass null.
                                    selectedSeats.remove(selectedSeatMap.get(seat.id));
                                    selectedSeatMap.remove(seat.id);
                                    applySeatStyle(btRoomItem, seat);
                                    if (indexFlag == 1) {
                                        TextView l = (TextView) lnRoomLine.getChildAt(finalY + 1);
                                        l.setSelected(false);
                                        seatMap.data.seatRows.get(finalX).get(finalY + 1).selected = false;

                                        selectedSeats.remove(selectedSeatMap.get(seatMap.data.seatRows.get(finalX).get(finalY + 1).id));
                                        selectedSeatMap.remove(seatMap.data.seatRows.get(finalX).get(finalY + 1).id);
                                        applySeatStyle(l, seatMap.data.seatRows.get(finalX).get(finalY + 1));
                                    } else if (indexFlag == 2) {
                                        TextView l = (TextView) lnRoomLine.getChildAt(finalY - 1);
                                        l.setSelected(false);
                                        seatMap.data.seatRows.get(finalX).get(finalY - 1).selected = false;

                                        selectedSeats.remove(selectedSeatMap.get(seatMap.data.seatRows.get(finalX).get(finalY - 1).id));
                                        selectedSeatMap.remove(seatMap.data.seatRows.get(finalX).get(finalY - 1).id);
                                        applySeatStyle(l, seatMap.data.seatRows.get(finalX).get(finalY - 1));
                                    }
                                }

                            } else {
                                // The free selection branch: at most 10 cells, and each cell of a
                                // pair counts.
                                if (!btRoomItem.isSelected()) {
                                    // Refuses a new selection once 10 cells are picked;
                                    // deselecting is still allowed.
                                    if (selectedCount == 10) {
                                        showDialogNormal(getString(R.string.vxp_quy_khach_chi_co_the_chon_toi_da_10_ghe_1_lan));
                                        return;
                                    }
                                }
                                btRoomItem.setSelected(!btRoomItem.isSelected());
                                seat.selected = btRoomItem.isSelected();

                                if (btRoomItem.isSelected()) {
                                    if (indexFlag == 1 || indexFlag == 2) {
                                        // A pair needs two free slots. With 9 selected, 9 + 2 = 11
                                        // > 10, so the tap is undone.
                                        if (selectedCount + 2 > 10) {
                                            showDialogNormal(getString(R.string.vxp_quy_khach_chi_co_the_chon_toi_da_10_ghe_1_lan));
                                            seat.selected = false;
                                            btRoomItem.setSelected(false);
                                            return;
                                        }
                                    }

                                    selectedSeatMap.put(seat.id, new SeatInfo(seat.id, seat.name));
                                    selectedSeats.add(selectedSeatMap.get(seat.id));
                                    // Each selected cell adds one, so selecting a pair raises
                                    // selectedCount by 2.
                                    selectedCount++;
                                    btRoomItem.setBackgroundResource(R.drawable.vxp_bg_seat_selected);
                                    if (indexFlag == 1) {
                                        selectedCount++;
                                        TextView l = (TextView) lnRoomLine.getChildAt(finalY + 1);
                                        l.setSelected(true);
                                        l.setBackgroundResource(R.drawable.vxp_bg_seat_selected);
                                        seatMap.data.seatRows.get(finalX).get(finalY + 1).selected = true;

                                        selectedSeatMap.put(seatMap.data.seatRows.get(finalX).get(finalY + 1).id, new SeatInfo(seatMap.data.seatRows.get(finalX).get(finalY + 1).id, seatMap.data.seatRows.get(finalX).get(finalY + 1).name));
                                        selectedSeats.add(selectedSeatMap.get(seatMap.data.seatRows.get(finalX).get(finalY + 1).id));

                                    } else if (indexFlag == 2) {
                                        selectedCount++;
                                        TextView l = (TextView) lnRoomLine.getChildAt(finalY - 1);
                                        l.setSelected(true);
                                        l.setBackgroundResource(R.drawable.vxp_bg_seat_selected);
                                        seatMap.data.seatRows.get(finalX).get(finalY - 1).selected = true;

                                        selectedSeatMap.put(seatMap.data.seatRows.get(finalX).get(finalY - 1).id, new SeatInfo(seatMap.data.seatRows.get(finalX).get(finalY - 1).id, seatMap.data.seatRows.get(finalX).get(finalY - 1).name));
                                        selectedSeats.add(selectedSeatMap.get(seatMap.data.seatRows.get(finalX).get(finalY - 1).id));
                                    }
                                } else {
                                    // Mirrors the selection path: list before map, with one
                                    // decrement per cell.
                                    selectedSeats.remove(selectedSeatMap.get(seat.id));
                                    selectedSeatMap.remove(seat.id);
                                    selectedCount--;
                                    applySeatStyle(btRoomItem, seat);
                                    if (indexFlag == 1) {
                                        selectedCount--;
                                        TextView l = (TextView) lnRoomLine.getChildAt(finalY + 1);
                                        l.setSelected(false);
                                        seatMap.data.seatRows.get(finalX).get(finalY + 1).selected = false;

                                        selectedSeats.remove(selectedSeatMap.get(seatMap.data.seatRows.get(finalX).get(finalY + 1).id));
                                        selectedSeatMap.remove(seatMap.data.seatRows.get(finalX).get(finalY + 1).id);
                                        applySeatStyle(l, seatMap.data.seatRows.get(finalX).get(finalY + 1));
                                    } else if (indexFlag == 2) {
                                        selectedCount--;
                                        TextView l = (TextView) lnRoomLine.getChildAt(finalY - 1);
                                        l.setSelected(false);
                                        seatMap.data.seatRows.get(finalX).get(finalY - 1).selected = false;

                                        selectedSeats.remove(selectedSeatMap.get(seatMap.data.seatRows.get(finalX).get(finalY - 1).id));
                                        selectedSeatMap.remove(seatMap.data.seatRows.get(finalX).get(finalY - 1).id);
                                        applySeatStyle(l, seatMap.data.seatRows.get(finalX).get(finalY - 1));
                                    }
                                }
                            }
                            // Runs after every tap that changed the selection; the early returns
                            // above skip it because they leave the selection as it was.
                            updateTotals();
                        }
                    });
                }
                lnRoomLine.addView(btRoomItem);
                // Resets after the second half so the next matching cell starts a new pair.
                if (flag == 2) {
                    flag = 0;
                }
            }
            seatContainer.addView(lnRoomLine);
        }
    }

    /**
     * Sets a cell's look from its type and booking state. It is also called after deselect to
     * replace the selected background.
     */
    private void applySeatStyle(TextView seatView, SeatMapResponse.Seat seat) {
        String type = seat.type;
        // Map the seat type code to a style index
        int styleIndex = -1;
        // The hashCode switch narrows the candidates and equals confirms the match. An unmatched
        // type leaves styleIndex at -1.
        switch (type.hashCode()) {
            case 48:
                if (type.equals(Application.skCExn(""))) {
                    styleIndex = 0;
                }
                break;
            case 49:
                if (type.equals(Application.skCExn(""))) {
                    styleIndex = 1;
                }
                break;
            case 50:
                if (type.equals(Application.skCExn(""))) {
                    styleIndex = 2;
                }
                break;
            case 51:
                if (type.equals(Application.skCExn(""))) {
                    styleIndex = 3;
                }
                break;
            case 53:
                if (type.equals(Application.skCExn(""))) {
                    styleIndex = 4;
                }
                break;
            case 57:
                if (type.equals(Application.skCExn(""))) {
                    styleIndex = 6;
                }
                break;
            case 1567:
                if (type.equals(Application.skCExn(""))) {
                    styleIndex = 5;
                }
                break;
            case 1568:
                if (type.equals(Application.skCExn(""))) {
                    styleIndex = 7;
                }
                break;
            case 1569:
                if (type.equals(Application.skCExn(""))) {
                    styleIndex = 8;
                }
                break;
            default:
                break;
        }
        // Styles 0 to 4 choose a background, and a booked seat always gets the booked drawable; 2
        // and 3 share the couple background. Style 5 only writes the seat name. Styles 6, 7, 8 and
        // -1 leave the view unchanged.
        switch (styleIndex) {
            case 0:
                seatView.setBackgroundResource(isBooked(seat) ? R.drawable.vxp_bg_seat_booked : R.drawable.vxp_bg_seat_standand);
                break;
            case 1:
                seatView.setBackgroundResource(isBooked(seat) ? R.drawable.vxp_bg_seat_booked : R.drawable.vxp_bg_seat_vip);
                break;
            case 2:
                seatView.setBackgroundResource(isBooked(seat) ? R.drawable.vxp_bg_seat_booked : R.drawable.vxp_bg_seat_couple);
                break;
            case 3:
                seatView.setBackgroundResource(isBooked(seat) ? R.drawable.vxp_bg_seat_booked : R.drawable.vxp_bg_seat_couple);
                break;
            case 4:
                seatView.setBackgroundResource(isBooked(seat) ? R.drawable.vxp_bg_seat_booked : R.drawable.vxp_bg_seat_deluxe);
                break;
            case 5:
                seatView.setText(seat.name);
                break;
            default:
                break;
        }
    }

    /**
     * True when the type equals one of five keys; validateSeats uses it to tell seat cells from
     * other cells.
     */
    public boolean isSeatType(SeatMapResponse.Seat seat) {
        if (seat.type.equals(Application.skCExn("")) ||
                seat.type.equals(Application.skCExn("")) ||
                seat.type.equals(Application.skCExn("")) ||
                seat.type.equals(Application.skCExn("")) ||
                seat.type.equals(Application.skCExn(""))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only a status equal to the key counts as free; any other status, including an unknown one,
     * counts as booked.
     */
    private boolean isBooked(SeatMapResponse.Seat seat) {
        if (seat.status.compareTo(Application.skCExn("")) == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The request code is not checked. RESULT_OK is passed to this screen's caller and closes it.
     * A cancel closes it only when the data carries the boolean flag set to true; otherwise the
     * screen stays open with its selection unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        } else if (resultCode == RESULT_CANCELED) {
            if (data != null) {
                if (data.hasExtra(Application.skCExn("")) &&
                        data.getBooleanExtra(Application.skCExn(""), false)) {
                    setResult(resultCode, data);
                    finish();
                }
            }
        }
    }
}
