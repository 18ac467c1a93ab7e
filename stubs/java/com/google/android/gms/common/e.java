// Stand-in for the Play services availability check (not served here). Play services
// count as available: it answers 0.
package com.google.android.gms.common;

import android.content.Context;

public class e {

    public static int a(Context context) {
        return 0;
    }
}
