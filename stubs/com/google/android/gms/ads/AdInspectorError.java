// Stand-in for Google Mobile Ads' AdInspectorError: the error the Ad Inspector closes with.
package com.google.android.gms.ads;

public class AdInspectorError {
}
