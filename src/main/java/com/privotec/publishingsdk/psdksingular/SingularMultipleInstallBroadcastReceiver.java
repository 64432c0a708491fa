/*
 * Receives the install-referrer broadcast and fans it out. It asks the package manager for every
 * receiver registered for that action, instantiates each one in this app's own package other than
 * itself by reflection, and passes it the same context and intent. It then hands the intent to
 * Singular's install receiver. Creating and calling that receiver go through static wrappers that
 * log the call, skip the work when Singular is disabled, and time it.
 */
package com.privotec.publishingsdk.psdksingular;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.singular.sdk.SingularInstallReceiver;

import java.util.List;

public class SingularMultipleInstallBroadcastReceiver extends BroadcastReceiver {


    /**
     * The tag comes from SingularImpl's simple name, so these log lines appear under that class's
     * tag.
     */
    private static final String TAG = SingularImpl.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "SingularMultipleInstallBroadcastReceiver called");
        PackageManager pm = context.getPackageManager();
        Intent installIntent = new Intent("com.android.vending.INSTALL_REFERRER");
        // With flags of 0 the query applies no extra options, and the list can hold matching
        // receivers from any installed package.
        List<ResolveInfo> receiverList = pm.queryBroadcastReceivers(installIntent, 0);

        for (ResolveInfo resolveInfo : receiverList) {
            String action = getIntentAction(intent);
            // Only receivers declared in this app's own package qualify, and only when the
            // incoming intent carries the referrer action, so any other action forwards to none of
            // them.
            if (resolveInfo.activityInfo.packageName.equals(context.getPackageName()) && "com.android.vending.INSTALL_REFERRER".equals(action)) {
                // Skipping this class stops it from creating a copy of itself and recursing
                // without end.
                if ( !getClass().getName().equals(resolveInfo.activityInfo.name)) {
                    Log.d(TAG, "trigger onReceive: class: " + resolveInfo.activityInfo.name);
                    try {
                        // Reflection needs a public no-argument constructor, and any Throwable,
                        // including a class that is not a BroadcastReceiver, is logged so one
                        // failing receiver does not stop the rest.
                        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(resolveInfo.activityInfo.name).newInstance();
                        receiver.onReceive(context, intent);
                    } catch (Throwable e) {
                        Log.e(TAG, "error in BroadcastReceiver " + resolveInfo.activityInfo.name, e);
                    }
                }
            }
        }

        // When Singular is disabled the factory returns null, and the forwarding call checks the
        // same flag before it touches the receiver.
        SingularInstallReceiver singularInstallReceiver = createSingularInstallReceiver();
        singularInstallReceiverOnReceive(singularInstallReceiver, context, intent);
    }

    // Logs the call and yields an empty string for a null intent.
    public static String getIntentAction(Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getAction()Ljava/lang/String;");
        if (intent == null) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        return intent.getAction();
    }

    // Returns null when the Singular SDK is disabled.
    public static SingularInstallReceiver createSingularInstallReceiver() {
        Logger.d("Singular|SafeDK: Call> Lcom/singular/sdk/SingularInstallReceiver;-><init>()V");
        if (!DexBridge.isSDKEnabled("net.singular.sdk")) {
            return null;
        }
        // The measurement wraps only the constructor call, opened under the Singular key and
        // closed with the same descriptor string.
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.singular.sdk", "Lcom/singular/sdk/SingularInstallReceiver;-><init>()V");
        SingularInstallReceiver receiver = new SingularInstallReceiver();
        instance.stopMeasure("Lcom/singular/sdk/SingularInstallReceiver;-><init>()V");
        return receiver;
    }

    // Forwards the broadcast to Singular only when its SDK is enabled.
    public static void singularInstallReceiverOnReceive(SingularInstallReceiver receiver,
            Context context, Intent intent) {
        Logger.d("Singular|SafeDK: Call> Lcom/singular/sdk/SingularInstallReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        if (!DexBridge.isSDKEnabled("net.singular.sdk")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.singular.sdk",
                "Lcom/singular/sdk/SingularInstallReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        receiver.onReceive(context, intent);
        instance.stopMeasure("Lcom/singular/sdk/SingularInstallReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
    }
}
