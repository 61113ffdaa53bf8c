/*
 * Turns each incoming data message into a system notification. The "type" field picks the tap
 * action: "url", "video", "blog" and "learn" each open LaunchActivity with their own extras. A
 * missing type becomes "info", and that or any other type gives no tap action. A title and message
 * from the data fill the notification, and a shared-preference flag is set only when there is a
 * tap action.
 */
package com.melmevex.rm.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melmevex.rm.LaunchActivity;
import com.melmevex.rm.R;

import java.util.Map;

import utils.Utils;

public class RMFirebaseMessagingService extends FirebaseMessagingService {
    private String TAG = "RMFirebaseMessagingService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        PendingIntent pIntent = null;

        /** "data" type message **/
        Map<String, String> data = remoteMessage.getData();
        // Only the data payload is read, so the title, message and extras all come from its keys.
        String notificationType = data.get("type");
        if(null == notificationType) {
            Log.e(TAG, "Notification type is NULL... changed to INFO");
            notificationType = "info";
        }
        else
            Log.d(TAG, "Notification Type: "+notificationType);

        // The type checks match distinct strings, so at most one of them builds pIntent.
        if(notificationType.equals("url")) {
            Intent intent = new Intent (this, LaunchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("type", notificationType);
            bundle.putString("url", data.get("url"));
            intent.putExtras(bundle);

            // Request code 0 with FLAG_ONE_SHOT: every notification shares one PendingIntent slot,
            // and each intent can fire only once. FLAG_UPDATE_CURRENT puts the newest message's
            // extras in that slot, as the newest notification replaces the one before.
            pIntent = PendingIntent.getActivity(getApplicationContext(),0,intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        if(notificationType.equals("video")) {
            Intent intent = new Intent (this, LaunchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("type", notificationType);
            bundle.putString("videoId", data.get("videoId"));
            intent.putExtras(bundle);

            pIntent = PendingIntent.getActivity(getApplicationContext(),0,intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        if(notificationType.equals("blog") || notificationType.equals("learn")) {
            Intent intent = new Intent (this, LaunchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("type", notificationType);
            // A missing or non-numeric "id" makes parseInt throw, and this message then shows no
            // notification.
            bundle.putInt("article", Integer.parseInt(data.get("id")));
            intent.putExtras(bundle);

            pIntent = PendingIntent.getActivity(getApplicationContext(),0,intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.Builder notification = new NotificationCompat.Builder(this);
        notification.setSmallIcon(R.drawable.ic_nofication)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("message"))
                .setAutoCancel(true)
                .setColor(Color.argb(0x01,0x15,0x65,0xc0))
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),R.drawable.logo))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // Without a tap action the notification only shows text, and the preference flag is left
        // as it was.
        if(pIntent != null) {
            notification.setContentIntent(pIntent);
            Utils.SharedPref.INSTANCE .setBoolean(getApplicationContext(),
                    R.string.pref_key_notification_received, true);
        }

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Because of the fixed id, a message with no tap action still replaces an earlier
        // notification that had one.
        mNotificationManager.notify(0, notification.build());
    }
}
