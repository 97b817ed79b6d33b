package com.quadanex.cleanrobot.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Passes messages, on the main thread, to a callback that it holds weakly, so that a pending
 * message does not keep a closed screen alive. The caller keeps the callback.
 */
public class WeakHandler extends Handler {

    private final WeakReference<Handler.Callback> mCallback;

    public WeakHandler(Handler.Callback callback) {
        super(Looper.getMainLooper());
        mCallback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Handler.Callback callback = mCallback.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
