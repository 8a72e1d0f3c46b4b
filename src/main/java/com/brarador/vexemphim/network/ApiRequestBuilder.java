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

    /** Builds a request with a single field plus auth fields. */
    public static final JSONObject buildRequest(String value) {
        JSONObject req = new JSONObject();
        try { req.put(Application.skCExn(""), value); addAuthFields(req); return req; } catch(Exception e){ return null; }
    }

    /** Builds a payload request with a single field plus auth fields. */
    public static final JSONObject buildPayload(String value) {
        JSONObject req = new JSONObject();
        try { req.put(Application.skCExn(""), value); addAuthFields(req); return req; } catch(Exception e){ return null; }
    }

    /** Builds a request with a fixed type field and a value field plus auth fields. */
    public static final JSONObject buildTypedRequest(String val) {
        JSONObject req = new JSONObject();
        try { req.put(Application.skCExn(""), Application.skCExn("")); req.put(Application.skCExn(""), val); addAuthFields(req); return req; } catch(Exception e){ return null; }
    }

    /** Builds a request with four fields plus auth fields. */
    public static final JSONObject buildRequest4(String value1, String value2, String data, String phone) {
        JSONObject req = new JSONObject();
        try { req.put(Application.skCExn(""), value1); req.put(Application.skCExn(""), value2); req.put(Application.skCExn(""), data); req.put(Application.skCExn(""), phone); addAuthFields(req); return req; } catch(Exception e){ return null; }
    }

    /** Builds a request with a single field plus auth fields. */
    public static final JSONObject buildSimpleRequest(String data) {
        JSONObject req = new JSONObject();
        try { req.put(Application.skCExn(""), data); addAuthFields(req); return req; } catch(Exception e){ return null; }
    }

    /** Builds a payment request with four fields plus auth fields. */
    public static final JSONObject buildPaymentRequest(String orderInfo, String bankToken, String ott, String dt) {
        JSONObject req = new JSONObject();
        try { req.put(Application.skCExn(""), orderInfo); req.put(Application.skCExn(""), bankToken); req.put(Application.skCExn(""), ott); req.put(Application.skCExn(""), dt); addAuthFields(req); return req; } catch(Exception e){ return null; }
    }

    /** Builds a confirmation request with four fields plus auth fields. */
    public static final JSONObject buildConfirmRequest(String partnerOrderId, String orderId, String orderCode, String phone) {
        JSONObject req = new JSONObject();
        try { req.put(Application.skCExn(""), partnerOrderId); req.put(Application.skCExn(""), orderId); req.put(Application.skCExn(""), orderCode); req.put(Application.skCExn(""), phone); addAuthFields(req); return req; } catch(Exception e){ return null; }
    }

    /** Builds a request with five fields plus auth fields. */
    public static final JSONObject buildRequest5(String value1, String value2, String value3, String value4, String value5) {
        JSONObject req = new JSONObject();
        try { req.put(Application.skCExn(""), value1); req.put(Application.skCExn(""), value2); req.put(Application.skCExn(""), value3); req.put(Application.skCExn(""), value4); req.put(Application.skCExn(""), value5); addAuthFields(req); return req; } catch(Exception e){ return null; }
    }

    /** Builds a request with three fields and an optional ticket type list plus auth fields. */
    public static final JSONObject buildListRequest(String data, String phone, String phone2, ArrayList<TicketTypeResponse.TicketType> ticketTypeResponse) {
        JSONObject req = new JSONObject();
        try { req.put(Application.skCExn(""), data); req.put(Application.skCExn(""), phone); req.put(Application.skCExn(""), phone2); if (ticketTypeResponse != null) req.put(Application.skCExn(""), new JSONArray(new Gson().toJson(ticketTypeResponse))); addAuthFields(req); return req; } catch(Exception e){ return null; }
    }

    /** Builds a request with a string field, a seat list array and three more fields plus auth fields. */
    public static final JSONObject buildItemsRequest(String data, ArrayList<SeatInfo> seatList, String membershipId, String voucherCode, String movieId) {
        JSONObject req = new JSONObject();
        try { req.put(Application.skCExn(""), data); req.put(Application.skCExn(""), new JSONArray(new Gson().toJson(seatList))); req.put(Application.skCExn(""), membershipId); req.put(Application.skCExn(""), voucherCode); req.put(Application.skCExn(""), movieId); addAuthFields(req); return req; } catch(Exception e){ return null; }
    }

    /** Builds a request with two fields plus auth fields. */
    public static final JSONObject buildRequest2(String value1, String value2) {
        JSONObject req = new JSONObject();
        try { req.put(Application.skCExn(""), value1); req.put(Application.skCExn(""), value2); addAuthFields(req); return req; } catch (Exception e) { return null; }
    }

    /** Builds a base request containing only the common auth fields. */
    public static final JSONObject buildBaseRequest() {
        JSONObject req = new JSONObject();
        try { addAuthFields(req); return req; } catch (Exception e) { return null; }
    }

    /** Builds a request containing a single token field plus auth fields. */
    public static final JSONObject buildTokenRequest(String taskToken) {
        JSONObject req = new JSONObject();
        try { req.put(Application.skCExn(""), taskToken); addAuthFields(req); return req; } catch(Exception e){ return null; }
    }

    /** Builds a request with eleven fields plus auth fields. */
    public static final JSONObject buildRequest11(String value1, String value2, String value3, String value4, String value5, String value6, String value7, String value8, String value9, String value10, String value11) {
        JSONObject req = new JSONObject();
        try { req.put(Application.skCExn(""), value1); req.put(Application.skCExn(""), value2); req.put(Application.skCExn(""), value3); req.put(Application.skCExn(""), value4); req.put(Application.skCExn(""), value5); req.put(Application.skCExn(""), value6); req.put(Application.skCExn(""), value7); req.put(Application.skCExn(""), value8); req.put(Application.skCExn(""), value9); req.put(Application.skCExn(""), value10); req.put(Application.skCExn(""), value11); addAuthFields(req); return req; } catch(Exception e){ return null; }
    }
}
