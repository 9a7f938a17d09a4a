package com.peltetor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.app.util.ApiRequester;
import com.app.util.AppUtils;
import com.app.util.PreferenceUtils;
import com.peltetor.loancredit.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
	private TextView loginButton;
	private TextView signupButton;
	private TextView forgotPasswordButton;
	private EditText usernameInput, passwordInput;

	public void handleLoginResponse(String response) {
		try {
			JSONObject responsejson = new JSONObject(response);
			if (responsejson.getString("ResponseCode").equals("200")) {
				JSONObject userdata = responsejson.getJSONObject("ResultData");
				PreferenceUtils.saveString(getApplicationContext(), AppUtils.KEY_USER_ID, userdata.getString(AppUtils.KEY_USER_ID));
				PreferenceUtils.saveString(getApplicationContext(), AppUtils.KEY_USER_FIRSTNAME, userdata.getString(AppUtils.KEY_USER_FIRSTNAME));
				PreferenceUtils.saveString(getApplicationContext(), AppUtils.KEY_USER_MOBILE, userdata.getString(AppUtils.KEY_USER_MOBILE));
				PreferenceUtils.saveString(getApplicationContext(), AppUtils.KEY_USER_INVITE, userdata.getString(AppUtils.KEY_USER_INVITE));
				PreferenceUtils.saveString(getApplicationContext(), AppUtils.KEY_USER_CREATED, userdata.getString(AppUtils.KEY_USER_CREATED));
				PreferenceUtils.saveBoolean(getApplicationContext(), AppUtils.KEY_IS_LOGIN, true);
				if (userdata.getString("user_isverified").equals("1")) {
					PreferenceUtils.saveBoolean(LoginActivity.this, AppUtils.KEY_IS_VERIFIED, true);
					Intent mainintent = new Intent(LoginActivity.this, MainActivity.class);
					startActivity(mainintent);
					finish();
				} else {
					Intent mainintent = new Intent(LoginActivity.this, OTPVerificationActivity.class);
					startActivity(mainintent);
				}
			} else {
				AppUtils.showSnackbar(LoginActivity.this, responsejson.getString("ResponseMsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		usernameInput = findViewById(R.id.etext_username);
		passwordInput = findViewById(R.id.password);
		loginButton = findViewById(R.id.txtlogin);
		signupButton = findViewById(R.id.cretenewaccount);
		forgotPasswordButton = findViewById(R.id.forgotpassword);
		signupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(), RegistrationActivity.class);
				startActivity(intent);
			}
		});

		forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String username = usernameInput.getText().toString();
				String password = passwordInput.getText().toString();
				if (username.equals("") || password.equals("")) {
					AppUtils.showSnackbar(LoginActivity.this, "Username and password are required");
				} else {
					ApiRequester apiRequester = new ApiRequester(1, LoginActivity.this,true);
					RequestParams params = new RequestParams();
					params.put("mobile", username);
					params.put("password", password);
					params.put("device_id", PreferenceUtils.getString(getApplicationContext(), AppUtils.KEY_DEVICE_TOKEN, ""));
					params.put("device_type", "1");
					apiRequester.requestApi("user/login", params, LoginActivity.this);

				}
			}
		});
	}
}
