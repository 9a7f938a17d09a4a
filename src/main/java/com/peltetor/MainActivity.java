/*
 * Hosts the signed-in home screen: a navigation drawer whose entries swap fragments into one
 * frame, open the app's store page, share a referral text or log out, plus a banner and an
 * interstitial ad. onCreate builds the toolbar and drawer, wires every drawer entry to onClick,
 * shows the start fragment on a fresh launch, and creates both ads from unit ids read from
 * AppConfig, so those ids must already hold their values when this activity is created. onClick
 * counts taps and offers the interstitial on every third one; the interstitial's close callback
 * loads the next ad. The drawer header shows the saved mobile number and referral code, and
 * tapping the code copies it to the clipboard.
 */
package com.peltetor;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.util.AppUtils;
import com.app.util.PreferenceUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.utils.AppConfig;
import com.peltetor.loancredit.R;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private Toolbar toolbar;
    /**
     * Created once in onCreate; loadInterstitialAd and showInterstitialAd both dereference it, so
     * neither may run before onCreate has set it.
     */
    InterstitialAd interstitialAd;
    /**
     * Counts taps handled by onClick since the last interstitial attempt and resets to 0 on
     * reaching 3, whether or not an ad was shown, so taps 3, 6, 9 and so on each make one attempt.
     */
    private int clickCount=0;

    /**
     * Starts an asynchronous load and returns at once; showInterstitialAd checks isLoaded rather
     * than waiting for the result.
     */
    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void showInterstitialAd() {
        // When the ad is still loading or failed to load, nothing is shown and that chance is
        // lost, because onClick resets the counter either way.
        if (interstitialAd.isLoaded())
            interstitialAd.show();
    }

    /**
     * Replaces whatever fl_replaceFrame shows, so only the chosen screen stays there and runs.
     * The tag is the class name.
     */
    public void replaceFragment(Fragment fragment) {
        // commit() schedules the transaction instead of running it immediately, so the new
        // fragment is attached shortly after this returns, not during the call.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_replaceFrame, fragment, fragment.getClass().getName()).commit();
    }
    /**
     * Must run after the toolbar field is assigned in onCreate, because the toggle binds to that
     * toolbar to draw its drawer icon; it also stores the layout that onClick closes after each
     * tap.
     */
    public void setupDrawer(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
        drawerToggle=new ActionBarDrawerToggle(MainActivity.this,drawerLayout,toolbar,R.string.open,R.string.close){
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        // syncState is posted instead of called directly so it runs after the layout pass, when
        // the drawer's open or closed state is settled and the icon can match it.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Incremented before the switch, so every registered entry counts toward the ad, including
        // rate, invite and logout.
        clickCount++;
        switch (v.getId()){
            case R.id.lltask:
                replaceFragment(new HomeFragment());
                break;
            case R.id.llearning:
                replaceFragment(new MyEarningFragment());
                break;
            case R.id.llpaymentrecharge:
                replaceFragment(new RechargePagerFragment());
                break;
            case R.id.llpaymenttransfer:
                // Only this branch closes the drawer before swapping the fragment; the others rely
                // on the close at the end of the method, so here the drawer is closed twice.
                drawerLayout.closeDrawers();
                replaceFragment(new TransferFragment());
                break;
            case R.id.llchat:
                replaceFragment(new MessageFragment());
                break;
            case R.id.llrateme:
                // Tries the store app first; if no installed activity handles that intent, the
                // ActivityNotFoundException path opens the store's web page instead.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            case R.id.llinvite:
                Intent intent1 = new Intent();
                intent1.setAction(Intent.ACTION_SEND);
                // The shared text joins the app name, the saved referral code (empty when none was
                // saved) and a fixed invite address; only ACTION_SEND and a text/plain type are
                // set, so the system offers the apps that accept plain-text shares.
                intent1.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name)
                        +", Please download this app and use my referral code "
                        + PreferenceUtils.getString(getApplicationContext(),
                        AppUtils.KEY_USER_INVITE,"")+" ==> https://invite.example/app");
                intent1.setType("text/plain");
                startActivity(intent1);
                break;
            case R.id.llnetwork:
                replaceFragment(new NetworkFragment());
                break;
            case R.id.llnotification:
                replaceFragment(new NotificationFragment());
                break;
            case R.id.llhowtouse:
                replaceFragment(new HowToUseFragment());
                break;
            case R.id.lllogout:
                // Clearing the login flag is what makes SplashActivity send the user to the
                // sign-in screen on the next launch; finish removes this screen so back does not
                // return to it.
                PreferenceUtils.saveBoolean(getApplicationContext(), AppUtils.KEY_IS_LOGIN,false);
                startActivity(new Intent(getApplicationContext(),LoginActivity.class));
                finish();
                break;
        }
        // Example: taps on task, chat and network raise clickCount to 1, 2, 3; the third shows the
        // interstitial if it is loaded and resets the count, so the next attempt is the sixth tap
        // overall.
        if (clickCount == 3) {
            showInterstitialAd();
            clickCount = 0;
        }
        // Closing after every entry keeps the drawer from covering the newly shown fragment.
        drawerLayout.closeDrawers();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Turns on the home-as-up slot, which the drawer toggle uses for its menu icon.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        LinearLayout adAllLayout=(LinearLayout)findViewById(R.id.lladview);

        LinearLayout llTask=(LinearLayout)findViewById(R.id.lltask);
        LinearLayout llEarning=(LinearLayout)findViewById(R.id.llearning);
        LinearLayout llRecharge=(LinearLayout)findViewById(R.id.llpaymentrecharge);
        LinearLayout llChat=(LinearLayout)findViewById(R.id.llchat);
        LinearLayout llRateme=(LinearLayout)findViewById(R.id.llrateme);
        LinearLayout llInvite=(LinearLayout)findViewById(R.id.llinvite);
        LinearLayout llNetwork=(LinearLayout)findViewById(R.id.llnetwork);
        LinearLayout llHowtoUse=(LinearLayout)findViewById(R.id.llhowtouse);
        LinearLayout llLogout=(LinearLayout)findViewById(R.id.lllogout);
        LinearLayout llNotification=(LinearLayout)findViewById(R.id.llnotification);
        LinearLayout llTransfer=(LinearLayout)findViewById(R.id.llpaymenttransfer);
        TextView userMobile = (TextView) findViewById(R.id.mobilenumber);
        final TextView referralCodeText = (TextView) findViewById(R.id.reffralcode);
        setupDrawer((DrawerLayout) findViewById(R.id.my_drawer_layout));
        // This is the start screen, unless the screen shown before a recreation is restored.
        // Every later drawer entry replaces it.
        if (savedInstanceState == null) {
            replaceFragment(new HowToUseFragment());
        }

        llTask.setOnClickListener(this);
        llEarning.setOnClickListener(this);
        llRecharge.setOnClickListener(this);
        llChat.setOnClickListener(this);
        llRateme.setOnClickListener(this);
        llInvite.setOnClickListener(this);
        llNetwork.setOnClickListener(this);
        llHowtoUse.setOnClickListener(this);
        llNotification.setOnClickListener(this);
        llLogout.setOnClickListener(this);
        llTransfer.setOnClickListener(this);
        // The banner takes AppConfig.adUnitId as it stands at this moment; SMART_BANNER sizes the
        // ad to the screen width.
        AdView adView = new AdView(getApplicationContext());
        AdRequest adRequest;
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AppConfig.adUnitId);
        // Load ads into Banner Ads
        adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        // Every callback is empty, so a banner that loads or fails changes nothing else on the
        // screen.
        adView.setAdListener(new AdListener() {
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
        adAllLayout.addView(adView);

        // The interstitial id comes from AppConfig.interstitialAdUnitId. SplashActivity sets it from
        // the response entry whose ads_type is "Interstial".
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(AppConfig.interstitialAdUnitId);
        // Only a close starts a new load; onAdFailedToLoad does not retry, so after a failed load
        // isLoaded stays false and the third-tap check shows nothing for the rest of this
        // activity's life.
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdClosed() {
                // request the next interstitial
                loadInterstitialAd();
            }
        });
        // The first load starts here, so the earliest an interstitial can appear is the third
        // drawer tap, and only if loading has finished by then.
        loadInterstitialAd();

        // Both header texts come from preferences saved at registration; an empty string is shown
        // for a key that was never saved.
        userMobile.setText(PreferenceUtils.getString(getApplicationContext(),
                AppUtils.KEY_USER_MOBILE,""));
        referralCodeText.setText(PreferenceUtils.getString(getApplicationContext(),
                AppUtils.KEY_USER_INVITE,""));
        referralCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below HONEYCOMB only the older text ClipboardManager exists, so the code is set
                // as plain text; from HONEYCOMB on, the content ClipboardManager takes a labelled
                // plain-text ClipData. Both paths copy the text as displayed and show the same
                // toast.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setText(referralCodeText.getText());
                    Toast.makeText(getApplicationContext(), "Text is copied", Toast.LENGTH_LONG).show();
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied Text", referralCodeText.getText());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getApplicationContext(), "Text is copied", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
