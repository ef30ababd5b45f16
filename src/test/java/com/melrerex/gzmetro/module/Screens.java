package com.melrerex.gzmetro.module;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.module.MetroCode.AgreementActivity;
import com.melrerex.gzmetro.module.MetroCode.AgreementWebviewActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Test helper of the module tests: the privacy consent, taps on list rows. */
public final class Screens {
    private Screens() {
    }

    /** Agrees to the privacy terms on the app's agreement screen, as a user does before maps and location work. */
    public static void agreePrivacy() throws Exception {
        Activity agreement = Starter.open(new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class));
        agreement = Starter.next(agreement, AgreementWebviewActivity.class);
        ((CheckBox) agreement.findViewById(R.id.cb_agree)).setChecked(true);
        agreement.findViewById(R.id.btn_agree).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the list's row that shows the text (asserted). */
    public static void clickRow(ViewGroup list, String text) {
        Starter.row(list, text).performClick();
    }

    /** Expands the group of the expandable list and taps its child, as a finger would. */
    public static void clickChild(ExpandableListView list, int group, int child) {
        list.expandGroup(group);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(null, flat, 0);
    }
}
