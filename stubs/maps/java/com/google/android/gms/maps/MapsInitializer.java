// Stand-in for Google Maps' MapsInitializer: it keeps state in memory and renders or fetches
// nothing. There is nothing to initialise, so it always reports success.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
