/*
 * Exposes a binder through which the bound client registers a callback and schedules or cancels
 * notifications. Scheduling puts the title, text, id and sound as extras on an intent back to this
 * service, and sets it on the alarm manager as a PendingIntent. When the alarm fires,
 * onStartCommand finds the title extra and posts the notification. The id string's hashCode is the
 * request code of both pending intents and also the notification id, so ids with equal hash codes
 * share one alarm and one notification.
 */
package org.cocos2dx.javascript;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * The local-notification service AppActivity binds to. A notification is scheduled with the alarm
 * manager, which starts this service again at its time to post it on the notice channel; both are
 * keyed by the notification's id, so cancelling the id removes either.
 */
public class LocalPush extends Service {
  /**
   * Callback handed in by the bound client through registerTestCall.
   */
  private forActivity callback;

  private final forService.Stub binder = new forService.Stub() {
    @Override
    public void registerTestCall(forActivity cb) {
      callback = cb;
    }

    @Override
    public void invokCallBack(int time, String title, String text, String id, String sound, boolean active) {
      Intent show = new Intent(LocalPush.this, LocalPush.class)
              .putExtra("title", title).putExtra("text", text).putExtra("id", id).putExtra("sound", sound);
      AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
      // time is in seconds from now. Multiplying by 1000L does the sum in long milliseconds, so a
      // time of 60 fires one minute after the call. RTC_WAKEUP wakes the device for it.
      alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time * 1000L, pendingShow(id, show));
    }

    @Override
    public void cancelLocalNotification(String id) {
      ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(pendingShow(id, new Intent(LocalPush.this, LocalPush.class)));
      ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(id.hashCode());
    }
  };

  private PendingIntent pendingShow(String id, Intent intent) {
    // FLAG_UPDATE_CURRENT replaces the extras when the same id is scheduled again, so the latest
    // title and text win. Recent Android versions require a mutability flag such as
    // FLAG_IMMUTABLE.
    return PendingIntent.getService(this, id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A null intent, or one without a title, posts nothing. START_NOT_STICKY asks the system not
    // to recreate the service after it is killed.
    if (intent != null && intent.hasExtra("title")) {
      show(intent.getStringExtra("title"), intent.getStringExtra("text"), intent.getStringExtra("id"), intent.getStringExtra("sound"));
    }
    return START_NOT_STICKY;
  }

  private void show(String title, String text, String id, String sound) {
    // Android 8.0 and later require a channel, so there the builder takes the channel id from
    // resources.
    Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            ? new Notification.Builder(this, getString(R.string.notification_channel_id))
            : new Notification.Builder(this);
    Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
    builder.setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(this, id.hashCode(), launch, PendingIntent.FLAG_IMMUTABLE));
    // An empty sound string gives a silent notification. Any non-empty value plays the default
    // sound, not a named one.
    if (!sound.isEmpty()) {
      builder.setDefaults(Notification.DEFAULT_SOUND);
    }
    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(id.hashCode(), builder.build());
  }
}
