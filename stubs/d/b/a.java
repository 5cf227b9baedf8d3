// Stand-in for a file-download library (not served by any registry): a failed download; a() is its message.
package d.b;

public class a {
    private final String message;

    public a(String message) {
        this.message = message;
    }

    public String a() {
        return message;
    }
}
