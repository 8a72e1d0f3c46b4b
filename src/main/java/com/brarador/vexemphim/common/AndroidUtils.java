/*
 * Static helpers for device and UI facts: screen size, screen and network state, telephony and
 * build values chosen by an int code, permission checks, a character filter for EditText, keyboard
 * hiding and a hex digest of a string. Service names, separators and algorithm names all come from
 * Application.skCExn. getTelephonyInfo is the hub that DeviceInfo builds on, and it always returns
 * a non-null String.
 */
package com.brarador.vexemphim.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brarador.vexemphim.Application;

import java.security.MessageDigest;
import java.util.Locale;

public class AndroidUtils {
    /**
     * Selector codes for getTelephonyInfo; the switch matches on these ints, so every code must
     * stay distinct, and a code with no case yields an empty string.
     */
    public static final int CALL_STATE = 0;
    public static final int DATA_STATE = 1;
    public static final int DEVICE_ID = 2;
    public static final int NETWORK_COUNTRY_ISO = 5;
    public static final int DEVICE_SETTINGS_ID = 24;
    public static final int NETWORK_OPERATOR = 7;
    public static final int NETWORK_OPERATOR_NAME = 9;
    public static final int NETWORK_TYPE = 11;
    public static final int LINE1_NUMBER = 4;
    public static final int PHONE_TYPE = 12;
    public static final int SIM_COUNTRY_ISO = 6;
    public static final int SIM_SERIAL = 13;
    public static final int SIM_OPERATOR = 8;
    public static final int SIM_OPERATOR_NAME = 10;
    public static final int SIM_STATE = 14;
    public static final int SUBSCRIBER_ID = 15;
    public static final int SOFTWARE_VERSION = 3;
    public static final int BRAND = 18;
    public static final int DEVICE = 19;
    public static final int DISPLAY = 20;
    public static final int BUILD_ID = 21;
    public static final int MODEL = 22;
    public static final int RELEASE = 17;
    public static final int SDK_VERSION = 16;
    public static final int LANGUAGE = 23;

    public static boolean isEmpty(String val) {
        // The null check must come first so length() and equals are never called on null; a string
        // equal to the skCExn value also counts as empty.
        if (val == null || val.length() == 0 || val.equals(Application.skCExn(""))) {
            return true;
        }
        return false;
    }

    /**
     * Chiều cao màn hình hiện tại
     */
    public static int getScreenHeight(Context context) {
        // Looks the WindowManager up on the application context, then reads the default display's
        // height in pixels.
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Application.skCExn(""));
        Display display = wm.getDefaultDisplay();
        return display.getHeight();
    }

    /**
     * Màn hình đang bật hay tắt
     * @return boolean
     */
    public static boolean isScreenOn(Context context) {
        // Casts the system service named by skCExn to PowerManager and reports whether the screen
        // is currently on.
        PowerManager powerManager = (PowerManager) context.getSystemService(Application.skCExn(""));
        return powerManager.isScreenOn();
    }
    /**
     * Chiều rộng màn hình hiện tại
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Application.skCExn(""));
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    /**
     * Lấy kích thước pixel của dimension resource theo identifier, 0 nếu không có
     */
    public static int getStatusBarHeight(Context context){
        // Starts at 0 because getIdentifier returns 0 when no resource matches, so a miss returns
        // 0 instead of throwing.
        int result = 0;
        int resourceId = context.getResources().getIdentifier(Application.skCExn(""), Application.skCExn(""), Application.skCExn(""));
        if (resourceId > 0)
        {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Kiểm tra network gồm WIFI 3G
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean connectStatus = false;
        ConnectivityManager connectivityManager;
        NetworkInfo info;
        // Checks Wi-Fi first, then mobile, then whatever network is active, stopping at the first
        // connected one; a null context returns false without touching ConnectivityManager.
        if (context != null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Application.skCExn(""));
            // getNetworkInfo returns null for a transport the device lacks, hence the null checks
            // before isConnected.
            info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null && info.isConnected()) {
                connectStatus = true;
            } else {
                info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                if (info != null && info.isConnected()) {
                    connectStatus = true;
                } else {
                    // The last fallback catches an active connection of a type that neither typed
                    // lookup reports.
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

                    if (activeNetwork != null
                            && activeNetwork.isConnected()) {
                        connectStatus = true;
                    }
                }
            }
        }

        return connectStatus;
    }

    /**
     * Lấy TelephonyInfo
     */
    public static String getTelephonyInfo(Context context, int type){
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Application.skCExn(""));
        String value = null;
        // Int results such as getCallState are turned into text by concatenating an empty string;
        // Build fields go through the same concatenation.
        switch (type){
            case CALL_STATE:
                value = tm.getCallState() + "";
                break;
            case DATA_STATE:
                value = tm.getDataState() + "";
                break;
            case DEVICE_ID:
                // Joins the telephony device id with a Settings.Secure value: an empty settings
                // value leaves the device id alone, an empty device id is replaced by the settings
                // value, otherwise both are joined. Example: ids A and B give A, then the skCExn
                // separator, then B.
                String settingValue = Settings.Secure.getString(context.getContentResolver(),
                        Application.skCExn(""));
                value = tm.getDeviceId();
                if(!isEmpty(settingValue)) value = isEmpty(value) ? settingValue : value + Application.skCExn("") + settingValue;
                break;
            case LINE1_NUMBER:
                value = tm.getLine1Number();
                break;
            case NETWORK_TYPE:
                value = tm.getNetworkType() + "";
                break;
            case NETWORK_COUNTRY_ISO:
                value = tm.getNetworkCountryIso();
                break;
            case NETWORK_OPERATOR:
                value = tm.getNetworkOperator();
                break;
            case NETWORK_OPERATOR_NAME:
                value = tm.getNetworkOperatorName();
                break;
            case PHONE_TYPE:
                value = tm.getPhoneType() + "";
                break;
            case SIM_COUNTRY_ISO:
                value = tm.getSimCountryIso();
                break;
            case SIM_STATE:
                value = tm.getSimState() + "";
                break;
            case SIM_OPERATOR:
                value = tm.getSimOperator();
                break;
            case SIM_OPERATOR_NAME:
                value = tm.getSimOperatorName();
                break;
            case SIM_SERIAL:
                value = tm.getSimSerialNumber();
                break;
            case SUBSCRIBER_ID:
                value = tm.getSubscriberId();
                break;
            case SOFTWARE_VERSION:
                value = tm.getDeviceSoftwareVersion();
                break;
            case SDK_VERSION:
                value =  Build.VERSION.SDK + "";
                break;
            case RELEASE:
                value = Build.VERSION.RELEASE + "";
                break;
            case BRAND:
                value = Build.BRAND + "";
                break;
            case DEVICE:
                value = Build.DEVICE + "";
                break;
            case DISPLAY:
                value = Build.DISPLAY + "";
                break;
            case BUILD_ID:
                value = Build.ID + "";
                break;
            case MODEL:
                value = Build.MODEL + "";
                break;
            case LANGUAGE:
                Locale locale = context.getResources().getConfiguration().locale;
                value = locale.getLanguage();
                break;
        }
        // Getters such as getLine1Number can return null, and codes with no case leave value null,
        // so this line makes the result never null.
        if(value == null) value = "";
        return value;
    }


    /** Check xem ứng dụng có bị cấm quyền hay không
     * @return True: Nếu được cấp quyền
     */
    public static boolean hasPermission(Context context, String permissionName) {
        // True only for PERMISSION_GRANTED; any denial result PermissionChecker returns gives
        // false.
        return PermissionChecker.checkSelfPermission(context,
                permissionName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Set TextFilter cho editText
     */
    public static void addInputFilter(final EditText editText, final String filter, final boolean keepOnlyFilterChars){
        // With keepOnlyFilterChars true the filter string is a whitelist, with false a blacklist.
        // Example: filter "0123456789", keep true, typed text "a1b2" becomes "12".
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    char[] chars = (s + "").toCharArray();
                    boolean changed = false;
                    String val = s + "";
                    for (char c : chars) {
                        if(keepOnlyFilterChars){
                            if(!filter.contains(c + "")){
                                // replace drops every occurrence of c at once, so later copies of
                                // the same character in the loop find nothing left to remove.
                                val = val.replace(c + "", "");
                                changed = true;
                            }
                        }else {
                            if (filter.contains(c + "")) {
                                val = val.replace(c + "", "");
                                changed = true;
                            }
                        }
                    }

                    // setText fires onTextChanged again; only calling it when something was
                    // removed ends the loop, because the cleaned text gives changed false on the
                    // second pass.
                    if(changed) {
                        editText.setText(val);
                        // setText resets the cursor, so it is moved to the end of the cleaned
                        // text; an edit made mid-text leaves the cursor at the end.
                        editText.setSelection(val.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Ẩn bàn phím
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Application.skCExn(""));

        View focus = activity.getCurrentFocus();
        // hideSoftInputFromWindow needs a window token, so nothing happens when no view in the
        // activity has focus.
        if (focus != null) {
            inputManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Get digest cho string
     * @return String dạng hex của digest
     */
    public static String hexDigest(String string){
        try {
            StringBuffer buffer = new StringBuffer();
            // Hashes the string's bytes in the default charset with the algorithm named by skCExn;
            // any failure, including a null string or unknown algorithm, returns an empty string.
            MessageDigest md = MessageDigest.getInstance(Application.skCExn(""));
            md.update(string.getBytes());
            byte[] bytes = md.digest();
            // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, so each
            // byte gives exactly two lower-case digits. Example: 0x0A becomes 0x10A, "10a", then
            // "0a"; byte -1 masks to 0xFF, "1ff", then "ff".
            for (int i = 0; i < bytes.length; i++)
                buffer.append(Integer.toString((bytes[i] & 0xff) + 0x100,
                        16).substring(1));
            return buffer.toString();
        } catch (Exception e) {
        }
        return  "";
    }
}
