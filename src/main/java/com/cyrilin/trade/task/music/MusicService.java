/*
 * Started service that owns one MediaPlayer and plays tracks from a list of URLs. Each start
 * command replaces the list, Messenger and position, and registers a receiver once for the
 * listitem, play, pause and stop actions. Playback is asynchronous: play resets the player and
 * prepares it, then onPrepared starts it and reports what 3 true. The prepared flag lets play,
 * pause and stop act only on a ready player. Stopping ends the service, and onDestroy unregisters
 * the receiver and releases the player.
 */
package com.cyrilin.trade.task.music;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.os.Messenger;

import com.cyrilin.trade.util.HandlerUtils;
import com.cyrilin.trade.util.MLogUtils;

import java.util.ArrayList;

/**
 * 播放音乐: 由广播 com.example.musicplayer.* 控制, 状态经 Messenger 回报 (what 3: 是否在播, what 4: 已就绪)
 */
public class MusicService extends Service {

    private static final String TAG = "MusicService";
    private static final String ACTION = "com.example.musicplayer.";

    private MediaPlayer player;
    /**
     * True only between onPrepared and a stop, an error or the next play call; MediaPlayer start,
     * pause and stop are invalid in the other states.
     */
    private boolean prepared;
    private ArrayList<Mp3Info> musicList;
    private Messenger messenger;
    /**
     * Index into musicList of the track being played or about to be played.
     */
    private int position;
    private BroadcastReceiver receiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starts as soon as preparation ends, so a listitem action plays without a
                // separate play action.
                prepared = true;
                mp.start();
                HandlerUtils.send(messenger, 3, true);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Playback has ended, but prepared stays true, so a play action starts the track
                // again.
                HandlerUtils.send(messenger, 3, false);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                HandlerUtils.send(messenger, 3, false);
                // Returning true marks the error as handled, so OnCompletion is not also called.
                return true;
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent keeps the earlier list, Messenger and position.
        if (intent != null) {
            musicList = intent.getParcelableArrayListExtra("music_list");
            messenger = intent.getParcelableExtra("messenger");
            position = intent.getIntExtra("music_current_position", 0);
        }
        // Registered once per service instance; later starts reuse the receiver.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent i) {
                    onAction(i);
                }
            };
            IntentFilter filter = new IntentFilter();
            // Each full action is ACTION plus a suffix, for example
            // "com.example.musicplayer.play".
            for (String a : new String[]{"listitem", "play", "pause", "stop"}) {
                filter.addAction(ACTION + a);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
        }
        // what 4 is sent on every start, before anything plays; playback begins only with a
        // listitem broadcast.
        HandlerUtils.send(messenger, 4, null);
        return START_NOT_STICKY;
    }

    private void onAction(Intent intent) {
        // Strips the shared prefix; for example, "com.example.musicplayer.pause" becomes "pause".
        String action = String.valueOf(intent.getAction()).substring(ACTION.length());
        switch (action) {
            case "listitem":
                // Keeps the current position when the broadcast carries no position extra.
                position = intent.getIntExtra("position", position);
                play();
                break;
            case "play":
                if (prepared && !player.isPlaying()) {
                    player.start();
                    HandlerUtils.send(messenger, 3, true);
                }
                break;
            case "pause":
                if (prepared && player.isPlaying()) {
                    player.pause();
                    HandlerUtils.send(messenger, 3, false);
                }
                break;
            // Only "stop" reaches default: it stops playback if prepared, always reports not
            // playing, and ends the service.
            default:
                if (prepared) {
                    player.stop();
                    prepared = false;
                }
                HandlerUtils.send(messenger, 3, false);
                // Leads to onDestroy, which unregisters the receiver and releases the player.
                stopSelf();
                break;
        }
    }

    /** 从头播放列表中 position 处的歌 */
    private void play() {
        // With a missing list or an out-of-range position, nothing happens and no status is sent.
        if (musicList == null || position < 0 || position >= musicList.size()) {
            return;
        }
        // Cleared first so play, pause and stop broadcasts that arrive during preparation do not
        // touch the player.
        prepared = false;
        try {
            // reset returns the player to idle from any state, so setDataSource is allowed next.
            player.reset();
            player.setDataSource(musicList.get(position).getUrl());
            // Returns at once; onPrepared or onError follows later.
            player.prepareAsync();
        } catch (Exception e) {
            MLogUtils.i(TAG, "play failed: " + e);
            HandlerUtils.send(messenger, 3, false);
        }
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        // Runs after the receiver is unregistered, so no action can reach the released player.
        player.release();
        super.onDestroy();
    }
}
