package com.tordano.ailife_aar.myView.pickview.utils;

import android.view.Gravity;

import com.tordano.ailife_aar.R;

public class PickerViewAnimateUtil {
    private static final int INVALID = -1;


    /**
     * Get default animation resource when animationStyle is not defined
     *
     * @param gravity The gravity of the dialog to be shown
     * @param isInAnimation
     * @return The resource id of the animation resource
     */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.actionsheet_dialog_in : R.anim.actionsheet_dialog_out;
        }

        return INVALID;
    }
}
