package com.brideza.allah.photoframes;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class WatchWidget extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Create an Intent to launch SplashScreen
        Intent intent = new Intent(context, SplashScreen.class);
        // Request code 0 and flags 0 mean every widget instance shares one PendingIntent. Newer
        // platform versions also require a mutability flag here.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        // Get the layout for the App Widget and attach an on-click listener
        // to the image
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
        // One RemoteViews is applied to all given widget ids, so every instance opens the splash
        // screen on tap.
        views.setOnClickPendingIntent(R.id.image, pendingIntent);

        // Tell the AppWidgetManager to perform an update on the app widgets
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
