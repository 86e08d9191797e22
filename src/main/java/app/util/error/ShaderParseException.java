/*
 * Checked exception with a message; loadShaderSource catches it from cipher.decrypt for each line.
 */
package app.util.error;

public class ShaderParseException extends Exception
{
    public ShaderParseException(String message)
    {
        super(message);
    }
}
