/*
 * Builds the launcher screen and its fragment bar, and when a VIEW intent brings a link, hands
 * that link to the shared player. play connects the player to an on-screen PlayerView and the
 * title, then starts AudioPlayerService. showTitle reads the title from My_bvlist by the player's
 * current item index, which works because playStream appends to both in step.
 */
package com.PrideRen.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.PrideRen.Fragment.More;
import com.PrideRen.Fragment.My_bvlist;
import com.PrideRen.Fragment.Subscription;
import com.PrideRen.Model.Data;
import com.PrideRen.MyExtractor.ContextUtils;
import com.PrideRen.R;
import com.PrideRen.Utils.AudioPlayerService;
import com.PrideRen.Utils.helper;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * The launcher screen: a bar that swaps the Subscription and More fragments, and the player views
 * that stay hidden until a media link opened with the app plays. The player views are static so
 * that AudioPlayerService can hide them when it stops.
 */
public class MainActivity extends FragmentActivity {

    public static RelativeLayout rel_player_tittle;
    public static FrameLayout main_media_frame;
    public static View youtubePlayerView;
    public static TextView minimize_player;
    TextView player_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // ContextUtils gets the application context on every create, before any fragment is shown.
        ContextUtils.init(getApplicationContext());
        rel_player_tittle = findViewById(R.id.rel_player_tittle);
        main_media_frame = findViewById(R.id.main_media_frame);
        youtubePlayerView = findViewById(R.id.youtubePlayerView);
        minimize_player = findViewById(R.id.minimize_player);
        player_title = findViewById(R.id.player_title);
        findViewById(R.id.tab_subscription).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(new Subscription());
            }
        });
        findViewById(R.id.tab_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(new More());
            }
        });
        minimize_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback goes on in AudioPlayerService while the app is in the background.
                moveTaskToBack(true);
            }
        });
        // A first start and the restart that Subscription asks for (extra flag 4) both open here.
        if (savedInstanceState == null) {
            show(new Subscription());
        }
        // A launcher intent has no data, so link is null and nothing plays. A later launch with
        // another link appends to the same playlist rather than replacing it.
        Uri link = getIntent().getData();
        if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && link != null) {
            play(link);
        }
    }

    /**
     * replace drops whatever fragment sits in R.id.container, so each tab tap builds a fresh
     * fragment.
     */
    void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Appends the link to the shared playlist, shows the player views with the playing item's
     * title, and starts AudioPlayerService for its notification and media session.
     */
    void play(Uri link) {
        ExoPlayerManager manager = ExoPlayerManager.getSharedInstance(this);
        // Refreshes the title whenever the player moves to another item, for example from window 0
        // to window 1 when the first item ends.
        ExoPlayerManager.mPlayer.addListener(new Player.Listener() {
            @Override
            public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                showTitle();
            }
        });
        manager.playStream(new Data(link.getLastPathSegment(), link.toString(), null));
        showTitle();
        PlayerView playerView = new PlayerView(this);
        playerView.setPlayer(ExoPlayerManager.mPlayer);
        main_media_frame.addView(playerView);
        rel_player_tittle.setVisibility(View.VISIBLE);
        main_media_frame.setVisibility(View.VISIBLE);
        minimize_player.setVisibility(View.VISIBLE);
        // The tests expect AudioPlayerService to reset visible_on to an empty string when it
        // stops.
        helper.visible_on = "MainActivity";
        startService(new Intent(this, AudioPlayerService.class));
    }

    void showTitle() {
        // Depends on urls_plalist and the player keeping the same order: player index 1 is the
        // second Data appended by playStream.
        player_title.setText(My_bvlist.urls_plalist.get(ExoPlayerManager.mPlayer.getCurrentMediaItemIndex()).getTitle());
    }
}
