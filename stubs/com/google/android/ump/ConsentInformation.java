// Stand-in for UMP's ConsentInformation. The user's answer is what a test sets: `adsAllowed`
// (false until then) and `updateError` (the error a consent-info update ends with; null means it
// succeeds). The update answers on the main thread.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    public static boolean adsAllowed;
    public static FormError updateError;

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (updateError != null) onFailure.onConsentInfoUpdateFailure(updateError);
            else onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public boolean canRequestAds() {
        return adsAllowed;
    }
}
