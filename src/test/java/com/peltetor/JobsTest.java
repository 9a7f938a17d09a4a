/*
 * End-to-end tests that drive each user-facing flow through the app's real screens against the
 * server set up by AppTestBase. They cover start-up, login, registration and OTP, the drawer
 * screens, the three task kinds, earnings, recharge, transfer, chat, network, notifications, the
 * help page, the device token and offline handling. Each test builds its own activity with
 * Robolectric and usually logs in a fresh user with its own mobile number. It then acts through
 * views and waits with await for replies from other threads. Server state is checked with post or
 * serverLog, and timers are advanced with idleFor instead of real time.
 */
package com.peltetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.util.AppUtils;
import com.app.util.PreferenceUtils;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.peltetor.loancredit.R;
import com.utils.AppConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** One short test a job of ../shared/JOBS.md, through the app's own classes. */
public class JobsTest extends AppTestBase {

    @Test
    public void startStoresAdCodesAndRoutesANewUserToLoginOrSignup() throws Exception {
        // A known ANDROID_ID is set before the splash screen starts, so the value later written
        // under the Secure node can be matched exactly.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The ids and count come from the server and arrive later. Only the first is polled; the
        // others are checked once it has arrived.
        await(() -> AppConfig.adUnitId.equals("banner-unit-0001"));
        assertEquals("interstitial-unit-0001", AppConfig.interstitialAdUnitId);
        assertEquals("native-unit-0001", AppConfig.nativeAdUnitId);
        assertEquals(2, AppUtils.totalCount);
        idleFor(2);
        // After two seconds of looper time a user who is not logged in must have been sent to the
        // login-or-signup choice.
        assertEquals(LoginSignupScreen.class.getName(), started(splash));
        final String[] secure = new String[1];
        // The listener fills a one-element array because an inner class cannot assign a local
        // variable. Its callback is only delivered while await keeps idling the looper.
        FirebaseDatabase.getInstance().getReference("Secure").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                secure[0] = dataSnapshot.getValue(String.class);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        await(() -> "device-1".equals(secure[0]));
    }

    @Test
    public void chooseOpensLoginOrRegistration() {
        // Each button gets a fresh activity, so every started call reads the intent from exactly
        // one click.
        LoginSignupScreen choose = Robolectric.buildActivity(LoginSignupScreen.class).setup().get();
        choose.findViewById(R.id.txtlogin).performClick();
        assertEquals(LoginActivity.class.getName(), started(choose));
        choose = Robolectric.buildActivity(LoginSignupScreen.class).setup().get();
        choose.findViewById(R.id.txtsignup).performClick();
        assertEquals(RegistrationActivity.class.getName(), started(choose));
    }

    @Test
    public void logInSavesTheUserAndOpensTheMainScreen() throws Exception {
        // The user is registered and verified on the server first. Then the login flag is cleared,
        // so the check below proves that the login request sets it again.
        JSONObject user = logIn("9876500001", "");
        PreferenceUtils.saveBoolean(app(), AppUtils.KEY_IS_LOGIN, false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etext_username, "9876500001");
        type(login, R.id.password, "secret");
        login.findViewById(R.id.txtlogin).performClick();
        // The reply is handled after a network round trip on another thread, so the test waits for
        // finishing instead of checking at once.
        await(login::isFinishing);
        assertEquals(MainActivity.class.getName(), started(login));
        assertEquals(user.getString("user_id"), PreferenceUtils.getString(app(), AppUtils.KEY_USER_ID, ""));
        assertEquals(user.getString("user_invite"), PreferenceUtils.getString(app(), AppUtils.KEY_USER_INVITE, ""));
        assertTrue(PreferenceUtils.getBoolean(app(), AppUtils.KEY_IS_LOGIN, false));
        // The create-account link is tried on the same activity. Its intent is the next one after
        // MainActivity's, since that one was already taken.
        login.findViewById(R.id.cretenewaccount).performClick();
        assertEquals(RegistrationActivity.class.getName(), started(login));
    }

    @Test
    public void registerSavesTheUserAndAsksForTheOtp() throws Exception {
        RegistrationActivity register = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        type(register, R.id.etext_fname, "Asha");
        type(register, R.id.etext_mobilenumber, "9876500002");
        type(register, R.id.password, "secret");
        type(register, R.id.confirmpassword, "secret");
        register.findViewById(R.id.txtregistration).performClick();
        await(register::isFinishing);
        // A new sign-up is stored as logged in but not yet verified. The default true in the last
        // check makes a missing flag fail.
        assertEquals(OTPVerificationActivity.class.getName(), started(register));
        assertEquals("9876500002", PreferenceUtils.getString(app(), AppUtils.KEY_USER_MOBILE, ""));
        assertTrue(PreferenceUtils.getBoolean(app(), AppUtils.KEY_IS_LOGIN, false));
        assertFalse(PreferenceUtils.getBoolean(app(), AppUtils.KEY_IS_VERIFIED, true));
        // A fresh activity is needed because the previous one is already finishing.
        register = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        register.findViewById(R.id.txtalready).performClick();
        assertEquals(LoginActivity.class.getName(), started(register));
    }

    @Test
    public void verifyOtpFromTheServersLogOpensTheMainScreen() throws Exception {
        // Registers directly on the server, so its OTP is in serverLog. The mobile is stored
        // before the verify screen opens.
        post("user/registration", "mobile", "9876500003", "firstname", "Ravi", "password", "secret");
        PreferenceUtils.saveString(app(), AppUtils.KEY_USER_MOBILE, "9876500003");
        OTPVerificationActivity verify = Robolectric.buildActivity(OTPVerificationActivity.class).setup().get();
        idleFor(1);
        // After one second the resend label must start with 00:00:5, so the countdown shows
        // between 50 and 59 seconds left.
        assertTrue(text(verify.getWindow().getDecorView(), R.id.txtresend).startsWith("OTP send 00:00:5"));
        // lastOtp gives the OTP that the server logged for the registration above.
        type(verify, R.id.otpcode, lastOtp());
        verify.findViewById(R.id.txtcontinue).performClick();
        await(verify::isFinishing);
        assertEquals(MainActivity.class.getName(), started(verify));
        assertTrue(PreferenceUtils.getBoolean(app(), AppUtils.KEY_IS_VERIFIED, false));
    }

    @Test
    public void mainScreenOpensEachDrawerEntryAndShowsTheUser() throws Exception {
        JSONObject user = logIn("9876500004", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh main screen opens on the how-to-use page and puts a banner AdView first in
        // lladview.
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof HowToUseFragment);
        assertEquals("9876500004", text(main.getWindow().getDecorView(), R.id.mobilenumber));
        assertTrue(((LinearLayout) main.findViewById(R.id.lladview)).getChildAt(0) instanceof AdView);
        int[] entries = {R.id.lltask, R.id.llearning, R.id.llpaymentrecharge, R.id.llpaymenttransfer,
                R.id.llchat, R.id.llnetwork, R.id.llnotification, R.id.llhowtouse};
        Class<?>[] screens = {HomeFragment.class, MyEarningFragment.class, RechargePagerFragment.class,
                TransferFragment.class, MessageFragment.class, NetworkFragment.class, NotificationFragment.class,
                HowToUseFragment.class};
        // Entries and expected fragment classes are paired by index, so both arrays must keep the
        // same length and order.
        for (int i = 0; i < entries.length; i++) {
            // With eight taps, taps 3 and 6 expect the interstitial not to be loaded and the other
            // six expect it loaded.
            open(main, entries[i], screens[i]);
            // the interstitial is shown, so no longer loaded, on every third tap
            assertEquals("tap " + (i + 1), (i + 1) % 3 != 0, main.interstitialAd.isLoaded());
            // Every shown dialog is dismissed, so the next tap and check do not see one left over.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                dialog.dismiss();
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // each entry replaces the screen before it
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
        // The referral view copies the invite code to the clipboard. Rate and invite each start an
        // intent, read in order through getNextStartedActivity.
        main.findViewById(R.id.reffralcode).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(user.getString("user_invite"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        main.findViewById(R.id.llrateme).performClick();
        assertEquals(Uri.parse("market://details?id=com.peltetor.loancredit"), shadowOf(main).getNextStartedActivity().getData());
        main.findViewById(R.id.llinvite).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains(user.getString("user_invite")));
        // Logout must open login and clear the login flag; the default true makes a missing flag
        // fail.
        main.findViewById(R.id.lllogout).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
        assertFalse(PreferenceUtils.getBoolean(app(), AppUtils.KEY_IS_LOGIN, true));
    }
    @Test
    public void tasksOpenTheNextTaskOnceTheInterstitialCloses() throws Exception {
        logIn("9876500005", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Earn before the plan has come
        String server = AppUtils.API_URL;
        // API_URL is pointed away from the server so no plan can come from it. It is restored once
        // the empty-plan snackbar shows.
        AppUtils.API_URL = "http://127.0.0.1:1/v1/";
        open(main, R.id.lltask, HomeFragment.class).getView().findViewById(R.id.txtearn).performClick();
        await(() -> "There is no task available.".equals(lastSnackbar(main)));
        AppUtils.API_URL = server;
        // Opening the entry again builds a new HomeFragment, which this time reaches the server.
        HomeFragment home = open(main, R.id.lltask, HomeFragment.class);
        awaitTasks(home);
        home.getView().findViewById(R.id.txtearn).performClick();
        // The tap alone starts nothing. Only after the latest dialog is dismissed and the looper
        // idled does TaskSubActivity start, with a time of 20.
        assertEquals(null, started(main));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TaskSubActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("20", next.getStringExtra("time"));
    }

    @Test
    public void viewTaskReportsSuccessOnceBothBannersLoadedAndTheTimeIsUp() throws Exception {
        JSONObject user = logIn("9876500006", "");
        TaskSubActivity task = launch(TaskSubActivity.class, "20");
        // 21 seconds of looper time passes the 20 seconds given in the intent, with one second to
        // spare.
        idleFor(21);
        confirmTask(task, "Your view is success", user.getString("user_id"), "success_views");
    }

    @Test
    public void clickTaskCountsFortySecondsFromTheOpenedAd() throws Exception {
        JSONObject user = logIn("9876500007", "");
        ClickTaskActivity task = launch(ClickTaskActivity.class, "20");
        idleFor(1);
        // both ads opened still count one click
        ad(task, R.id.lladView1).performClick();
        ad(task, R.id.lladView2).performClick();
        // The clicks happen at 1 s. At 40 s no dialog has appeared, and by 42 s, just past 1 + 40,
        // the success dialog is up. So the count runs from the click, not from launch.
        idleFor(39);
        assertEquals(null, ShadowDialog.getLatestDialog());
        idleFor(2);
        confirmTask(task, "Your Click Is Success", user.getString("user_id"), "success_click");
    }

    @Test
    public void installTaskReportsSuccessWhenAPackageIsInstalled() throws Exception {
        JSONObject user = logIn("9876500008", "");
        InstallTaskActivity task = launch(InstallTaskActivity.class, "20");
        idleFor(1);
        ad(task, R.id.lladView1).performClick();
        // another app's broadcast of the internal action is no install
        app().sendBroadcast(new Intent("Package_added"));
        idleFor(1);
        // After the bare action broadcast the private awaitingInstall flag, read by reflection,
        // must still be true.
        assertTrue((Boolean) field(task, "awaitingInstall"));
        // A real ACTION_PACKAGE_ADDED with a package data Uri ends the task with the install
        // message.
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.sponsor")));
        confirmTask(task, "Your app is Installed", user.getString("user_id"), "success_install");
    }

    @Test
    public void myEarningsShowTheBalanceAndTotals() throws Exception {
        String id = logIn("9876500009", "").getString("user_id");
        // One view and one click are credited on the server before the screen opens. await waits
        // only for the balance, and the other totals are read once it shows.
        post("task_manager/updateTaskStatus", "user_id", id, "task_type", "success_views");
        post("task_manager/updateTaskStatus", "user_id", id, "task_type", "success_click");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View earnings = open(main, R.id.llearning, MyEarningFragment.class).getView();
        await(() -> text(earnings, R.id.txtmyearning).equals("Rs. 4"));
        assertEquals("1", text(earnings, R.id.txtimpression));
        assertEquals("3", text(earnings, R.id.txtclick));
        assertEquals("0", text(earnings, R.id.txtinstall));
    }

    @Test
    public void rechargeRequestIsAcceptedAndListedInTheHistory() throws Exception {
        String id = logIn("9876500010", "").getString("user_id");
        // A click task is credited first, so the user has earnings when the recharge is requested.
        post("task_manager/updateTaskStatus", "user_id", id, "task_type", "success_click");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RechargePagerFragment pager = open(main, R.id.llpaymentrecharge, RechargePagerFragment.class);
        // The pager's first child fragment is the request form, and index 1 below is the history.
        View form = pager.getChildFragmentManager().getFragments().get(0).getView();
        ((android.widget.CheckBox) form.findViewById(R.id.paytmcheckbox)).setChecked(true);
        type(form, R.id.etext_mobilenumber, "9123456789");
        type(form, R.id.txtamount, "2");
        form.findViewById(R.id.requestrecharge).performClick();
        await(() -> "Your recharge request is accepted.".equals(lastSnackbar(main)));
        // Opening the entry again builds a new pager, whose history loads after the request was
        // accepted.
        pager = open(main, R.id.llpaymentrecharge, RechargePagerFragment.class);
        HistoryFragment history = (HistoryFragment) pager.getChildFragmentManager().getFragments().get(1);
        RecyclerView list = history.getView().findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() == 1);
        assertEquals("9123456789", text(list.getChildAt(0), R.id.uname));
        assertEquals("Rs.2", text(list.getChildAt(0), R.id.price));
        ImageView status = list.getChildAt(0).findViewById(R.id.userimage);
        // The status icon is matched by the drawable resource it came from; a new request shows as
        // pending.
        assertEquals(R.drawable.pending, shadowOf(status.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void transferShowsMethodLogosAndSendsTheChosenMethod() throws Exception {
        String id = logIn("9876500011", "").getString("user_id");
        post("task_manager/updateTaskStatus", "user_id", id, "task_type", "success_click");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View transfer = open(main, R.id.llpaymenttransfer, TransferFragment.class).getView();
        RecyclerView methods = transfer.findViewById(R.id.recyclerView);
        // Waits for two method rows and for the second row's logo to be set as a RoundedDrawable,
        // which means the image load has finished.
        await(() -> methods.getChildCount() == 2 && ((ImageView) methods.getChildAt(1).findViewById(R.id.userimage))
                .getDrawable() instanceof com.app.util.RoundedBitmapDisplayer.RoundedDrawable);
        assertEquals("Bank", text(methods.getChildAt(1), R.id.paymentmethod));
        methods.getChildAt(1).findViewById(R.id.lltransfer).performClick();
        // Selecting a row sets its background to the colour 0xff00bd80.
        await(() -> ((ColorDrawable) methods.getChildAt(1).getBackground()).getColor() == 0xff00bd80);
        type(transfer, R.id.etext_mobilenumber, "9123456789");
        type(transfer, R.id.txtamount, "3");
        transfer.findViewById(R.id.requestrecharge).performClick();
        await(() -> "Your recharge request is accepted.".equals(lastSnackbar(main)));
        // The newest history entry must carry payment method "2" for the second row that was
        // chosen.
        assertEquals("2", post("earning/history", "user_id", id, "start", "0")
                .getJSONArray("ResultData").getJSONObject(0).getString("payment_method"));
    }

    @Test
    public void chatSendsRefreshesAndLoadsOlderMessagesOnTop() throws Exception {
        String id = logIn("9876500012", "").getString("user_id");
        // Eleven older messages are on the server before the chat opens.
        for (int i = 1; i <= 11; i++) {
            post("messages/sendMessage", "user_id", id, "message", "message " + i);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View chat = open(main, R.id.llchat, MessageFragment.class).getView();
        type(chat, R.id.edit_msg, "hello");
        // touch goes through real hit testing, so the send button must be the topmost view at its
        // centre.
        touch(main, chat.findViewById(R.id.sendmsg));
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        // the two-second poll comes once the server holds the sent message
        await(() -> post("messages/getMessageList", "user_id", id, "start", "0").toString().contains("hello"));
        idleFor(2);
        // After the poll the list holds ten items with the sent message last, so the first page is
        // the newest ten of twelve.
        await(() -> list.getAdapter().getItemCount() == 10 && list.findViewHolderForAdapterPosition(9) != null
                && text(list.findViewHolderForAdapterPosition(9).itemView, R.id.msgcntnt).equals("hello"));
        ((SwipeRefreshLayout.OnRefreshListener) field(chat.findViewById(R.id.activity_main_swipe_refresh_layout),
                "mListener")).onRefresh();
        // Calling the refresh listener, taken from the layout's private mListener field, adds the
        // two older messages on top, for 12 in all.
        await(() -> list.getAdapter().getItemCount() == 12);
        idleFor(1);
        // each row on screen still shows the message at its position: 1 to 11, then hello
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getChildAdapterPosition(list.getChildAt(i));
            assertEquals(position == 11 ? "hello" : "message " + (position + 1), text(list.getChildAt(i), R.id.msgcntnt));
        }
        // Scrolling to the top and idling lets position 0 be bound, which must be the oldest
        // message.
        list.scrollToPosition(0);
        idleFor(1);
        assertEquals("message 1", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.msgcntnt));
    }

    @Test
    public void networkListsWhoJoinedWithTheCodeAndOpensTheirNetwork() throws Exception {
        JSONObject user = logIn("9876500013", "");
        // A second user registers with the first user's invite code, so it must be the single
        // entry in the first user's network.
        post("user/registration", "mobile", "9876500014", "firstname", "Meera", "password", "secret",
                "referral_code", user.getString("user_invite"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View network = open(main, R.id.llnetwork, NetworkFragment.class).getView();
        RecyclerView list = network.findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() == 1);
        assertEquals("Meera", text(list.getChildAt(0), R.id.uname));
        // Tapping the row opens that user's own network, which has no members, so the adapter
        // drops to zero items.
        list.getChildAt(0).findViewById(R.id.r1).performClick();
        await(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures text as drawn, so long texts take their real width
    public void notificationsListTheRechargeRequest() throws Exception {
        String id = logIn("9876500015", "").getString("user_id");
        post("task_manager/updateTaskStatus", "user_id", id, "task_type", "success_click");
        // The recharge request is sent straight to the server, so the notification text comes from
        // the server's record of it.
        post("earning/recharge_request", "user_id", id, "recharge_mobile", "9123456789", "recharge_amount", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = open(main, R.id.llnotification, NotificationFragment.class).getView().findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() == 1);
        assertEquals("Your recharge of Rs.1 for 9123456789 is pending.", text(list.getChildAt(0), R.id.uname));
        // the message keeps to the left of its date
        assertTrue(list.getChildAt(0).findViewById(R.id.uname).getRight() <= list.getChildAt(0).findViewById(R.id.price).getLeft());
    }

    @Test
    public void howToUseShowsTheServersHtml() throws Exception {
        logIn("9876500016", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first fragment of a fresh main screen is the help page. Its WebView gets the
        // server's HTML through loadData, which getLastLoadData records.
        WebView web = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.webview);
        await(() -> shadowOf(web).getLastLoadData() != null);
        assertTrue(shadowOf(web).getLastLoadData().data.startsWith("<h2>How to use</h2>"));
    }

    @Test
    public void deviceTokenIsSavedAndSentAtLogin() throws Exception {
        // Starting the service with the instance-id action must save the current token in
        // preferences. A later login must then send that same token.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, PreferenceUtils.getString(app(), AppUtils.KEY_DEVICE_TOKEN, ""));
        post("user/registration", "mobile", "9876500017", "firstname", "Dev", "password", "secret");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etext_username, "9876500017");
        type(login, R.id.password, "secret");
        login.findViewById(R.id.txtlogin).performClick();
        // The server's log line includes the device token, so an exact match shows that the login
        // sent it.
        await(() -> serverLog.contains("Login of 9876500017 from device " + token));
    }

    @Test
    public void offlineRequestSendsNothingAndSaysSo() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the login tap must show the offline snackbar. An empty serverLog
        // shows that the server logged nothing during this test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etext_username, "9876500018");
        type(login, R.id.password, "secret");
        login.findViewById(R.id.txtlogin).performClick();
        await(() -> "No Internet Connection Available!!".equals(lastSnackbar(login)));
        assertTrue(serverLog.isEmpty());
    }
}
