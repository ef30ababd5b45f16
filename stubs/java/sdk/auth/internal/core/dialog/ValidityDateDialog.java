/*
 * Stand-in for the auth SDK's ValidityDateDialog (sdk.auth.internal, not served): picks the start
 * and end dates of an ID card's validity, or "长期有效" (long term, end date 00000000). Confirm
 * stores them as yyyyMMdd in startTime and expiredTime and calls confirmListener.
 */
package sdk.auth.internal.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Locale;

public class ValidityDateDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public OnConfirmListener confirmListener;
    public String startTime;
    public String expiredTime;

    public ValidityDateDialog(Context context) {
        super(context);
        setTitle("证件有效期");
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        final DatePicker start = addPicker(layout, "开始日期");
        final DatePicker end = addPicker(layout, "截止日期");
        final CheckBox longTerm = new CheckBox(context);
        longTerm.setText("长期有效");
        layout.addView(longTerm);
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTime = format(start);
                expiredTime = longTerm.isChecked() ? "00000000" : format(end);
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        layout.addView(confirm);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(layout);
        setContentView(scroll);
    }

    private DatePicker addPicker(LinearLayout layout, String label) {
        TextView title = new TextView(getContext());
        title.setText(label);
        layout.addView(title);
        DatePicker picker = new DatePicker(getContext());
        picker.setCalendarViewShown(false);
        layout.addView(picker);
        return picker;
    }

    private static String format(DatePicker picker) {
        return String.format(Locale.CHINA, "%04d%02d%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
    }
}
