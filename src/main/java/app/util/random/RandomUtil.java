/*
 * Returns max - (max - min) * Math.random(), moving from max toward min.
 */
package app.util.random;

public class RandomUtil {

    public static float randomBetween(float min, float max) {
        return (float) ((min - max) * Math.random()) + max;
    }

}
