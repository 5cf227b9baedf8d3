// Stand-in for a file-download library (not served by any registry): the pause listener.
package d.b;

public interface d_2 {
    void onPause();
}
