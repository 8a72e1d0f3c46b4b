/*
 * Shows a read-only summary of an export-bill request that arrives as JSON in the intent, and
 * sends it to the server when the user confirms. onCreate picks a layout for the configured
 * template, then loadBillData fills billInfo, setupViews binds the views and shows the company
 * block plus either the express or the email block, and setupListeners wires the confirm button to
 * an HMAC256 export-bill API request. On success the server's description is shown in a dialog
 * whose close button returns RESULT_OK and finishes. The call order matters: setupViews reads
 * billInfo, and setupListeners needs tvConfirm bound by setupViews.
 */
package com.brarador.vexemphim.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarador.vexemphim.Application;
import com.brarador.vexemphim.R;
import com.brarador.vexemphim.base.BaseActivity;
import com.brarador.vexemphim.common.AndroidUtils;
import com.brarador.vexemphim.common.VXPConstants;
import com.brarador.vexemphim.config.VXPDefaultConfig;
import com.brarador.vexemphim.model.bill.ExportBillRequest;
import com.brarador.vexemphim.data.showtime.BaseResponse;
import com.brarador.vexemphim.network.ApiEndpoints;
import com.brarador.vexemphim.network.ApiRequest;
import com.brarador.vexemphim.network.ApiRequestBuilder;

import java.util.TimerTask;

public class VXPExportBillConfirmActivity extends BaseActivity {
    /**
     * Deserialized request; stays null when the intent has no such extra, and then the summary
     * views keep whatever text the layout gives them.
     */
    private ExportBillRequest billInfo;
    private LinearLayout llExpressChanel, llEmailChanel;
    private TextView tvCompanyName, tvTaxCode, tvCompanyAddress;
    private TextView tvReceiverName, tvAddressReceiver, tvPhoneNumber;
    private TextView tvEmail, tvConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Exact string comparison against the configured template; TEMPLATE05 gets a
        // semi-transparent black status colour, the others transparent, and any unmatched value
        // falls back to the default layout. Every layout must contain all the ids looked up in
        // setupViews.
        if (VXPDefaultConfig.getConfig().getTemplate().compareTo(VXPConstants.TEMPLATE.TEMPLATE05.getValue()) == 0) {
            setFullScreen(getResources().getColor(R.color.vxp_black_transparent_8));
            setContentView(R.layout.vxp_activity_export_bill_confirm_template05);
        } else if (VXPDefaultConfig.getConfig().getTemplate().compareTo(VXPConstants.TEMPLATE.TEMPLATE06.getValue()) == 0) {
            setFullScreen(Color.TRANSPARENT);
            setContentView(R.layout.vxp_activity_export_bill_confirm_template06);
        } else if (VXPDefaultConfig.getConfig().getTemplate().compareTo(VXPConstants.TEMPLATE.TEMPLATE02.getValue()) == 0) {
            setFullScreen(Color.TRANSPARENT);
            setContentView(R.layout.vxp_activity_export_bill_confirm_template02);
        } else {
            setFullScreen(Color.TRANSPARENT);
            setContentView(R.layout.vxp_activity_export_bill_confirm);
        }

        loadBillData();
        setupViews();
        setupListeners();
    }

    private void loadBillData() {
        // The extra is read only when present, so a missing one leaves billInfo null instead of
        // passing null to gson.
        if (getIntent().hasExtra(Application.skCExn(""))) {
            String jsonExportBill = getIntent().getStringExtra(Application.skCExn(""));
            billInfo = gson.fromJson(jsonExportBill, ExportBillRequest.class);
        }
    }

    private void setupViews() {
        initTitleBar();
        // On Lollipop and later the status-bar spacer is sized to the real status bar height; on
        // older versions it keeps its layout height.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.llStatusBar).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtils.getStatusBarHeight(this)));
        }

        llExpressChanel = (LinearLayout) findViewById(R.id.llExpressChanel);
        llEmailChanel = (LinearLayout) findViewById(R.id.llEmailChanel);

        tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
        tvTaxCode = (TextView) findViewById(R.id.tvTaxCode);
        tvCompanyAddress = (TextView) findViewById(R.id.tvCompanyAddress);

        tvReceiverName = (TextView) findViewById(R.id.tvPeopleReceiverName);
        tvAddressReceiver = (TextView) findViewById(R.id.tvAddressReciverBill);
        tvPhoneNumber = (TextView) findViewById(R.id.tvPhoneNumber);

        tvEmail = (TextView) findViewById(R.id.tvEmail);

        tvConfirm = (TextView) findViewById(R.id.tvConfirm);

        // With no bill data the views are left unfilled and both channel blocks keep their layout
        // visibility.
        if (billInfo != null) {
            tvCompanyName.setText(billInfo.compName);
            tvTaxCode.setText(billInfo.compTaxCode);
            tvCompanyAddress.setText(billInfo.compAddress);

            // Only an exact match of the EXPRESS value shows the postal block (receiver, address,
            // phone); any other channel value shows the email block, so exactly one of the two is
            // visible.
            if (billInfo.chanelExportBill.compareTo(VXPConstants.CHANEL_EXPORT_BILL.EXPRESS.getValue()) == 0) {
                llExpressChanel.setVisibility(View.VISIBLE);
                llEmailChanel.setVisibility(View.GONE);

                tvReceiverName.setText(billInfo.billReceiver);
                tvAddressReceiver.setText(billInfo.billAddress);
                tvPhoneNumber.setText(billInfo.billPhone);
            } else {
                llExpressChanel.setVisibility(View.GONE);
                llEmailChanel.setVisibility(View.VISIBLE);

                tvEmail.setText(billInfo.billEmail);
            }
        }
    }

    private void setupListeners() {
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is built from billInfo's fields, sending billMethod rather than
                // chanelExportBill; only onSuccessMessage is overridden, so no dialog or result is
                // produced here for other outcomes.
                new ApiRequest(ApiRequest.ApiError.HMAC256, VXPExportBillConfirmActivity.this, ApiRequestBuilder.buildExportBillRequest(billInfo.phone,
                        billInfo.paymentCode,
                        billInfo.compName,
                        billInfo.compTaxCode,
                        billInfo.compAddress,
                        billInfo.billMethod,
                        billInfo.billAddress,
                        billInfo.billPhone,
                        billInfo.billReceiver,
                        billInfo.billEmail,
                        billInfo.serviceCode
                ), ApiEndpoints.RequestCodes.exportBill) {
                    @Override
                    public void onSuccessMessage(int mid, String message) {
                        // The dialog is posted through runOnUiThread (TimerTask serves only as a
                        // Runnable) so the view work runs on the main thread whichever thread
                        // delivers this callback.
                        final BaseResponse baseResponse = VXPExportBillConfirmActivity.this.gson.fromJson(message, BaseResponse.class);
                        runOnUiThread(new TimerTask() {
                            @Override
                            public void run() {
                                showDialogNormal(baseResponse.desc, getString(R.string.vxp_close), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // RESULT_OK tells the launching screen that the bill
                                        // request went through; it is set only after the user
                                        // closes the dialog.
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                });
                            }
                        });
                    }
                };
            }
        });
    }
}
