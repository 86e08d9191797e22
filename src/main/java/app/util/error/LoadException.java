/*
 * Checked exception that carries only a message.
 */
package app.util.error;

public class LoadException extends Exception {
    public LoadException(String message) {
        super(message);
    }
}
