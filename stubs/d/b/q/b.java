// Stand-in for a file-download library (not served by any registry): the request builder. b(name, value)
// adds a request header, a() builds the request.
package d.b.q;

import java.util.LinkedHashMap;
import java.util.Map;

public class b {
    final String url;
    final String dirPath;
    final String fileName;
    final Map<String, String> headers = new LinkedHashMap<>();

    public b(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public b b(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public a a() {
        return new a(this);
    }
}
