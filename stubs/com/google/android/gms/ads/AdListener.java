// Stand-in for the ads library's listener, which no registry here serves: no ad loads, so it is
// never called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
