// Stand-in for the InMobi ad SDK, which can't be had here: it serves no ads.
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk {

    public static void init(Context context, String accountId) {
    }
}
