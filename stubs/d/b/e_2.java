// Stand-in for a file-download library (not served by any registry): the progress listener.
package d.b;

public interface e_2 {
    void a(i_2 progress);
}
