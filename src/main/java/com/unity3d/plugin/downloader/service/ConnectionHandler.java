/*
 * Receives the platform's bind callbacks for a ServiceBinder. On connect it wraps the service's
 * IBinder in a Messenger, stores it in the binder's peerMessenger and passes that same Messenger
 * to the binder's listener. On disconnect it only clears peerMessenger.
 */
package com.unity3d.plugin.downloader.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

/**
 * Keeps the bound service's Messenger on the binder and hands it to the listener.
 */
final class ConnectionHandler implements ServiceConnection {
    private final ServiceBinder binder;

    ConnectionHandler(ServiceBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The field is set before the listener runs, so anything the listener reaches through the
        // binder already finds it filled.
        this.binder.peerMessenger = new Messenger(service);
        this.binder.listener.onServiceConnected(this.binder.peerMessenger);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The listener is not told of the disconnect.
        this.binder.peerMessenger = null;
    }
}
