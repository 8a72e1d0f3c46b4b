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

public abstract class VXPExportBillRequest {
    public VXPExportBillRequest(final Activity activity, String phone, String paymentCode, String compName,
                           String compTaxCode, String compAddress, String billMethod, String billAddress,
                           String billPhone, String billReceiver, String billEmail, String serviceCode, boolean checkShow) {
        new ApiRequest(activity, ApiRequestBuilder.buildExportBillRequest(phone, paymentCode, compName,
                compTaxCode, compAddress, billMethod, billAddress, billPhone, billReceiver, billEmail, serviceCode), ApiEndpoints.RequestCodes.exportBill, checkShow) {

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
                if (!VXPExportBillRequest.this.onError(mid, getErrorMessage(activity, mid))) {
                    DialogUtils.showMessage(activity, getErrorMessage(activity, mid));
                }
            }

            @Override
            public void onErrorMessage(int mid, String message, String code) {
                if (!VXPExportBillRequest.this.onErrorMessage(message)) {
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
