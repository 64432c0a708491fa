/*
 * Stand-in for Singular's install receiver, which no registry here serves: it keeps the broadcast's
 * referrer in the app's SharedPreferences, where what Singular would attribute can be read back.
 */
package com.singular.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SingularInstallReceiver extends BroadcastReceiver {
    private static final String PREFERENCES = "singular-install";
    private static final String REFERRER = "referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent == null ? null : intent.getStringExtra(REFERRER);
        if (referrer != null) {
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                    .putString(REFERRER, referrer).apply();
        }
    }
}
