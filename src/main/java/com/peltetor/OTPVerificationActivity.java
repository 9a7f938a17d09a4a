/*
 * Collects the one-time code sent to the saved mobile number, sends it for checking, and lets the
 * user request a new code. onCreate starts a 60-second countdown on the resend label and posts a
 * task that replaces the label with the resend prompt when that minute is up; a tap on the label
 * restarts both and calls the resend endpoint. onVerifyResponse parses the verification reply: a
 * true Result marks the account verified and opens MainActivity. onDestroy cancels the timer and
 * the pending task so neither writes to the label after the activity is gone.
 */
package com.peltetor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.util.ApiRequester;
import com.app.util.AppUtils;
import com.app.util.PreferenceUtils;
import com.loopj.android.http.RequestParams;
import com.peltetor.loancredit.R;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPVerificationActivity extends AppCompatActivity
{
    /**
     * Holds the single live countdown so that startResendTimer and onDestroy can cancel it.
     */
    private CountDownTimer resendTimer;
    private long resendWaitMillis;
    private long timeLeftMillis;
    private Toolbar toolbar;
    private TextView resendText;
    EditText otpInput;
    private Handler handler;
    /**
     * Counts millisInFuture down in 500 ms ticks and writes the remaining time as HH:MM:SS into
     * resendText; onFinish does nothing, so the prompt that replaces the countdown comes from the
     * Handler task, not from this timer.
     */
    private void startResendTimer(long millisInFuture) {
        // a running countdown stops, so only the new one writes the label
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        resendTimer = new CountDownTimer(millisInFuture, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished/1000;
                final long hours = seconds/60/60;
                resendWaitMillis = 30000;
                timeLeftMillis =millisUntilFinished;
                // Each field is the total in its unit minus what the next larger unit already
                // covers. Example: 59,400 ms gives 0 hours, 0 minutes and 59 seconds, so the label
                // reads OTP send 00:00:59 seconds; with 500 ms ticks each second value is usually
                // written twice.
                final String timeLeft = "" + String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                resendText.setText("OTP send " + timeLeft+ " seconds");

            }

            @Override
            public void onFinish() {

            }
        }.start();
    }
    public void onVerifyResponse(String response){
        try {
            JSONObject object=new JSONObject(response);
            // Result is compared as the string true; a missing Result key throws JSONException,
            // which is only printed, so the user sees no message.
            if (object.getString("Result").equals("true")){
                Toast.makeText(getApplicationContext(),
                        "Account Verified successfully",
                        Toast.LENGTH_LONG).show();
                // The verified flag is what lets SplashActivity go straight to MainActivity on
                // later launches; finish keeps back from returning to this screen.
                PreferenceUtils.saveBoolean(OTPVerificationActivity.this, AppUtils.KEY_IS_VERIFIED,true);
                startActivity(new Intent(OTPVerificationActivity.this, MainActivity.class));
                finish();
            }else {
                Toast.makeText(getApplicationContext(),
                        "Your otp code is wrong!!",
                        Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows the success toast for any reply, without reading its content.
     */
    public void onResendResponse(String response){
        Toast.makeText(getApplicationContext(),
                "Otp Send Successfully",
                Toast.LENGTH_LONG).show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpverification);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Register");
        toolbar.setTitleTextColor(Color.WHITE);
        getIntent();
        resendText=(TextView)findViewById(R.id.txtresend);
        otpInput=(EditText)findViewById(R.id.otpcode);
        Button continueText=(Button)findViewById(R.id.txtcontinue);
        startResendTimer(60000);

        handler=new Handler();
        // The delay equals the countdown length, so the prompt text replaces the label just as the
        // timer reaches zero.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resendText.setText(getResources().getString(R.string.otpstr));
            }
        },60000);

        continueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected here; length and digits are left to the server.
                // The mobile number sent is the one saved when registration succeeded.
                if (!(otpInput.getText().toString().equals(""))) {
                    ApiRequester apiRequester=new ApiRequester(21,OTPVerificationActivity.this,true);
                    RequestParams requestParams=new RequestParams();
                    requestParams.put("user_otp",otpInput.getText());
                    requestParams.put("user_mobile",PreferenceUtils.getString(getApplicationContext(),
                            AppUtils.KEY_USER_MOBILE,""));
                    apiRequester.requestApi("user/verified_otp",requestParams,OTPVerificationActivity.this);
                }else{
                    AppUtils.showSnackbar(OTPVerificationActivity.this,"Please enter otp code");
                }
            }
        });
        // Taps are not blocked while a countdown runs. Each tap starts the timer and the delayed
        // text swap over, then requests a resend.
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startResendTimer(60000);
                // Removing every pending callback drops the earlier label swap, so only the new
                // one, 60 seconds after this tap, fires.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resendText.setText(getResources().getString(R.string.otpstr));
                    }
                },60000);

                ApiRequester apiRequester=new ApiRequester(22,OTPVerificationActivity.this,true);
                RequestParams requestParams=new RequestParams();
                requestParams.put("user_mobile",PreferenceUtils.getString(getApplicationContext(),
                        AppUtils.KEY_USER_MOBILE,""));
                apiRequester.requestApi("user/resend_otp",requestParams,OTPVerificationActivity.this);
            }
        });
    }
    @Override
    protected void onDestroy() {
        // resendTimer is non-null here because onCreate always starts it; removing the handler's
        // callbacks stops a queued label update from running after destruction.
        resendTimer.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return true;
    }
}
