package com.peltetor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.peltetor.loancredit.R;

public class LoginSignupScreen extends AppCompatActivity {
	private TextView loginText, signupText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginsignupscreen);
		loginText = findViewById(R.id.txtlogin);
		signupText = findViewById(R.id.txtsignup);
		loginText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		signupText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(), RegistrationActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
