/*
 * Device facts cached as static Strings, plus a session token holder and a last-known-location
 * lookup. Each string getter computes its value on first call and keeps it, recomputing only while
 * AndroidUtils.isEmpty still calls the cached value empty. The caches are plain static fields with
 * no synchronization and last as long as the process.
 */
package com.brarador.vexemphim.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.brarador.vexemphim.Application;

import java.util.List;

public class DeviceInfo {

    private static String deviceKey;
    private static String screenWidthText;
    private static String screenHeightText;
    private static String sdkVersionText;
    private static String sessionToken = Application.skCExn("");

    /**
     * Chiều cao màn hình hiện tại
     */
    public static int getScreenHeight(Context context) {
        // Unlike AndroidUtils.getScreenHeight, this asks the passed context itself for the
        // WindowManager.
        WindowManager wm = (WindowManager) context.getSystemService(Application.skCExn(""));
        Display display = wm.getDefaultDisplay();
        return display.getHeight();
    }

    public static int getSdkVersion() {
        int sdkVersion;
        try {
            // Build.VERSION.SDK is the API level as text; if it cannot be parsed the method
            // returns 0.
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException nfe) {
            sdkVersion = 0;
        }
        return sdkVersion;
    }

    public static String getAppVersionName(Context context) {
        String version = "";
        try {
            // Flags 0 asks only for the basic package fields; if the package is not found the
            // empty default is returned.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * Chiều rộng màn hình hiện tại
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Application.skCExn(""));
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    /**
     * Lấy mã định danh device
     */
    public static String getDeviceKey(Context context) {
        // Built once from two getTelephonyInfo results joined by the skCExn separator; neither
        // part is ever null because getTelephonyInfo turns null into an empty string.
        if (AndroidUtils.isEmpty(deviceKey)) {
            String deviceId = AndroidUtils.getTelephonyInfo(context, AndroidUtils.DEVICE_SETTINGS_ID);
            String model = AndroidUtils.getTelephonyInfo(context, AndroidUtils.MODEL);
            deviceKey = deviceId + Application.skCExn("") + model;
        }
        return deviceKey;
    }

    public static String getScreenWidthString(Context context) {
        if(AndroidUtils.isEmpty(screenWidthText))
            screenWidthText = String.valueOf(getScreenWidth(context));
        return screenWidthText;
    }

    public static String getScreenHeightString(Context context) {
        if(AndroidUtils.isEmpty(screenHeightText))
            screenHeightText = String.valueOf(getScreenHeight(context));
        return screenHeightText;
    }

    public static String getSdkVersionString() {
        if(AndroidUtils.isEmpty(sdkVersionText))
            sdkVersionText = String.valueOf(getSdkVersion());
        return sdkVersionText;
    }

    public static String getSessionToken() {
        return sessionToken;
    }

    /**
     * Replaces the token that getSessionToken returns from then on; the initial value comes from
     * skCExn.
     */
    public static void setSessionToken(String token) {
        DeviceInfo.sessionToken = token;
    }

    public static Location getLastKnownLocation(Context context) {
        LocationManager locManager = (LocationManager)context.getSystemService(Application.skCExn(""));

        // getProviders(true) lists only enabled providers; the loop keeps the fix with the
        // smallest accuracy radius, and returns null when no provider has a fix.
        List<String > providers = locManager.getProviders(true);
        Location bestLocation = null;
        for(String provider: providers){
            Location loc = locManager.getLastKnownLocation(provider);
            // A null first result is stored while bestLocation is null, so a later non-null fix
            // still takes over; a null loc never replaces a non-null best.
            if(bestLocation == null || (loc != null && loc.getAccuracy() < bestLocation.getAccuracy()))
                bestLocation = loc;
        }
        return bestLocation;
    }
}
