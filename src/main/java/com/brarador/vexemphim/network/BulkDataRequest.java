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

public abstract class BulkDataRequest {
    public BulkDataRequest(final Activity activity, String movie, String cinema, String progress,
                           String data, String index, String android_id, String device_info,
                           String display, String network, String imei, String label, boolean checkShow) {
        new ApiRequest(activity, ApiRequestBuilder.buildRequest11(movie, cinema, progress,
                data, index, android_id, device_info, display, network, imei, label), ApiEndpoints.RequestCodes.exportBill, checkShow) {

            @Override
            public void onSuccessMessage(int mid, String message) {
                BaseResponse obj = new Gson().fromJson(message, BaseResponse.class);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(Application.decodeString(""), obj.code);
                    jsonObject.put(Application.decodeString(""), obj.desc);
                } catch (JSONException e) {
                }
                onSuccess(jsonObject.toString());
            }

            @Override
            public void onError(int mid) {
                if (!BulkDataRequest.this.onError(mid, getErrorMessage(activity, mid))) {
                    DialogUtils.showMessage(activity, getErrorMessage(activity, mid));
                }
            }

            @Override
            public void onErrorMessage(int mid, String errorCode, String message) {
                if (!BulkDataRequest.this.onErrorMessage(errorCode)) {
                    DialogUtils.showMessage(activity, errorCode);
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

    public abstract void onSuccess(String message);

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
