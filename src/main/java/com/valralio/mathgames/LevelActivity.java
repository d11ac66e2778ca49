/*
 * Shows the twenty-level list for one game type, but only after an optional interstitial ad.
 * onCreate shows a blocking progress dialog. With no connection it dismisses the dialog and calls
 * loadAll at once; otherwise it loads a Google banner, with a StartApp banner as fallback, and a
 * Google interstitial whose listener decides when loadAll runs. The pd.isShowing() checks and the
 * errore flag let only the first result, success or failure, end the wait. loadAll reads the type
 * char sent by MainActivity and hands it, with the StartApp ad, to ListAdapter.
 */
package com.valralio.mathgames;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class LevelActivity extends AppCompatActivity {
	RecyclerView list;
	ListAdapter listAdapter;
	char type;
	ArrayList<String> list_level;
	ProgressDialog pd;
	Handler handler;
	/**
	 * Set once the interstitial fails while the dialog is up, so the delayed check below does not
	 * show the StartApp ad and call loadAll a second time.
	 */
	boolean errore = false;
	Banner banner;
	private InterstitialAd mInterstitialAd;
	private AdView mAdView;
	StartAppAd  startAppAd  = new StartAppAd(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this,"YOUR_STARTAPP_APP_ID", false);
		startAppAd.disableSplash();
		startAppAd.loadAd();
		setContentView(R.layout.activity_level);
		pd = ProgressDialog.show(this, "", "Please wait...", false, false);
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		if (cd.isConnectingToInternet())
		{
			MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
			final RelativeLayout BannerView =(RelativeLayout)findViewById(R.id.BannerView) ;
			banner = (Banner) findViewById(R.id.startAppBanner);
			mAdView = (AdView) findViewById(R.id.adView);

			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);

			// Only one banner survives: a loaded AdView removes the StartApp banner from the
			// container, and a failed one is removed itself while the StartApp banner is made
			// visible.
			mAdView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					BannerView.removeView(banner);
					mAdView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdFailedToLoad(int error) {
					super.onAdFailedToLoad(error);
					BannerView.removeView(mAdView);
					banner.setVisibility(View.VISIBLE);

				}
			});

			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");

			AdRequest Adrequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(Adrequest);
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					// The request queued after show() reports here too; only the ad that the dialog
					// waits for is shown.
					if (!pd.isShowing())
						return;
					if (mInterstitialAd.isLoaded()) {
						pd.dismiss();
						mInterstitialAd.show();
						AdRequest Adrequest = new AdRequest.Builder().build();
						mInterstitialAd.loadAd(Adrequest);
					}
					else
					{
						// Gives the ad six more seconds. If it is still not ready then, the
						// StartApp ad stands in, unless the failure path has already done so.
						handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								pd.dismiss();
								if (mInterstitialAd.isLoaded()) {
									mInterstitialAd.show();

									AdRequest Adrequest = new AdRequest.Builder().build();
									mInterstitialAd.loadAd(Adrequest);
								}
								else if(!errore){
									startAppAd.showAd(LevelActivity.this); // show the ad
									loadAll();
								}
							}
						}, 6000);

					}
				}

				public void onAdFailedToLoad(int errorCode) {

					Log.d("ADD", errorCode+" ");
					if(!pd.isShowing())
					{
						return;
					}
					pd.dismiss();
					errore = true;
					startAppAd.showAd(LevelActivity.this); // show the ad
					loadAll();
				}

				public void onAdOpened() {
					// Code to be executed when the ad is displayed.
				}

				public void onAdLeftApplication() {
					// Code to be executed when the user has left the app.
				}

				// After a shown interstitial closes, this is where the level list gets built.
				public void onAdClosed() {
					// Code to be executed when the interstitial ad is closed.
					if(pd.isShowing())
					{
						pd.dismiss();
					}
					loadAll();
				}
			});
		}
		else
		{
			pd.dismiss();
			loadAll();
		}
	}
	private void loadAll() {

		// Requires the "type" char extra that MainActivity puts on the intent.
		type = getIntent().getExtras().getChar("type");
		list_level = new ArrayList<String>();
		// Labels run from Level 1 to Level 20, and ListAdapter shows position + 1 beside each, so
		// index 0 is Level 1.
		for (int i = 1; i <= 20; i++) {
			list_level.add("Level " + i);
		}
		listAdapter = new ListAdapter(LevelActivity.this, list_level, type, startAppAd);
		list = (RecyclerView) findViewById(R.id.list);
		list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
		list.setHasFixedSize(true);
		list.setAdapter(listAdapter);
	}
	@Override
	protected void onPause() {
		startAppAd.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// listAdapter stays null until loadAll has run, for instance when the activity closes
		// while the dialog is still waiting.
		if (listAdapter != null)
			listAdapter.click.release();
		super.onDestroy();
	}
}
