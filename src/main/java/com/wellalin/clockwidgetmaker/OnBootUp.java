/*
 * On any broadcast it receives, schedules the same two-minute repeating RTC alarm to UpdateClock
 * that MainActivity sets, so widget redraws run without the app being opened.
 */
package com.wellalin.clockwidgetmaker;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnBootUp extends BroadcastReceiver {
    static int updateTime = 1000 * 120;
    private AlarmManager alarmMgr;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent newIntent = new Intent(context, UpdateClock.class);
        // Built like MainActivity's PendingIntent, so rescheduling replaces the alarm instead of
        // doubling it.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, newIntent, 0);
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), updateTime, alarmIntent);
    }
}
