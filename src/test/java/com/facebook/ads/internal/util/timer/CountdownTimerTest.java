/*
 * Tests a countdown timer under Robolectric by letting the main looper run for set spans of
 * virtual time. After each span it compares the full log of listener calls with an expected list.
 * Every test shares one listener that appends to a single event list, so each expected list
 * repeats all earlier events.
 */
package com.facebook.ads.internal.util.timer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountdownTimerTest {

    private final List<String> events = new ArrayList<>();

    private final CountdownTimer.Listener listener = new CountdownTimer.Listener() {
        @Override
        public void onTick(final int remaining) {
            events.add("tick " + remaining);
        }

        @Override
        public void onComplete() {
            events.add("complete");
        }
    };

    /**
     * The expected list must match the whole log since the test began or since the last clear, not
     * just the events from this span.
     */
    private void seconds(final int seconds, final String... expected) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        assertEquals(Arrays.asList(expected), events);
    }

    @Test
    public void countsDownOnceASecondThenCompletesOnce() {
        final CountdownTimer timer = new CountdownTimer(3, listener);
        assertTrue(timer.start());
        // Idling for zero seconds runs only tasks already due, so the first tick, with the full
        // count of 3, arrives right at start.
        seconds(0, "tick 3");
        seconds(1, "tick 3", "tick 2");
        // The final tick of 0 and the completion both arrive at the third second.
        seconds(2, "tick 3", "tick 2", "tick 1", "tick 0", "complete");
        assertFalse(timer.isRunning());
        assertTrue(timer.isExpired());
        assertEquals(0, timer.getRemaining());
    }

    @Test
    public void cancelStopsTicksAndStartResumes() {
        final CountdownTimer timer = new CountdownTimer(3, listener);
        timer.start();
        timer.cancel();
        timer.start();
        // Each start reports the current count, so the cancelled first start still leaves its own
        // tick 3 in the log.
        seconds(1, "tick 3", "tick 3", "tick 2");
        assertTrue(timer.cancel());
        seconds(3, "tick 3", "tick 3", "tick 2");
        assertEquals(2, timer.getRemaining());
        assertFalse(timer.cancel());
        assertTrue(timer.start());
        // Resuming from 2 repeats tick 2 at once, then needs two more seconds to reach 0 and
        // complete.
        seconds(2, "tick 3", "tick 3", "tick 2", "tick 2", "tick 1", "tick 0", "complete");
    }

    @Test
    public void startRefusesWhileRunningAfterCompletionAndWithNoSeconds() {
        final CountdownTimer timer = new CountdownTimer(2, listener);
        timer.start();
        assertFalse(timer.start());
        seconds(2, "tick 2", "tick 1", "tick 0", "complete");
        assertFalse(timer.start());
        seconds(1, "tick 2", "tick 1", "tick 0", "complete");

        events.clear();
        assertFalse(new CountdownTimer(0, listener).start());
        // A zero-second timer refuses to start yet still reports completion, with no tick at all.
        seconds(2, "complete");
    }
}
