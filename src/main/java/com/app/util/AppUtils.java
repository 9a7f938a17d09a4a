/*
 * Holds app-wide constants and small static helpers. These are the API base URL and key header
 * value used by ApiRequester, the preferences file name and key names used with PreferenceUtils,
 * and two paging counters. It also provides helpers for date display, snackbars and connectivity.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.peltetor.loancredit.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class AppUtils {

    /**
     * These fields are public static and not final, so any code can reassign them; ApiRequester
     * reads API_URL and API_KEY at each request.
     */
    public static String API_URL = "https://service.example/autoinsurance/v1/";
    public static String API_KEY = "YOUR_API_KEY";
    public static String SERVER_URL = "https://service.example/autoinsurance/";
    public static String PREFS_NAME = "LoanCredit";
    public static String KEY_IS_LOGIN = "is_login";
    public static String KEY_IS_VERIFIED = "isverified";
    public static String KEY_USER_ID = "user_id";
    public static String KEY_USER_FIRSTNAME = "user_firstname";
    public static String KEY_USER_MOBILE = "user_mobile";
    public static String KEY_USER_INVITE = "user_invite";
    public static String KEY_USER_CREATED = "user_created";
    public static String KEY_DEVICE_TOKEN = "device_token";

    /**
     * Shared paging state read by hasMoreItems; both counters start at 0.
     */
    public static int currentCount = 0;
    public static int totalCount = 0;

    // Converts a UTC timestamp to local time; returns the input unchanged if it cannot be parsed
    public static String formatDate(String rawDate) {
        // Input must be yyyy-MM-dd HH:mm:ss in UTC; output uses the device's default time zone and
        // a 12-hour clock, without the year. With the device on UTC, hour 13 comes out as 01 with
        // PM. Characters after the seconds are ignored by parse.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = simpleDateFormat.parse(rawDate);
            SimpleDateFormat displayFormat = new SimpleDateFormat("MM-dd hh:mm:ss a");
            rawDate = displayFormat.format(date);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        return rawDate;
    }

    public static void showSnackbar(Context context, String text){
        // context must be an Activity; the bar is attached to its content view.
        Snackbar snackbar = Snackbar
                .make(((Activity)context).findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    public static boolean hasMoreItems() {
        // For example, current 20 of total 45 gives true, 45 of 45 gives false, and a total of 0
        // always gives false.
        if(AppUtils.totalCount != 0 && AppUtils.currentCount != AppUtils.totalCount) {
            return true;
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no active network, which counts as offline.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
