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
 * One-button message dialog: title, message and a button that calls onButtonClick().
 */
public abstract class DialogUtils extends Dialog {

    public DialogUtils(Context context, String title, String message, String buttonText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.vxp_dialog_message);
        ((TextView) findViewById(R.id.tvDialogTitle)).setText(title);
        ((TextView) findViewById(R.id.tvDialogMessage)).setText(message);
        Button button = (Button) findViewById(R.id.btnDialogOk);
        button.setText(buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick();
            }
        });
    }

    public abstract void onButtonClick();

    // from network callbacks: shown on the UI thread through the screen's own dialog
    public static void showMessage(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) activity).showDialogNormal(message);
            }
        });
    }
}
