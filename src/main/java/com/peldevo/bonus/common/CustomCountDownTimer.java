package com.peldevo.bonus.common;

import android.os.CountDownTimer;

/**
 * A CountDownTimer whose callbacks go to a listener that may be set after start(): the first tick
 * comes through the main Handler, so a listener set right after start() still receives it. Must be
 * created on a thread with a Looper.
 */
public class CustomCountDownTimer {

    private final CountDownTimer timer;
    private OnTimeUpdateListener listener;

    public CustomCountDownTimer(long millisInFuture, long interval) {
        timer = new CountDownTimer(millisInFuture, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
    }

    public void start() {
        timer.start();
    }

    /** Safe to call more than once, and from within onFinish. */
    public void cancel() {
        timer.cancel();
    }

    public void setUpdateListener(OnTimeUpdateListener listener) {
        this.listener = listener;
    }

    public interface OnTimeUpdateListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
