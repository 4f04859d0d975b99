/*
 * Counts whole seconds down on an Android Handler, reporting each remaining value and a single
 * completion to a Listener. start posts a one-second runnable that reposts itself and decrements
 * the shared remaining count while running is set. cancel clears running and drops pending
 * callbacks, and finished keeps onComplete from firing twice.
 */
package com.facebook.ads.internal.util.timer;

import android.os.Handler;
import android.support.annotation.VisibleForTesting;

/**
 * A countdown timer that can be cancelled once started
 *
 */
public class CountdownTimer {

    private final Listener listener;

    private final Handler handler;

    private int remaining;

    private boolean running = false;

    private boolean finished;

    public CountdownTimer(final int seconds, final Listener listener) {
        // The no-argument Handler binds to the calling thread's Looper, so ticks run on the thread
        // that built the timer.
        this(seconds, listener, new Handler());
    }

    @VisibleForTesting
    CountdownTimer(final int seconds, final Listener listener, final Handler handler) {
        // Zero or negative seconds make the timer expired at once, so start reports onComplete and
        // returns false.
        this.remaining = seconds;
        this.listener = listener;
        this.handler = handler;
    }

    public boolean start() {
        // Already expired but completion not reported by a tick: report it now
        if (isExpired() && !finished) {
            listener.onComplete();
            finished = true;
        }
        // Refusing a second start avoids posting a duplicate runnable that would tick twice per
        // second.
        if (isExpired() || isRunning()) {
            return false;
        }
        running = true;
        // Ticks the start value immediately: with seconds 3 the listener sees 3, 2, 1 and 0, one
        // second apart, then onComplete.
        listener.onTick(remaining);
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (isRunning()) {
                            remaining--;
                            listener.onTick(remaining);
                            // Trigger complete only once
                            if (remaining == 0 && !finished) {
                                finished = true;
                                listener.onComplete();
                                running = false;
                            }

                            // This also reposts after completion. The next run sees running false
                            // and stops.
                            handler.postDelayed(this, 1000);
                        }
                    }
                },
                1000);

        return true;
    }

    public boolean cancel() {
        if (!isRunning()) {
            // not running
            return false;
        }
        running = false;
        // The null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        return true;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isExpired() {
        return remaining <= 0;
    }

    public int getRemaining() {
        return remaining;
    }

    public interface Listener {
        void onTick(final int remaining);

        void onComplete();
    }
}
