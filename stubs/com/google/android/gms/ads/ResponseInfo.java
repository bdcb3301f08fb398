// Stand-in for Google Mobile Ads' ResponseInfo: which mediation adapter served an ad (a test sets it).
package com.google.android.gms.ads;

public class ResponseInfo {
    public String mediationAdapterClassName;

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }
}
