/*
 * Counts frames and, once the summed frame times reach one second, logs the count under tag "a",
 * but only when enabled.
 */
package app.util;

import android.util.Log;

public class FpsCounter {

    static final String tag = "a";
    boolean enabled = false;

    public FpsCounter(boolean enabled)
    {
        this.enabled = enabled;
    }

    int frames = 0;
    double accumulated = 0;
    public void update(double dt)
    {
        if(!this.enabled)
            return;

        accumulated += dt;
        frames++;
        if(accumulated >= 1.0)
        {
            // Time beyond one second is dropped, not carried into the next count.
            accumulated = 0.0;
            Log.d(tag, "FPS: " + frames);
            frames = 0;
        }
    }
}
