// Stand-in for the MoPub ads SDK (not served by any registry): initialising does nothing but
// report that it has finished. No ad network is ever reached.
package com.mopub.common;

import android.content.Context;

public class MoPub {
    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        if (listener != null) {
            listener.onInitializationFinished();
        }
    }
}
