/*
 * Form for an ID number, a name and the card's validity period, with the next button enabled only
 * while all three are valid. The two CheckEditText fields report through onIdCardChecked and
 * onNameChecked. The period comes from a ValidityDateDialog that calls onConfirm. Each callback
 * updates one flag and then calls updateNextButton. Tapping next hands both texts and the two raw
 * dates to the OnSubmitListener set through setmListner, and the dialog is cancelled and dropped
 * when the page leaves the window.
 */
package cn.obdavio.sdk.wiiauth.page;

import sdk.auth.internal.core.dialog.ValidityDateDialog;
import app.keyboard.CustomKeyboard;
import app.keyboard.Logger;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BasePage;
import cn.obdavio.sdk.wiiauth.widget.CheckEditText;

import java.util.Locale;

public class GaInputDataPage extends BasePage implements CheckEditText.OnCheckListener, View.OnClickListener, ValidityDateDialog.OnConfirmListener {
    public CheckEditText idEditText;
    public CheckEditText nameEditText;
    public Button nextButton;
    /**
     * Optional custom keyboard; when it is set and visible, it is hidden before the date dialog
     * opens.
     */
    public CustomKeyboard pickerHelper;

    public TextView endTimeText;
    public RelativeLayout nameLayout;
    public LinearLayout idLayout;
    public RelativeLayout expiredTimeLayout;
    /**
     * The three flags start false, so the next button stays disabled until each source reports
     * success.
     */
    public boolean dateValid = false;
    public boolean idValid = false;
    public boolean nameValid = false;
    public OnSubmitListener listener;
    /**
     * Raw date strings from the dialog, null until the first confirm; they are passed unformatted
     * to onSubmit.
     */
    public String expiredDate;
    public String startDate;
    /**
     * Created on the first tap of the period row, reused after that, and set to null on detach.
     */
    public ValidityDateDialog datePickerDialog;
    public final Context context;

    /**
     * Both shorter constructors chain to the three-argument one, so context is always stored.
     */
    public GaInputDataPage(Context context) {
        this(context, null);
    }

    public GaInputDataPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GaInputDataPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public int getInflateView() {
        return R.layout.wa_page_ga_input_data;
    }

    @Override
    public void initView() {
        super.initView();
        nameLayout = (RelativeLayout) findViewById(R.id.rl_name);
        idLayout = (LinearLayout) findViewById(R.id.ll_id);
        idEditText = (CheckEditText) findViewById(R.id.edt_id);
        nameEditText = (CheckEditText) findViewById(R.id.edt_name);
        expiredTimeLayout = (RelativeLayout) findViewById(R.id.rl_expiredTime);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        idEditText.setOnCheckListener(this);
        nameEditText.setOnCheckListener(this);
        expiredTimeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            // The flags are not checked here; the button is only enabled through updateNextButton.
            // startDate and expiredDate are null if no date was ever confirmed.
            if (listener != null)
                listener.onSubmit(idEditText.getText().toString(), nameEditText.getText().toString(), startDate, expiredDate);

        } else {
            if (v.getId() == R.id.rl_expiredTime) {
                if (pickerHelper != null && pickerHelper.visible) {
                    pickerHelper.hide();
                }
                idEditText.clearFocus();
                // Built once, with this page as its confirmListener, so onConfirm runs when a date
                // is confirmed.
                if (datePickerDialog == null) {
                    datePickerDialog = new ValidityDateDialog(context);
                    datePickerDialog.confirmListener = this;
                }
                datePickerDialog.show();
            }
        }
    }

    public final void updateNextButton() {
        // All three flags must be true. Any false flag disables the button again, for example when
        // the name stops passing its check after a date was chosen.
        if (idValid && nameValid && dateValid) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void onIdCardChecked(boolean isOk) {
        idValid = isOk;
        updateNextButton();
    }

    @Override
    public void onNameChecked(boolean isOk) {
        nameValid = isOk;
        updateNextButton();
    }

    @Override
    public void onStateChanged(boolean open) {
    }

    @Override
    public void onConfirm() {
        // If either date is empty, dateValid becomes false and endTimeText keeps its earlier text.
        // With "20200101" and "20301231", the text becomes "2020.01.01-2030.12.31".
        expiredDate = datePickerDialog.expiredTime;
        startDate = datePickerDialog.startTime;
        Logger.debug("dev", "idCardExpiredTime:" + expiredDate, "idCardStartTime:" + startDate);
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(expiredDate)) {
            dateValid = false;
        } else {
            dateValid = true;
            endTimeText.setText(String.format(Locale.CHINA, "%s-%s", formatDate(startDate), formatDate(expiredDate)));
        }
        // The dialog is dismissed only while it is showing; then the button state is updated with
        // the new dateValid.
        Dialog dialog = datePickerDialog;
        if (dialog != null) {
            if (dialog.isShowing()) {
                datePickerDialog.dismiss();
            }
        }
        updateNextButton();


    }

    /**
     * Null gives an empty string, and "00000000" gives the fixed text "长期有效". Anything else is
     * split after the fourth and sixth characters with dots, so "20301231" becomes "2030.12.31". A
     * string shorter than six characters throws StringIndexOutOfBoundsException.
     */
    public static String formatDate(String date) {
        if (date == null) {
            return "";
        }
        if (date.equals("00000000")) {
            return "长期有效";
        }
        return date.substring(0, 4) + "." + date.substring(4, 6) + "." + date.substring(6);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A showing dialog is cancelled and the reference cleared, so the next tap on the period
        // row builds a new dialog.
        Dialog dialog = datePickerDialog;
        if (dialog != null) {
            if (dialog.isShowing())
                datePickerDialog.cancel();
        }
        datePickerDialog = null;
    }

    public void setmListner(OnSubmitListener listner) {
        this.listener = listner;
    }

    /**
     * Receives the ID number, the name and the raw start and expiry dates, in that order.
     */
    public interface OnSubmitListener {
        void onSubmit(String idNumber, String name, String startDate, String expiredDate);
    }
}
