/*
 * Stores a ratio with x as the long-side term and y as the short-side term; matches tests a size
 * against it without division or rounding.
 */
package com.tordano.ailife_aar.tools.camera;

/**
 * 宽高比，如 4:3。
 */
public class AspectRatio {
    public final int x;
    public final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatio of(int x, int y) {
        return new AspectRatio(x, y);
    }

    /**
     * 该尺寸（长边、短边不分先后）是否符合此比例。
     */
    public boolean matches(int width, int height) {
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        // Cross-multiplied. For 4:3, 1440x1080 gives 4320 == 4320, a match; 1920x1080 gives 5760
        // vs 4320, no match.
        return longSide * y == shortSide * x;
    }
}
