// Stand-in for a file-download library (not served by any registry): the completion listener: a() once the
// file is complete, b(error) when the download failed.
package d.b;

public interface c_2 {
    void a();

    void b(a error);
}
