/*
 * Renders a clock view offscreen into a bitmap and pushes it to every placed CustomClock widget.
 * Both the repeating alarm, through onReceive, and CustomClock call updateWidget.
 */
package com.wellalin.clockwidgetmaker;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import clock.CustomAnalogClock;

public class UpdateClock extends BroadcastReceiver {
    static int updateTime = 1000 * 120;

    @Override
    public void onReceive(Context context, Intent intent) {
        updateWidget(context);
    }

    public void updateWidget(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, CustomClock.class);
        RemoteViews remoteViews = new RemoteViews(App.getContext().getPackageName(), R.layout.custom_clock);

        CustomAnalogClock customAnalogClock = new CustomAnalogClock(App.getContext());
        // A raw 700 as a measure spec means mode UNSPECIFIED with size 700; layout then fixes a
        // 700 by 700 pixel box, without which the view has no size and the drawing cache yields no
        // bitmap.
        customAnalogClock.measure(700, 700);
        customAnalogClock.layout(0, 0, 700, 700);
        customAnalogClock.setDrawingCacheEnabled(true);
        Bitmap bitmap = customAnalogClock.getDrawingCache();

        remoteViews.setImageViewBitmap(R.id.imageView, bitmap);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        // With no widgets placed the id array is empty and nothing is updated.
        for (int id : appWidgetIds) {
            appWidgetManager.updateAppWidget(id, remoteViews);
        }
    }
}
