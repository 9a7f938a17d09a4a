/*
 * A single test resolves the launcher activity from the package manager's launch intent, loads its
 * class by name and builds it. It then moves the clock a second at a time until the screen
 * finishes, puts up a SweetAlertDialog or shows a snackbar, and prints which one it reached.
 */
package com.peltetor;

import android.app.Activity;
import android.content.Intent;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start in its host: launches the manifest's launcher activity against the stand-in API
 * server and prints the screen that it reaches. Run by the README's start command.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        await(() -> {
            idleFor(1);
            return splash.isFinishing() || ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                    || lastSnackbar(splash) != null;
        });
        // Finishing is checked before the dialog and the snackbar, so a screen that both shows a
        // dialog and finishes reports the activity it started.
        String reached = splash.isFinishing() ? started(splash)
                : ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                ? "dialog: " + ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText()
                : "snackbar: " + lastSnackbar(splash);
        System.out.println(splash.getClass().getSimpleName() + " reached " + reached);
    }
}
