/*
 * Tests ServiceBinder under Robolectric. ShadowApplication answers bindService with a main-looper
 * Messenger's binder, and RecordingListener records what ServiceBinder passes to its listener. The
 * first test follows the whole exchange. The binder starts the service with its own Messenger
 * under the "EMH" extra. The listener then gets the service's Messenger, a message sent to the
 * binder's Messenger reaches the listener, and unbind releases one connection and clears context.
 * The other tests cover a refused bind and null intents given to the static helpers.
 */
package com.unity3d.plugin.downloader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceBinderTest {
    /** The service a caller binds to. */
    public static class DownloaderService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            // Null is enough: the IBinder given to the connection comes from the shadow's
            // registration, not from this method.
            return null;
        }
    }

    private static class RecordingListener implements Listener {
        Messenger service;
        final List<Integer> messages = new ArrayList<>();

        @Override
        public void onServiceConnected(Messenger service) {
            this.service = service;
        }

        @Override
        public void onMessage(Message message) {
            this.messages.add(message.what);
        }
    }

    private final Application context = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(context);
    private final ComponentName component = new ComponentName(context, DownloaderService.class);

    @Test
    public void bindExchangesMessengersAndUnbindReleases() throws RemoteException {
        Messenger serviceMessenger = new Messenger(new Handler(Looper.getMainLooper()));
        shadowApp.setComponentNameAndServiceForBindService(component, serviceMessenger.getBinder());
        RecordingListener listener = new RecordingListener();
        ServiceBinder binder = new ServiceBinder(listener, DownloaderService.class);

        binder.bind(context);
        // The connection callback is posted to the main looper; idling delivers it.
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowApp.getNextStartedService();
        assertEquals(component, intent.getComponent());
        Messenger emh = intent.getParcelableExtra("EMH", Messenger.class);
        assertSame(binder.getMessenger(), emh);
        // assertEquals rather than assertSame, since ConnectionHandler wraps the binder in a new
        // Messenger; equality here rests on both wrapping the same binder.
        assertEquals(serviceMessenger, listener.service);

        // The message with what 7 goes through the binder's Messenger to IncomingHandler on the
        // main looper, which idle() then runs.
        emh.send(Message.obtain(null, 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(7), listener.messages);

        binder.unbind(context);
        assertEquals(1, shadowApp.getUnboundServiceConnections().size());
        assertNull(binder.context);
    }

    @Test
    public void refusedBindIsNotUnbound() {
        // Makes bindService report failure for this component.
        shadowApp.declareComponentUnbindable(component);
        ServiceBinder binder = new ServiceBinder(new RecordingListener(), DownloaderService.class);

        binder.bind(context);
        // After a refused bind, unbind must not call unbindService, yet it still drops the stored
        // context.
        binder.unbind(context);

        assertTrue(shadowApp.getUnboundServiceConnections().isEmpty());
        assertNull(binder.context);
    }

    @Test
    public void nullIntentIsNotBoundAndGivesAnEmptyIntent() {
        // A null intent gives false rather than an exception.
        assertFalse(ServiceBinder.bindServiceLogged(context, null, null, 0));

        Intent intent = ServiceBinder.putExtraLogged(null, "EMH", null);
        assertNull(intent.getAction());
        // No extras at all shows the EMH key was not put into the new Intent either.
        assertNull(intent.getExtras());
    }
}
