/*
 * Runs the earn screen: it shows today's and successful task counters, and each press of the earn
 * button picks the next ad task and opens a timed view, click or install activity for it, putting
 * an interstitial ad first when one is loaded. onStatsLoaded writes the counters from a JSON reply
 * into the text views, and runNextTask later parses them back from those views, so the screen text
 * is the only store of these numbers; onAdTasksLoaded fills adTasks, which runNextTask walks. When
 * an interstitial is shown, the chosen task waits in pendingSeconds and one pending flag until the
 * ad listener opens it on close or failure. The task list is requested again on every resume, and
 * the interstitial is reloaded after every task activity returns.
 */
package com.peltetor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.app.util.ApiRequester;
import com.app.util.AppUtils;
import com.app.util.PreferenceUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.utils.AppConfig;
import com.utils.LoanData;
import com.peltetor.loancredit.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    private TextView todayViewsText, todayInstallText, todayClickText, successInstallText, successClickText, successViewsText;
    private TextView earnButton;
    private ArrayList<LoanData> adTasks = new ArrayList<>();
    private InterstitialAd interstitialAd;
    /**
     * At most one of these is set by a single runNextTask call; the interstitial listener clears
     * it before opening the matching task, so each deferred task opens once.
     */
    private boolean pendingView = false;
    private boolean pendingClick = false;
    private boolean pendingInstall = false;
    /**
     * Held as text and defaulting to "0" so runNextTask can parse them before any stats reply has
     * arrived.
     */
    private String rejectInstall = "0";
    private String rejectClick = "0";
    /**
     * Seconds value of the task deferred behind an interstitial, passed on as the "time" extra
     * when the listener opens it.
     */
    String pendingSeconds = "0";

    /**
     * Formats today's date in GMT rather than the device's zone, so a device several hours ahead
     * of GMT still sends the previous day just after its local midnight.
     */
    public static String getCurrentDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("gmt"));
        return simpleDateFormat.format(new Date());
    }

    private void openViewTask(String seconds) {
        Intent taskSubActivityIntent = new Intent(getActivity(), TaskSubActivity.class);
        taskSubActivityIntent.putExtra("time", seconds);
        startActivityForResult(taskSubActivityIntent, 1);
    }

    private void runNextTask() {
        String currentViewsTask = successViewsText.getText().toString();
        String currentClickTask = successClickText.getText().toString();
        String currentInstallTask = successInstallText.getText().toString();
        // Today's quota of all three kinds against everything finished; the finished total also
        // counts rejected clicks and installs, so a rejected task still uses up the quota.
        int todayTotal = Integer.parseInt(todayViewsText.getText().toString()) + Integer.parseInt(todayClickText.getText().toString())
                + Integer.parseInt(todayInstallText.getText().toString());
        int completeTotal = Integer.parseInt(successViewsText.getText().toString()) + Integer.parseInt(successClickText.getText().toString())
                + Integer.parseInt(successInstallText.getText().toString()) + Integer.parseInt(rejectInstall) + Integer.parseInt(rejectClick);

        int currentStatus = Integer.parseInt(currentViewsTask);
        // Number of click and install tasks already done, rejected ones included; it is the index
        // in adTasks where the search begins, so finished non-view tasks are skipped by position.
        // For example 2 clicks, 1 install and 1 reject start the search at adTasks[4].
        int completeStatus = Integer.parseInt(successClickText.getText().toString()) + Integer.parseInt(successInstallText.getText().toString())
                + Integer.parseInt(rejectInstall) + Integer.parseInt(rejectClick);
        AppUtils.currentCount = Integer.parseInt(currentClickTask) + Integer.parseInt(currentInstallTask) + Integer.parseInt(rejectInstall) + Integer.parseInt(rejectClick);

        // Each task's ads_counter is compared with the success-view count: tasks below it are
        // skipped, one equal to it is a Click or Install to do now, and the first one above it
        // starts a view task instead. For example with 3 successful views, a task with counter 3
        // and type Click opens the click task, while counter 5 opens a view task with that entry's
        // seconds.
        for (int i = completeStatus; i < adTasks.size(); i++) {
            LoanData adTask = adTasks.get(i);
            if (Integer.parseInt(adTask.getLoanAmount()) >= currentStatus) {
                if (Integer.parseInt(adTask.getLoanAmount()) == currentStatus) {
                    // A task whose counter matches but whose type is neither Click nor Install is
                    // passed over and the loop goes on.
                    if (adTask.getLoanRate().equals("Click")) {
                        pendingSeconds = adTask.getLoanStatus();
                        if (showInterstitialIfLoaded()) {
                            pendingClick = true;
                        } else {
                            pendingClick = false;
                            openClickTask(adTask.getLoanStatus());
                        }
                        return;
                    } else if (adTask.getLoanRate().equals("Install")) {
                        pendingSeconds = adTask.getLoanStatus();
                        if (showInterstitialIfLoaded()) {
                            pendingInstall = true;
                        } else {
                            pendingInstall = false;
                            openInstallTask(adTask.getLoanStatus());
                        }
                        return;
                    }
                } else {
                    // With the day's quota already used up no view is started, even though a later
                    // task exists.
                    if (todayTotal == completeTotal) {
                        AppUtils.showSnackbar(getActivity(), "Your today task is completed");
                        return;
                    } else {
                        pendingSeconds = adTask.getLoanStatus();
                        if (showInterstitialIfLoaded()) {
                            pendingView = true;
                        } else {
                            pendingView = false;
                            openViewTask(adTask.getLoanStatus());
                        }
                        // This is a break rather than a return, but the checks after the loop stay
                        // silent here because the list is non-empty and the totals differ.
                        break;
                    }
                }
            }
        }
        // Reached with nothing started when the list is empty, the start index is past the end, or
        // no task matched. The completed message shows only when the totals match; otherwise the
        // press does nothing visible.
        if (adTasks.size() == 0) {
            AppUtils.showSnackbar(getActivity(), "There is no task available.");
        } else if (todayTotal == completeTotal) {
            AppUtils.showSnackbar(getActivity(), "Your today task is completed");
        }
    }


    private void openInstallTask(String seconds) {
        Intent taskSubActivityIntent = new Intent(getActivity(), InstallTaskActivity.class);
        taskSubActivityIntent.putExtra("time", seconds);
        startActivityForResult(taskSubActivityIntent, 1);
    }

    private void openClickTask(String seconds) {
        Intent taskSubActivityIntent = new Intent(getActivity(), ClickTaskActivity.class);
        taskSubActivityIntent.putExtra("time", seconds);
        startActivityForResult(taskSubActivityIntent, 1);
    }

    /**
     * Returns true only when an ad was ready and shown; the caller then defers its task to the
     * listener instead of opening it directly.
     */
    private boolean showInterstitialIfLoaded() {
        boolean interstitialShown = false;
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialShown = true;
        }
        return interstitialShown;
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every task activity is started with request code 1. Any return, whatever its result,
        // starts loading a new interstitial for the next press.
        loadInterstitialAd();
    }

    public void loadTaskList() {
        ApiRequester requester = new ApiRequester(3, this, true);
        RequestParams params = new RequestParams();
        params.put("user_id", PreferenceUtils.getString(getActivity(), AppUtils.KEY_USER_ID, ""));
        params.put("current_date", getCurrentDate());
        requester.requestApi("task_manager/getTaskList", params, getActivity());
    }

    /**
     * Each setText runs as soon as its key is read, so if a later key such as reject_click is
     * missing, the earlier counters are updated and the reject fields keep their old values.
     */
    public void onStatsLoaded(String response) {
        try {
            JSONObject resultData = new JSONObject(response).getJSONObject("ResultData");

            todayViewsText.setText(resultData.getString("today_views"));
            successViewsText.setText(resultData.getString("success_views"));
            todayClickText.setText(resultData.getString("today_click"));
            successClickText.setText(resultData.getString("success_click"));
            todayInstallText.setText(resultData.getString("today_install"));
            successInstallText.setText(resultData.getString("success_install"));
            rejectInstall = resultData.getString("reject_install");
            rejectClick = resultData.getString("reject_click");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void loadAdSettings() {
        ApiRequester requester = new ApiRequester(10, this, false);
        RequestParams params = new RequestParams();
        requester.requestApi("ads_manager/ads_setting", params, getActivity());
    }

    public void onAdTasksLoaded(String response) {
        try {
            // The list is replaced before parsing, so a reply that breaks halfway leaves only the
            // tasks read before the bad entry.
            adTasks = new ArrayList<>();
            JSONObject object = new JSONObject(response);
            JSONArray resultData = object.getJSONArray("ResultData");
            for (int i = 0; i < resultData.length(); i++) {
                JSONObject jsonObject = resultData.getJSONObject(i);
                LoanData adTask = new LoanData();
                adTask.setLoanId(jsonObject.getString("ads_id"));
                adTask.setLoanType(jsonObject.getString("ads_level"));
                // The LoanData setters carry ad-task fields: ads_counter is the counter
                // runNextTask compares with the view count, ads_task is the Click or Install type,
                // and ads_second is the seconds handed to the task activity.
                adTask.setLoanAmount(jsonObject.getString("ads_counter"));
                adTask.setLoanTenure(jsonObject.getString("ads_type"));
                adTask.setLoanRate(jsonObject.getString("ads_task"));
                adTask.setLoanStatus(jsonObject.getString("ads_second"));
                adTask.setLoanDate(jsonObject.getString("ads_created"));
                adTasks.add(adTask);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_home_fragment, container, false);

        this.todayViewsText = (TextView) view.findViewById(R.id.txt_view);
        this.successViewsText = (TextView) view.findViewById(R.id.txt_successview);
        this.todayInstallText = (TextView) view.findViewById(R.id.txt_install);
        this.successInstallText = (TextView) view.findViewById(R.id.txt_successinstall);
        this.todayClickText = (TextView) view.findViewById(R.id.txt_click);
        this.successClickText = (TextView) view.findViewById(R.id.txt_successclick);
        this.earnButton = (TextView) view.findViewById(R.id.txtearn);
        LinearLayout bannerAdLayout = (LinearLayout) view.findViewById(R.id.lladview);
        this.earnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runNextTask();
            }
        });
        loadAdSettings();
        // Prepare the Interstitial Ad
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(AppConfig.interstitialAdUnitId);
        // Set an AdListener so we know where the ad is in it's lifecycle
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // A failed load also opens any task still deferred, using the same order of checks
                // as onAdClosed.
                super.onAdFailedToLoad(i);
                if (pendingView) {
                    pendingView = false;
                    openViewTask(pendingSeconds);
                } else if (pendingClick) {
                    pendingClick = false;
                    openClickTask(pendingSeconds);
                } else if (pendingInstall) {
                    pendingInstall = false;
                    openInstallTask(pendingSeconds);
                }
            }

            @Override
            public void onAdClosed() {
                // Clears the flag before opening so a later close or failure does not start the
                // same task again.
                if (pendingView) {
                    pendingView = false;
                    openViewTask(pendingSeconds);
                } else if (pendingClick) {
                    pendingClick = false;
                    openClickTask(pendingSeconds);
                } else if (pendingInstall) {
                    pendingInstall = false;
                    openInstallTask(pendingSeconds);
                }
            }
        });


        // Create an ad.
        AdView bannerAdView = new AdView(getActivity());
        bannerAdView.setAdSize(AdSize.SMART_BANNER);
        bannerAdView.setAdUnitId(AppConfig.adUnitId);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Start loading the ad.
        bannerAdView.loadAd(adRequest);

        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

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
        });

        // Add the AdView to the view hierarchy.
        bannerAdLayout.addView(bannerAdView);
        loadInterstitialAd();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including after a task activity finishes, so the counters
        // runNextTask reads are fetched again.
        loadTaskList();
    }

}
