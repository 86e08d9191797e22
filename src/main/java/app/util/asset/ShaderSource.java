/*
 * Reads a shader from a raw resource line by line, decrypting each non-empty line with a shared
 * ShaderCipher when asked, and returns the text with a newline after every line. It can also write
 * a copy to the app's files directory, plain when the source was encrypted and encrypted when it
 * was plain.
 */
package app.util.asset;

import android.content.Context;

import app.util.error.ShaderCipher;
import app.util.error.ShaderParseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class ShaderSource {
    public static ShaderCipher cipher = null;

    /**
     * Runs each array through xorBytes, turns the results into strings, and passes ka, insalt and
     * inita to the ShaderCipher constructor.
     */
    static ShaderCipher createCipher()
    {
        byte[] ka = new byte[20];
        byte[] ia = new byte[21];
        byte[] ca = new byte[38];
        ka = xorBytes(ka);
        String base = new String(ka).substring(0, 20); // Convert the byte array to a string
        ka = base.getBytes(); // Convert the string to a byte array
        ca = xorBytes(ca);
        String insalt = new String(ca);

        ia = xorBytes(ia);
        String inita = new String(ia);

        return new ShaderCipher(ka, insalt, inita);
    }

    public static String loadShaderSource(Context context, int resid, boolean useCipher, boolean saveInStorage)
    {
        OutputStream os;
        if (saveInStorage) {
            try {
                String filename = context.getResources().getResourceName(resid);
                // getResourceName returns package:type/entry, so only the entry is kept. For
                // example, entry e_water with useCipher becomes water.glsl, and entry water
                // without it becomes e_water.
                filename = filename.substring(filename.lastIndexOf("/") + 1, filename.length());
                if(useCipher) {
                    String filenameNoExt = filename;
                    if (filenameNoExt.indexOf("e_") == 0) {
                        filenameNoExt = filenameNoExt.substring(2);
                    }
                    filename = filenameNoExt + ".glsl";
                }
                else
                {
                    filename = "e_" + filename;
                }
                File file = new File(context.getFilesDir(), filename);
                os = new FileOutputStream(file);
            } catch (Exception e) {
                e.printStackTrace();
                os = null;
            }
        } else {
            os = null;
        }
        byte[] key = new byte[8];
        // The per-line key ki comes from an 8-byte array through xorBytes and is used for both
        // decrypt and encrypt.
        byte[] plainKey = xorBytes(key);
        String ki = new String(plainKey);
        // Built on the first call and reused by later calls.
        if (cipher == null) {
            cipher = createCipher();
        }
        InputStream stream = context.getResources().openRawResource(resid);
        InputStreamReader reader = new InputStreamReader(stream);
        BufferedReader bufferedReader = new BufferedReader(reader);
        StringBuilder builder = new StringBuilder();
        try {
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                if(useCipher) {
                    // Empty lines are not decrypted and pass through as empty.
                    if(line.length()>0) {
                        try {
                            line = cipher.decrypt(line, ki);
                        } catch (ShaderParseException e) {
                            // a line that cannot be decrypted is kept as read
                        }
                    }
                }
                builder.append(line).append('\n');
                // The copy takes the opposite form of the source: encrypted lines for a plain
                // resource, decrypted lines for an encrypted one.
                if (saveInStorage) {
                    String encrypted = cipher.encrypt(line, ki);
                    if (!useCipher) {
                        os.write(encrypted.getBytes());
                    }
                    else {
                        os.write(line.getBytes());
                    }
                    os.write("\n".getBytes());
                }
            }

            if (saveInStorage) {
                // Copies of plain sources end with one extra newline.
                if (!useCipher)
                    os.write("\n".getBytes());
                os.flush();
                os.close();
            }
            return builder.toString();

        } catch (IOException e) {
            // A read or write failure returns null instead of partial text.
            return null;
        } finally {
            try {
                bufferedReader.close();
                if (os != null)
                    os.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * XORs each byte with the byte at index i mod 5 of a 5-byte key, writing into a new array of
     * the same length.
     */
    private static byte[] xorBytes(byte[] data) {
        byte[] key = new byte[5];
        byte[] result = new byte[data.length];

        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] ^ key[i % key.length]);
        }

        return result;
    }
}
