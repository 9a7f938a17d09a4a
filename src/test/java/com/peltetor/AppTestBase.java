/*
 * Shared setup and helpers for Robolectric tests that run the app against a local ApiServer.
 * Before each test a server starts and the app's static API and server URLs are pointed at its
 * port. A log handler then copies each server log message into serverLog. After each test the
 * handler is removed and the server stopped. The helpers drive screens on the main looper (await,
 * idleFor, touch, open) and talk to the server directly as another client (post, logIn,
 * taskCount). They also read state back from views, dialogs and private fields. The app's replies
 * arrive on other threads and are only handled when the looper is idled, so any wait on the
 * network must go through await.
 */
package com.peltetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.app.util.AppUtils;
import com.app.util.PreferenceUtils;
import com.google.android.gms.ads.AdView;
import com.peltetor.server.ApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/** Starts the stand-in API server on a loopback port and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Replaced in startServer for every test.
     */
    protected ApiServer server;
    /** What the server has logged, oldest first. */
    protected final List<String> serverLog = new ArrayList<>();
    /**
     * Keeps only the message text; the level and the logger name are dropped.
     */
    private final Handler logHandler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            serverLog.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @Before
    public void startServer() throws Exception {
        // The URLs below are built from server.port(), so they follow whatever port this server is
        // listening on.
        server = ApiServer.start(0);
        // These static fields are overwritten for every test, so code that reads them later talks
        // to this test's server. The trailing slash matters because paths such as
        // user/registration are appended directly.
        AppUtils.API_URL = "http://127.0.0.1:" + server.port() + "/v1/";
        AppUtils.SERVER_URL = "http://127.0.0.1:" + server.port() + "/";
        // The handler is added after start, so anything logged while the server starts is not
        // captured.
        ApiServer.LOG.addHandler(logHandler);
    }

    @After
    public void stopServer() {
        // The handler is removed before stopping, so messages logged while stopping are not added.
        // JUnit makes a new test instance per test, so serverLog starts empty every time.
        ApiServer.LOG.removeHandler(logHandler);
        server.stop();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; requests are answered on other threads. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is 15 seconds. Each round runs the pending main-looper tasks and then
        // checks the condition, so a condition already true after one idle returns without
        // sleeping.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop and the test.
                fail("timed out");
            }
            // The short sleep gives the server and request threads time to move on before the next
            // idle.
            Thread.sleep(10);
        }
    }

    /**
     * Advances the looper's clock by the given seconds and runs every delayed task that falls due
     * in that span, so countdowns and timers finish without real waiting.
     */
    protected static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Posts a form to the stand-in server, as a second device would. */
    protected JSONObject post(String path, String... keysAndValues) throws Exception {
        // Pairs are joined with & and each value is URL-encoded as UTF-8; keys are used as given.
        // ("a", "x y", "b", "1") gives a=x+y&b=1. An odd count of arguments throws
        // ArrayIndexOutOfBoundsException when it reaches the last key.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(AppUtils.API_URL + path).openConnection();
        // setDoOutput turns the request into a POST that carries the body written below.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream completes the request. An error status throws IOException here,
        // and a reply that is not a JSON object throws JSONException.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The last OTP that the server wrote to its log, the stand-in for the SMS. */
    protected String lastOtp() {
        // Every line is scanned, so the last matching one wins; with no match the result is null.
        // The greedy .* removes everything up to the last ": ", so "OTP for X: 1234" gives 1234.
        String otp = null;
        for (String line : serverLog) {
            otp = line.startsWith("OTP for ") ? line.replaceAll(".*: ", "") : otp;
        }
        return otp;
    }

    /** Registers and verifies a user on the server and saves it as the app's logged-in user. */
    protected JSONObject logIn(String mobile, String referralCode) throws Exception {
        // The loop below reads this reply by the app's own preference key names, so the reply must
        // use those names or getString throws.
        JSONObject user = post("user/registration", "mobile", mobile, "firstname", "User " + mobile,
                "password", "secret", "referral_code", referralCode).getJSONObject("ResultData");
        // Must come after registration so lastOtp sees the OTP just logged for this mobile. The
        // verify reply is not checked.
        post("user/verified_otp", "user_mobile", mobile, "user_otp", lastOtp());
        for (String key : new String[] {AppUtils.KEY_USER_ID, AppUtils.KEY_USER_MOBILE, AppUtils.KEY_USER_INVITE}) {
            PreferenceUtils.saveString(app(), key, user.getString(key));
        }
        // Both flags are set here, unlike the app's own sign-up, which leaves verified false until
        // the OTP step.
        PreferenceUtils.saveBoolean(app(), AppUtils.KEY_IS_LOGIN, true);
        PreferenceUtils.saveBoolean(app(), AppUtils.KEY_IS_VERIFIED, true);
        return user;
    }

    /** The texts of the snackbars shown on the activity, oldest first. */
    protected static List<String> snackbars(Activity activity) {
        // Walks the whole tree from the decor view depth first in child order, collecting every
        // view with the snackbar_text id.
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Any view with this id is cast to TextView, so another view type with it would throw
        // ClassCastException.
        if (view.getId() == com.peltetor.loancredit.R.id.snackbar_text) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The class name of the next activity that the given one started, or null. */
    protected static String started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the next
        // one or null.
        android.content.Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    protected static void type(Activity screen, int id, String text) {
        type(screen.getWindow().getDecorView(), id, text);
    }

    protected static void type(View root, int id, String text) {
        ((android.widget.EditText) root.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a drawer entry and returns the screen that it added on top. */
    protected static <T> T open(MainActivity main, int entry, Class<T> screen) {
        // The click only queues the fragment change; idling lets the transaction commit before the
        // list is read. The last fragment is taken as the new screen, and cast throws if it is of
        // another type.
        main.findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<android.support.v4.app.Fragment> added = main.getSupportFragmentManager().getFragments();
        return screen.cast(added.get(added.size() - 1));
    }

    protected static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the runtime class, not its superclasses. A field
            // declared in a parent, or a missing one, becomes an AssertionError.
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static SweetAlertDialog awaitSweetAlert() throws Exception {
        // Only the most recent dialog counts: an earlier SweetAlertDialog is seen only if nothing
        // was shown after it.
        await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static void confirm(SweetAlertDialog dialog) {
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    protected static <T extends Activity> T launch(Class<T> screen, String time) {
        // setup runs create, start and resume. The time is passed as a string extra, as the tests
        // give "20".
        return Robolectric.buildActivity(screen, new android.content.Intent(app(), screen).putExtra("time", time)).setup().get();
    }

    protected static AdView ad(Activity activity, int container) {
        // Expects the AdView to be the first child of the given LinearLayout; anything else throws
        // ClassCastException.
        return (AdView) ((LinearLayout) activity.findViewById(container)).getChildAt(0);
    }

    protected String taskCount(String userId, String type) throws Exception {
        // Uses HomeFragment's date so the test and the app ask about the same day, and returns the
        // named counter as a string.
        return post("task_manager/getTaskList", "user_id", userId, "current_date", HomeFragment.getCurrentDate())
                .getJSONObject("ResultData").getString(type);
    }

    /** Confirms the task screen's closing dialog and checks that the server counted the task. */
    protected void confirmTask(Activity task, String message, String userId, String type) throws Exception {
        // The dialog is confirmed before the result and finishing are checked, and the server
        // count is read last. Exactly one finished task of the type is expected, so each caller
        // must use a fresh user.
        SweetAlertDialog dialog = awaitSweetAlert();
        assertEquals(message, dialog.getContentText());
        confirm(dialog);
        assertEquals(Activity.RESULT_OK, shadowOf(task).getResultCode());
        assertTrue(task.isFinishing());
        assertEquals("1", taskCount(userId, type));
    }

    /** Touches the window at the centre of the view, as a finger would: whatever is on top there gets it. */
    protected static void touch(Activity activity, View view) {
        // Window position of the view's top-left corner. Adding half the size gives the centre, so
        // a 100x40 view at (20, 300) is touched at (70, 320).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            long now = android.os.SystemClock.uptimeMillis();
            // Down and up are sent straight after each other with no looper time between them, so
            // the view sees a tap and not a long press.
            activity.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the task screen shows the day's counters and holds the plan. */
    protected static void awaitTasks(HomeFragment home) throws Exception {
        // The plan counts as loaded only when the counter shows "10" and the private adTasks list
        // is non-empty.
        await(() -> "10".equals(text(home.getView(), com.peltetor.loancredit.R.id.txt_view))
                && !((List<?>) field(home, "adTasks")).isEmpty());
    }

    protected static String lastSnackbar(Activity activity) {
        List<String> texts = snackbars(activity);
        // null when no snackbar is in the view tree.
        return texts.isEmpty() ? null : texts.get(texts.size() - 1);
    }
}
