/*
 * Shows a bottom-anchored dialog with an in-app keyboard for entering a password into a target
 * TextView. Each key press appends the UTF-8 bytes of the key's label to a list. That list is
 * stored as the target's tag, and the target shows one mask dot per entry. Every key press and
 * backspace rereads the tag, changes the list and writes it back, so `getPswByte` and
 * `getPswString` can later join what was typed, even across several dialogs. `addKeyBoardListener`
 * attaches the keyboard to a TextView. `onCreate` builds five rows of keys, with the digit row
 * shuffled on each creation.
 */
package com.melrerex.gzmetro.view.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.define.Display;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.MLog;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;

public class DialogKeyBoardWithTextView extends AlertDialog {

    private Activity activity;
    private TextView textView;
    TextView tvComplete;
    private boolean isUpper = false;
    /**
     * Working list of entries, one byte array per key press; it is replaced by the target's tag
     * list whenever that tag is non-null, so entries keep accumulating on the same TextView.
     */
    private ArrayList<byte[]> pswList = new ArrayList<>();
    /**
     * Shuffled in place by `disturbArray`; as an instance field it starts in order for every new
     * dialog.
     */
    private String[] line1 = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    private String[] line2 = {"@", "$", "&", "^", "*", "#", "+", "_", "~", "-"};
    private String[] line3 = {"q", "w", "e", "r", "t", "y", "u", "i", "o", "p"};
    private String[] line4 = {"a", "s", "d", "f", "g", "h", "j", "k", "l"};
    private String[] line5 = {"z", "x", "c", "v", "b", "n", "m"};
    private LinearLayout ll_01, ll_02, ll_03, ll_04, ll_05;
    private static final int margin = 6;
    /**
     * Ten keys per row share the screen width with eleven 6 dp gaps; e.g. with WIDTH_PX 1080 and
     * dip2px(66) returning 198, width = (1080 - 198) / 10 = 88 and height = (int) (88 * 1.4) =
     * 123.
     */
    private int width = (Display.WIDTH_PX - CommonUtils.dip2px(margin * 11)) / 10;
    private int height = (int) (this.width * 2.8f / 2);
    /**
     * Width for each of the shift and backspace keys: the fifth row's space left after seven
     * letter keys and ten gaps, split in two; with the numbers above and dip2px(60) = 180 it is
     * (1080 - 616 - 180) / 2 = 142.
     */
    private int width_2 = (Display.WIDTH_PX - width * 7 - CommonUtils.dip2px(margin * 10)) / 2;
    private ArrayList<TextView> textViewList = new ArrayList<>();

    public DialogKeyBoardWithTextView(Activity activity, TextView textView) {
        super(activity, R.style.ActionSheetDialogStyle);
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_keyboard);
        // FLAG_SECURE keeps the keyboard window out of screenshots and non-secure displays.
        if (!Define.VIRTUAL_PHONE_TEST) {//本地调试不模糊键盘
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Dismissing needs no extra step because every key press has already written the entries
        // into the target's tag.
        findViewById(R.id.tv_complete).setOnClickListener(v -> dismiss());

        ll_01 = (LinearLayout) findViewById(R.id.ll_01);
        ll_02 = (LinearLayout) findViewById(R.id.ll_02);
        ll_03 = (LinearLayout) findViewById(R.id.ll_03);
        ll_04 = (LinearLayout) findViewById(R.id.ll_04);
        ll_05 = (LinearLayout) findViewById(R.id.ll_05);

        // Shuffled before the row is built, so digit positions differ each time the dialog is
        // created.
        disturbArray(line1);

        for (String s : line1) {
            ll_01.addView(createView(s, false));
        }
        for (String s : line2) {
            ll_02.addView(createView(s, false));
        }
        for (String s : line3) {
            // Passing true registers letter keys in `textViewList` so the shift key can change
            // their case.
            ll_03.addView(createView(s, true));
        }
        for (String s : line4) {
            ll_04.addView(createView(s, true));
        }
        //第五行
        ll_05.addView(addUpperView());
        for (String s : line5) {
            ll_05.addView(createView(s, true));
        }
        ll_05.addView(addBackView());

        // Called after the content is set so the changed window attributes apply to the built
        // window.
        setViewLocation();
        setCanceledOnTouchOutside(true);
    }

    /**
     * Joins the entries in the order they were typed. A field nothing was typed into (null tag)
     * gives an empty password.
     */
    public static byte[] getPswByte(TextView editText) {
        // The tag holds the list the key listeners write; an untyped field has no tag.
        ArrayList<byte[]> list = editText.getTag() == null ? new ArrayList<byte[]>() : (ArrayList<byte[]>) editText.getTag();
        int pswLength = 0;
        for (int i = 0; i < list.size(); i++) {
            byte[] item = list.get(i);
            pswLength += item.length;
        }
        // Copies bytes entry by entry in typing order, e.g. entries "a" and "1" give {0x61, 0x31}.
        ArrayList<Byte> psw_byteList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            byte[] item = list.get(i);
            for (byte b : item) {
                psw_byteList.add(b);
            }
        }
        byte[] pswByte = new byte[psw_byteList.size()];
        for (int i = 0; i < psw_byteList.size(); i++) {
            pswByte[i] = psw_byteList.get(i);
        }
        return pswByte;
    }

    public static String getPswString(TextView editText) {
        byte[] pswByte = getPswByte(editText);
        // Decodes with the platform default charset; all key labels are ASCII.
        return new String(pswByte);
    }

    /**
     * 密码显示为特殊符号
     */
    private static String getMask(int size) {
        // One dot per entry, and each entry is one key press, e.g. 3 entries give "●●●".
        String ret = "";
        for (int i = 0; i < size; i++) {
            ret += "●";
        }
        return ret;
    }

    private RelativeLayout createView(String text, boolean notNumber) {
        RelativeLayout rl = new RelativeLayout(activity);
        // The label view sits under `touchView`, which takes the clicks and shows the pressed
        // selector. This local `textView` shadows the field, so the listener reaches the target
        // through `DialogKeyBoardWithTextView.this`.
        TextView textView = new TextView(activity);
        TextView touchView = new TextView(activity);
        textView.setText(text);
        rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT));
        rl.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        textView.setLayoutParams(params);
        touchView.setLayoutParams(params);
        textView.setTextSize(17);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(activity.getResources().getColor(R.color.text_deep));
        touchView.setBackgroundResource(R.drawable.selector_bkg_keyboard_text);
        textView.setBackgroundResource(R.drawable.bkg_keyboard_bkg);
        setViewMargin(textView, CommonUtils.dip2px(margin - 1), 0, 0, 0);
        setViewMargin(touchView, CommonUtils.dip2px(margin - 1), 0, 0, 0);
        touchView.setOnClickListener(view -> {
            // Rereading the tag continues the list from earlier entries, including ones made in a
            // previous dialog.
            if (DialogKeyBoardWithTextView.this.textView.getTag() != null) {
                pswList = (ArrayList<byte[]>) DialogKeyBoardWithTextView.this.textView.getTag();
            }
            try {
                // The label is read at click time, so after shift is toggled "q" stores the bytes
                // of "Q".
                pswList.add(textView.getText().toString().getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            DialogKeyBoardWithTextView.this.textView.setTag(pswList);
            DialogKeyBoardWithTextView.this.textView.setText(getMask(pswList.size()));
        });
        rl.addView(textView);
        rl.addView(touchView);
        if (notNumber) {
            textViewList.add(textView);
        }
        return rl;
    }

    private View addUpperView() {
        ImageView little = new ImageView(activity);
        little.setLayoutParams(new ViewGroup.LayoutParams(width_2, height));
        little.setTag(isUpper);
        little.setImageResource(R.drawable.icon_keyboard_upper_off);
        little.setBackgroundResource(R.drawable.selector_bkg_keyboard_text);
        setViewMargin(little, CommonUtils.dip2px(margin), 0, 0, 0);
        little.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        little.setPadding(width_2 * 3 / 10, 0, width_2 * 3 / 10, 0);
        // The labels themselves carry the case; `isUpper` only chooses the direction of the next
        // toggle, and it is flipped after all registered labels have been rewritten.
        little.setOnClickListener(view -> {
            for (TextView textView : textViewList) {
                String s = textView.getText().toString();
                textView.setText(isUpper ? s.toLowerCase() : s.toUpperCase());
            }
            isUpper = !isUpper;
            little.setImageResource(isUpper ? R.drawable.icon_keyboard_upper_on : R.drawable.icon_keyboard_upper_off);
        });
        return little;
    }

    private View addBackView() {
        ImageView imageView = new ImageView(activity);

        imageView.setLayoutParams(new ViewGroup.LayoutParams(width_2, height));
        // The tag stores the time of the last deletion; starting it at creation time means a press
        // within 100 ms of creation deletes nothing.
        imageView.setTag(System.currentTimeMillis());
        imageView.setBackgroundResource(R.drawable.selector_bkg_keyboard_text);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(R.drawable.icon_keyboard_backspace);
        imageView.setPadding(width_2 * 3 / 10, 0, width_2 * 3 / 10, 0);
        setViewMargin(imageView, CommonUtils.dip2px(margin - 1), 0, 0, 0);
        imageView.setOnTouchListener((v, event) -> {
            // Deletion runs only on ACTION_DOWN, at most once per 100 ms, so a tap deletes one
            // character; moving the finger or releasing it does not delete.
            long lastOperate = (long) imageView.getTag();
            long time = System.currentTimeMillis();
            if (event.getAction() == MotionEvent.ACTION_DOWN && time - lastOperate > 100) {
                if (textView.getTag() != null) {
                    pswList = (ArrayList<byte[]>) textView.getTag();
                }
                // On an empty list nothing is removed, but the tag and mask are still written
                // back.
                if (pswList.size() > 0) {
                    pswList.remove(pswList.size() - 1);
                }
                textView.setTag(pswList);
                textView.setText(getMask(pswList.size()));
                imageView.setTag(time);
            }
            // The background is swapped by hand because returning true below keeps the view's own
            // touch handling, and with it the selector's pressed state, from running.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    imageView.setBackgroundResource(R.drawable.bkg_keyboard_press);
                    break;
                case MotionEvent.ACTION_UP:
                    imageView.setBackgroundResource(R.drawable.bkg_keyboard_normal);
                    break;
                default:
                    MLog.empty();
            }
            // Consuming ACTION_DOWN keeps the rest of the gesture, including ACTION_UP, coming to
            // this listener.
            return true;
        });
        return imageView;
    }

    private void setViewLocation() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = 0;
        // Full width and content height, with the y offset set to the screen height in pixels;
        // `onWindowAttributesChanged` pushes the changed params to the window.
        params.y = screenHeight;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.onWindowAttributesChanged(params);
    }

    /**
     * Takes the margins in the order left, right, top, bottom, but passes them to `setMargins` as
     * left, top, right, bottom. It reuses the view's existing margin params or wraps its plain
     * params, keeping their width and height. It returns null for a null view.
     */
    public static android.view.ViewGroup.LayoutParams setViewMargin(View view, int l, int r, int t, int b) {
        if (view == null) return null;
        android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
        ViewGroup.MarginLayoutParams marginParams;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            marginParams = (ViewGroup.MarginLayoutParams) params;
        } else {
            marginParams = new ViewGroup.MarginLayoutParams(params);
        }
        marginParams.setMargins(l, t, r, b);
        view.setLayoutParams(marginParams);
        return marginParams;
    }

    /**
     * Fisher–Yates shuffle from the end: each position i is swapped with a random index in [0, i],
     * e.g. i = 9 draws from 0..9. The array is changed in place.
     */
    private void disturbArray(String[] args) {
        for (int i = args.length - 1; i >= 0; i--) {
            int index = new SecureRandom().nextInt(i + 1);
            String temp = args[index];
            args[index] = args[i];
            args[i] = temp;
        }
    }

    public static void addKeyBoardListener(Activity activity, TextView textView) {
        textView.setOnClickListener(v -> {
            // The system soft keyboard is hidden first so only this keyboard shows; each click
            // opens a new dialog, which picks up the earlier entries from the tag.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(textView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            DialogKeyBoardWithTextView dialog = new DialogKeyBoardWithTextView(activity, textView);
            dialog.show();
        });
    }

}
