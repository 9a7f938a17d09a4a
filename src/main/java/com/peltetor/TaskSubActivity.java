/*
 * Holds the user on a screen with two banner ads for a set number of seconds, then reports a
 * successful view. onCreate reads the seconds from the "time" extra, starts a countdown and loads
 * both banners, whose listeners set firstAdLoaded and secondAdLoaded. When the countdown ends,
 * submitSuccessView sends the success_views update only if both flags are set. showSuccessDialog
 * confirms with RESULT_OK and closes the screen. Back navigation and destruction cancel the
 * countdown, so it cannot report after the screen is gone.
 */
package com.peltetor;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.loopj.android.http.RequestParams;
import com.app.util.ApiRequester;
import com.app.util.AppUtils;
import com.app.util.PreferenceUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.utils.AppConfig;
import com.peltetor.loancredit.R;

public class TaskSubActivity extends AppCompatActivity {
    boolean timerFinished = false;
    private CountDownTimer timer;
    private Toolbar toolbar;
    private LinearLayout firstAdContainer, secondAdContainer;
    private boolean firstAdLoaded = false;
    private boolean secondAdLoaded = false;
    int seconds;

    private void startTimer() {
        // Seconds become milliseconds for the countdown, e.g. "30" gives 30000 ms with a tick
        // every second; 0 finishes almost at once.
        int interval = seconds * 1000;
        timer = new CountDownTimer(interval, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                timerFinished = true;
                // The report is attempted once, when the countdown ends; nothing restarts the
                // timer if the banners were not ready by then.
                submitSuccessView();
            }

        }.start();
    }

    private void submitSuccessView() {
        // Both banners must have reported a load; if either failed or is still loading, the user
        // only sees a message and the view goes unreported.
        if (secondAdLoaded && firstAdLoaded) {
            ApiRequester requester = new ApiRequester(11, this, true);
            RequestParams params = new RequestParams();
            params.put("user_id", PreferenceUtils.getString(getApplicationContext(), AppUtils.KEY_USER_ID, ""));
            params.put("task_type", "success_views");
            requester.requestApi("task_manager/updateTaskStatus", params, getApplicationContext());

        } else {
            AppUtils.showSnackbar(this, "Ads is not loading please try again.");
        }
    }

    public void showSuccessDialog(String balance) {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Success")
                .setContentText("Your view is success")
                .setConfirmText("Ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        // RESULT_OK goes back to HomeFragment, whose onActivityResult reloads its
                        // interstitial whatever the result.
                        setResult(RESULT_OK);
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        // Cancelling first keeps onFinish from reporting a view after the user has left.
        if (timer != null)
            timer.cancel();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.tasksubactivity);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.firstAdContainer = (LinearLayout) findViewById(R.id.lladView1);
        this.secondAdContainer = (LinearLayout) findViewById(R.id.lladView2);

        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AdView adView1 = new AdView(getApplicationContext());
        adView1.setAdSize(AdSize.SMART_BANNER);
        adView1.setAdUnitId(AppConfig.adUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView1.loadAd(adRequest);
        // The extra is the ads_second text HomeFragment passes and must parse as an integer; the
        // countdown starts before either banner has loaded.
        seconds = Integer.parseInt(getIntent().getStringExtra("time"));
        startTimer();

        adView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        adView1.setClickable(false);
        firstAdContainer.setClickable(false);
        adView1.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Set only on a successful load; nothing in this class clears it again.
                firstAdLoaded = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                // A long toast appears on every impression of either banner.
                Toast.makeText(getApplicationContext(), "On Impression", Toast.LENGTH_LONG).show();
            }

        });

        firstAdContainer.addView(adView1);

        AdView adView2 = new AdView(getApplicationContext());
        adView2.setAdSize(AdSize.SMART_BANNER);
        adView2.setAdUnitId(AppConfig.adUnitId);

        AdRequest adRequest1 = new AdRequest.Builder().build();
        // The second banner is added to its container before its listener is attached, and its
        // flag is set only by that listener.
        adView2.loadAd(adRequest1);
        adView2.setClickable(false);
        secondAdContainer.addView(adView2);
        secondAdContainer.setClickable(false);
        adView2.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                secondAdLoaded = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Toast.makeText(getApplicationContext(), "On Impression", Toast.LENGTH_LONG).show();
            }

        });
    }

    @Override
    protected void onDestroy() {
        // Covers exits that skip onBackPressed, such as the toolbar's home button, which only
        // calls finish.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Handle the back button
        if (item.getItemId() == android.R.id.home) {
            //Close the activity
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
