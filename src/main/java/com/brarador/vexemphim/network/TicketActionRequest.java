package com.brarador.vexemphim.network;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;
import com.brarador.vexemphim.R;
import com.brarador.vexemphim.common.AndroidUtils;
import com.brarador.vexemphim.custom.dialog.ConfirmDialog;
import com.brarador.vexemphim.custom.dialog.DialogUtils;
import com.brarador.vexemphim.data.TicketInfo;
import com.brarador.vexemphim.data.showtime.ExportBillResponse;

import org.json.JSONObject;

public abstract class TicketActionRequest {
    public TicketActionRequest(final Activity activity, TicketInfo ticketRequest, boolean checkShow) {
        new ApiRequest(activity, ApiRequestBuilder.buildRequest5(ticketRequest.accountId, ticketRequest.ticketId,
               ticketRequest.showtimeId, ticketRequest.seatCode, ticketRequest.paymentCode), ApiEndpoints.RequestCodes.bookTicket, checkShow) {

            @Override
            public void onSuccessMessage(int mid, String message) {
                ExportBillResponse response = new Gson().fromJson(message, ExportBillResponse.class);
                onSuccess(response.buildRequestJson());
            }

            @Override
            public void onError(int mid) {
                if (!TicketActionRequest.this.onError(mid, getErrorMessage(activity, mid))) {
                    DialogUtils.showMessage(activity, getErrorMessage(activity, mid));
                }
            }

            @Override
            public void onErrorMessage(int mid, String message, String code) {
                if (!TicketActionRequest.this.onErrorMessage(message)) {
                    DialogUtils.showMessage(activity, message);
                }
            }

            @Override
            public void goMenuNoNetwork(final ApiError error, final JSONObject dataSend, final int mid, final boolean checkShow) {
                if (!onNoNetwork()) {
                    ConfirmDialog.show(activity, activity.getString(R.string.vxp_notifi),
                            activity.getString(R.string.vxp_error_internet),
                            activity.getString(R.string.vxp_try_again),
                            activity.getString(R.string.vxp_cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View btn) {
                                    if (!AndroidUtils.isNetworkAvailable(activity)) {
                                        goMenuNoNetwork(error, dataSend, mid, checkShow);
                                    } else {
                                        loadRequest(error, dataSend, mid, checkShow);
                                    }
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View btn) {
                                }
                            });
                }
            }
        };
    }

    public abstract void onSuccess(String jsonData);

    public boolean onError(int mid, String message) {
        return false;
    }

    public boolean onErrorMessage(String message) {
        return false;
    }

    public boolean onNoNetwork() {
        return false;
    }
}
