// Stand-in for the ad SDK's interstitial ad; no ad service runs here, so none is ever loaded.
package b.c.b.a.a;

import android.content.Context;

public class k {
    public k(Context context) {
    }

    public void d(String adUnitId) {
    }

    public void c(c listener) {
    }

    public void b(e request) {
    }

    public boolean a() {
        return false;
    }

    public void f() {
    }
}
