package com.unity3d.plugin.downloader.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Behind the binder's own Messenger: hands each message from the service to the binder's listener.
 */
final class IncomingHandler extends Handler {
    private final ServiceBinder binder;

    IncomingHandler(ServiceBinder binder) {
        super(Looper.getMainLooper());
        this.binder = binder;
    }

    @Override
    public void handleMessage(Message message) {
        // Read at each message: the binder sets its listener after it makes this handler.
        this.binder.listener.onMessage(message);
    }
}
