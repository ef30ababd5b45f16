package com.melrerex.gzmetro.module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.melrerex.gzmetro.Starter;

/** Test helper of the module tests: opens what a screen started, finds and taps views. */
public final class Screens {
    private Screens() {
    }

    /** The screen that the activity started last (asserted), opened as the system would. */
    public static Activity openNext(Activity from, Class<?> expected) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started: " + next);
        }
        return Starter.open(next);
    }

    /** Agrees to the privacy terms on the app's agreement screen, as a user does before maps and location work. */
    public static void agreePrivacy() throws Exception {
        Activity agreement = Starter.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.melrerex.gzmetro.module.MetroCode.AgreementActivity.class));
        agreement = openNext(agreement, com.melrerex.gzmetro.module.MetroCode.AgreementWebviewActivity.class);
        ((android.widget.CheckBox) agreement.findViewById(com.melrerex.gzmetro.R.id.cb_agree)).setChecked(true);
        agreement.findViewById(com.melrerex.gzmetro.R.id.btn_agree).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** Lays the list out and taps its row that shows the text (asserted). */
    public static void clickRow(ViewGroup list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Expands the group of the expandable list and taps its child, as a finger would. */
    public static void clickChild(android.widget.ExpandableListView list, int group, int child) {
        list.expandGroup(group);
        int flat = list.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(null, flat, 0);
    }

    /** The first view under root that shows exactly this text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
