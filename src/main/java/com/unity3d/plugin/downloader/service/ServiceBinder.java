/*
 * Binds to a given service class and gives that service this object's Messenger, built on
 * IncomingHandler, as the "EMH" intent extra so the service has a channel back. bind stores the
 * context and sets the bound flag only when bindService succeeds. unbind releases the connection
 * only if that flag is set and then clears the context, so calling it without a successful bind
 * does nothing but clear the context.
 */
package com.unity3d.plugin.downloader.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Messenger;
import android.os.Parcelable;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

final class ServiceBinder implements MessengerBinder {
    Listener listener;
    final Messenger messenger;
    Messenger peerMessenger;
    private boolean bound;
    private ServiceConnection connection;
    Context context;
    private Class serviceClass;

    public ServiceBinder(Listener listener, Class serviceClass) {
        this.messenger = new Messenger(new IncomingHandler(this));
        this.connection = new ConnectionHandler(this);
        this.listener = listener;
        this.serviceClass = serviceClass;
    }

    // Logs the call and refuses to bind a null intent.
    public static boolean bindServiceLogged(Context context, Intent intent,
            ServiceConnection connection, int flags) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->bindService(Landroid/content/Intent;Landroid/content/ServiceConnection;I)Z");
        if (intent == null) {
            return false;
        }
        return context.bindService(intent, connection, flags);
    }

    // Logs the call and yields an empty intent for a null one.
    public static Intent putExtraLogged(Intent intent, String name, Parcelable value) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Landroid/os/Parcelable;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.putExtra(name, value);
    }

    @Override
    public final Messenger getMessenger() {
        return this.messenger;
    }

    @Override
    public final void bind(Context context) {
        this.context = context;
        Intent intent = new Intent(context, this.serviceClass);
        // The return value can be ignored because putExtra changes a non-null intent in place.
        putExtraLogged(intent, "EMH", this.messenger);
        // BIND_DEBUG_UNBIND is passed without BIND_AUTO_CREATE, so this bind does not itself
        // create the service.
        if (bindServiceLogged(context, intent, this.connection, Context.BIND_DEBUG_UNBIND)) {
            this.bound = true;
        }

    }

    @Override
    public final void unbind(Context context) {
        if (this.bound) {
            context.unbindService(this.connection);
            this.bound = false;
        }

        // The context is dropped even when nothing was bound.
        this.context = null;
    }
}
