/*
 * Writes debug messages under tag "OpenGLES" only while enabled is set, and logs info messages
 * regardless.
 */
package app.util;

import android.util.Log;

public class Logger {
    public static boolean enabled = true;

    public static void debug(String msg) {
        if (enabled)
            Log.d("OpenGLES", msg);
    }
    public static void info(String msg){
        Log.i("OpenGLES", msg);
    }
}
