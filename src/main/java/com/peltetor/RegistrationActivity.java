/*
 * Collects name, mobile number, password, its confirmation and a referral code, checks them
 * locally, and posts them to the registration endpoint together with the device's ANDROID_ID and
 * the device token saved by the Firebase token service. onRegisterResponse reads the reply: code
 * 200 stores the returned user fields, marks the user logged in but not verified and opens
 * OTPVerificationActivity; any other code shows the server's message. The sign-in link opens
 * LoginActivity and closes this screen instead.
 */
package com.peltetor;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.util.ApiRequester;
import com.app.util.AppUtils;
import com.app.util.PreferenceUtils;
import com.loopj.android.http.RequestParams;
import com.peltetor.loancredit.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity {

    private EditText mobileInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private EditText referralInput;
    private EditText nameInput;
    private TextView alreadyText;
    private TextView registerText;

    /**
     * ResponseCode is read with getString, which turns a JSON number into its text, so both 200
     * and "200" match. Each field is read from ResultData under the same key it is saved under, so
     * those key constants must equal the server's field names.
     */
    public void onRegisterResponse(String responce){
        try {
           JSONObject object=new JSONObject(responce);
            if (object.getString("ResponseCode").equals("200")){
                JSONObject data=object.getJSONObject("ResultData");
                // A missing field throws JSONException part way through, so fields saved before it
                // stay stored while the login flag is never set and no screen change happens.
                PreferenceUtils.saveString(getApplicationContext(),AppUtils.KEY_USER_ID,
                        data.getString(AppUtils.KEY_USER_ID));
                PreferenceUtils.saveString(getApplicationContext(),AppUtils.KEY_USER_FIRSTNAME,
                        data.getString(AppUtils.KEY_USER_FIRSTNAME));
                PreferenceUtils.saveString(getApplicationContext(),AppUtils.KEY_USER_MOBILE,
                        data.getString(AppUtils.KEY_USER_MOBILE));
                PreferenceUtils.saveString(getApplicationContext(),AppUtils.KEY_USER_INVITE,
                        data.getString(AppUtils.KEY_USER_INVITE));
                PreferenceUtils.saveString(getApplicationContext(),AppUtils.KEY_USER_CREATED,
                        data.getString(AppUtils.KEY_USER_CREATED));
                // Logged in but not verified is the state SplashActivity routes to
                // OTPVerificationActivity on the next launch.
                PreferenceUtils.saveBoolean(getApplicationContext(),AppUtils.KEY_IS_LOGIN,true);
                PreferenceUtils.saveBoolean(RegistrationActivity.this, AppUtils.KEY_IS_VERIFIED,false);
                startActivity(new Intent(RegistrationActivity.this,OTPVerificationActivity.class));
                finish();
            }else {
               AppUtils.showSnackbar(RegistrationActivity.this,object.getString("ResponseMsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_activity);
        // Read once when the screen is created and sent as user_imei with the registration.
        final String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        nameInput=(EditText)findViewById(R.id.etext_fname);
        mobileInput=(EditText)findViewById(R.id.etext_mobilenumber);
        passwordInput=(EditText)findViewById(R.id.password);
        confirmPasswordInput=(EditText)findViewById(R.id.confirmpassword);
        referralInput=(EditText)findViewById(R.id.referalcode);
        alreadyText=(TextView)findViewById(R.id.txtalready);
        registerText=(TextView)findViewById(R.id.txtregistration);
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name=nameInput.getText().toString();
                String mobile=mobileInput.getText().toString();
                String password=passwordInput.getText().toString();
                String conpassword=confirmPasswordInput.getText().toString();
               String referralcode=referralInput.getText().toString();
                // Checks run in order and only the first failure is shown. Example: an empty name
                // with a 9-digit mobile shows only the name message. The mobile check counts
                // characters, not digits, and the referral code is never checked, so it may be
                // sent empty.
                if (name.equals("")){
                          AppUtils.showSnackbar(RegistrationActivity.this,"Username are required");
                }else if (mobile.equals("")){
                    AppUtils.showSnackbar(RegistrationActivity.this,"Mobile Number are required");
                }
                else if (mobile.length() != 10){
                    AppUtils.showSnackbar(RegistrationActivity.this,"Mobile number must be 10 digit");
                }
                else if (password.equals("")){
                    AppUtils.showSnackbar(RegistrationActivity.this,"Password are required");
                }else if (conpassword.equals("")){
                    AppUtils.showSnackbar(RegistrationActivity.this,"Confirm Password are required");
                }else if (!(password.equals(conpassword))){
                    AppUtils.showSnackbar(RegistrationActivity.this,"Password and Confirm Password are doesn't matched");
                }else {
                    ApiRequester apiRequester=new ApiRequester(2,RegistrationActivity.this,true);
                    RequestParams requestParams=new RequestParams();
                    requestParams.put("mobile",mobile);
                    requestParams.put("firstname",name);
                    requestParams.put("password",password);
                    requestParams.put("user_imei",android_id);
                    requestParams.put("referral_code",referralcode);
                    // Sends an empty string when the token service has not saved a token yet.
                    requestParams.put("device_id", PreferenceUtils.getString(getApplicationContext(),AppUtils.KEY_DEVICE_TOKEN,""));
                    requestParams.put("device_type", "1");
                    apiRequester.requestApi("user/registration",requestParams,RegistrationActivity.this);
                }
            }
        });
        alreadyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish keeps registration off the back stack once the user switches to sign-in.
                Intent intent=new Intent(getApplicationContext(),LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
