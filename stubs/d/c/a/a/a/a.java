// Stand-in for an outside library of which nothing but its calls is known (not served by any
// registry): it logs each call and does nothing else.
package d.c.a.a.a;

import android.content.Context;
import android.util.Log;

public class a {
    private static final String TAG = "d.c.a.a.a.a";

    public a(Context context) {
        Log.d(TAG, "created");
    }

    public void g() {
        Log.d(TAG, "g()");
    }

    public void m() {
        Log.d(TAG, "m()");
    }
}
