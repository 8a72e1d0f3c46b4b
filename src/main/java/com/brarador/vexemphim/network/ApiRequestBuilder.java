package com.brarador.vexemphim.network;

import android.app.Activity;
import android.provider.Settings;
import android.util.Base64;

import com.google.gson.Gson;
import com.brarador.vexemphim.Application;
import com.brarador.vexemphim.common.DeviceInfo;
import com.brarador.vexemphim.common.StringUtils;
import com.brarador.vexemphim.config.VXPDefaultConfig;
import com.brarador.vexemphim.crypto.HmacDigester;
import com.brarador.vexemphim.data.showtime.SeatInfo;
import com.brarador.vexemphim.data.showtime.TicketTypeResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiRequestBuilder {

    /** Builds a request envelope with device information around the given params; returns null on failure. */
    public static final JSONObject buildDeviceRequest(Activity activity,
                                                       String functionCode,
                                                       JSONObject params) {
        JSONObject req = new JSONObject();
        try {
            req.put(Application.skCExn(""), VXPDefaultConfig.getConfig().getLanguage());
            req.put(Application.skCExn(""),
                    Application.skCExn(""));
            req.put(Application.skCExn(""),
                    DeviceInfo.getDeviceKey(activity));
            req.put(Application.skCExn(""),
                    Settings.Secure.getString(activity.getContentResolver(),
                            Application.skCExn("")));
            req.put(Application.skCExn(""), DeviceInfo.getSessionToken());

            // A numeric field is moved from the params to the envelope
            req.put(Application.skCExn(""),
                    Long.parseLong(params.getString(Application.skCExn(""))));
            params.remove(Application.skCExn(""));
            req.put(Application.skCExn(""), System.currentTimeMillis());

            req.put(Application.skCExn(""),
                    DeviceInfo.getDeviceKey(activity));
            req.put(Application.skCExn(""),
                    DeviceInfo.getScreenWidthString(activity) + Application.skCExn("")
                            + DeviceInfo.getScreenHeightString(activity));
            req.put(Application.skCExn(""), DeviceInfo.getSdkVersionString());
            req.put(Application.skCExn(""), functionCode);
            req.put(Application.skCExn(""), params);
            return req;
        } catch (Exception e) {
            return null;
        }
    }

    /** Adds the common auth and signature fields to a request. */
    private static void addAuthFields(JSONObject req) {
        try {
            req.put(Application.skCExn(""), VXPDefaultConfig.getConfig().getPhone());
            req.put(Application.skCExn(""), VXPDefaultConfig.getConfig().getOttToken());
            req.put(Application.skCExn(""), System.currentTimeMillis());

            String signature = null;
            if (!StringUtils.isNullOrEmpty(VXPDefaultConfig.getConfig().getUserInfo().getSecretKey())) {
                signature = Base64.encodeToString(HmacDigester.sign((VXPDefaultConfig.getConfig().getPhone() + VXPDefaultConfig.getConfig().getUserInfo().getSecretKey()
                        + req.getString(Application.skCExn(""))
                        + VXPDefaultConfig.getConfig().getBankCode()).getBytes(),
                        VXPDefaultConfig.getConfig().getPhone().getBytes()), Base64.NO_WRAP | Base64.DEFAULT);
            }
            // A bank token, when present, replaces the computed signature
            if (!StringUtils.isNullOrEmpty(VXPDefaultConfig.getConfig().getBankToken())) {
                signature = VXPDefaultConfig.getConfig().getBankToken();
            }

            req.put(Application.skCExn(""), signature);
            req.put(Application.skCExn(""), "");
        } catch (Exception ignored) {
        }
    }

    /** Builds a request containing only the common auth fields. */
    public static final JSONObject buildAuthRequest() {
        JSONObject req = new JSONObject();
        try {
            addAuthFields(req);
            return req;
        } catch (Exception e) { return null; }
    }

    /** Builds the request for the cinemas of a city: the city id plus auth fields. */
    public static final JSONObject buildCinemasOfCityRequest(String cityId) {
        JSONObject req = new JSONObject();
        try { req.put(Application.skCExn(""), cityId); addAuthFields(req); return req; } catch(Exception e){ return null; }
    }

    /** Builds a payload request with a single field plus auth fields. */
    public static final JSONObject buildPayload(String value) {
        JSONObject req = new JSONObject();
        try { req.put(Application.skCExn(""), value); addAuthFields(req); return req; } catch(Exception e){ return null; }
    }

    /** Builds the request for the films of a cinema: a fixed type field and the cinema id plus auth fields. */
    public static final JSONObject buildFilmsOfCinemaRequest(String cinemaId) {
        JSONObject req = new JSONObject();
        try { req.put(Application.skCExn(""), Application.skCExn("")); req.put(Application.skCExn(""), cinemaId); addAuthFields(req); return req; } catch(Exception e){ return null; }
    }

    /** Builds the request for the showtimes of a film at a cinema between two dates, plus auth fields. */
    public static final JSONObject buildCinemaShowtimesRequest(String filmId, String cinemaId, String fromDate, String toDate) {
        JSONObject req = new JSONObject();
        try { req.put(Application.skCExn(""), filmId); req.put(Application.skCExn(""), cinemaId); req.put(Application.skCExn(""), fromDate); req.put(Application.skCExn(""), toDate); addAuthFields(req); return req; } catch(Exception e){ return null; }
    }

    /** Builds the request for the ticket types of a showtime: the showtime id plus auth fields. */
    public static final JSONObject buildTicketTypesRequest(String showtimeId) {
        JSONObject req = new JSONObject();
        try { req.put(Application.skCExn(""), showtimeId); addAuthFields(req); return req; } catch(Exception e){ return null; }
    }

    /** Builds the request for one page of films matching a keyword, plus auth fields. */
    public static final JSONObject buildFilmsRequest(String keyword, String pageIndex, String pageSize, String dt) {
        JSONObject req = new JSONObject();
        try { req.put(Application.skCExn(""), keyword); req.put(Application.skCExn(""), pageIndex); req.put(Application.skCExn(""), pageSize); req.put(Application.skCExn(""), dt); addAuthFields(req); return req; } catch(Exception e){ return null; }
    }

    /** Builds the request for the showtimes of a film in a city between two dates, plus auth fields. */
    public static final JSONObject buildShowtimesInCityRequest(String filmId, String cityId, String fromDate, String toDate) {
        JSONObject req = new JSONObject();
        try { req.put(Application.skCExn(""), filmId); req.put(Application.skCExn(""), cityId); req.put(Application.skCExn(""), fromDate); req.put(Application.skCExn(""), toDate); addAuthFields(req); return req; } catch(Exception e){ return null; }
    }

    /** Builds a request with five fields plus auth fields. */
    public static final JSONObject buildRequest5(String value1, String value2, String value3, String value4, String value5) {
        JSONObject req = new JSONObject();
        try { req.put(Application.skCExn(""), value1); req.put(Application.skCExn(""), value2); req.put(Application.skCExn(""), value3); req.put(Application.skCExn(""), value4); req.put(Application.skCExn(""), value5); addAuthFields(req); return req; } catch(Exception e){ return null; }
    }

    /** Builds the request for the seat map of a showtime, with an optional ticket type list, plus auth fields. */
    public static final JSONObject buildSeatMapRequest(String orderId, String showtimeId, String serviceCode, ArrayList<TicketTypeResponse.TicketType> ticketTypes) {
        JSONObject req = new JSONObject();
        try { req.put(Application.skCExn(""), orderId); req.put(Application.skCExn(""), showtimeId); req.put(Application.skCExn(""), serviceCode); if (ticketTypes != null) req.put(Application.skCExn(""), new JSONArray(new Gson().toJson(ticketTypes))); addAuthFields(req); return req; } catch(Exception e){ return null; }
    }

    /** Builds a request with a string field, a seat list array and three more fields plus auth fields. */
    public static final JSONObject buildItemsRequest(String data, ArrayList<SeatInfo> seatList, String membershipId, String voucherCode, String movieId) {
        JSONObject req = new JSONObject();
        try { req.put(Application.skCExn(""), data); req.put(Application.skCExn(""), new JSONArray(new Gson().toJson(seatList))); req.put(Application.skCExn(""), membershipId); req.put(Application.skCExn(""), voucherCode); req.put(Application.skCExn(""), movieId); addAuthFields(req); return req; } catch(Exception e){ return null; }
    }

    /** Builds the request for the cinemas near a place: its latitude and longitude plus auth fields. */
    public static final JSONObject buildLocationRequest(String latitude, String longitude) {
        JSONObject req = new JSONObject();
        try { req.put(Application.skCExn(""), latitude); req.put(Application.skCExn(""), longitude); addAuthFields(req); return req; } catch (Exception e) { return null; }
    }

    /** Builds a base request containing only the common auth fields. */
    public static final JSONObject buildBaseRequest() {
        JSONObject req = new JSONObject();
        try { addAuthFields(req); return req; } catch (Exception e) { return null; }
    }

    /** Builds the request that cancels a ticket: the ticket code plus auth fields. */
    public static final JSONObject buildCancelTicketRequest(String ticketCode) {
        JSONObject req = new JSONObject();
        try { req.put(Application.skCExn(""), ticketCode); addAuthFields(req); return req; } catch(Exception e){ return null; }
    }

    /** Builds the request for a VAT bill: the customer's, company's and delivery fields plus auth fields. */
    public static final JSONObject buildExportBillRequest(String phone, String paymentCode, String compName, String compTaxCode, String compAddress, String billMethod, String billAddress, String billPhone, String billReceiver, String billEmail, String serviceCode) {
        JSONObject req = new JSONObject();
        try { req.put(Application.skCExn(""), phone); req.put(Application.skCExn(""), paymentCode); req.put(Application.skCExn(""), compName); req.put(Application.skCExn(""), compTaxCode); req.put(Application.skCExn(""), compAddress); req.put(Application.skCExn(""), billMethod); req.put(Application.skCExn(""), billAddress); req.put(Application.skCExn(""), billPhone); req.put(Application.skCExn(""), billReceiver); req.put(Application.skCExn(""), billEmail); req.put(Application.skCExn(""), serviceCode); addAuthFields(req); return req; } catch(Exception e){ return null; }
    }
}
