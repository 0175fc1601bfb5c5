/*
 * Checks the Share activity, which shows one of the image paths it is handed and shares that file,
 * and the home screen widget, whose image opens the splash screen.
 */
package com.brideza.allah.photoframes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareAndWidgetTest {
    @Test
    public void shareShowsTheChosenImageAndSendsThatFile() throws Exception {
        // Share reads files from fresh external storage; the test uses only the returned paths.
        TestStorage.reset();
        String[] paths = {TestStorage.jpeg("1.jpg", 300, 200, Color.RED), TestStorage.jpeg("2.jpg", 200, 100, Color.BLUE)};
        // position 1 picks the second path, the 200 by 100 blue image, which is shown at full
        // size.
        Intent intent = new Intent().putExtra("filepath", paths).putExtra("position", 1);
        Share share = Robolectric.buildActivity(Share.class, intent).setup().visible().get();

        Bitmap shown = ((BitmapDrawable) share.fullImageView.getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        assertEquals(100, shown.getHeight());

        // Sharing sends that same file through the FileProvider URI.
        share.shareView.performClick();
        assertEquals(Uri.parse("content://com.brideza.allah.photoframes.provider/external_files/2.jpg"),
                TestStorage.sentStream(share));
    }

    @Test
    public void widgetTapOpensTheSplashScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Robolectric inflates the widget layout and applies the widget's update.
        int id = widgets.createWidget(WatchWidget.class, R.layout.widget);

        widgets.getViewFor(id).findViewById(R.id.image).performClick();
        // The click's intent is started from the application, so it is read from the application's
        // shadow rather than an activity's.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), opened.getComponent().getClassName());
    }
}
