/*
 * Checks that the splash screen waits before opening Framedesign and finishing itself. The wait
 * runs on a real thread, so the test sleeps in wall-clock time, then idles the main looper so the
 * posted switch runs.
 */
package com.brideza.allah.photoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.splash.launch.task.SplashThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    @Test
    public void splashOpensFramedesignAfterItsWait() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Right after start, nothing has opened yet.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Half a second of margin over the splash wait covers thread start-up.
        Thread.sleep(SplashThread.SPLASH_MILLIS + 500);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Framedesign.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        System.out.println("SplashScreen opened " + next.getComponent().getClassName());
    }
}
