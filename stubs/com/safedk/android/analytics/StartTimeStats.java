/*
 * Stand-in for SafeDK's StartTimeStats, which no registry here serves: only the members the code
 * calls. Times each call between startMeasure and stopMeasure and logs it with the SDK's id.
 */
package com.safedk.android.analytics;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StartTimeStats {
    private static final String TAG = "StartTimeStats";
    private static final StartTimeStats INSTANCE = new StartTimeStats();

    private final Map<String, Measure> measures = new ConcurrentHashMap<>();

    private StartTimeStats() {
    }

    public static StartTimeStats getInstance() {
        return INSTANCE;
    }

    public void startMeasure(String sdkId, String signature) {
        this.measures.put(signature, new Measure(sdkId, System.nanoTime()));
    }

    public void stopMeasure(String signature) {
        Measure measure = this.measures.remove(signature);
        if (measure != null) {
            long micros = (System.nanoTime() - measure.startNanos) / 1000;
            Log.d(TAG, measure.sdkId + " " + signature + " took " + micros + " us");
        }
    }

    private static final class Measure {
        final String sdkId;
        final long startNanos;

        Measure(String sdkId, long startNanos) {
            this.sdkId = sdkId;
            this.startNanos = startNanos;
        }
    }
}
