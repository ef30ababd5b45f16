/*
 * Holds a shared singleton whose list of path fragments marks a multi-instance or virtual
 * environment when one appears in the app's private directory path.
 */
package app.auth.core;

import java.util.Arrays;
import java.util.List;

/**
 * 运行路径检测：应用私有目录路径中出现这些片段，说明运行在多开/虚拟环境里。
 */
public class PathChecker {

    private static final PathChecker INSTANCE = new PathChecker();

    /**
     * Fixed-size list from Arrays.asList: get and set work, but add or remove throw
     * UnsupportedOperationException.
     */
    public final List<String> suspiciousPaths = Arrays.asList(
            "com.lbe.parallel",
            "com.excelliance.dualaid",
            "com.lody.virtual",
            "io.va.exposed",
            "virtualapp");

    public static PathChecker getInstance() {
        return INSTANCE;
    }
}
