/*
 * Matches the cipher calls that ShaderSource makes, without keeping any key. It holds no state, so
 * every instance acts the same.
 */
package app.util.error;

/**
 * Takes the key material that ShaderSource builds. No line decrypts here: decrypt always throws,
 * so ShaderSource keeps each line as read, and encrypt hands the line back unchanged.
 */
public class ShaderCipher {

    public ShaderCipher(byte[] key, String salt, String iv) {
    }

    public String encrypt(String line, String key) {
        return line;
    }

    public String decrypt(String line, String key) throws ShaderParseException {
        throw new ShaderParseException("line not decrypted");
    }
}
