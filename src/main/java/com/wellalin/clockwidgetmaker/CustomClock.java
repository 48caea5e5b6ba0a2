/*
 * Widget provider that redraws every placed clock widget on each broadcast it receives, first
 * letting the base class dispatch it, then calling UpdateClock.updateWidget.
 */
package com.wellalin.clockwidgetmaker;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class CustomClock extends AppWidgetProvider {
    static boolean isRegister = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        UpdateClock updateClock = new UpdateClock();
        updateClock.updateWidget(context);
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }

}
