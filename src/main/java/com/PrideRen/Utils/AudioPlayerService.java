/*
 * Runs as a started service that ties the shared ExoPlayerManager player to a playback
 * notification and a media session. onCreate registers a call-state listener, then builds a
 * PlayerNotificationManager whose title and icon come from My_bvlist.urls_plalist at the player's
 * current window index. It also connects a MediaSessionCompat whose queue descriptions come from
 * Samples.SAMPLES. Posting the notification moves the service to the foreground, and cancelling it
 * stops the service. onDestroy undoes these links and hides the MainActivity player views.
 * ExoPlayerManager.mPlayer must exist before the service is created, because onCreate reads it.
 */
package com.PrideRen.Utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.PrideRen.Activity.ExoPlayerManager;
import com.PrideRen.Activity.MainActivity;
import com.PrideRen.Fragment.My_bvlist;
import com.PrideRen.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;

public class AudioPlayerService extends Service {

  /**
   * Notification id given to the builder, so startForeground receives this same value in
   * onNotificationPosted.
   */
  public static final int PLAYBACK_NOTIFICATION_ID = 1;
  public static final String PLAYBACK_CHANNEL_ID = "playback_channel";

  /**
   * Static so other classes can reach the session; onCreate replaces it and onDestroy releases it.
   */
  public static MediaSessionCompat mediaSession = null;
  public static MediaSessionConnector mediaSessionConnector;

  public static PlayerNotificationManager playerNotificationManager;

  public static final String MEDIA_SESSION_TAG = "audio_demo";

  /**
   * Kept as a field so onDestroy can unregister the same listener instance that onCreate
   * registered.
   */
  private PhoneStateListener phoneStateListener;

  public AudioPlayerService() { }

  @Override
  public IBinder onBind(Intent intent) {
    return null; // We don't provide binding, so return null
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // Captured because inside the anonymous classes below, this would refer to the listener or
    // navigator rather than the service.
    Context context = this;
                /* Listener for Calls */
    phoneStateListener = new PhoneStateListener() {
      // Records whether ringing interrupted active playback, so returning to idle does not resume
      // a player the user had paused.
      boolean pausedByCall;

      @Override
      public void onCallStateChanged(int state, String incomingNumber) {
        // Pauses when the phone rings and, if the ring paused playback, resumes when the call
        // state returns to idle; the off-hook state changes nothing.
        if (state == TelephonyManager.CALL_STATE_RINGING) {
          //A call have been detected
          if (ExoPlayerManager.mPlayer.getPlayWhenReady()) {
            pausedByCall = true;
          }
          ExoPlayerManager.getSharedInstance(context).pausePlayer();

        } else if (state == TelephonyManager.CALL_STATE_IDLE && pausedByCall) {
          //a call have ended
          pausedByCall = false;
          ExoPlayerManager.getSharedInstance(context).resumePlayer();

        }
        super.onCallStateChanged(state, incomingNumber);
      }
    };
    // The manager can be absent, for example on devices without telephony, so both registration
    // and unregistration check for null.
    TelephonyManager mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

    if (mgr != null) {
      mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    // Titles and icons are looked up by window index, so urls_plalist must hold an entry for every
    // window in the player's timeline.
    playerNotificationManager =
        new PlayerNotificationManager.Builder(
            this,
            PLAYBACK_NOTIFICATION_ID,
            PLAYBACK_CHANNEL_ID)
            .setChannelNameResourceId(R.string.playback_channel_name)
            .setMediaDescriptionAdapter(new PlayerNotificationManager.MediaDescriptionAdapter() {
              @Override
              public String getCurrentContentTitle(Player player) {
                return My_bvlist.urls_plalist.get(player.getCurrentWindowIndex()).getTitle();
              }

              @Override
              public String getCurrentContentText(Player player) {
                return My_bvlist.urls_plalist.get(player.getCurrentWindowIndex()).getTitle();

              }

              @Override
              public Bitmap getCurrentLargeIcon(
                  Player player, PlayerNotificationManager.BitmapCallback callback) {

                // Returns the stored bitmap directly and never uses the callback, so no icon is
                // loaded asynchronously.
                return My_bvlist.urls_plalist.get(player.getCurrentWindowIndex()).getBitmap();
              }

              @Override
              public PendingIntent createCurrentContentIntent(Player player) {
                // Null means tapping the notification body launches nothing.
                return null;
              }
            })
            .setNotificationListener(
        new PlayerNotificationManager.NotificationListener() {
          @Override
          public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
            // Each post, including updates, calls startForeground with the current notification,
            // which keeps the service in the foreground while playback is shown.
            startForeground(notificationId, notification);

          }

          @Override
          public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {

              // Stopping here leads to onDestroy, which detaches the player and hides the
              // on-screen player views.
              stopSelf();

          }
        })
            .build();

    playerNotificationManager.setPlayer(ExoPlayerManager.mPlayer);

    mediaSession = new MediaSessionCompat(this, MEDIA_SESSION_TAG);
    mediaSession.setActive(true);
    // Passing the session token lets the notification show and drive the session's media controls.
    playerNotificationManager.setMediaSessionToken(mediaSession.getSessionToken());

    mediaSessionConnector = new MediaSessionConnector(mediaSession);

    mediaSessionConnector.setQueueNavigator(new TimelineQueueNavigator(mediaSession) {
      @Override
      public MediaDescriptionCompat getMediaDescription(Player player, int windowIndex) {

        Log.d("has next", ">>>>" + player.hasNext());
        Log.d("sizzzzzzzzzzz", ">>>>>" + My_bvlist.autoplaylist.size());
        Log.d("window index", ">>>" + windowIndex);
        // Samples.SAMPLES is indexed by windowIndex, so it must hold at least as many entries as
        // the player's timeline.
        return Samples.getMediaDescription(context, Samples.SAMPLES[windowIndex]);

      }
    });

    // Attached last, after the queue navigator is set, so the connector publishes descriptions for
    // the player's timeline from the start.
    mediaSessionConnector.setPlayer(ExoPlayerManager.mPlayer);

  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Asks the system to recreate the service if it is killed; the intent can then be null, but
    // this method does not read it.
    return START_STICKY;
  }

  @Override
  public void onDestroy() {
    // Stops watching call state, releases the session and detaches the player from the connector
    // and the notification, then hides the MainActivity player views. Those static views must be
    // set before the service stops.
    TelephonyManager mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
    if (mgr != null) {
      mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }
    // The session is released before the connector drops its player, and the stored static
    // references still point at the released objects afterwards.
    mediaSession.release();
    mediaSessionConnector.setPlayer(null);
    playerNotificationManager.setPlayer(null);
    Log.d("finished", ">>>>");
    MainActivity.rel_player_tittle.setVisibility(View.GONE);
    MainActivity.main_media_frame.setVisibility(View.GONE);
    MainActivity.youtubePlayerView.setVisibility(View.GONE);
    MainActivity.minimize_player.setVisibility(View.GONE);
    // Clears the shared visibility marker that other screens read from helper.
    helper.visible_on="";

    super.onDestroy();
  }
}
