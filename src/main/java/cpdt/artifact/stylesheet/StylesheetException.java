/*
 * Unchecked exception for template lookup, read and include failures, carrying a message, a cause
 * or both.
 */
package cpdt.artifact.stylesheet;

public class StylesheetException extends RuntimeException {
    public StylesheetException(String message) {
        super(message);
    }

    public StylesheetException(String message, Throwable cause) {
        super(message, cause);
    }

    public StylesheetException(Throwable cause) {
        super(cause);
    }
}
