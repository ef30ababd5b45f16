/*
 * Holds a measured height; the width argument is accepted but not kept.
 */
package app.keyboard;

public class KeyboardMeasure {
    public final int height;

    public KeyboardMeasure(int width, int height) {
        this.height = height;
    }
}
