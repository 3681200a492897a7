package ru.mirilia.findwords.tools;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls the listener once per interval on the main thread until stopped. start() on a running
 * ticker changes nothing.
 */
public class Ticker {
    public interface TickerListener {
        void onTick();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long interval;
    private final TickerListener listener;
    private boolean running = false;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, interval);
            listener.onTick();
        }
    };

    public Ticker(long interval, TickerListener listener) {
        this.interval = interval;
        this.listener = listener;
    }

    public void start() {
        if (running) return;
        running = true;
        handler.postDelayed(tick, interval);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
