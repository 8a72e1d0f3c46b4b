/*
 * Base activity for the app's screens. onCreate applies the configured theme and locale, loads the
 * shared dialog strings, and records the activity in a static currentScreen, which onResume also
 * updates. Dialog helpers first offer each message to ConfigHolder's handler and only build a
 * local DialogUtils or ConfirmDialog when that handler is absent or declines. The class also keeps
 * one progress dialog, saves and restores VXPDefaultConfig through instance state, and hides the
 * soft keyboard when a touch lands outside the focused EditText, notifying a static list of
 * listeners. Subclasses must call super.onCreate before any dialog helper, because the title and
 * button strings are only set there.
 */
package com.brarador.vexemphim.base;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brarador.vexemphim.Application;
import com.brarador.vexemphim.R;
import com.brarador.vexemphim.common.PreferenceStore;
import com.brarador.vexemphim.common.VXPConstants;
import com.brarador.vexemphim.config.ConfigHolder;
import com.brarador.vexemphim.config.VXPDefaultConfig;
import com.brarador.vexemphim.custom.dialog.ConfirmDialog;
import com.brarador.vexemphim.custom.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.Locale;

public class BaseActivity extends FragmentActivity {

    /**
     * Created in onCreate, so it is null until then.
     */
    public Gson gson;

    public boolean isShowPopupSuggestPhone;
    /**
     * Loaded from string resources in onCreate. The dialog helpers read popupTitle from
     * currentScreen rather than from this instance.
     */
    public String popupTitle;
    public String buttonOk;
    public String buttonCancel;
    public PreferenceStore dataSharedPreferences;

    /**
     * Each field holds at most one live dialog of its kind, because the helpers dismiss the
     * previous one before replacing it.
     */
    private Dialog dialogProgressDialog;
    private DialogUtils dialogNormal;
    private ConfirmDialog dialogTwoButton;

    // interface for check on outside touch
    public interface TouchListener {
        void onOutsideTouch();
    }

    // ARRAY LISTENER FOR CHECK TOUCH OUTSIDE EVENT -- START
    private static ArrayList<TouchListener> arrListenerOnDispatchTouchEvent = new ArrayList<>();

    /**
     * Points at whichever activity last ran onCreate or onResume. Nothing in this class clears it
     * when that activity is destroyed.
     */
    private static BaseActivity currentScreen;

    /**
     * With resolveRefs set to true, a reference to a color resource is followed down to its final
     * value, so data holds the ARGB color for a color attribute.
     */
    public @ColorInt int getColorByTheme(int attr) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }

    /**
     * Reads the attribute from the configured theme style, or from VXPAppTheme when the configured
     * theme id is not positive. getResourceId defaults to 0 when the attribute is missing.
     */
    public Drawable getDrawableByTheme(int attr) {
        int[] attrs = new int[] {attr};
        TypedArray a = getTheme().obtainStyledAttributes(
                VXPDefaultConfig.getConfig().getTheme() > 0 ? VXPDefaultConfig.getConfig().getTheme() : R.style.VXPAppTheme,
                attrs);
        int resIconId = a.getResourceId(0, 0);
        return getResources().getDrawable(resIconId);
    }

    /**
     * Does nothing when no config is set. Otherwise it picks one of two language codes depending
     * on whether the configured language exactly equals LANGUAGE.EN (compareTo returns 0). It then
     * applies a fresh Configuration that carries only that locale, so resources loaded afterwards
     * use it.
     */
    public void setLocale() {
        if (VXPDefaultConfig.getConfig() != null) {
            String lang;

            if (VXPDefaultConfig.getConfig().getLanguage().compareTo(VXPConstants.LANGUAGE.EN.toString()) == 0) {
                lang = Application.skCExn("");
            } else {
                lang = Application.skCExn("");
            }

            Resources res = getResources();
            Configuration conf = new Configuration();

            Locale locale = new Locale(lang);
            // API 17 and later use setLocale, and API 24 and later also set the default
            // LocaleList. Older versions assign the public locale field instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                conf.setLocale(locale);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    LocaleList.setDefault(new LocaleList(locale));
                }
            } else {
                conf.locale = locale;
            }

            res.updateConfiguration(conf, res.getDisplayMetrics());
        }
    }

    public static BaseActivity getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Wires the ivBack view to clickImageLeft. On a layout without ivBack, findViewById returns
     * null and the resulting exception is swallowed, so any screen can call this.
     */
    public void initTitleBar() {
        try {
            View imageLeft = findViewById(R.id.ivBack);
            imageLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickImageLeft();
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * This is an overload taking a String, not Activity's setTitle(CharSequence). It writes to the
     * tvTitle view, and a missing view is ignored through the catch.
     */
    public void setTitle(String title) {
        try {
            TextView tvTltle = (TextView) findViewById(R.id.tvTitle);
            tvTltle.setText(title);
        } catch (Exception e) {

        }

    }

    /**
     * Defaults to back navigation. A subclass can override it to change what the back icon does.
     */
    public void clickImageLeft() {
        onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied only when a config exists and its theme id is positive. Otherwise
        // the manifest theme stays in force.
        if (VXPDefaultConfig.getConfig() != null && VXPDefaultConfig.getConfig().getTheme() > 0) {
            setTheme(VXPDefaultConfig.getConfig().getTheme());
        }

        setLocale();

        currentScreen = this;

        popupTitle = this.getString(R.string.vxp_notifi);
        buttonOk = this.getString(R.string.vxp_ok);
        buttonCancel = this.getString(R.string.vxp_cancel);
        gson = new Gson();
        dataSharedPreferences = new PreferenceStore(this, PreferenceStore.prefsSuffix);
    }

    @Override
    protected void onResume() {
        // Returning to an activity makes it the current screen again, so dialogs raised later
        // attach to the visible activity.
        currentScreen = this;
        super.onResume();
    }

    /**
     * On API 21 and later this clears translucent status, lets the window draw the system bar
     * background in statusColor, and lays content out behind the status bar. Below API 21 it does
     * nothing.
     */
    protected void setFullScreen(int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(statusColor);

            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * The && chain calls startPayment only when both the context and the handler are non-null. If
     * startPayment returns true, the handler has taken the message and its confirm callback merely
     * dismisses any local dialog. Otherwise a local dialog is shown.
     */
    public void showDialogNormal(String message) {
        if (ConfigHolder.getContext() != null && ConfigHolder.getHandler() != null && ConfigHolder.getHandler().startPayment(currentScreen.popupTitle, message, buttonOk, new ConfigHolder.ConfirmCallback() {
            @Override
            public void onConfirm() {
                if (dialogNormal != null) {
                    dialogNormal.dismiss();
                }
            }
        })) {
        } else {
        // Skipping the dialog for a finishing activity avoids attaching a window to an activity
        // that is closing.
        if (!isFinishing()) {
            if (dialogNormal != null) {
                dialogNormal.dismiss();
            }
            dialogNormal = new DialogUtils(currentScreen, currentScreen.popupTitle, message, buttonOk) {
                @Override
                public void onButtonClick() {
                    dismiss();
                }
            };
            dialogNormal.show();
            // A non-cancelable dialog cannot be dismissed with the back key or an outside touch,
            // so only the button closes it.
            dialogNormal.setCancelable(false);
        }
        }
    }

    /**
     * Same flow as the one-argument version, but the listener runs after the dialog closes and
     * receives a null view. It returns the local dialog, or null when the handler took the message
     * or the activity is finishing.
     */
    public DialogUtils showDialogNormal(String message, final View.OnClickListener listener) {
        if (ConfigHolder.getContext() != null && ConfigHolder.getHandler() != null && ConfigHolder.getHandler().startPayment(currentScreen.popupTitle, message, buttonOk, new ConfigHolder.ConfirmCallback() {
            @Override
            public void onConfirm() {
                if (dialogNormal != null) {
                    dialogNormal.dismiss();
                }
                if (listener != null) {
                    listener.onClick(null);
                }
            }
        })) {
        } else {
        if (!isFinishing()) {
            if (dialogNormal != null) {
                dialogNormal.dismiss();
            }
            dialogNormal = new DialogUtils(currentScreen, currentScreen.popupTitle, message, buttonOk) {
                @Override
                public void onButtonClick() {
                    dismiss();
                    if (listener != null) {
                        listener.onClick(null);
                    }
                }
            };
            dialogNormal.show();
            dialogNormal.setCancelable(false);
            return dialogNormal;
        }
        }
        return null;
    }

    /**
     * The buttonOk parameter shadows the field, so both the handler and the local dialog use the
     * caller's button text.
     */
    public DialogUtils showDialogNormal(String message, String buttonOk, final View.OnClickListener listener) {
        if (ConfigHolder.getContext() != null && ConfigHolder.getHandler() != null && ConfigHolder.getHandler().startPayment(currentScreen.popupTitle, message, buttonOk, new ConfigHolder.ConfirmCallback() {
            @Override
            public void onConfirm() {
                if (dialogNormal != null) {
                    dialogNormal.dismiss();
                }
                if (listener != null) {
                    listener.onClick(null);
                }
            }
        })) {
        } else {
        if (!isFinishing()) {
            if (dialogNormal != null) {
                dialogNormal.dismiss();
            }
            dialogNormal = new DialogUtils(currentScreen, currentScreen.popupTitle, message, buttonOk) {
                @Override
                public void onButtonClick() {
                    dismiss();
                    if (listener != null) {
                        listener.onClick(null);
                    }
                }
            };
            dialogNormal.show();
            dialogNormal.setCancelable(false);
            return dialogNormal;
        }
        }
        return null;
    }

    /**
     * The handler's onSuccess maps to the OK listener and onError maps to the cancel listener,
     * which mirrors onPositiveClick and onNegativeClick on the local ConfirmDialog. It returns the
     * local dialog, or null when none was built.
     */
    public ConfirmDialog showDialogTwoButton(String message, String okText, String cancelText,
                                             final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
        if (ConfigHolder.getContext() != null && ConfigHolder.getHandler() != null && ConfigHolder.getHandler().startPaymentWithCallback(currentScreen.popupTitle, message, okText, cancelText, new ConfigHolder.ResultCallback() {
            @Override
            public void onSuccess() {
                if (dialogTwoButton != null) {
                    dialogTwoButton.dismiss();
                }
                if (okListener != null) {
                    okListener.onClick(null);
                }
            }

            @Override
            public void onError() {
                if (dialogTwoButton != null) {
                    dialogTwoButton.dismiss();
                }
                if (cancelListener != null) {
                    cancelListener.onClick(null);
                }
            }
        })) {
        } else {
        if (!isFinishing()) {
            if (dialogTwoButton != null) {
                dialogTwoButton.dismiss();
            }
            dialogTwoButton = new ConfirmDialog(currentScreen, currentScreen.popupTitle, message, okText, cancelText) {
                @Override
                public void onPositiveClick() {
                    dismiss();
                    if (okListener != null) {
                        okListener.onClick(null);
                    }
                }

                @Override
                public void onNegativeClick() {
                    dismiss();
                    if (cancelListener != null) {
                        cancelListener.onClick(null);
                    }
                }
            };
            dialogTwoButton.show();
            dialogTwoButton.setCancelable(false);
            return dialogTwoButton;
        }
        }
        return null;
    }

    /**
     * Uses the caller's title instead of popupTitle, and returns nothing even when it builds a
     * local dialog.
     */
    public void showDialogTwoButton(String title, String message, String yes, String no, final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
        if (ConfigHolder.getContext() != null && ConfigHolder.getHandler() != null && ConfigHolder.getHandler().startPaymentWithCallback(title, message, yes, no, new ConfigHolder.ResultCallback() {
            @Override
            public void onSuccess() {
                if (dialogTwoButton != null) {
                    dialogTwoButton.dismiss();
                }
                if (okListener != null) {
                    okListener.onClick(null);
                }
            }

            @Override
            public void onError() {
                if (dialogTwoButton != null) {
                    dialogTwoButton.dismiss();
                }
                if (cancelListener != null) {
                    cancelListener.onClick(null);
                }
            }
        })) {
        } else {
        if (!isFinishing()) {
            if (dialogTwoButton != null) {
                dialogTwoButton.dismiss();
            }
            dialogTwoButton = new ConfirmDialog(currentScreen, title, message, yes, no) {
                @Override
                public void onPositiveClick() {
                    dismiss();
                    if (okListener != null) {
                        okListener.onClick(null);
                    }
                }

                @Override
                public void onNegativeClick() {
                    dismiss();
                    if (cancelListener != null) {
                        cancelListener.onClick(null);
                    }
                }
            };
            dialogTwoButton.show();
            dialogTwoButton.setCancelable(false);
        }
        }
    }


    /**
     * Dismisses any earlier progress dialog first, so at most one is showing. It shows a
     * title-less, transparent, non-cancelable loading view attached to currentScreen, and it stays
     * until finishProgressDialog is called.
     */
    public void startProgressDialog(){
        finishProgressDialog();
        dialogProgressDialog = new Dialog(currentScreen);
        dialogProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogProgressDialog.setContentView(R.layout.vxp_item_loading);
        dialogProgressDialog.setCancelable(false);
        dialogProgressDialog.show();
    }

    /**
     * Safe to call repeatedly: once the field is null, a second call does nothing.
     */
    public void finishProgressDialog(){
        if (dialogProgressDialog != null) {
            dialogProgressDialog.dismiss();
            dialogProgressDialog = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The static config is written out as JSON so that it can be restored when the process is
        // recreated.
        outState.putString(Application.skCExn(""), new Gson().toJson(VXPDefaultConfig.getConfig()));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The JSON is read back as a VXPConfigBuilder, and build() is called on the restored
        // config.
        VXPDefaultConfig.setConfig(new Gson().fromJson(savedInstanceState.getString(Application.skCExn("")), VXPDefaultConfig.VXPConfigBuilder.class));
        VXPDefaultConfig.getConfig().build();
    }

    // HIDE SOFT KEYBOARD IN OUT SIDE OF EDIT TEXT :
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A finishing activity reports the event as unhandled and does not dispatch it.
        if (isFinishing()) return false;
        // The focus is captured before super handles the event, and only an EditText that already
        // had focus triggers the outside-tap check.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);

        if (v == null) return ret;

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            if (w == null) return ret;
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts raw screen coordinates into the coordinate space of the view's parent. For
            // example, a view at left 20 whose on-screen x is 120, tapped at raw x 300, gives x =
            // 300 + 20 − 120 = 200, which is then tested against the range from getLeft to
            // getRight.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];

            // Acting only on ACTION_UP means a tap inside the field, or a gesture still in
            // progress, leaves the keyboard alone.
            if (event.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom())) {

                // The system service is cast to InputMethodManager, and the keyboard is hidden for
                // the token of the currently focused window.
                InputMethodManager imm = (InputMethodManager) getSystemService(Application.skCExn(""));
                imm.hideSoftInputFromWindow(getWindow()
                        .getCurrentFocus().getWindowToken(), 0);

                // Clearing focus as well stops the EditText from keeping its cursor once the
                // keyboard is gone.
                if (getWindow().getCurrentFocus() != null) {
                    getWindow().getCurrentFocus().clearFocus();
                }
                // Loop all listener have register and handle touch outSide
                for (TouchListener listener : arrListenerOnDispatchTouchEvent) {
                    if (listener != null) {
                        listener.onOutsideTouch();
                    }
                }

            }
        }
        return ret;
    }

    /**
     * @param listener register
     */
    public static void registerListenerOnDispatchTouchEvent(TouchListener listener) {
        // The contains check, which uses equals, keeps a listener from being added twice, so each
        // registered listener is notified once per outside touch.
        if (!arrListenerOnDispatchTouchEvent.contains(listener)) {
            arrListenerOnDispatchTouchEvent.add(listener);
        }
    }

    /**
     * @param listener un register
     */
    public static void unRegisterListenerOnDispatchTouchEvent(TouchListener listener) {
        // Removing a listener that was never registered leaves the list unchanged.
        if (arrListenerOnDispatchTouchEvent != null) {
            arrListenerOnDispatchTouchEvent.remove(listener);
        }
    }
    // ARRAY LISTENER FOR CHECK TOUCH OUTSIDE EVENT -- END

}
