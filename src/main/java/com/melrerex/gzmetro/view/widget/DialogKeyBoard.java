/*
 * Shows an in-app keyboard as a dialog that writes into one EditText in place of the system input
 * method. onCreate builds five rows of key views in code, with the digit row shuffled each time,
 * and every key rewrites the whole text of the target field. A text watcher, attached in onStart
 * and removed in onStop, moves the cursor back to the end after each change. The shift key
 * switches the case of the letter keys, and the backspace key removes the last character. The
 * static addKeyBoardListener wires an EditText so that a touch hides the system keyboard and opens
 * a new keyboard dialog.
 */
package com.melrerex.gzmetro.view.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.define.Display;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.MLog;

import java.security.SecureRandom;
import java.util.ArrayList;

public class DialogKeyBoard extends AlertDialog {

	private Activity activity;

	TextView tvComplete;
	private EditText contentView;
	/**
	 * Current case of the letter keys; the shift key reads it, flips it and picks its icon from
	 * it.
	 */
	private boolean isUpper = false;
	/**
	 * Built in onCreate, then attached and detached by onStart and onStop so it is not left on the
	 * EditText after the dialog stops.
	 */
	private TextWatcher textWatcher;

	/**
	 * Key width: screen width less 66 dp, split across a row of ten keys. With a 1080 px screen
	 * and dip2px(66) returning 198, this gives (1080 - 198) / 10 = 88 px.
	 */
	private int width = (Display.WIDTH_PX - CommonUtils.dip2px(66)) / 10;
	private static final int margin = 6;
	/**
	 * Key height is 1.4 times the width; 88 * 2.8 / 2 = 123.2, truncated to 123 px.
	 */
	private int height = (int) (width * 2.8f / 2);
	/**
	 * Width of the shift and backspace keys, which share the last row with seven letters: (1080 -
	 * 7 * 88 - 180) / 2 = 142 px when dip2px(60) returns 180.
	 */
	private int width_2 = (Display.WIDTH_PX - width * 7 - CommonUtils.dip2px(60)) / 2;

	private String[] line1 = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
	private String[] line2 = { "@", "$", "&", "^", "*", "#", "+", "_", "~", "-" };
	private String[] line3 = { "q", "w", "e", "r", "t", "y", "u", "i", "o", "p" };
	private String[] line4 = { "a", "s", "d", "f", "g", "h", "j", "k", "l" };
	private String[] line5 = { "z", "x", "c", "v", "b", "n", "m" };
	/**
	 * Holds only the letter keys from rows three to five, so shift never touches digits or
	 * symbols.
	 */
	private ArrayList<TextView> textViewList = new ArrayList<TextView>();

	private LinearLayout ll_01;
	private LinearLayout ll_02;
	private LinearLayout ll_03;
	private LinearLayout ll_04;
	private LinearLayout ll_05;

	public DialogKeyBoard(Activity activity, EditText contentView) {
		super(activity, R.style.ActionSheetDialogStyle);
		this.activity = activity;
		this.contentView = contentView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_keyboard);
		// FLAG_SECURE keeps the keyboard window out of screenshots and off non-secure displays,
		// unless Define.VIRTUAL_PHONE_TEST is set.
		if (!Define.VIRTUAL_PHONE_TEST) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}

		contentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				contentView.setSelection(contentView.getText().toString().length());
			}
		});

		// Key presses replace the whole text with setText, which leaves the cursor at the start,
		// so afterTextChanged moves it to the end after every change.
		textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				MLog.empty();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				MLog.empty();
			}

			@Override
			public void afterTextChanged(Editable s) {
				contentView.setSelection(contentView.getText().toString().length());
			}
		};

		// Finishing only dismisses the dialog, because each key has already written into the
		// EditText.
		findViewById(R.id.tv_complete).setOnClickListener(v -> DialogKeyBoard.this.dismiss());

		ll_01 = (LinearLayout) findViewById(R.id.ll_01);
		ll_02 = (LinearLayout) findViewById(R.id.ll_02);
		ll_03 = (LinearLayout) findViewById(R.id.ll_03);
		ll_04 = (LinearLayout) findViewById(R.id.ll_04);
		ll_05 = (LinearLayout) findViewById(R.id.ll_05);

		// shuffle the digit row
		disturbArray(line1);

		for (String text : line1) {
			ll_01.addView(setTextStyle(text));
		}
		for (String text : line2) {
			ll_02.addView(setTextStyle(text));
		}
		for (String text : line3) {
			TextView textView = setTextStyle(text);
			textViewList.add(textView);
			ll_03.addView(textView);
		}
		for (String text : line4) {
			TextView textView = setTextStyle(text);
			textViewList.add(textView);
			ll_04.addView(textView);
		}
		// The shift key goes first and the backspace key last, so they sit at the two ends of row
		// five.
		ll_05.addView(addUpperView());
		for (String text : line5) {
			TextView textView = setTextStyle(text);
			textViewList.add(textView);
			ll_05.addView(textView);
		}
		ll_05.addView(addBackView());

		setViewLocation();
		this.setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		contentView.addTextChangedListener(textWatcher);
	}

	@Override
	protected void onStop() {
		contentView.removeTextChangedListener(textWatcher);
		super.onStop();
	}

	/**
	 * Creates one key view; a click appends its current label to the end of the text wherever the
	 * cursor is, so "12" plus key "a" becomes "12a".
	 */
	private TextView setTextStyle(String text) {
		TextView tv_key = new TextView(activity);
		tv_key.setText(text);
		// Plain layout params are set first, and setViewMargin then converts them to margin
		// params.
		tv_key.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		tv_key.setTextSize(17f);
		tv_key.setGravity(Gravity.CENTER);
		tv_key.setTextColor(activity.getResources().getColor(R.color.text_deep));
		tv_key.setBackgroundResource(R.drawable.selector_bkg_keyboard_text);

		setViewMargin(tv_key, CommonUtils.dip2px(5), 0, 0, 0);

		tv_key.setOnClickListener(v -> {
			String strNum = contentView.getText().toString() + ((TextView) v).getText().toString();
			contentView.setText(strNum);
		});

		return tv_key;
	}

	private View addUpperView() {
		ImageView imageView = new ImageView(activity);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(width_2, height));
		imageView.setTag(isUpper);
		imageView.setImageResource(R.drawable.icon_keyboard_upper_off);
		imageView.setBackgroundResource(R.drawable.selector_bkg_keyboard_text);
		setViewMargin(imageView, CommonUtils.dip2px(margin), 0, 0, 0);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Each side gets 30% of the key width as padding, 42 px of a 142 px key, so the icon sits
		// in the middle 40%.
		imageView.setPadding(width_2 * 3 / 10, 0, width_2 * 3 / 10, 0);

		imageView.setOnClickListener(v -> {
			// Each letter is converted against the state before the flip, and only then is isUpper
			// toggled.
			for (TextView textView : textViewList) {
				String strUpper = textView.getText().toString();
				if (isUpper) {
					textView.setText(strUpper.toLowerCase());
				} else {
					textView.setText(strUpper.toUpperCase());
				}
			}
			isUpper = !isUpper;
			if (isUpper) {
				imageView.setImageResource(R.drawable.icon_keyboard_upper_on);
			} else {
				imageView.setImageResource(R.drawable.icon_keyboard_upper_off);
			}
		});

		return imageView;
	}

	private View addBackView() {
		ImageView imageView = new ImageView(activity);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width_2, height);
		imageView.setLayoutParams(layoutParams);
		// The tag starts at the creation time, so a touch within 100 ms of building the key
		// deletes nothing.
		imageView.setTag(System.currentTimeMillis());
		imageView.setBackgroundResource(R.drawable.selector_bkg_keyboard_text);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageView.setImageResource(R.drawable.icon_keyboard_backspace);
		imageView.setPadding(width_2 * 3 / 10, 0, width_2 * 3 / 10, 0);
		setViewMargin(imageView, CommonUtils.dip2px(margin - 1), 0, 0, 0);

		// the tag holds the time of the last deletion, limiting it to one per 100 ms
		imageView.setOnTouchListener((v, e) -> {
			// This runs for every touch event, but deletion happens only on the down event, so
			// each touch deletes at most one character.
			long tag = (long) imageView.getTag();
			long tagNow = System.currentTimeMillis();
			if (e.getAction() == MotionEvent.ACTION_DOWN && tagNow - tag > 100) {
				String contentNum = contentView.getText().toString();
				// Empty text stays empty instead of failing in substring.
				if (contentNum.length() > 0) {
					contentNum = contentNum.substring(0, contentNum.length() - 1);
				}
				contentView.setText(contentNum);
				imageView.setTag(tagNow);
			}

			// The listener returns true and so consumes every event, which keeps the view's own
			// pressed-state handling from running; the background is swapped by hand instead.
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				imageView.setBackgroundResource(R.drawable.bkg_keyboard_press);
				break;
			case MotionEvent.ACTION_UP:
				imageView.setBackgroundResource(R.drawable.bkg_keyboard_normal);
				break;

			default:
				MLog.empty();
				break;
			}

			return true;
		});

		return imageView;
	}

	/**
	 * Sets the dialog window to full screen width and content height at x 0 and y equal to the
	 * screen height in pixels, then applies the changed attributes with onWindowAttributesChanged.
	 */
	private void setViewLocation() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = screenHeight; // 新位置Y坐标
		lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
		lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
		onWindowAttributesChanged(lp);
	}

	/**
	 * Note the argument order is left, right, top, bottom, unlike setMargins. Existing margin
	 * params are reused; other params are wrapped in new margin params. A null view returns null.
	 */
	public static ViewGroup.LayoutParams setViewMargin(View v, int left, int right, int top, int bottom) {
		if (v == null) {
			return null;
		}

		ViewGroup.LayoutParams lp = v.getLayoutParams();
		ViewGroup.MarginLayoutParams mlp = null;
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			mlp = (ViewGroup.MarginLayoutParams) lp;
		} else {
			mlp = new ViewGroup.MarginLayoutParams(lp);
		}

		mlp.setMargins(left, top, right, bottom);
		v.setLayoutParams(mlp);
		return mlp;
	}

	/**
	 * Shuffles in place from the end: each position i swaps with a random index from 0 to i, using
	 * SecureRandom, so the digit order changes each time the dialog is created.
	 */
	private void disturbArray(String[] ar) {
		SecureRandom rnd = new SecureRandom();
		for (int i = ar.length - 1; i >= 0; i--) {
			int index = rnd.nextInt(i + 1);
			String a = ar[index];
			ar[index] = ar[i];
			ar[i] = a;
		}
	}

	/**
	 * Call once per field. Each touch-down hides the system keyboard and opens a new keyboard
	 * dialog. Returning false lets the EditText still handle the touch for focus and cursor.
	 */
	public static void addKeyBoardListener(final Activity context, final EditText editText) {
		hideSoftInput(editText);

		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					new DialogKeyBoard(context, editText).show();
				}
				return false;
			}
		});

		editText.setOnClickListener(v -> {

		});

		// Also hides the system keyboard when focus arrives without a touch.
		editText.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
	}

	// disables the system soft keyboard on focus, trying both method names
	private static void hideSoftInput(EditText editText) {
		// Both method names are tried on their own; if either is missing, its exception is caught
		// and ignored.
		try {
			EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class).invoke(editText, false);
		} catch (Exception ignored) {

			MLog.empty();
		}

		try {
			EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class).invoke(editText, false);
		} catch (Exception ignored) {

			MLog.empty();
		}

	}

}
