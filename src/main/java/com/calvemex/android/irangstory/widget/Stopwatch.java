/*
 * Times one interval from start until reset, reading the wall clock on each query rather than
 * storing an end time.
 */
package com.calvemex.android.irangstory.widget;

/**
 * Measures one interval in wall-clock milliseconds. A stopped stopwatch reads zero elapsed time
 * and the current time as its start.
 */
public class Stopwatch {

    private long startTime;
    private boolean running;

    public void start() {
        startTime = System.currentTimeMillis();
        running = true;
    }

    /** Stops and clears. */
    public void reset() {
        running = false;
        startTime = 0;
    }

    public long getStartTime() {
        // Before start or after reset this is now, so callers never see the cleared 0.
        return running ? startTime : System.currentTimeMillis();
    }

    public long getElapsedTime() {
        return running ? System.currentTimeMillis() - startTime : 0;
    }
}
