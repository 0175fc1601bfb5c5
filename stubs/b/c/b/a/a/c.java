// Stand-in for the ad SDK's ad listener; no ad service runs here, so nothing calls it.
package b.c.b.a.a;

public abstract class c {
    public void a() {
    }

    public void b(int errorCode) {
    }

    public void f() {
    }
}
