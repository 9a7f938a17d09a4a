/*
 * Sends form-encoded POST requests to the app's API and hands each response body, as a String, to
 * one screen. A requester is built for a single screen through one of sixteen constructor
 * overloads, which stores that screen and a progress dialog bound to its context. The request type
 * then picks which of that screen's methods receives the reply. requestApi checks connectivity
 * first, then posts with a key header: onStart may show the dialog, onSuccess dispatches by
 * request type, and both onSuccess and onFailure dismiss the dialog. Failures reach a screen only
 * for the splash request type.
 */
package com.app.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltetor.ClickTaskActivity;
import com.peltetor.HistoryFragment;
import com.peltetor.HomeFragment;
import com.peltetor.HowToUseFragment;
import com.peltetor.InstallTaskActivity;
import com.peltetor.LoginActivity;
import com.peltetor.MessageFragment;
import com.peltetor.MyEarningFragment;
import com.peltetor.NetworkFragment;
import com.peltetor.NotificationFragment;
import com.peltetor.OTPVerificationActivity;
import com.peltetor.PaytmRechargeFragment;
import com.peltetor.RegistrationActivity;
import com.peltetor.SplashActivity;
import com.peltetor.TaskSubActivity;
import com.peltetor.TransferFragment;
import com.peltetor.loancredit.R;

import cz.msebera.android.httpclient.Header;

/**
 * One instance serves one screen; its fields are fixed at construction, and each requestApi call
 * registers a new response handler that reads those same fields.
 */
public class ApiRequester {

    /**
     * Must match the screen given to the constructor. 3 and 10 go to HomeFragment; 5, 6 and 7 to
     * MessageFragment; 12 and 18 to InstallTaskActivity; 13 and 19 to ClickTaskActivity; 21 and 22
     * to OTPVerificationActivity; 9 to PaytmRechargeFragment or TransferFragment. A mismatch makes
     * the success handler call a method on a null field.
     */
    private int requestType;
    /**
     * Each requester owns its own client, so the header set in requestApi stays on this instance
     * and is not shared with other requesters.
     */
    private AsyncHttpClient httpClient = new AsyncHttpClient();
    /**
     * Only decides whether onStart shows the dialog; dismissal in both callbacks runs either way.
     */
    private boolean shouldShowProgress;
    /**
     * Created by every constructor from the screen's context, before any request is made.
     */
    private ProgressDialog progressDialog;

    /**
     * Exactly one of these sixteen screen fields is set, by the constructor overload used; the
     * rest stay null, and onSuccess picks one of them by requestType.
     */
    private SplashActivity splashActivity;
    private ClickTaskActivity clickTaskActivity;
    private InstallTaskActivity installTaskActivity;
    private LoginActivity loginActivity;
    private RegistrationActivity registrationActivity;
    private OTPVerificationActivity otpVerificationActivity;
    private MessageFragment messageFragment;
    private HistoryFragment historyFragment;
    private HomeFragment homeFragment;
    private HowToUseFragment howToUseFragment;
    private MyEarningFragment myEarningFragment;
    private NetworkFragment networkFragment;
    private NotificationFragment notificationFragment;
    private TaskSubActivity taskSubActivity;
    private TransferFragment transferFragment;
    private PaytmRechargeFragment paytmRechargeFragment;

    /**
     * This overload and the six activity overloads below pass the activity itself as the dialog
     * context, so they work whenever the activity exists.
     */
    public ApiRequester(int requestType, ClickTaskActivity clickTaskActivity, boolean shouldShowProgress) {
        this.requestType = requestType;
        this.shouldShowProgress = shouldShowProgress;
        this.clickTaskActivity = clickTaskActivity;
        this.progressDialog = new ProgressDialog(clickTaskActivity);
    }

    public ApiRequester(int requestType, InstallTaskActivity installTaskActivity, boolean shouldShowProgress) {
        this.requestType = requestType;
        this.shouldShowProgress = shouldShowProgress;
        this.installTaskActivity = installTaskActivity;
        this.progressDialog = new ProgressDialog(installTaskActivity);
    }

    public ApiRequester(int requestType, LoginActivity loginActivity, boolean shouldShowProgress) {
        this.requestType = requestType;
        this.shouldShowProgress = shouldShowProgress;
        this.loginActivity = loginActivity;
        this.progressDialog = new ProgressDialog(loginActivity);
    }

    public ApiRequester(int requestType, OTPVerificationActivity otpVerificationActivity, boolean shouldShowProgress) {
        this.requestType = requestType;
        this.shouldShowProgress = shouldShowProgress;
        this.otpVerificationActivity = otpVerificationActivity;
        this.progressDialog = new ProgressDialog(otpVerificationActivity);
    }

    public ApiRequester(int requestType, RegistrationActivity registrationActivity, boolean shouldShowProgress) {
        this.requestType = requestType;
        this.shouldShowProgress = shouldShowProgress;
        this.registrationActivity = registrationActivity;
        this.progressDialog = new ProgressDialog(registrationActivity);
    }

    /**
     * Request type 4 pairs with this screen; it is the only type whose failure is reported to a
     * screen, through showConnectionError.
     */
    public ApiRequester(int requestType, SplashActivity splashActivity, boolean shouldShowProgress) {
        this.requestType = requestType;
        this.shouldShowProgress = shouldShowProgress;
        this.splashActivity = splashActivity;
        this.progressDialog = new ProgressDialog(splashActivity);
    }

    public ApiRequester(int requestType, TaskSubActivity taskSubActivity, boolean shouldShowProgress) {
        this.requestType = requestType;
        this.shouldShowProgress = shouldShowProgress;
        this.taskSubActivity = taskSubActivity;
        this.progressDialog = new ProgressDialog(taskSubActivity);
    }

    /**
     * This overload and the eight fragment overloads below build the dialog from getActivity(), so
     * the fragment must be attached when the requester is constructed; a detached fragment gives
     * no context for the dialog.
     */
    public ApiRequester(int requestType, MessageFragment messageFragment, boolean shouldShowProgress) {
        this.requestType = requestType;
        this.shouldShowProgress = shouldShowProgress;
        this.messageFragment = messageFragment;
        this.progressDialog = new ProgressDialog(this.messageFragment.getActivity());
    }

    public ApiRequester(int requestType, HistoryFragment historyFragment, boolean shouldShowProgress) {
        this.requestType = requestType;
        this.shouldShowProgress = shouldShowProgress;
        this.historyFragment = historyFragment;
        this.progressDialog = new ProgressDialog(this.historyFragment.getActivity());
    }

    public ApiRequester(int requestType, HomeFragment homeFragment, boolean shouldShowProgress) {
        this.requestType = requestType;
        this.shouldShowProgress = shouldShowProgress;
        this.homeFragment = homeFragment;
        this.progressDialog = new ProgressDialog(this.homeFragment.getActivity());
    }

    public ApiRequester(int requestType, HowToUseFragment howToUseFragment, boolean shouldShowProgress) {
        this.requestType = requestType;
        this.shouldShowProgress = shouldShowProgress;
        this.howToUseFragment = howToUseFragment;
        this.progressDialog = new ProgressDialog(this.howToUseFragment.getActivity());
    }

    public ApiRequester(int requestType, MyEarningFragment myEarningFragment, boolean shouldShowProgress) {
        this.requestType = requestType;
        this.shouldShowProgress = shouldShowProgress;
        this.myEarningFragment = myEarningFragment;
        this.progressDialog = new ProgressDialog(this.myEarningFragment.getActivity());
    }

    public ApiRequester(int requestType, NetworkFragment networkFragment, boolean shouldShowProgress) {
        this.requestType = requestType;
        this.shouldShowProgress = shouldShowProgress;
        this.networkFragment = networkFragment;
        this.progressDialog = new ProgressDialog(this.networkFragment.getActivity());
    }

    public ApiRequester(int requestType, NotificationFragment notificationFragment, boolean shouldShowProgress) {
        this.requestType = requestType;
        this.shouldShowProgress = shouldShowProgress;
        this.notificationFragment = notificationFragment;
        this.progressDialog = new ProgressDialog(this.notificationFragment.getActivity());
    }

    /**
     * With this field set, type 9 goes to this fragment's onRechargeResponse and type 23 goes to
     * parsePaymentMethods.
     */
    public ApiRequester(int requestType, TransferFragment transferFragment, boolean shouldShowProgress) {
        this.requestType = requestType;
        this.shouldShowProgress = shouldShowProgress;
        this.transferFragment = transferFragment;
        this.progressDialog = new ProgressDialog(this.transferFragment.getActivity());
    }

    /**
     * Leaves transferFragment null, so type 9 takes the else branch in onSuccess and reaches this
     * fragment.
     */
    public ApiRequester(int requestType, PaytmRechargeFragment paytmRechargeFragment, boolean shouldShowProgress) {
        this.requestType = requestType;
        this.shouldShowProgress = shouldShowProgress;
        this.paytmRechargeFragment = paytmRechargeFragment;
        this.progressDialog = new ProgressDialog(this.paytmRechargeFragment.getActivity());
    }

    /**
     * Called from both callbacks: after dispatch on success, and first thing on failure.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Both conditions must hold; with shouldShowProgress false the dialog exists but stays hidden
     * for the whole request.
     */
    private void showDialog() {
        if (shouldShowProgress && progressDialog != null) {
            progressDialog.show();
        }
    }

    /**
     * url is appended to API_URL, which ends with a slash, so pass a relative path without a
     * leading one. The call returns at once, and results arrive later through the handler below.
     */
    public void requestApi(String url, RequestParams requestParams, Context context) {
        if (AppUtils.isNetworkAvailable(context)) {
            // Added to the client before post, so this request and every later one from this
            // instance carries the key.
            httpClient.addHeader("User-Agent-Key", AppUtils.API_KEY);
            // The anonymous handler reads requestType and the screen fields of this instance, so
            // whatever they hold at callback time decides the target.
            httpClient.post(AppUtils.API_URL + url, requestParams, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The finally block dismisses the dialog even when a screen method throws; the
                    // exception still propagates after it.
                    try {
                        // Hand the response body to the screen registered for this request type
                        switch (requestType) {
                            // No case exists for 14 or for values above 23; such types reach no
                            // screen, and only the dialog is dismissed.
                            case 1:
                                // new String(byte[]) decodes with the platform default charset;
                                // every case does the same conversion.
                                loginActivity.handleLoginResponse(new String(responseBody));
                                break;
                            case 2:
                                registrationActivity.onRegisterResponse(new String(responseBody));
                                break;
                            case 3:
                                homeFragment.onStatsLoaded(new String(responseBody));
                                break;
                            case 4:
                                splashActivity.onAdsResponse(new String(responseBody));
                                break;
                            case 5:
                                messageFragment.handleEmptyResponse(new String(responseBody));
                                break;
                            case 6:
                                messageFragment.onMessageListLoaded(new String(responseBody));
                                break;
                            case 7:
                                messageFragment.onNewMessagesReceived(new String(responseBody));
                                break;
                            case 8:
                                myEarningFragment.showEarnings(new String(responseBody));
                                break;
                            case 9:
                                // TransferFragment sends the same request as PaytmRechargeFragment.
                                if (transferFragment != null) {
                                    transferFragment.onRechargeResponse(new String(responseBody));
                                } else {
                                    paytmRechargeFragment.onRechargeResponse(new String(responseBody));
                                }
                                break;
                            case 10:
                                homeFragment.onAdTasksLoaded(new String(responseBody));
                                break;
                            case 11:
                                // Tolerates a missing target screen; every case but this
                                // and 9 assumes its field was set.
                                if (taskSubActivity != null) {
                                    taskSubActivity.showSuccessDialog(new String(responseBody));
                                }
                                break;
                            case 12:
                                installTaskActivity.showInstallSuccessAlert(new String(responseBody));
                                break;
                            case 13:
                                clickTaskActivity.showSuccessAlert(new String(responseBody));
                                break;
                            case 15:
                                historyFragment.onHistoryLoaded(new String(responseBody));
                                break;
                            case 16:
                                notificationFragment.parseNotifications(new String(responseBody));
                                break;
                            case 17:
                                networkFragment.parseNetworks(new String(responseBody));
                                break;
                            case 18:
                                installTaskActivity.showInstallRejectAlert(new String(responseBody));
                                break;
                            case 19:
                                clickTaskActivity.showRejectAlert(new String(responseBody));
                                break;
                            case 20:
                                howToUseFragment.onInfoLoaded(new String(responseBody));
                                break;
                            case 21:
                                otpVerificationActivity.onVerifyResponse(new String(responseBody));
                                break;
                            case 22:
                                otpVerificationActivity.onResendResponse(new String(responseBody));
                                break;
                            case 23:
                                transferFragment.parsePaymentMethods(new String(responseBody));
                                break;
                        }
                    } finally {
                        if (progressDialog != null) {
                            dismissProgress();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Status code, body and error are not passed on; the dialog is closed first so
                    // it does not stay up after a failed call.
                    if (progressDialog != null) {
                        dismissProgress();
                    }

                    // Only the splash request reports failure; every other screen receives no call
                    // and stays as it was when the request started.
                    if (4 == requestType) {
                        splashActivity.showConnectionError();
                    }
                }

                @Override
                public void onStart() {
                    // super.onStart() runs first, so the base behaviour happens before the dialog
                    // is shown from this callback.
                    super.onStart();
                    // Runs as the request starts, so the dialog appears only for requests that
                    // were actually sent.
                    if (shouldShowProgress && progressDialog != null) {
                        showDialog();
                    }
                }
            });
        } else {
            // Offline, nothing is sent and no handler runs, so the dialog never shows and the
            // screen gets no response call. context must be an Activity, because showSnackbar
            // casts it.
            AppUtils.showSnackbar(context, "No Internet Connection Available!!");
        }
    }

    /**
     * Non-static inner class, so each dialog holds a reference to the requester that built it; it
     * shows a custom layout rather than the usual alert content.
     */
    public class ProgressDialog extends AlertDialog {
        protected ProgressDialog(Context context) {
            super(context);
            // Clears the window background so only the views of the progress layout are drawn,
            // without the dialog's default frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        @Override
        public void show() {
            super.show();
            // Set after super.show(), since AlertDialog installs its own content when it is first
            // shown and would replace a layout set earlier.
            setContentView(R.layout.dialog_progress);
        }
    }
}
