// Stand-in plumbing shared by the stand-in full-screen ads of Google Mobile Ads: the content callback, and a show that reports "showed" at once and posts "dismissed".
package com.google.android.gms.ads;

public abstract class StandInFullScreenAd {
    private FullScreenContentCallback fullScreenContentCallback;

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /** Reports "showed", then posts beforeDismiss (when given) and "dismissed". */
    protected void present(Runnable beforeDismiss) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        if (beforeDismiss != null) {
            StandInAdLoader.post(beforeDismiss);
        }
        StandInAdLoader.post(() -> {
            FullScreenContentCallback current = fullScreenContentCallback;
            if (current != null) {
                current.onAdDismissedFullScreenContent();
            }
        });
    }
}
