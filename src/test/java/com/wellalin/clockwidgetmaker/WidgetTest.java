/*
 * Covers the home-screen side: broadcasts to the widget and alarm receivers, the boot receiver,
 * NotificationUtil, and CustomAnalogClock drawn on its own. Widgets are made through Robolectric's
 * widget manager shadow. Broadcasts are delivered by idling the main looper, and each widget is
 * checked by the size of the picture in its ImageView.
 */
package com.wellalin.clockwidgetmaker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import clock.CustomAnalogClock;
import clock.DialOverlay;

import com.pixplicity.easyprefs.library.Prefs;
import com.wellalin.clockwidgetmaker.util.ImageUtil;
import com.wellalin.clockwidgetmaker.util.NotificationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The widget, its alarm, the notification and the clock view that draws them.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * The application every receiver, notification and clock here is given.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // The 700x700 drawing cache needs a screen of at least that many pixels.
    @Test
    @Config(qualifiers = "xxhdpi")
    public void anyBroadcastToCustomClockRedrawsEveryWidget() {
        // Two widget instances; a broadcast with an arbitrary action must still redraw both.
        int[] ids = widgets().createWidgets(CustomClock.class, R.layout.custom_clock, 2);
        app.sendBroadcast(new Intent(app, CustomClock.class).setAction("any"));
        shadowOf(getMainLooper()).idle();
        for (int id : ids) {
            assertClockPicture(id);
        }
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void updateClockAlarmRedrawsEveryWidget() {
        // A plain broadcast to the alarm's target receiver must redraw the widget.
        int id = widgets().createWidget(CustomClock.class, R.layout.custom_clock);
        app.sendBroadcast(new Intent(app, UpdateClock.class));
        shadowOf(getMainLooper()).idle();
        assertClockPicture(id);
    }

    @Test
    public void bootSetsTheAlarmAgain() {
        // Boot must schedule the same two-minute repeating alarm that launch sets.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(120000, alarm.getIntervalMs());
        assertEquals(UpdateClock.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void notificationIsPostedInTitleCase() {
        // The title is title-cased and the text only gets its first letter raised, posted with id
        // 1 on channel widget_face.
        new NotificationUtil("hello clock face", "widget ready", 1, app).show();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the opt-in setter the channel does not pop up.
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager.getNotificationChannel("widget_face").getImportance());
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Hello Clock Face", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Widget ready", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("widget_face", notification.getChannelId());
    }

    @Test
    public void initLoadsStoredHandsOrTheDefaults() {
        // A blank 392 x 392 picture stored as the hour hand; the minute key is left alone, so the
        // 49 px default loads for it.
        Bitmap hand = Bitmap.createBitmap(392, 392, Bitmap.Config.ARGB_8888);
        Prefs.putString(app.getString(R.string.hand_hour_path_image), ImageUtil.createUriFromImage(app, hand).getPath());
        CustomAnalogClock clock = new CustomAnalogClock(app);
        assertEquals(392, clock.getHandHourImageBitmap().getWidth());
        assertEquals(49, clock.getHandMinuteImageBitmap().getWidth());
        Prefs.putString(app.getString(R.string.hand_hour_path_image), "");
        // init reads Prefs again, so clearing the path brings the default back.
        clock.init(app);
        assertEquals(49, clock.getHandHourImageBitmap().getWidth());
    }

    @Test
    public void overlaysGetTheDialLessFrameAndShadow() {
        CustomAnalogClock clock = new CustomAnalogClock(app);
        // Frame 10 and shadow 5 give an inset of 15.
        clock.setFaceFrameWidth(10);
        clock.setFaceShadowWidth(5);
        final List<Object> drawn = new ArrayList<>();
        clock.addDialOverlay(new DialOverlay() {
            @Override
            public void onDraw(Canvas c, int left, int top, int right, int bottom, Calendar time, boolean isTwelveHours) {
                drawn.add(new int[]{left, top, right, bottom});
                drawn.add(isTwelveHours);
                drawn.add(time);
            }
        });
        // Laid out 700 x 800, the face is the centred 700 square at y 50, so the dial is 15, 65,
        // 685, 735.
        clock.layout(0, 0, 700, 800);
        clock.draw(new Canvas(Bitmap.createBitmap(700, 800, Bitmap.Config.ARGB_8888)));
        assertEquals("[15, 65, 685, 735]", java.util.Arrays.toString((int[]) drawn.get(0)));
        assertEquals(true, drawn.get(1));
        // The time passed must be the current time, within a minute.
        assertTrue(Math.abs(((Calendar) drawn.get(2)).getTimeInMillis() - System.currentTimeMillis()) < 60000);
    }

    private ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(app));
    }

    private void assertClockPicture(int id) {
        ImageView image = widgets().getViewFor(id).findViewById(R.id.imageView);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Each widget's picture must be 700 x 700.
        assertEquals(700, bitmap.getWidth());
        assertEquals(700, bitmap.getHeight());
    }
}
