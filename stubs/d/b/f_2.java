// Stand-in for a file-download library (not served by any registry): the start listener.
package d.b;

public interface f_2 {
    void a();
}
