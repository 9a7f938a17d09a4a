/*
 * Starts the app by fetching the ads account settings and then routing to the right screen.
 * onCreate sends that request with the saved user id when the user is logged in, or with no
 * parameters otherwise, and also writes this device's ANDROID_ID to the Secure node of the
 * Firebase Realtime Database and listens on that node. onAdsResponse either shows a blocked
 * dialog, or stores the click limits and ad unit ids in AppUtils and AppConfig for later screens
 * and then compares the app version: a mismatch shows an update dialog, a match waits two seconds
 * and opens the login, OTP or main screen according to the saved login and verified flags.
 */
package com.peltetor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.app.util.ApiRequester;
import com.app.util.AppUtils;
import com.app.util.PreferenceUtils;
import com.loopj.android.http.RequestParams;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.utils.AppConfig;
import com.peltetor.loancredit.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    /**
     * Kept so onDestroy can detach the same listener that onCreate added.
     */
    private ValueEventListener secureListener;

    /**
     * Differs from requestAdsAccount only by the user_id parameter; onAdsResponse reads
     * total_click only when the reply contains it.
     */
    private void requestUserAds(){
        ApiRequester apiRequester=new ApiRequester(4,SplashActivity.this,true);
        RequestParams params=new RequestParams();
        params.put("user_id",
                PreferenceUtils.getString(getApplicationContext(),AppUtils.KEY_USER_ID,""));
        apiRequester.requestApi("ads_manager/ads_account",params,SplashActivity.this);
    }

    /**
     * The 1 ms ticks are ignored; only onFinish acts, after 2000 ms. Not logged in goes to
     * LoginSignupScreen, logged in but unverified to OTPVerificationActivity, logged in and
     * verified to MainActivity, and each path finishes the splash so back does not return to it.
     */
    private void openNextScreen() {
        new CountDownTimer(2000, 1) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (PreferenceUtils.getBoolean(getApplicationContext(), AppUtils.KEY_IS_LOGIN,false)){
                    if (PreferenceUtils.getBoolean(SplashActivity.this,AppUtils.KEY_IS_VERIFIED,false)){
                        Intent intent=new Intent(SplashActivity.this,MainActivity.class);
                        startActivity(intent);
                        finish();
                    }else{
                        Intent intent=new Intent(SplashActivity.this,OTPVerificationActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }else {
                    Intent intent=new Intent(SplashActivity.this,LoginSignupScreen.class);
                    startActivity(intent);
                    finish();
                }
            }
        }.start();
    }

    public void requestAdsAccount(){
        ApiRequester apiRequester=new ApiRequester(4,SplashActivity.this,true);
        RequestParams params=new RequestParams();
        apiRequester.requestApi("ads_manager/ads_account",params,SplashActivity.this);
    }

    public void onAdsResponse(String response){
        try {
            JSONObject object=new JSONObject(response);
            // isActive is compared as a string: 0 blocks and any other value continues. The
            // blocked dialog's button only finishes the splash, so no further screen is opened.
            if (object.getString("isActive").equals("0")) {
                final SweetAlertDialog alertDialog = new SweetAlertDialog(SplashActivity.this, SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText("Success")
                        .setContentText("You are blocked for some days.!!")
                        .setConfirmText("Ok")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                SplashActivity.this.finish();
                            }
                        })
                        .show();
            } else {
                JSONArray jsonArray = object.getJSONArray("ResultData");
                // The per-day limit key must be present and its value must parse as an int; a
                // missing key throws JSONException, which skips the rest of this method after
                // printing.
                AppUtils.totalCount = Integer.parseInt(object.getString("Restriction On Per Day Clicks"));
                // total_click is optional; when it is absent, AppUtils.currentCount keeps whatever
                // value it held before.
                if (object.has("total_click")) {
                    AppUtils.currentCount = Integer.parseInt(object.getString("total_click"));
                }
                // Each ResultData entry sets one unit id chosen by its ads_type; unmatched types
                // are skipped, and a later entry of the same type overwrites an earlier one. These
                // static fields are what MainActivity reads when it builds its ads.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonData = jsonArray.getJSONObject(i);
                    if (jsonData.getString("ads_type").equals("Interstial")) {
                        AppConfig.interstitialAdUnitId = jsonData.getString("ads_code");
                    } else if (jsonData.getString("ads_type").equals("Banner")) {
                        AppConfig.adUnitId = jsonData.getString("ads_code");
                    } else if (jsonData.getString("ads_type").equals("Native")) {
                        AppConfig.nativeAdUnitId = jsonData.getString("ads_code");
                    }
                }
                try {
                    // The server's version string must equal this app's versionName exactly; any
                    // difference, older or newer, shows the update dialog.
                    String s = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    if (!(object.getString("version").equals(s))) {
                        final SweetAlertDialog alertDialog = new SweetAlertDialog(SplashActivity.this, SweetAlertDialog.WARNING_TYPE);
                        alertDialog.setTitleText("Success")
                                .setContentText("You have to update your app")
                                .setConfirmText("Ok")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // This path never calls openNextScreen, so after the store
                                        // opens the splash stays where it is.
                                        sweetAlertDialog.dismissWithAnimation();
                                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        try {
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException e) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                        }
                                    }
                                })
                                .show();
                    }else {
                        // Only this branch starts the timer, so navigation happens only after a
                        // parsed reply that is active and names the current version.
                        openNextScreen();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Only shows a notice; nothing in this class sends the request again.
     */
    public void showConnectionError(){
        AppUtils.showSnackbar(SplashActivity.this,"Please check your internet connection.");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashactivity);
       if (PreferenceUtils.getBoolean(getApplicationContext(),AppUtils.KEY_IS_LOGIN,false)){
           requestUserAds();
       }else {
           requestAdsAccount();
       }
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        DatabaseReference reference=FirebaseDatabase.getInstance().getReference("Secure");
        // The two-argument setValue also sets the node's priority to the same ANDROID_ID; the path
        // holds a single value, so each device's write replaces the previous one.
        reference.setValue(android_id,android_id);
        secureListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String key = dataSnapshot.getValue(String.class);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Looks up the same Secure path again to detach the listener that onCreate added, so it
        // stops receiving updates after the splash closes.
        FirebaseDatabase.getInstance().getReference("Secure").removeEventListener(secureListener);
        super.onDestroy();
    }
}
