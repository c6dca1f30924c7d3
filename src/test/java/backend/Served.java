/*
 * Wraps name, type and bytes in a Backend.Upload and returns what backend.serve gives for it.
 */
package backend;

/** For tests: puts a file on the backend stand-in, as an uploaded one, and gives its URL. */
public class Served {
    public static String file(Backend backend, String name, String type, byte[] bytes) {
        return backend.serve(new Backend.Upload(name, type, bytes));
    }
}
