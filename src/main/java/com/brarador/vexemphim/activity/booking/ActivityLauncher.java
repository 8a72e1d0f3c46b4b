/*
 * Builds the explicit intents that open the ticket-count, seat-selection and film-details screens,
 * and starts each one for a result. Model objects such as films, sessions, seat maps and ticket
 * types are turned into JSON extras through GsonHelper.putJsonExtra. Plain strings, the enum and
 * the boolean go in as ordinary extras. Each receiving activity must read the extras under the
 * same keys, and the caller's onActivityResult receives the request code that the caller passes
 * in.
 */
package com.brarador.vexemphim.activity.booking;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.brarador.vexemphim.Application;
import com.brarador.vexemphim.activity.VXPFilmDetailsActivity;
import com.brarador.vexemphim.activity.VXPSelectSeatActivity;
import com.brarador.vexemphim.activity.VXPSelectTicketNumberActivity;
import com.brarador.vexemphim.common.GsonHelper;
import com.brarador.vexemphim.common.VXPConstants;
import com.brarador.vexemphim.data.showtime.CinemaListResponse;
import com.brarador.vexemphim.data.showtime.FilmListResponse;
import com.brarador.vexemphim.data.showtime.SeatMapResponse;
import com.brarador.vexemphim.data.showtime.SessionResponse;
import com.brarador.vexemphim.data.showtime.TicketTypeResponse;

import java.util.ArrayList;

public class ActivityLauncher {

    /**
     * Public extra-key constants, each resolved once through Application.skCExn when the class is
     * first loaded.
     */
    public static final String EXTRA_KEY_01 = Application.skCExn("");
    public static final String EXTRA_KEY_02 = Application.skCExn("");
    public static final String EXTRA_KEY_03 = Application.skCExn("");
    public static final String EXTRA_KEY_04 = Application.skCExn("");
    public static final String EXTRA_KEY_05 = Application.skCExn("");
    public static final String EXTRA_KEY_06 = Application.skCExn("");
    public static final String EXTRA_KEY_07 = Application.skCExn("");
    public static final String EXTRA_KEY_08 = Application.skCExn("");
    public static final String EXTRA_KEY_09 = Application.skCExn("");
    public static final String EXTRA_KEY_10 = Application.skCExn("");
    public static final String EXTRA_KEY_11 = Application.skCExn("");
    public static final String EXTRA_KEY_12 = Application.skCExn("");
    public static final String EXTRA_KEY_13 = Application.skCExn("");
    public static final String EXTRA_KEY_14 = Application.skCExn("");
    public static final String EXTRA_KEY_15 = Application.skCExn("");
    public static final String EXTRA_KEY_16 = Application.skCExn("");
    public static final String EXTRA_KEY_17 = Application.skCExn("");
    public static final String EXTRA_KEY_18 = Application.skCExn("");
    public static final String EXTRA_KEY_19 = Application.skCExn("");
    public static final String EXTRA_KEY_20 = Application.skCExn("");

    /**
     * Request codes run from 100 to 109 with no two alike, so a single onActivityResult can tell
     * which screen returned. The start methods do not pick one themselves: the caller passes the
     * code.
     */
    public static final int REQUEST_CODE_CINEMA_FILMS = 100;
    public static final int REQUEST_CODE_FILM_DETAILS = 101;
    public static final int REQUEST_CODE_SEARCH_FILMS = 102;
    public static final int REQUEST_CODE_BOOK_SEAT = 103;
    public static final int REQUEST_CODE_SELECT_SEAT = 104;
    public static final int REQUEST_CODE_SELECT_TICKET_NUMBER = 105;
    public static final int REQUEST_CODE_BANK_PAYMENT = 106;
    public static final int REQUEST_CODE_PICK_CONTACT = 107;
    public static final int REQUEST_CODE_CONTACTS_PERMISSION = 108;
    public static final int REQUEST_CODE_EXPORT_BILL_CONFIRM = 109;

    /**
     * Opens VXPSelectTicketNumberActivity. The session, the film and the ticket-type response
     * travel as JSON extras, while the cinema name, cinema address and service code travel as
     * plain string extras.
     */
    public static void startSelectTicketNumber(FragmentActivity fragmentActivity, SessionResponse.Session session,
                                               FilmListResponse.Film film, String cinemaName,
                                               String cinemaAddress, String serviceCode, TicketTypeResponse ticketTypeResponse,  int requestCode) {
        Intent intent = new Intent(fragmentActivity, VXPSelectTicketNumberActivity.class);
        GsonHelper.putJsonExtra(Application.skCExn(""), session, intent);
        GsonHelper.putJsonExtra(Application.skCExn(""), film, intent);
        intent.putExtra(Application.skCExn(""), cinemaName);
        intent.putExtra(Application.skCExn(""), cinemaAddress);
        intent.putExtra(Application.skCExn(""), serviceCode);
        GsonHelper.putJsonExtra(Application.skCExn(""), ticketTypeResponse, intent);
        fragmentActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens VXPSelectSeatActivity with the film, the session and the seat map as JSON, plus the
     * cinema name and address as strings.
     */
    public static void startSelectSeat(FragmentActivity fragmentActivity,
                                       FilmListResponse.Film film,
                                       SessionResponse.Session session,
                                       SeatMapResponse seatMapResponse,
                                       String cinemaName,
                                       String cinemaAddress,
                                       ArrayList<TicketTypeResponse.TicketType> ticketTypes,
                                       int requestCode) {
        Intent intent = new Intent(fragmentActivity, VXPSelectSeatActivity.class);
        GsonHelper.putJsonExtra(Application.skCExn(""), film, intent);
        GsonHelper.putJsonExtra(Application.skCExn(""), session, intent);
        GsonHelper.putJsonExtra(Application.skCExn(""), seatMapResponse, intent);
        intent.putExtra(Application.skCExn(""), cinemaName);
        intent.putExtra(Application.skCExn(""), cinemaAddress);
        // When ticketTypes is null the extra is left out entirely, so the seat screen has to cope
        // with that extra being absent.
        if (ticketTypes != null) {
            GsonHelper.putJsonExtra(Application.skCExn(""), ticketTypes, intent);
        }
        fragmentActivity.startActivityForResult(intent, requestCode);
    }


    public static void startFilmDetails(FragmentActivity fragmentActivity, FilmListResponse.Film film, CinemaListResponse.CinemaGroup.Cinema cinema,
                                        VXPConstants.SHOWTIME_TYPE showtimeType, boolean openShowtimes, int requestCode) {
        Intent intent = new Intent(fragmentActivity, VXPFilmDetailsActivity.class);
        GsonHelper.putJsonExtra(Application.skCExn(""), film, intent);
        // A null cinema likewise adds no extra, so the details screen can be opened for a film
        // without a chosen cinema.
        if (cinema != null) {
            GsonHelper.putJsonExtra(Application.skCExn(""), cinema, intent);
        }
        // A Java enum is Serializable, so this call picks the putExtra(String, Serializable)
        // overload and the receiver reads the value back with getSerializableExtra.
        intent.putExtra(Application.skCExn(""), showtimeType);
        intent.putExtra(Application.skCExn(""), openShowtimes);
        fragmentActivity.startActivityForResult(intent, requestCode);
    }
}
