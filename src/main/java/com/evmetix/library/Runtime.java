package com.evmetix.library;

import android.content.Context;

/**
 * Per-process state of the SDK. locked is set while a card operation runs.
 */
public class Runtime {

    final Context context;

    public boolean locked = false;

    Runtime(Context context) {
        this.context = context;
    }
}
