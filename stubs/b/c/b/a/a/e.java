// Stand-in for the ad SDK's ad request and its builder e.a_2; it only holds the test-device ids.
package b.c.b.a.a;

import java.util.HashSet;
import java.util.Set;

public class e {
    public final Set<String> d = new HashSet<>();

    public static class a_2 {
        public final e a = new e();

        public e b() {
            return a;
        }
    }
}
