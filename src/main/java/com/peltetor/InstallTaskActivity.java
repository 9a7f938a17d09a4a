package com.peltetor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.app.util.ApiRequester;
import com.app.util.AppUtils;
import com.app.util.PreferenceUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.utils.AppConfig;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.peltetor.loancredit.R;

public class InstallTaskActivity extends AppCompatActivity {

	boolean adLoaded = false;
	boolean adOpened = false;
	private LinearLayout topAdContainer;
	private LinearLayout bottomAdContainer;
	private Toolbar toolbar;
	private boolean awaitingInstall = true;
	int timeLimitSeconds;
	View installView;
	private InstallListener installListener;
	BroadcastReceiver packageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (awaitingInstall){
				reportInstallSuccess();
				awaitingInstall = false;
			}
		}
	};

	private void registerReceivers(){
		// opening an ad again keeps the listeners already registered
		if (installListener != null) {
			return;
		}
		LocalBroadcastManager.getInstance(this).registerReceiver(packageReceiver, new IntentFilter("Package_added"));
		installListener = new InstallListener();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addAction("android.intent.action.PACKAGE_INSTALL");
		filter.addDataScheme("package");
		registerReceiver(installListener, filter);
	}

	public void reportInstallSuccess() {
		ApiRequester apiRequester = new ApiRequester(12, this,true);
		RequestParams params = new RequestParams();
		params.put("user_id", PreferenceUtils.getString(getApplicationContext(), AppUtils.KEY_USER_ID, ""));
		params.put("task_type", "success_install");
		apiRequester.requestApi("task_manager/updateTaskStatus", params, getApplicationContext());
	}

	public void showInstallSuccessAlert(String resultMsg) {

		new SweetAlertDialog(InstallTaskActivity.this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("Success")
				.setContentText("Your app is Installed")
				.setConfirmText("Ok")
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismissWithAnimation();
						setResult(Activity.RESULT_OK);
						finish();
					}
				})
				.show();
	}

	public void reportInstallReject() {
		ApiRequester apiRequester = new ApiRequester(18, this,true);
		RequestParams params = new RequestParams();
		params.put("user_id", PreferenceUtils.getString(getApplicationContext(), AppUtils.KEY_USER_ID, ""));
		params.put("task_type", "reject_install");
		apiRequester.requestApi("task_manager/updateTaskStatus", params, getApplicationContext());
	}

	public void showInstallRejectAlert(String resultMsg) {
		new SweetAlertDialog(InstallTaskActivity.this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("Reject")
				.setContentText("Your app is Installed Reject")
				.setConfirmText("Ok")
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismissWithAnimation();
						setResult(Activity.RESULT_OK);
						finish();
					}
				})
				.show();
	}

	@Override
	public void onBackPressed() {
		if (adOpened){
			reportInstallReject();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.installtask);
		toolbar = findViewById(R.id.toolbar);
		topAdContainer = findViewById(R.id.lladView1);
		bottomAdContainer = findViewById(R.id.lladView2);
		installView = findViewById(R.id.installview);
		if (AppUtils.hasMoreItems()) {
			installView.setVisibility(View.GONE);
		} else {
			installView.setVisibility(View.VISIBLE);
		}
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		final AdView firstAdView = new AdView(getApplicationContext());
		String firstAdUnitId = AppConfig.adUnitId;
		firstAdView.setAdSize(AdSize.SMART_BANNER);
		firstAdView.setAdUnitId(firstAdUnitId);
		AdRequest adRequest = new AdRequest.Builder().build();
		firstAdView.loadAd(adRequest);
		timeLimitSeconds = Integer.parseInt(getIntent().getStringExtra("time"));
		firstAdView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {

			}

			@Override
			public void onAdOpened() {
				registerReceivers();
				installView.setVisibility(View.VISIBLE);
				adOpened = true;
			}

			@Override
			public void onAdLoaded() {
				adLoaded = true;
			}

			@Override
			public void onAdClosed() {

			}

			@Override
			public void onAdLeftApplication() {
			}
		});
		topAdContainer.addView(firstAdView);
		//second AdView -------------
		final AdView secondAdView = new AdView(getApplicationContext());
		String secondAdUnitId = AppConfig.adUnitId;
		secondAdView.setAdSize(AdSize.SMART_BANNER);
		secondAdView.setAdUnitId(secondAdUnitId);
		AdRequest adRequest2 = new AdRequest.Builder().build();
		secondAdView.loadAd(adRequest2);
		bottomAdContainer.addView(secondAdView);

		secondAdView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {

			}

			@Override
			public void onAdOpened() {
				registerReceivers();
				installView.setVisibility(View.VISIBLE);
				adOpened = true;
			}

			@Override
			public void onAdLoaded() {
				adLoaded = true;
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
		super.onDestroy();
		if (packageReceiver != null && installListener != null){
			LocalBroadcastManager.getInstance(this).unregisterReceiver(packageReceiver);
			unregisterReceiver(installListener);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			reportInstallReject();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
