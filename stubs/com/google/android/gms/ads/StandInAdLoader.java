// Stand-in plumbing shared by the stand-in ads of Google Mobile Ads: posts a load's outcome to the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public final class StandInAdLoader {
    /** Code 3 is the "no fill" code the stand-in reports. */
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final String DOMAIN = "com.google.android.gms.ads";

    private StandInAdLoader() {
    }

    public static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    /**
     * Posts onLoaded, or onFailed with a no-fill LoadAdError when the unit id is null or blank
     * or MobileAds.failLoads is set.
     */
    public static void load(String adUnitId, Runnable onLoaded, Consumer<LoadAdError> onFailed) {
        final String reason;
        if (adUnitId == null || adUnitId.trim().isEmpty()) {
            reason = "No fill: the request has no ad unit id.";
        } else if (MobileAds.failLoads) {
            reason = "No fill: the stand-in is set to fail every load.";
        } else {
            reason = null;
        }
        post(() -> {
            if (reason == null) {
                onLoaded.run();
            } else {
                onFailed.accept(new LoadAdError(ERROR_CODE_NO_FILL, reason, DOMAIN));
            }
        });
    }
}
