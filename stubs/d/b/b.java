// Stand-in for a file-download library (not served by any registry): the cancel listener (it has no members).
package d.b;

public interface b {
}
