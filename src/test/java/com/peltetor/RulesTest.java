/*
 * Robolectric tests that build the app's screens, drive them with taps, typing and back presses,
 * and move the clock on in whole seconds. They then check the activity that was started, the
 * snackbar, toast or dialog that was shown, or the counts the server keeps. Server state carries
 * between the steps of a test: users and task updates sent through post() change what a later
 * screen sees, as with the duplicate registration and the Earn counters. Each test logs in or
 * registers its own mobile numbers.
 */
package com.peltetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.app.util.AppUtils;
import com.app.util.PreferenceUtils;
import com.google.android.gms.ads.AdListener;
import com.peltetor.loancredit.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

/** The rules and branches that the jobs rest on. */
public class RulesTest extends AppTestBase {

    /** Taps the control, lets earlier snackbars go and returns the one now shown. */
    private static String tap(Activity screen, android.view.View control) throws Exception {
        control.performClick();
        idleFor(1);
        return lastSnackbar(screen);
    }

    /** Runs the clock a second at a time until the screen finishes, as the splash does after 2 s. */
    private static void awaitFinish(Activity screen) throws Exception {
        // The clock moves on inside the condition itself, so each poll lets one more second pass;
        // without it the screen could never reach its delayed finish.
        await(() -> {
            idleFor(1);
            return screen.isFinishing();
        });
    }

    @Test
    public void splashRoutesByTheLoginAndVerifiedFlags() throws Exception {
        logIn("9876500030", "");
        // The verified flag is written after logIn and flipped between the two launches, so each
        // splash reads a known value: false routes to OTPVerificationActivity, true to
        // MainActivity.
        PreferenceUtils.saveBoolean(app(), AppUtils.KEY_IS_VERIFIED, false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        awaitFinish(splash);
        assertEquals(OTPVerificationActivity.class.getName(), started(splash));
        PreferenceUtils.saveBoolean(app(), AppUtils.KEY_IS_VERIFIED, true);
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        awaitFinish(again);
        assertEquals(MainActivity.class.getName(), started(again));
    }

    @Test
    public void splashStopsAtTheBlockedAndUpdateDialogs() throws Exception {
        // The test relies on 9000000000 being on the server data's blocked list, for which
        // ads_account answers isActive 0.
        logIn("9000000000", "");
        SplashActivity blocked = Robolectric.buildActivity(SplashActivity.class).setup().get();
        SweetAlertDialog dialog = awaitSweetAlert();
        assertEquals("You are blocked for some days.!!", dialog.getContentText());
        // Three idle seconds run past the splash's two-second exit, showing that the open dialog
        // holds back navigation until it is confirmed.
        idleFor(3);
        assertNull(started(blocked));
        confirm(dialog);
        assertTrue(blocked.isFinishing());

        logIn("9876500031", "");
        // The test expects an installed versionName of 0.9 to be below the version in the server
        // data, which brings up the update dialog instead of routing on.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "0.9";
        SplashActivity outdated = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The blocked dialog stays the latest one until the new dialog shows, so the wait asks for
        // a SweetAlertDialog other than that one.
        await(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog update = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You have to update your app", update.getContentText());
        idleFor(3);
        assertNull(shadowOf(outdated).getNextStartedActivity());
        confirm(update);
        // Only the confirm starts anything, and what it starts carries the market details URI for
        // the app's package.
        assertEquals(Uri.parse("market://details?id=com.peltetor.loancredit"),
                shadowOf(outdated).getNextStartedActivity().getData());
    }

    @Test
    public void splashSaysSoWhenTheServerCannotBeReached() throws Exception {
        // Port 1 on the loopback address is where the test expects no server to answer, so the
        // splash's request fails and the connection snackbar is shown with no screen started.
        AppUtils.API_URL = "http://127.0.0.1:1/v1/";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> "Please check your internet connection.".equals(lastSnackbar(splash)));
        idleFor(3);
        assertNull(started(splash));
    }

    @Test
    public void registrationChecksRunInOrderBeforeTheServerSays() throws Exception {
        // Registering 9876500032 on the server first turns the form's final valid submit into a
        // duplicate, so the last refusal comes from the server rather than the form.
        post("user/registration", "mobile", "9876500032", "firstname", "Taken", "password", "secret");
        RegistrationActivity register = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        android.view.View button = register.findViewById(R.id.txtregistration);
        // Each tap reports only the first failing check, so the fields are filled one at a time in
        // the order the form checks them: name, mobile, ten digits, password, confirm, match.
        assertEquals("Username are required", tap(register, button));
        type(register, R.id.etext_fname, "Asha");
        assertEquals("Mobile Number are required", tap(register, button));
        type(register, R.id.etext_mobilenumber, "98765");
        assertEquals("Mobile number must be 10 digit", tap(register, button));
        type(register, R.id.etext_mobilenumber, "9876500032");
        assertEquals("Password are required", tap(register, button));
        type(register, R.id.password, "secret");
        assertEquals("Confirm Password are required", tap(register, button));
        // A confirm that differs only in the case of one letter is refused, so the match is
        // case-sensitive.
        type(register, R.id.confirmpassword, "secreT");
        assertEquals("Password and Confirm Password are doesn't matched", tap(register, button));
        type(register, R.id.confirmpassword, "secret");
        // The valid submit goes to the server, whose answer comes later, so the test waits for the
        // snackbar instead of reading it after one idle second as tap does.
        button.performClick();
        await(() -> "This mobile number is already registered.".equals(lastSnackbar(register)));
        assertNull(started(register));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswordsAndSendsTheUnverifiedToOtp() throws Exception {
        // The user is created with user_isverified 0 on the server, so a good login should route
        // to OTP verification.
        post("user/registration", "mobile", "9876500033", "firstname", "Unverified", "password", "secret");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        android.view.View button = login.findViewById(R.id.txtlogin);
        assertEquals("Username and password are required", tap(login, button));
        type(login, R.id.etext_username, "9876500033");
        type(login, R.id.password, "wrong");
        // The wrong password gets the server's 201 reply, and its message is what the snackbar
        // shows.
        button.performClick();
        await(() -> "Invalid mobile number or password.".equals(lastSnackbar(login)));
        type(login, R.id.password, "secret");
        button.performClick();
        // KEY_IS_LOGIN turning true marks the login reply as handled; only then is the started
        // screen checked.
        await(() -> PreferenceUtils.getBoolean(app(), AppUtils.KEY_IS_LOGIN, false));
        assertEquals(OTPVerificationActivity.class.getName(), started(login));
        // The login profile from the server carries user_isverified 0, and the app is expected to
        // leave KEY_IS_VERIFIED false.
        assertFalse(PreferenceUtils.getBoolean(app(), AppUtils.KEY_IS_VERIFIED, false));
    }

    @Test
    public void otpRefusesWrongAndEmptyCodesAndResends() throws Exception {
        post("user/registration", "mobile", "9876500034", "firstname", "Ravi", "password", "secret");
        // The mobile is saved without a login, so the OTP screen works on the number that was sent
        // a code at registration.
        PreferenceUtils.saveString(app(), AppUtils.KEY_USER_MOBILE, "9876500034");
        OTPVerificationActivity verify = Robolectric.buildActivity(OTPVerificationActivity.class).setup().get();
        android.view.View button = verify.findViewById(R.id.txtcontinue);
        assertEquals("Please enter otp code", tap(verify, button));
        String first = lastOtp();
        // lastOtp is the code sent at registration, and the typed code always differs from it:
        // 1111 when it was 0000, else 0000. The verify is therefore wrong whatever four digits
        // came out.
        type(verify, R.id.otpcode, first.equals("0000") ? "1111" : "0000");
        button.performClick();
        await(() -> "Your otp code is wrong!!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(verify));
        verify.findViewById(R.id.txtresend).performClick();
        await(() -> "Otp Send Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Registration and the resend each log one OTP line for the mobile, so two lines show that
        // the resend reached the server.
        assertEquals(2, serverLog.stream().filter(line -> line.startsWith("OTP for 9876500034")).count());
        // After sixty idle seconds the resend label reads R.string.otpstr again.
        idleFor(60);
        assertEquals(verify.getString(R.string.otpstr), text(verify.getWindow().getDecorView(), R.id.txtresend));
    }

    @Test
    public void rechargeChecksRunInOrderBeforeTheServerSays() throws Exception {
        // A fresh login has no earnings, so the server's balance is 0 and any positive amount is
        // refused as too low.
        logIn("9876500035", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The pager's first child fragment holds the recharge form checked below.
        Fragment paytm = open(main, R.id.llpaymentrecharge, RechargePagerFragment.class)
                .getChildFragmentManager().getFragments().get(0);
        android.view.View form = paytm.getView();
        android.view.View button = form.findViewById(R.id.requestrecharge);
        // Unchecked terms are refused first, before any field is looked at.
        assertEquals("Please check terms and conditions", tap(main, button));
        ((CheckBox) form.findViewById(R.id.paytmcheckbox)).setChecked(true);
        assertEquals("Mobile number and amount field are required.", tap(main, button));
        // Nine digits with an amount pass the empty-field check but fail the ten-digit one.
        type(form, R.id.etext_mobilenumber, "912345678");
        type(form, R.id.txtamount, "5");
        assertEquals("Please enter 10 digit mobile number", tap(main, button));
        type(form, R.id.etext_mobilenumber, "9123456789");
        // With ten digits and amount 5, the request reaches the server, which refuses it because 5
        // is more than the balance of 0.
        button.performClick();
        await(() -> "Your balance is too low for this recharge.".equals(lastSnackbar(main)));

        android.view.View transfer = open(main, R.id.llpaymenttransfer, TransferFragment.class).getView();
        type(transfer, R.id.etext_mobilenumber, "9123456789");
        type(transfer, R.id.txtamount, "5");
        // The transfer screen, with the same fields filled, is still refused until a payment
        // method is chosen.
        assertEquals("Please Select payment method", tap(main, transfer.findViewById(R.id.requestrecharge)));
    }

    /** Records the given task updates, then taps Earn and says what came of it. */
    private String nextTask(String userId, String... updates) throws Exception {
        // Updates add to the counts that earlier calls left for the same user on the same day, so
        // each call carries on where the last one stopped.
        for (String update : updates) {
            post("task_manager/updateTaskStatus", "user_id", userId, "task_type", update);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = open(main, R.id.lltask, HomeFragment.class);
        awaitTasks(home);
        home.getView().findViewById(R.id.txtearn).performClick();
        // Dismissing every shown dialog closes any interstitial put up by InterstitialAd.show,
        // whose dismissal reports onAdClosed to the app's listener; the started screen is read a
        // second later.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        idleFor(1);
        String next = started(main);
        // The package prefix is dropped so results read as short class names; when nothing was
        // started, the snackbar text is returned instead.
        return next != null ? next.replace("com.peltetor.", "") : lastSnackbar(main);
    }

    @Test
    public void earnPicksTheNextTaskFromThePlanAndTheDaysCounters() throws Exception {
        // the plan: a click after 3 views, an install after 6, 10 views a day
        String id = logIn("9876500036", "").getString("user_id");
        // Trace of the counters: 2 views still give a view task, and the 3rd view brings the
        // click. A rejected click moves on to views again, and 6 views bring the install. The
        // install plus 4 more views make 10 views, and the day is done.
        assertEquals("TaskSubActivity", nextTask(id, "success_views", "success_views"));
        assertEquals("ClickTaskActivity", nextTask(id, "success_views"));
        assertEquals("TaskSubActivity", nextTask(id, "reject_click"));
        assertEquals("InstallTaskActivity", nextTask(id, "success_views", "success_views", "success_views"));
        assertEquals("Your today task is completed", nextTask(id, "success_install", "success_views",
                "success_views", "success_views", "success_views"));
    }

    @Test
    public void clickTaskRejectsOnBackOnlyOnceTheAdsHaveLoaded() throws Exception {
        String id = logIn("9876500037", "").getString("user_id");
        // AdView reports a load one second after loadAd, so at this first back press the ads have
        // not loaded and the screen only warns.
        ClickTaskActivity click = launch(ClickTaskActivity.class, "20");
        click.onBackPressed();
        // This idle second also lets the load report arrive, so the second back press rejects the
        // click and records reject_click.
        idleFor(1);
        assertEquals("Ads is not loading please try again.", lastSnackbar(click));
        click.onBackPressed();
        confirmTask(click, "Your Click is Reject", id, "reject_click");
        // an ad reported clicked but never opened starts no countdown, and the screen still closes
        ActivityController<ClickTaskActivity> clicked = Robolectric.buildActivity(ClickTaskActivity.class,
                new android.content.Intent(app(), ClickTaskActivity.class).putExtra("time", "20")).setup();
        ((AdListener) field(ad(clicked.get(), R.id.lladView1), "adListener")).onAdClicked();
        // No assert follows: the check is that destroying the screen throws nothing.
        clicked.destroy();
    }

    @Test
    public void installTaskRejectsOnBackOnlyOnceTheAdIsOpenedAndAlwaysOnUp() throws Exception {
        String id = logIn("9876500038", "").getString("user_id");
        InstallTaskActivity install = launch(InstallTaskActivity.class, "20");
        // After this second the banner has reported loaded, yet a back press without the ad opened
        // must record no reject_install.
        idleFor(1);
        install.onBackPressed();
        idleFor(1);
        assertEquals("0", taskCount(id, "reject_install"));
        // Up in the action bar, delivered as android.R.id.home, rejects the install whatever state
        // the ad is in.
        install.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        confirmTask(install, "Your app is Installed Reject", id, "reject_install");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // lays the screens out as drawn, so Earn stands where a finger finds it
    public void eachDrawerScreenCoversTheScreensBeneathAndTakesTheirTaps() throws Exception {
        logIn("9876500040", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = open(main, R.id.lltask, HomeFragment.class);
        awaitTasks(home);
        android.view.View earn = home.getView().findViewById(R.id.txtearn);
        int[] entries = {R.id.llpaymenttransfer, R.id.llchat, R.id.llearning};
        // The two arrays pair by index: each drawer entry opens the fragment at the same position.
        Class<?>[] screens = {TransferFragment.class, MessageFragment.class, MyEarningFragment.class};
        for (int i = 0; i < entries.length; i++) {
            Fragment top = (Fragment) open(main, entries[i], screens[i]);
            // Dialogs left by opening the screen are dismissed and ShadowDialog is reset, so a
            // null latest dialog after the touch means the touch opened none.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                dialog.dismiss();
            }
            ShadowDialog.reset();
            // The top screen's background must be opaque so that none of the home screen shows
            // through.
            assertEquals(android.graphics.PixelFormat.OPAQUE, top.getView().getBackground().getOpacity());
            // A touch aimed at Earn must be taken by the screen on top: no dialog shows and no
            // activity starts.
            touch(main, earn);
            assertNull(ShadowDialog.getLatestDialog());
            assertNull(started(main));
        }
    }

    @Test
    public void formatDateShowsUtcInLocalTimeAndHasMoreItemsComparesTheCounters() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is swapped and then restored in finally, so a failing assert can't
        // leave Kolkata time in place for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            // 10:00 UTC plus Kolkata's 5 h 30 min is 15:30, which shows as 03:30:00 PM after the
            // month and day. Text that isn't a date is expected back unchanged.
            assertEquals("03-04 03:30:00 PM", AppUtils.formatDate("2026-03-04 10:00:00"));
            assertEquals("yesterday", AppUtils.formatDate("yesterday"));
        } finally {
            TimeZone.setDefault(zone);
        }
        AppUtils.totalCount = 0;
        AppUtils.currentCount = 0;
        // The asserts pin hasMoreItems true in both cases where the counters differ (0 of 2, 3 of
        // 2) and false where they match (0 of 0, 2 of 2).
        assertFalse(AppUtils.hasMoreItems());
        AppUtils.totalCount = 2;
        assertTrue(AppUtils.hasMoreItems());
        AppUtils.currentCount = 2;
        assertFalse(AppUtils.hasMoreItems());
        AppUtils.currentCount = 3;
        assertTrue(AppUtils.hasMoreItems());
    }

    @Test
    public void listsAddAnEmptyTrailingRowPastNineItems() throws Exception {
        JSONObject user = logIn("9876500039", "");
        String id = user.getString("user_id");
        // The server allows a recharge only up to earnings minus earlier recharges, so these four
        // success_click credits, plus the referral credits earned below, fund the ten recharges of
        // amount 1.
        for (int i = 0; i < 4; i++) {
            post("task_manager/updateTaskStatus", "user_id", id, "task_type", "success_click");
        }
        // Ten rounds give each list ten rows. A recharge adds a history row and a notification,
        // and a registration with the user's invite code adds a network member.
        for (int i = 0; i < 10; i++) {
            post("earning/recharge_request", "user_id", id, "recharge_mobile", "9123456789", "recharge_amount", "1");
            post("user/registration", "mobile", "98765001" + (10 + i), "firstname", "Friend " + i,
                    "password", "secret", "referral_code", user.getString("user_invite"));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int entry : new int[] {R.id.llnotification, R.id.llnetwork, R.id.llpaymentrecharge}) {
            Fragment screen = open(main, entry, Fragment.class);
            // the recharge pager's second tab is the history
            screen = screen instanceof RechargePagerFragment ? screen.getChildFragmentManager().getFragments().get(1) : screen;
            RecyclerView list = screen.getView().findViewById(R.id.recyclerView);
            // The server returns at most 10 rows per page, so 11 items means the ten rows plus the
            // empty trailing row.
            await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
            list.scrollToPosition(10);
            idleFor(1);
            // Scrolling to position 10 gets that row bound, so its uname field can be read; in the
            // trailing row it is empty.
            assertEquals("", text(list.findViewHolderForAdapterPosition(10).itemView, R.id.uname));
        }
    }
}
