package com.qualcomm.qspower;

public class PowerControl {
    
    public static native boolean is_supported();
    public static native boolean init();
    public static native boolean terminate();

    /** Tell power manager daemon to set the requested mode. Input parameteres
    * are appliacble only for the WINDOW mode. */

    private static native void request_mode(int mode, int type, int minf, int maxf, int label);

    /**
     * Convenient method to send a mode request to power manager daemon.
     * @param mode power mode constant
     */
    public static void setPowerMode(int mode){
	// The mode equal to c.e is rejected before the native call, because this method always sends
	// zero for type, minf, maxf and label.
	if (mode == c.e) {
	    throw new IllegalArgumentException("WINDOW mode requires min and max parameters");
	}
	// The native side receives the mode one lower than the value passed here: 3 is sent as 2.
	PowerControl.request_mode(mode-1, 0, 0, 0, 0);
    }

}
