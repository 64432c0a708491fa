package com.unity3d.plugin.downloader.service;

import android.os.Message;
import android.os.Messenger;

/**
 * The caller's side of a ServiceBinder: told of the service's Messenger and of each message back.
 */
interface Listener {
    void onServiceConnected(Messenger service);

    void onMessage(Message message);
}
