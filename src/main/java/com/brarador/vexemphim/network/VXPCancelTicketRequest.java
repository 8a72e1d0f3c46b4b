package com.brarador.vexemphim.network;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;
import com.brarador.vexemphim.Application;
import com.brarador.vexemphim.R;
import com.brarador.vexemphim.common.AndroidUtils;
import com.brarador.vexemphim.custom.dialog.ConfirmDialog;
import com.brarador.vexemphim.custom.dialog.DialogUtils;
import com.brarador.vexemphim.data.showtime.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class VXPCancelTicketRequest {
    public VXPCancelTicketRequest(final Activity activity, String ticketCode, boolean checkShow) {
        new ApiRequest(activity, ApiRequestBuilder.buildCancelTicketRequest(ticketCode), ApiEndpoints.RequestCodes.cancelTicket, checkShow) {

            @Override
            public void onSuccessMessage(int mid, String message) {
                BaseResponse obj = new Gson().fromJson(message, BaseResponse.class);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(Application.decodeString(""), obj.code);
                    jsonObject.put(Application.decodeString(""), obj.desc);
                } catch (JSONException e) {
                }
                VXPCancelTicketRequest.this.onSuccessMessage(jsonObject.toString());
            }

            @Override
            public void onError(int mid) {
                if (!VXPCancelTicketRequest.this.onError(mid, getErrorMessage(activity, mid))) {
                    DialogUtils.showMessage(activity, getErrorMessage(activity, mid));
                }
            }

            @Override
            public void onErrorMessage(int mid, String message, String code) {
                if (!VXPCancelTicketRequest.this.onErrorMessage(message)) {
                    DialogUtils.showMessage(activity, message);
                }
            }

            @Override
            public void goMenuNoNetwork(final ApiError error, final JSONObject dataSend, final int mid, final boolean checkShow) {
                if (!VXPCancelTicketRequest.this.goMenuNoNetwork()) {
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

    public abstract void onSuccessMessage(String message);

    public boolean onError(int mid, String message) {
        return false;
    }

    public boolean onErrorMessage(String message) {
        return false;
    }

    public boolean goMenuNoNetwork() {
        return false;
    }
}
