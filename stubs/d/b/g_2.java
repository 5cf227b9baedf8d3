// Stand-in for a file-download library (not served by any registry): the entry point.
// a(url, dir, fileName) starts building a download of url into dir/fileName.
package d.b;

public class g_2 {
    public static d.b.q.b a(String url, String dirPath, String fileName) {
        return new d.b.q.b(url, dirPath, fileName);
    }
}
