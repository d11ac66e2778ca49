/*
 * Opens the settings screen behind an ad step, then binds three switches and a remove-ads row to
 * the "settings" preferences. onCreate shows a blocking progress dialog; when online it loads a
 * banner and an interstitial, and the interstitial callbacks dismiss the dialog and lead to
 * loadAll, either directly or once a shown ad is closed. Offline, loadAll runs at once. loadAll
 * must follow setContentView because it looks up the views, and onDestroy releases the click sound
 * only if loadAll created it.
 */
package com.valralio.mathgames;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class SettingsActivity extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;
    LinearLayout remove_ads;
    Switch game_sound, click_sound,widget;
    /**
     * Set only by a failed interstitial load; the delayed retry then skips its fallback ad and
     * loadAll.
     */
    boolean errore  = false;
    Handler handler;
    StartAppAd startAppAd = new StartAppAd(this);
    ClickSound click;
    ProgressDialog pd;
    private AdView mAdView;
    Banner banner;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.disableSplash();
        startAppAd.loadAd();
        setContentView(R.layout.activity_settings);
        // This dialog cannot be cancelled. Only the interstitial callbacks, the delayed retry and
        // the offline branch dismiss it.
        pd = ProgressDialog.show(this, "","Please wait...", false, false);
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        if (cd.isConnectingToInternet()) {
            MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
            final RelativeLayout BannerView= (RelativeLayout)findViewById(R.id.BannerView);
            banner = (Banner)findViewById(R.id.startAppBanner);
            //Banner View
            mAdView = (AdView) findViewById(R.id.adView);
            mAdView.loadAd(new AdRequest.Builder().build());
            // Only one banner stays: a loaded AdMob banner removes the StartApp banner from the
            // layout, and a failed one removes itself and reveals the StartApp banner.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    BannerView.removeView(banner);
                    mAdView.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    BannerView.removeView(mAdView);
                    banner.setVisibility(View.VISIBLE);
                }
            });
            //Interstitial ADD
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // When the ad is shown here, loadAll runs later from onAdClosed. The reload
                    // prepares the next interstitial, and reports here too: only the ad that the
                    // dialog waits for is shown.
                    if(!pd.isShowing())
                        return;
                    if(mInterstitialAd.isLoaded()){
                        pd.dismiss();
                        mInterstitialAd.show();
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                    else{
                        // Waits 6000 ms, then dismisses the dialog whatever happened; a ready
                        // interstitial is shown and loadAll waits for onAdClosed, otherwise a
                        // StartApp ad is shown and loadAll runs unless a load failure was
                        // recorded.
                        handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                pd.dismiss();
                                if(mInterstitialAd.isLoaded()){
                                    mInterstitialAd.show();
                                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                }
                                else if(!errore){
                                    StartAppAd.showAd(SettingsActivity.this);
                                    loadAll();
                                }
                            }
                        }, 6000);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d("ADD",errorCode + " ");
                    // A failure reported after the dialog is gone, such as the reload that follows
                    // a shown ad, is ignored, so the fallback ad and loadAll are not triggered a
                    // second time.
                    if(!pd.isShowing())
                        return;
                    pd.dismiss();
                    errore = true;
                    StartAppAd.showAd(SettingsActivity.this);
                    loadAll();
                }
                @Override
                public void onAdClosed() {
                    // Every closed interstitial leads here, which makes this the route to loadAll
                    // whenever an ad was shown; the dialog is dismissed only if it is still up.
                    if(pd.isShowing())
                        pd.dismiss();
                    loadAll();
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }
            });

        }
        else{
            pd.dismiss();
            loadAll();
        }


    }
    /**
     * Sets each switch from the stored value and installs listeners that save every change at once
     * with apply.
     */
    private void loadAll()
    {
        click = new ClickSound(getApplicationContext(), R.raw.click);
        game_sound = (Switch)findViewById(R.id.game_sound);
        click_sound = (Switch)findViewById(R.id.click_sound);
        widget = (Switch)findViewById(R.id.widget);
        // Defaults differ per key when nothing has been saved yet: game sound and widget start
        // off, click sound starts on.
        final SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        if(settings.getBoolean("game_sound", false))
            game_sound.setChecked(true);
        else
            game_sound.setChecked(false);

        if(settings.getBoolean("click_sound", true))
            click_sound.setChecked(true);
        else
            click_sound.setChecked(false);

        if(settings.getBoolean("widget", false))
            widget.setChecked(true);
        else
            widget.setChecked(false);

        game_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The click is played according to the stored click_sound value, not this switch's
                // new state.
                if(settings.getBoolean("click_sound", true))
                    click.play(R.raw.click);
                if (isChecked)
                    settings.edit().putBoolean("game_sound", true).apply();
                else
                    settings.edit().putBoolean("game_sound", false).apply();
            }
        });

        click_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Because the stored value is read before the write below, turning click sound off
                // still plays one click, and turning it on plays none.
                if(settings.getBoolean("click_sound", true))
                    click.play(R.raw.click);
                if (isChecked)
                    settings.edit().putBoolean("click_sound", true).apply();
                else
                    settings.edit().putBoolean("click_sound", false).apply();
            }
        });

        widget.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(settings.getBoolean("click_sound", true))
                    click.play(R.raw.click);
                if (isChecked)
                    settings.edit().putBoolean("widget", true).apply();
                else
                    settings.edit().putBoolean("widget", false).apply();
            }
        });

        remove_ads =  (LinearLayout) findViewById(R.id.remove_ads);
        remove_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(settings.getBoolean("click_sound", true))
                    click.play(R.raw.click);
                // The row only shows a toast; nothing about the ads changes.
                Toast.makeText(getApplicationContext(), "This feature is available after few days", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // click is null when the activity is destroyed before loadAll ran, for example while the
        // dialog was still up.
        if (click != null)
            click.release();
        super.onDestroy();
    }
}
