/*
 * Holds two thin wrappers: one sets a RadioButton's top drawable with the other sides cleared, the
 * other reads one object from an ObjectInputStream and passes its exceptions on.
 */
package com.melrerex.gzmetro.util;

import android.graphics.drawable.Drawable;
import android.widget.RadioButton;

import java.io.IOException;
import java.io.ObjectInputStream;

public class Evade {


    public static void setCompoundDrawablesTop(RadioButton radioButton, Drawable top) {
        // setCompoundDrawables uses the drawable's current bounds, so the caller must set them
        // first.
        radioButton.setCompoundDrawables(null, top, null, null);
    }

    public static Object getObjectFromFile(ObjectInputStream objectInputStream) throws IOException,
            ClassNotFoundException {
        return objectInputStream.readObject();
    }

}
