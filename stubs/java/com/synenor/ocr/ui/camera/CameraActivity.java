/*
 * Stand-in for the synenor OCR camera screen (com.synenor, not served): there is no camera or OCR
 * engine here, so the screen closes at once with RESULT_CANCELED and writes no picture.
 */
package com.synenor.ocr.ui.camera;

import android.app.Activity;
import android.os.Bundle;

public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
