/*
 * Plays a raw sound a fixed number of times with a delay before each play, chaining the plays
 * through the completion callback. stop and release cut the chain by forcing the counter to the
 * limit and dropping pending callbacks.
 */
package net.jaldaren.app.smartdialentel.async;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;

import java.util.concurrent.atomic.AtomicInteger;

import net.jaldaren.app.smartdialentel.R;

/**
 * Simple AsyncTask to play a sound a number of times, with a delay before each play.
 */
public class PhoneCallSoundAsyncTask extends AsyncTask<Context, Void, Void> implements Runnable, MediaPlayer.OnCompletionListener {

    private static final int ITERATIONS = 2;
    private static final long DELAY = 5 * 1000L;

    /**
     * A no-arg Handler binds to the looper of the thread that constructs the task, so run executes
     * there and not on the background thread.
     */
    private final Handler handler = new Handler();
    private final AtomicInteger iteration = new AtomicInteger();

    private MediaPlayer player;

    @Override
    protected Void doInBackground(Context... contexts) {
        if (contexts.length > 0) {
            player = MediaPlayer.create(contexts[0], R.raw.audio_entel);
            player.setOnCompletionListener(this);
            // Kicks off the chain by scheduling the first delayed play.
            onCompletion(player);
        }
        return null;
    }

    @Override
    public void run() {
        player.start();
        iteration.incrementAndGet();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // With ITERATIONS 2, the first call posts play one after 5 s, and its completion posts
        // play two 5 s later. The second completion sees a count of 2 and releases the player.
        if (iteration.get() < ITERATIONS) {
            handler.postDelayed(this, DELAY);
        } else {
            mediaPlayer.release();
            player = null;
        }
    }

    public void stop() {
        iteration.set(ITERATIONS);
        handler.removeCallbacksAndMessages(null);

        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    public void release() {
        stop();
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
