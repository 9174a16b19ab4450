/*
 * Turns one playlist Data into the description a media session shows. The link serves as both the
 * media id and the URI, so two items with the same link share an id.
 */
package com.PrideRen.Utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.media.MediaDescriptionCompat;

import com.PrideRen.Model.Data;

/**
 * The media session's queue, indexed like the player's windows. ExoPlayerManager.playStream
 * rebuilds SAMPLES from My_bvlist.urls_plalist each time it appends an item, so both stay in step.
 */
public class Samples {

    /**
     * Starts empty so that readers see zero items, not null, before the first link.
     */
    public static Data[] SAMPLES = new Data[0];

    public static MediaDescriptionCompat getMediaDescription(Context context, Data sample) {
        return new MediaDescriptionCompat.Builder()
                .setMediaId(sample.getLink())
                .setTitle(sample.getTitle())
                .setIconBitmap(sample.getBitmap())
                .setMediaUri(Uri.parse(sample.getLink()))
                .build();
    }
}
