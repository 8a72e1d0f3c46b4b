package com.brarador.vexemphim.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brarador.vexemphim.R;
import com.brarador.vexemphim.base.BaseActivity;

/**
 * Two-button dialog: title, message, positive and negative buttons.
 */
public abstract class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context, String title, String message, String okText, String cancelText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.vxp_dialog_confirm);
        ((TextView) findViewById(R.id.tvDialogTitle)).setText(title);
        ((TextView) findViewById(R.id.tvDialogMessage)).setText(message);
        Button okButton = (Button) findViewById(R.id.btnDialogOk);
        okButton.setText(okText);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositiveClick();
            }
        });
        Button cancelButton = (Button) findViewById(R.id.btnDialogCancel);
        cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNegativeClick();
            }
        });
    }

    public abstract void onPositiveClick();

    public abstract void onNegativeClick();

    // from network callbacks: shown on the UI thread through the screen's own dialog
    public static void show(final Activity activity, final String title, final String message, final String ok,
                            final String cancel, final View.OnClickListener okL, final View.OnClickListener cancelL) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) activity).showDialogTwoButton(title, message, ok, cancel, okL, cancelL);
            }
        });
    }
}
