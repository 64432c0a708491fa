package com.unity3d.plugin.downloader.service;

import android.content.Context;
import android.os.Messenger;

/**
 * Binds to a service and exchanges Messengers with it.
 */
interface MessengerBinder {
    Messenger getMessenger();

    void bind(Context context);

    void unbind(Context context);
}
