/*
 * Posts one text notification with a fixed small icon. The constructor normalizes the casing of
 * the title and message, setChannelImportanceHigh optionally raises the importance, and show()
 * posts the notification under the given id. On Android O and later, show() registers the
 * "widget_face" channel before notifying; older versions use the builder that takes no channel.
 */
package com.wellalin.clockwidgetmaker.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.wellalin.clockwidgetmaker.App;
import com.wellalin.clockwidgetmaker.R;

public class NotificationUtil {
    final String CHANNEL_ID = "widget_face";
    /**
     * The user-visible channel name is the app name plus a suffix, read once when the object is
     * built.
     */
    String channelUserName = App.getResourcesApp().getString(R.string.app_name) + " twst";
    int channelImportance = NotificationManager.IMPORTANCE_DEFAULT;
    String title;
    String msg;
    /**
     * This id is passed to notify, so posting again with the same id replaces the earlier
     * notification.
     */
    int id;
    Context context;

    public NotificationUtil(String title, String msg, int id, Context context) {
        this.title = Util.toTitleCase(title);
        this.msg = Util.toCapitalizedFirstLetter(msg);
        this.id = id;
        this.context = context;
    }

    public int getChannelImportance() {
        return this.channelImportance;
    }

    /**
     * Set the notification to show a popup.
     */
    public NotificationUtil setChannelImportanceHigh() {
        // Returns this for chaining, and must be called before show(); the importance only takes
        // effect through the channel created on O and later.
        this.channelImportance = NotificationManager.IMPORTANCE_HIGH;
        return this;
    }

    public void show() {
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mChannel = new NotificationChannel(
                    CHANNEL_ID, channelUserName, this.channelImportance);

            notification = new Notification.Builder(context, CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setSmallIcon(R.drawable.ic_android_black_24dp)
                    .build();
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // On O and later the channel must exist before notify; creating it again with the same
            // id does not change the importance of a channel that already exists.
            mNotificationManager.createNotificationChannel(mChannel);
            mNotificationManager.notify(id /* ID of notification */, notification);
        } else {
            // Before O there are no channels, so channelImportance is not used on this path.
            notification = new Notification.Builder(context)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setSmallIcon(R.drawable.ic_android_black_24dp)
                    .build();
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(id /* ID of notification */, notification);
        }
    }
}
