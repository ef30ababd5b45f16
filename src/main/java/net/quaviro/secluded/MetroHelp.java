package net.quaviro.secluded;

import java.io.File;

/**
 * File and default-value helpers.
 */
public class MetroHelp {

    /**
     * The "nothing" value, e.g. for a compound drawable that is not shown.
     */
    public static final Object DEFAULT_VALUE = null;

    public static File getFileByName(String path) {
        return new File(path);
    }
}
