/*
 * Builds and shows three kinds of dialog: a bottom sheet of tappable text rows, a bottom date
 * picker made of year, month and day wheels, and a centred form that collects a remark and a
 * reminder switch. BottomView and TravelDialog are fluent builders that only hold their inputs
 * until show() hands them to the matching static method. Each show method inflates its layout,
 * wires the buttons, shows the dialog and then stretches its window to full width with content
 * height. It returns the dialog so callers can dismiss it themselves.
 */
package com.melrerex.gzmetro.module.SmartTravel.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.view.widget.SwitchButton;
import com.melrerex.gzmetro.view.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

public class TravelDialogUtils {
    /**
     * One row of the bottom list: the text shown and the listener run when the row is tapped,
     * before the dialog closes.
     */
    public static class Content {
        private String content;
        private View.OnClickListener listener;

        public Content(String content, View.OnClickListener listener) {
            this.content = content;
            this.listener = listener;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public View.OnClickListener getListener() {
            return listener;
        }

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Fluent builder for the bottom list dialog; each setter returns this. Rows keep the order
     * they were added in, and the context starts null, so with() has to supply one before show().
     */
    public static class BottomView {
        private Context context = null;
        private String title = "";
        private ArrayList<Content> list = new ArrayList<>();

        public BottomView with(Context context) {
            this.context = context;
            return this;
        }

        public BottomView add(String content, View.OnClickListener listener) {
            list.add(new Content(content, listener));
            return this;
        }

        /**
         * Appends the given rows after any already added, copying the elements into this builder's
         * own list rather than keeping the passed list.
         */
        public BottomView addAll(ArrayList<Content> list) {
            this.list.addAll(list);
            return this;
        }

        public BottomView setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Each call builds a new dialog from the current state, so calling it twice shows two
         * dialogs with the same rows.
         */
        public AlertDialog show() {
            return showBottomDialog(context, list, title);
        }
    }

    /**
     * Inflates the list layout, fills the title, lists the rows through BottomDailogAdapter, and
     * gives the adapter the dialog so that a row tap can close it.
     */
    private static AlertDialog showBottomDialog(Context context, ArrayList<Content> list, String title) {
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.common_dialog).create();
        View v = View.inflate(context, R.layout.dialog_choose_bottom, null);
        dialog.setView(v);
        RecyclerView rvList = v.findViewById(R.id.rv_list);
        TextView tvTitle = v.findViewById(R.id.tv_title);
        TextView tvCancel = v.findViewById(R.id.tv_cancel);
        // A null title shows as empty text.
        tvTitle.setText(title == null ? "" : title);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        // The adapter keeps a reference to the builder's list, not a copy.
        rvList.setAdapter(new BottomDailogAdapter(context, list, dialog));
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses only while the dialog is showing, so a tap after it has closed does
                // nothing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // Gravity is set before show() so the dialog opens at the bottom. After show(), gravity,
        // width and height are set again on the window attributes and the decor padding is
        // removed, so the sheet spans the window's full width and is only as tall as its content.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    /**
     * Binds each Content to a row inflated from item_text_blue, and closes the owning dialog after
     * that row's listener has run.
     */
    public static class BottomDailogAdapter extends RecyclerView.Adapter<BottomDailogAdapter.ViewHolder> {
        private Context context;
        private ArrayList<Content> list;
        private AlertDialog dialog;

        public BottomDailogAdapter(Context context, ArrayList<Content> list, AlertDialog dialog) {
            this.context = context;
            this.list = list;
            this.dialog = dialog;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvContet;

            public ViewHolder(View itemView) {
                super(itemView);
                tvContet = itemView.findViewById(R.id.tv_content);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_blue, parent, false);
            ViewHolder holder = new ViewHolder(v);
            // The listener is attached once per created view and looks the row up by the holder's
            // adapter position at tap time, so a recycled view acts on the row it currently shows.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    View.OnClickListener listener = list.get(position).getListener();
                    // The row's own listener runs first, receiving the tapped row view, and the
                    // dialog is dismissed only afterwards, so the listener still sees the dialog
                    // open.
                    listener.onClick(v);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.tvContet.setText(list.get(position).getContent());
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return list == null ? 0 : list.size();
        }
    }


    /**
     * Receives the picked date as strings: the year as shown on the wheel, and the month and day
     * zero-padded to two digits.
     */
    public interface DataListener {
        void setResult(String year, String month, String day);
    }

    /**
     * Shows a bottom date picker whose wheels are filled before any listener is attached. The day
     * wheel is rebuilt to the length of the chosen month whenever the year or month wheel reports
     * a selection.
     */
    public static AlertDialog showDataDialog(Context context, DataListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.common_dialog).create();
        View v = View.inflate(context, R.layout.dialog_dataview_bottom, null);
        dialog.setView(v);
        TextView tvTimeCancle = v.findViewById(R.id.tv_time_cancle);
        TextView tvTimeConfirm = v.findViewById(R.id.tv_time_confirm);
        WheelView yearView = v.findViewById(R.id.wv_year);
        WheelView monthView = v.findViewById(R.id.wv_month);
        WheelView dayView = v.findViewById(R.id.wv_day);

        Calendar calendar = Calendar.getInstance();
        ArrayList<String> yearData = new ArrayList<>();
        int year = calendar.get(Calendar.YEAR);
        // Years run from 100 years before the current year up to the current year, 101 entries in
        // all; with current year Y, index 0 is Y-100 and the last index, 100, is Y.
        for (int i = year - 100; i < year + 1; i++) {
            yearData.add(String.valueOf(i));
        }
        yearView.setItems(yearData);
        // Index 90 starts the year wheel at Y-10.
        yearView.setSeletion(90);

        ArrayList<String> monthData = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            monthData.add(String.valueOf(i));
        }
        monthView.setItems(monthData);
        ArrayList<String> dayData = new ArrayList<>();
        // Until the year or month changes, the day wheel offers all 31 days, whatever month is
        // shown.
        for (int i = 1; i < 32; i++) {
            dayData.add(String.valueOf(i));
        }
        dayView.setItems(dayData);

        yearView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                // An empty item is ignored, leaving the day wheel unchanged.
                if (TextUtils.isEmpty(item)) {
                    return;
                }
                Calendar calendar1 = Calendar.getInstance();
                // Calendar months are zero-based, so passing the one-based month m selects the
                // month after m, and day 0 rolls back to the last day of m. For example, month "2"
                // becomes March day 0, the last day of February, which is 28 or 29 depending on
                // the year. Month "12" rolls over to January of the next year, and day 0 then
                // gives 31.
                calendar1.set(Integer.valueOf(item), Integer.valueOf(monthView.getSelectData()), 0);
                int day = calendar1.get(Calendar.DAY_OF_MONTH);

                ArrayList<String> data = new ArrayList<>();
                for (int i = 1; i < day + 1; i++) {
                    data.add(String.valueOf(i));
                }
                // The new day list holds 1 up to the length found, for example 30 entries for
                // month 4.
                dayView.setItems(data);
            }
        });

        monthView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                if (TextUtils.isEmpty(item)) {
                    return;
                }
                Calendar calendar1 = Calendar.getInstance();
                // Same last-day calculation as the year listener, with the year read from the year
                // wheel and the month taken from the item just selected.
                calendar1.set(Integer.valueOf(yearView.getSelectData()), Integer.valueOf(item), 0);
                int day = calendar1.get(Calendar.DAY_OF_MONTH);

                ArrayList<String> data = new ArrayList<>();
                for (int i = 1; i < day + 1; i++) {
                    data.add(String.valueOf(i));
                }
                dayView.setItems(data);
            }
        });

        tvTimeConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog first, then reads the three wheels and reports them.
                if (dialog.isShowing()) dialog.dismiss();
                String month = monthView.getSelectData();
                // Single-digit months and days are padded, so "3" becomes "03" while "12" stays as
                // it is; the year is passed unpadded.
                if (month.length() == 1) {
                    month = "0" + month;
                }
                String day = dayView.getSelectData();
                if (day.length() == 1) {
                    day = "0" + day;
                }
                listener.setResult(yearView.getSelectData(), month, day);
            }
        });
        // Cancel only closes the dialog; the listener is not called.
        tvTimeCancle.setOnClickListener(view -> {
            if (dialog.isShowing()) dialog.dismiss();
        });
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.getWindow().setAttributes(params);
        return dialog;
    }


    /**
     * Receives the reminder flag, 1 when the switch is on and 0 otherwise, and the remark text as
     * typed.
     */
    public interface DialogListern {
        void saveTravel(int actionRemind, String remark);
    }

    /**
     * Fluent builder for the remark dialog. The remark defaults to empty; the context must be set
     * before show(), and a listener before Save is pressed.
     */
    public static class TravelDialog {
        private Context context = null;
        private DialogListern listern;
        private String oldRemark = "";

        public TravelDialog setContext(Context context) {
            this.context = context;
            return this;
        }

        public TravelDialog setDialogListern(DialogListern listern) {
            this.listern = listern;
            return this;
        }

        /**
         * The remark must not be null, because its length is used to place the cursor.
         */
        public TravelDialog setOldRemark(String remark) {
            this.oldRemark = remark;
            return this;
        }

        public AlertDialog show() {
            return showTravelDialog(context, listern, oldRemark);
        }
    }

    /**
     * Shows a centred form prefilled with the old remark. Save reports the switch state and the
     * remark text to the listener and then closes; Cancel closes without reporting.
     */
    public static AlertDialog showTravelDialog(Context context, DialogListern listern, String oldRemark) {
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.common_dialog).create();
        View v = View.inflate(context, R.layout.dialog_travel_create, null);
        dialog.setView(v);
        EditText etRemark = v.findViewById(R.id.et_remark);
        etRemark.setText(oldRemark);
        // Puts the cursor after the prefilled text, so typing appends to it.
        etRemark.setSelection(oldRemark.length());
        SwitchButton sbtnRemind = v.findViewById(R.id.sbtn_remind);
        TextView btnCancel = v.findViewById(R.id.btn_cancel);
        Button btnSave = v.findViewById(R.id.btn_save);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int actionRemind = 0;
                // Any switch status other than 1 is reported as 0.
                if (sbtnRemind.getCurrentStatus() == 1) {
                    actionRemind = 1;
                }
                listern.saveTravel(actionRemind, etRemark.getText().toString());
                dialog.dismiss();
            }
        });
        // Same window sizing as the bottom dialogs, but centred.
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.getWindow().setAttributes(params);
        return dialog;
    }
}
