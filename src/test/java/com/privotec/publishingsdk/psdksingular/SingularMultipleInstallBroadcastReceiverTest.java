/*
 * Runs SingularMultipleInstallBroadcastReceiver under Robolectric next to OtherSdkReceiver, which
 * is declared for the install-referrer action in this app's package. Each test either sends a
 * referrer broadcast or calls onReceive directly. It then counts OtherSdkReceiver calls and reads
 * the referrer back from the "singular-install" preferences. setUp zeroes the counter and declares
 * the receiver before each test. tearDown clears "safedk.disabled" so one test's disabled list
 * cannot reach the next.
 */
package com.privotec.publishingsdk.psdksingular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class SingularMultipleInstallBroadcastReceiverTest {
    private static final String INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";

    /** Another SDK's receiver for the referrer, declared in this app's package. */
    public static class OtherSdkReceiver extends BroadcastReceiver {
        /**
         * Static so the count holds across whatever instance is made for each delivery; setUp
         * resets it.
         */
        static int calls;

        @Override
        public void onReceive(Context context, Intent intent) {
            calls++;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        OtherSdkReceiver.calls = 0;
        declareReceiver(OtherSdkReceiver.class.getName());
    }

    @After
    public void tearDown() {
        System.clearProperty("safedk.disabled");
    }

    private void declareReceiver(String className) {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        ComponentName component = new ComponentName(context.getPackageName(), className);
        pm.addReceiverIfNotPresent(component);
        // The filter ties the component to the referrer action, so lookups for that action find
        // it.
        pm.addIntentFilterForReceiver(component, new IntentFilter(INSTALL_REFERRER));
    }

    private void sendReferrer(String referrer) {
        // setPackage keeps delivery inside this app's package.
        context.sendBroadcast(new Intent(INSTALL_REFERRER).setPackage(context.getPackageName())
                .putExtra("referrer", referrer));
        // Delivery is queued on the main looper; idling runs it before the assertions read its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String singularReferrer() {
        // Where the Singular stand-in keeps the referrer.
        return context.getSharedPreferences("singular-install", Context.MODE_PRIVATE)
                .getString("referrer", null);
    }

    @Test
    public void referrerBroadcastReachesOtherReceiversOnceAndSingular() {
        sendReferrer("utm_source=store");

        // More than one call would mean the relay ran itself again.
        assertEquals(1, OtherSdkReceiver.calls);
        assertEquals("utm_source=store", singularReferrer());
    }

    /**
     * No class of this name exists, so making this receiver fails. The test checks that the
     * failure still lets OtherSdkReceiver and Singular get the referrer.
     */
    @Test
    public void receiverThatCannotBeMadeStopsNeitherTheOthersNorSingular() {
        // Sorts before OtherSdkReceiver, so it is tried first.
        declareReceiver("com.privotec.MissingReceiver");

        sendReferrer("utm_source=store");

        assertEquals(1, OtherSdkReceiver.calls);
        assertEquals("utm_source=store", singularReferrer());
    }

    @Test
    public void otherActionReachesSingularAlone() {
        // Called directly with another action, so only the relay itself sees the intent; the count
        // of 0 shows it forwards such intents to no other receiver.
        new SingularMultipleInstallBroadcastReceiver().onReceive(context,
                new Intent("com.example.OTHER").putExtra("referrer", "utm_source=other"));

        assertEquals(0, OtherSdkReceiver.calls);
        assertEquals("utm_source=other", singularReferrer());
    }

    @Test
    public void disabledSingularKeepsNothing() {
        // DexBridge trims each entry, so the space before the second one still lets it match.
        System.setProperty("safedk.disabled", "com.example.sdk, net.singular.sdk");

        sendReferrer("utm_source=store");

        // Disabling Singular leaves delivery to the other receiver as it was.
        assertEquals(1, OtherSdkReceiver.calls);
        assertNull(singularReferrer());
    }

    @Test
    public void nullIntentRelaysNothing() {
        // A null intent must be neither relayed nor handed on to Singular.
        new SingularMultipleInstallBroadcastReceiver().onReceive(context, null);

        assertEquals(0, OtherSdkReceiver.calls);
        assertNull(singularReferrer());
    }
}
