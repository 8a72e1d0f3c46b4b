/*
 * When this broadcast arrives, it marks the screen that VXPMainActivity reports as current with
 * RESULT_OK and finishes it, so that screen's caller receives a success result.
 */
package com.brarador.vexemphim.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenCloseReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        VXPMainActivity.getCurrentScreen().setResult(Activity.RESULT_OK);
        VXPMainActivity.getCurrentScreen().finish();
    }
}
