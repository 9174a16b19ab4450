/*
 * Plays two generated silent WAV files through two VIEW launches and follows the background flow
 * on one shared player. It checks the queue sizes in the player, My_bvlist and Samples, the
 * notification and title, pausing for a ringing call and resuming when it ends, and stopping when
 * the notification is dismissed. The cases share one method because each depends on the state the
 * previous one left.
 */
package com.PrideRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.PrideRen.Activity.ExoPlayerManager;
import com.PrideRen.Activity.MainActivity;
import com.PrideRen.Fragment.My_bvlist;
import com.PrideRen.Utils.AudioPlayerService;
import com.PrideRen.Utils.Samples;
import com.PrideRen.Utils.helper;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Background playback in one flow: the player is shared, so its cases run in order on one playlist. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Opens ten minutes of silent WAV with the app, as a user opening a media link would. */
    void open(String name) throws Exception {
        File file = new File(folder.getRoot(), name);
        // 9600000 zero bytes at 8000 Hz, 16-bit mono, make 4800000 two-byte frames, and 4800000 /
        // 8000 = 600 seconds. Zero samples are silence, and the length keeps the first item
        // playing through the whole test.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[9600000]), new AudioFormat(8000, 16, 1, true, false), 4800000),
                AudioFileFormat.Type.WAVE, file);
        AppStart.launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
    }

    @Test
    public void twoLinksPlayInOnePlaylistThatCallsPauseAndDismissingStops() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        open("one.wav");
        open("two.wav");
        // The notification appears only once the service has built it on the main looper, so the
        // test waits up to 20 seconds.
        assertTrue(AppStart.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty(), 20000));
        assertEquals(2, ExoPlayerManager.mPlayer.getMediaItemCount());
        assertEquals(2, My_bvlist.urls_plalist.size());
        assertEquals(2, Samples.SAMPLES.length);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // Both the notification and the title show one.wav: the first item is still playing and
        // the second waits behind it.
        assertEquals("one.wav", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(View.VISIBLE, MainActivity.rel_player_tittle.getVisibility());
        assertEquals("one.wav", ((TextView) MainActivity.rel_player_tittle.findViewById(R.id.player_title)).getText().toString());

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // The call-state change takes effect without idling the looper, so playWhenReady is
        // already false here.
        assertFalse(ExoPlayerManager.mPlayer.getPlayWhenReady());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(ExoPlayerManager.mPlayer.getPlayWhenReady());

        notification.deleteIntent.send();
        // The delete intent makes the service stop itself. The test then destroys it, as the
        // system would.
        assertTrue(AppStart.waitFor(() -> shadowOf(AppStart.service.get()).isStoppedBySelf(), 20000));
        AppStart.service.destroy();
        assertEquals(View.GONE, MainActivity.rel_player_tittle.getVisibility());
        assertEquals(View.GONE, MainActivity.main_media_frame.getVisibility());
        assertEquals("", helper.visible_on);
        // The stopped service no longer watches calls.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(ExoPlayerManager.mPlayer.getPlayWhenReady());
    }
}
