// Stand-in for the StartApp SDK's StartAppAd (the SDK is not served here): it loads and shows
// nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public static void showAd(Context context) {
    }

    public void loadAd() {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
