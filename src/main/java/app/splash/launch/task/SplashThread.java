/*
 * Runs a background wait of SPLASH_MILLIS, then posts to the splash activity's UI thread a step
 * that opens Framedesign and finishes the splash.
 */
package app.splash.launch.task;

import android.app.Activity;
import android.content.Intent;

import com.brideza.allah.photoframes.Framedesign;

/**
 * Keeps the splash screen up for a moment, then opens Framedesign and finishes the splash.
 */
public class SplashThread extends Thread {
    public static final long SPLASH_MILLIS = 2000;
    public final Activity splash;

    public SplashThread(Activity splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        try {
            sleep(SPLASH_MILLIS);
        } catch (InterruptedException e) {
            // An interrupt only logs and cuts the wait short; Framedesign still opens.
            e.printStackTrace();
        }
        splash.runOnUiThread(new Runnable() {
            public void run() {
                splash.startActivity(new Intent(splash, Framedesign.class));
                splash.finish();
            }
        });
    }
}
