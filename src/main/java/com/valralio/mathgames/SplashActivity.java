/*
 * Shows the splash layout for six seconds, then opens MainActivity without a transition and closes
 * itself. A background thread does the waiting so the UI thread stays free, and next is called
 * from that thread.
 */
package com.valralio.mathgames;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ProgressBar spin = (ProgressBar)findViewById(R.id.spin_kit);
        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(6000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // In finally, so an interrupted sleep still moves on to MainActivity.
                    next();
                }
            }
        };
        splashThread.start();

    }
    public void next() {
        // A splash left with Back is finishing, and opens nothing.
        if (isFinishing())
            return;
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
        this.startActivity(intent);

        // Finishing here keeps the splash out of the back stack, so Back from MainActivity does
        // not return to it.
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
