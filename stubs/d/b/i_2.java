// Stand-in for a file-download library (not served by any registry): a download's progress: i bytes of j.
package d.b;

public class i_2 {
    public long i;
    public long j;

    public i_2(long i, long j) {
        this.i = i;
        this.j = j;
    }
}
