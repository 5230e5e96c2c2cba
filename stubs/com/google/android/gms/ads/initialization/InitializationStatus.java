// Stand-in for the ads library's start-up status, which no registry here serves.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
