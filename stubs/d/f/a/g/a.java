// Stand-in for the HTTP library's version class under its shortened name: a() is the library's
// own agent string, handed on to OkHttp's.
package d.f.a.g;

import okhttp3.internal.Version;

public class a {
    public static String a() {
        return Version.userAgent();
    }
}
