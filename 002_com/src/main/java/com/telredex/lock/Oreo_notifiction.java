package com.telredex.lock;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.SplashActivity;

public class Oreo_notifiction {
    static  NotificationManager notifManager;
    static  Service mservice;
    public static void show_notification(Service service) {
        mservice = service;
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            String NOTIFICATION_CHANNEL_ID = "dorvilix";
            String channelName = "두들두들";
            notifManager = (NotificationManager)mservice.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
            notifManager.createNotificationChannel(mChannel);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mservice, NOTIFICATION_CHANNEL_ID);
            Intent notificationIntent = new Intent(mservice, SplashActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            int requestID = (int) System.currentTimeMillis();
            PendingIntent pendingIntent = PendingIntent.getActivity(mservice, requestID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentTitle("두들두들")
                    .setContentText("업데이트...")
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setSmallIcon(R.drawable.icon)
                    .setContentIntent(pendingIntent);
            Notification notification = builder.build();
            mservice.startForeground(1, notification);
            notifManager.deleteNotificationChannel(NOTIFICATION_CHANNEL_ID);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                        notifManager.deleteNotificationChannel("dorvilix");
                }
            }, 100) ;
        }
    }
}
