/*
 * Stand-in for the JXIM chat SDK's JXUiHelper (com.jxccp, not served; see JXImManager).
 */
package com.jxccp.ui;

public class JXUiHelper {

    private static final JXUiHelper INSTANCE = new JXUiHelper();

    public static JXUiHelper getInstance() {
        return INSTANCE;
    }

    public void setPushDevicesToken(String token) {
    }
}
