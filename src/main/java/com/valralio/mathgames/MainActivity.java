/*
 * Runs the home screen: five game buttons plus more apps, settings, remove-ads and share. onCreate
 * follows the same ad gate as LevelActivity: a progress dialog that ends through the interstitial
 * listener, or at once with no connection. Each of these paths then calls loadAll. loadAll wires
 * the nine image buttons to onClick, which plays the click sound if enabled and runs the shared
 * press animation. When the animation ends, onClick acts on the button's id, passing a type char
 * to LevelActivity for the game buttons.
 */
package com.valralio.mathgames;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * imgId and btn are parallel: btn[i] holds the view found for imgId[i].
	 */
	int[] imgId = { R.id.addition, R.id.substraction, R.id.multiply,
			R.id.division,R.id.all, R.id.moreapps, R.id.settings,
			R.id.removeads, R.id.share };
	ImageView[] btn = new ImageView[imgId.length];
	Animation click_effect;
	Intent shareIntent;
	ClickSound click;
	SharedPreferences settings;
	Handler handler;
	ProgressDialog pd;
	/**
	 * Set when the interstitial fails during the wait, so the six-second check does not repeat the
	 * StartApp fallback and loadAll.
	 */
	boolean errore = false;
	Banner banner;
	private InterstitialAd mInterstitialAd;
	private AdView mAdView;
	StartAppAd  startAppAd  = new StartAppAd(this);

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this,"YOUR_STARTAPP_APP_ID", false);
		startAppAd.disableSplash();
		startAppAd.loadAd();
		setContentView(R.layout.activity_main);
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

			// Keeps one banner: a loaded AdView drops the StartApp banner, and a failed one is
			// itself removed while the StartApp banner is shown.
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
									startAppAd.showAd(MainActivity.this); // show the ad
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
					// A failure while the dialog is still up ends the wait: the StartApp ad is
					// shown instead and the buttons get wired.
					pd.dismiss();
					errore = true;
					startAppAd.showAd(MainActivity.this); // show the ad
					loadAll();
				}

				public void onAdOpened() {
					// Code to be executed when the ad is displayed.
				}

				public void onAdLeftApplication() {
					// Code to be executed when the user has left the app.
				}

				// After a shown interstitial closes, this is where the buttons get wired.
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

	private  void loadAll(){

		// settings, click and click_effect are set here, before any button has a listener, so
		// onClick never sees them unset.
		settings = getSharedPreferences( "settings", MODE_PRIVATE);
		click = new ClickSound(getApplicationContext(),R.raw.click);
		// The helper is created and not kept, and no database call is made on it here.
		new DataBaseHelper(getApplicationContext());
		click_effect = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.click_effect);

		shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				getString(R.string.app_name));
		// The share text carries a store link built from this app's package name.
		String sAux = "\nLet me recommend you this application\n\n";
		sAux = sAux + "https://play.google.com/store/apps/details?id="
				+ getPackageName() + " \n\n";
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, sAux);
		for (int i = 0; i < imgId.length; i++) {
			btn[i] = (ImageView) findViewById(imgId[i]);
			btn[i].setOnClickListener(this);
		}
	}
	@Override
	public void onClick(final View v) {
		final int id = v.getId();
		// click_sound defaults to true, so the sound plays until the setting is turned off.
		if(settings.getBoolean("click_sound", true)) {
			click.play(R.raw.click);
		}
		v.startAnimation(click_effect);
		// click_effect is one Animation shared by all buttons, so each tap installs a new listener
		// that captures this tap's view and id.
		click_effect.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Handler handler = new Handler();
				final Runnable r = new Runnable() {
					public void run() {
						// r is posted twice; the first run drops the other.
						handler.removeCallbacks(this);
						// Acts only once the press animation has ended, then clears it so the next
						// tap can start it again on any button.
						if(v.getAnimation().hasEnded())
						{
							v.clearAnimation();
							v.setAnimation(null);
							// Game buttons open LevelActivity with a type char. The other four ids
							// are handled below, and an unknown id does nothing.
							if (id == R.id.addition
									|| id == R.id.multiply
									|| id == R.id.substraction
									|| id == R.id.division||id == R.id.all) {
								// The chars ListAdapter expects. The outer check ensures one branch
								// replaces the initial 'n'.
								char type = 'n';
								if (id == R.id.addition) {
									type = '+';
								} else if (id == R.id.substraction) {
									type = '-';
								} else if (id == R.id.multiply) {
									type = '*';
								} else if (id == R.id.division) {
									type = '/';
								}
								else if (id == R.id.all) {
									type = 'a';
								}
								Intent i = new Intent(getApplicationContext(),LevelActivity.class);
								i.putExtra("type", type);
								showAdd(i);
							} else if (id == R.id.moreapps) {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));
							} else if (id == R.id.settings) {
								Intent i = new Intent(getApplicationContext(),
										SettingsActivity.class);
								showAdd(i);
							} else if (id == R.id.removeads) {
								Toast.makeText(getApplicationContext(),"This feature is available after few days",Toast.LENGTH_SHORT).show();
							} else if (id == R.id.share) {
								// Any failure to start the chooser is swallowed, so a tap on share
								// then does nothing.
								try {
									startActivity(Intent.createChooser(shareIntent,
											"choose one"));
								} catch (Exception e) {

								}
							}
						}
					}
				};
				handler.postAtTime(r,SystemClock.uptimeMillis() + 50);
				handler.postDelayed(r, 50);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}
	/**
	 * Only starts the given intent; both the settings button and the game buttons pass through
	 * here.
	 */
	public void showAdd(Intent i){
		startActivity(i);
	}

	@Override
	protected void onPause() {
		startAppAd.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		startAppAd.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// click is null if the activity closes before loadAll has run.
		if (click != null)
			click.release();
		super.onDestroy();
	}
}
