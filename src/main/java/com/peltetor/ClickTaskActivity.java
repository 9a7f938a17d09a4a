package com.peltetor;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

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

public class ClickTaskActivity extends AppCompatActivity {
	LinearLayout topAdContainer;
	LinearLayout bottomAdContainer;
	private Toolbar toolbar;
	private View installView;
	private boolean topAdLoaded = false;
	private boolean bottomAdLoaded = false;
	private boolean adOpened = false;
	boolean timerFinished = false;
	int timeLimitSeconds;
	private CountDownTimer countDownTimer;

	private void startCountdown() {
		// opening an ad again starts the countdown over, so success is reported once
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		 countDownTimer = new CountDownTimer(40000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				timerFinished = true;
				if (adOpened) {
					reportClickSuccess();
				}
			}
		}.start();
	}

	private void reportClickSuccess() {
		if (topAdLoaded && bottomAdLoaded) {
			ApiRequester apiRequester = new ApiRequester(13, this,true);
			RequestParams params = new RequestParams();
			params.put("user_id", PreferenceUtils.getString(getApplicationContext(), AppUtils.KEY_USER_ID, ""));
			params.put("task_type", "success_click");
			apiRequester.requestApi("task_manager/updateTaskStatus", params, getApplicationContext());
		} else {
			AppUtils.showSnackbar(ClickTaskActivity.this, "Ads is not loading please try again.");
		}
	}

	private void reportClickReject() {
		if (topAdLoaded && bottomAdLoaded) {
			ApiRequester apiRequester = new ApiRequester(19, this,true);
			RequestParams params = new RequestParams();
			params.put("user_id", PreferenceUtils.getString(getApplicationContext(), AppUtils.KEY_USER_ID, ""));
			params.put("task_type", "reject_click");
			apiRequester.requestApi("task_manager/updateTaskStatus", params, getApplicationContext());
		} else {
			AppUtils.showSnackbar(ClickTaskActivity.this, "Ads is not loading please try again.");
		}
	}

	public void showSuccessAlert(String resultMsg) {
		adOpened=false;
		new SweetAlertDialog(ClickTaskActivity.this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("Success")
				.setContentText("Your Click Is Success")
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
	public void showRejectAlert(String resultMsg) {
		new SweetAlertDialog(ClickTaskActivity.this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("Reject")
				.setContentText("Your Click is Reject")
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
		reportClickReject();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clicktask);
		toolbar = findViewById(R.id.toolbar);
		topAdContainer = findViewById(R.id.lladView1);
		bottomAdContainer = findViewById(R.id.lladView2);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		final AdView firstAdView = new AdView(getApplicationContext());
		String firstAdUnitId = AppConfig.adUnitId;
		firstAdView.setAdSize(AdSize.SMART_BANNER);
		firstAdView.setAdUnitId(firstAdUnitId);
		AdRequest adRequest = new AdRequest.Builder().build();
		firstAdView.loadAd(adRequest);
		timeLimitSeconds = Integer.parseInt(getIntent().getStringExtra("time"));
		installView = findViewById(R.id.installview);
		if (AppUtils.hasMoreItems()){
			installView.setVisibility(View.GONE);
		}
		else{
			installView.setVisibility(View.VISIBLE);
		}
		firstAdView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {

			}

			@Override
			public void onAdOpened() {
				startCountdown();
				installView.setVisibility(View.VISIBLE);
				adOpened = true;
			}

			@Override
			public void onAdLoaded() {
				topAdLoaded = true;
			}

			@Override
			public void onAdClosed() {
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdClicked() {
				adOpened = true;
				super.onAdClicked();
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
				startCountdown();
				installView.setVisibility(View.VISIBLE);
				adOpened = true;
			}

			@Override
			public void onAdLoaded() {
				bottomAdLoaded = true;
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
		});
	}

	@Override
	protected void onDestroy() {
		if (countDownTimer != null){
		countDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			reportClickReject();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
