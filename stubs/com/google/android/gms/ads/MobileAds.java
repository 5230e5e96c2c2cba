// Stand-in for the ads library's entry point, which no registry here serves: there is no ad
// service to start, so initialization never completes and the listener is not called.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
