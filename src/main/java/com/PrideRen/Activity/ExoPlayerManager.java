/*
 * Keeps one player for the whole process and feeds it links. Each new link is appended at once to
 * the player, to My_bvlist's two lists and to Samples.SAMPLES, so all four keep the same order and
 * size. getSharedInstance must run before mPlayer is read, because mPlayer stays null until the
 * first call.
 */
package com.PrideRen.Activity;

import android.content.Context;

import com.PrideRen.Fragment.My_bvlist;
import com.PrideRen.Model.Data;
import com.PrideRen.Utils.Samples;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;

/**
 * Holds the one ExoPlayer that MainActivity and AudioPlayerService share. getSharedInstance
 * creates it on the first call.
 */
public class ExoPlayerManager {

    public static ExoPlayer mPlayer;
    private static ExoPlayerManager sharedInstance;

    private ExoPlayerManager(Context context) {
        // The application context keeps the player from holding on to whichever activity asked for
        // it first.
        mPlayer = new ExoPlayer.Builder(context.getApplicationContext()).build();
    }

    public static ExoPlayerManager getSharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new ExoPlayerManager(context);
        }
        return sharedInstance;
    }

    /**
     * Appends the item to the end of the playlist and plays. My_bvlist and Samples.SAMPLES grow
     * with the player's items, so a window index reads the same item in each.
     */
    public void playStream(Data data) {
        My_bvlist.urls_plalist.add(data);
        My_bvlist.autoplaylist.add(data.getLink());
        // For example, after the second link urls_plalist has two items, so SAMPLES becomes a
        // two-element array and the new item is window 1.
        Samples.SAMPLES = My_bvlist.urls_plalist.toArray(new Data[0]);
        mPlayer.addMediaItem(MediaItem.fromUri(data.getLink()));
        if (mPlayer.getPlaybackState() == Player.STATE_ENDED) {
            // The earlier items have played to their end: go on with the new one.
            mPlayer.seekTo(mPlayer.getMediaItemCount() - 1, 0);
        }
        mPlayer.prepare();
        mPlayer.play();
    }

    public void pausePlayer() {
        mPlayer.setPlayWhenReady(false);
    }

    public void resumePlayer() {
        mPlayer.setPlayWhenReady(true);
    }
}
