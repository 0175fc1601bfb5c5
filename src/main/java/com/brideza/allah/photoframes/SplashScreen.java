/*
 * Displays the activity_main layout and at once starts a SplashThread built with this activity as
 * its argument.
 */
package com.brideza.allah.photoframes;

import android.app.Activity;
import android.os.Bundle;

import app.splash.launch.task.SplashThread;

public class SplashScreen extends Activity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        new SplashThread(this).start();
    }
}
