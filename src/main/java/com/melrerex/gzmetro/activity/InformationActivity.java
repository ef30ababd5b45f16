/*
 * Shows the signed-in user's profile (nickname, birthday, sex, phone, email) read from local
 * preferences, lets the user switch into an edit mode, checks the edits and sends them to the
 * server. getData fills the screen read-only at creation. The edit case in setOnclick enables the
 * inputs, and its finish case validates the nickname and email before modifyInfo posts an
 * encrypted request. A successful request writes the values back to SpUtil and closes the screen.
 * Both back paths go through getJudgeSave, which asks before discarding changes. The string fields
 * hold the current values and are shared by the view-filling, validation and comparison code.
 */
package com.melrerex.gzmetro.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.module.SmartTravel.utils.TravelDialogUtils;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class InformationActivity extends BaseActivity {

	/**
	 * Message codes for mHandler: LOGIN_ERROR shows msg.obj as a toast, and MODIFY_SUCCESS puts
	 * the title bar back into view mode.
	 */
	public static final int LOGIN_ERROR = -1;
	public static final int MODIFY_SUCCESS = 2;
	private EditText ed_nickname, ed_emali;
	private TextView tv_birthday, tv_finish, tv_compile, tv_sex,tv_phone;
	private RadioButton rb_man, rb_woman;
	private RadioGroup rg_sex;
	private RelativeLayout rl_birthday;
	private String sexStr = "", nicknameStr = "", birthdayStr = "",
			emailStr = "",phoneStr = "";
	/**
	 * IS_SAVE turns on when edit mode starts and makes getJudgeSave compare before closing.
	 * IS_COMPILE turns on after a successful save and keeps the success toast from being
	 * cancelled.
	 */
	private boolean IS_COMPILE =false,IS_SAVE = false;
	private AlertDialog alertDialog;
	private Button btnClear;
	private Dialog mProgressDialog;

	/**
	 * Built without a looper argument while the activity is constructed, so it runs on the main
	 * thread and may touch views.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOGIN_ERROR:
				String msgResult = (String)msg.obj;
				// A null or empty text falls back to the generic network-failure string.
				if (TextUtils.isEmpty(msgResult)) {
					Toast.show(MetroApp.getAppInstance(), getResources().getString(R.string.common_network_failed));
				}else{
					Toast.show(MetroApp.getAppInstance(), msgResult);
				}
				break;
			case MODIFY_SUCCESS:
				tv_compile.setVisibility(View.VISIBLE);
				tv_finish.setVisibility(View.GONE);
				btnClear.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		};
	};

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must come first, because getData writes into the views it looks up.
		initView();
		getData();
	}

	/**初始化*/
	private void initView() {
		setContentView(R.layout.activity_information);

		StatusBarUtil.setTranslucentHeight(this, findViewById(R.id.ll_status_bar));

		ed_nickname = (EditText) findViewById(R.id.ed_nickname);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		rb_man = (RadioButton) findViewById(R.id.rb_man);
		rb_woman = (RadioButton) findViewById(R.id.rb_woman);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		rl_birthday = (RelativeLayout) findViewById(R.id.rl_birthday);
		tv_compile = (TextView) findViewById(R.id.tv_compile);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		ed_emali = (EditText) findViewById(R.id.ed_email);
		tv_phone = (TextView) findViewById(R.id.ed_phone);
		btnClear = (Button) findViewById(R.id.btn_clear);
		// Clearing sends four empty strings through modifyInfo, so on success the stored nickname,
		// birthday, sex and email all become empty. The request only goes out after the user taps
		// OK.
		btnClear.setOnClickListener(view -> {
			new DialogUtils.Builder(baseActivity)
					.setContent("是否确认清除个人信息(包括昵称,性别,生日,邮件)")
					.setShowNoBtn(true)
					.setOkClickListener(view1 -> modifyInfo("", "", "", ""))
					.create();

		});

		/**
		 * 返回的时候判断输入是否修改过,
		 * 修改过了提示是否确定不保存,返回上一页
		 * 没修改直接返回
		 * */
		findViewById(R.id.tv_back).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getJudgeSave();
				}
			}
		);
	}

	/**
	 * 按钮的点击事件
	 * @param view
	 * */
	public void setOnclick(View view) {
		switch (view.getId()) {
		case R.id.tv_compile:
			/**编辑信息*/
			IS_SAVE = true;
			tv_compile.setVisibility(View.GONE);
			tv_finish.setVisibility(View.VISIBLE);
			tv_sex.setVisibility(View.GONE);
            rg_sex.setVisibility(View.VISIBLE);
			btnClear.setVisibility(View.VISIBLE);

			// Both focus flags are set back because getData cleared both to make the field
			// read-only.
			ed_nickname.setFocusable(true);
			ed_nickname.setFocusableInTouchMode(true);
			rb_man.setEnabled(true);
			rb_woman.setEnabled(true);
			rl_birthday.setClickable(true);
			// 修改生日颜色
			tv_birthday.setTextColor(Color.parseColor("#fcababab"));
			ed_emali.setFocusable(true);
			ed_emali.setFocusableInTouchMode(true);

			// Preselects the stored sex: "M" or "N" checks the male button, "F" the female one,
			// and any other value leaves both unchecked. Checking a button fires the group
			// listener, so a stored "N" becomes "M" in sexStr.
			if (!TextUtils.isEmpty(sexStr)) {
				if("M".equals(sexStr) || "N".equals(sexStr)){
					rb_man.setChecked(true);
				}else if("F".equals(sexStr)){
					rb_woman.setChecked(true);
				}
			}
			// Placeholders only show for fields that are still empty; setMessage writes the stored
			// values otherwise.
			setMessage(getResources().getString(R.string.information_hint_nickname), getResources().getString(R.string.information_hint_birthday),getResources().getString(R.string.information_hint_email));

			break;
			
		case R.id.rl_birthday:
			/**选择生日*/

			TravelDialogUtils.showDataDialog(this,
							new TravelDialogUtils.DataListener() {
								@Override
								public void setResult(String year, String month, String day) {
									// Joins the picker's strings with dashes, e.g. 1990, 05, 20
									// gives "1990-05-20". It is only kept here and in the view
									// until finish is tapped.
									birthdayStr = year + "-" + month + "-" + day;
									if(!TextUtils.isEmpty(birthdayStr)){
										tv_birthday.setTextColor(Color.parseColor("#ee4E4E4E"));
										tv_birthday.setText(birthdayStr);
									}

								}
							});
			break;
		case R.id.tv_finish:
			nicknameStr = ed_nickname.getText().toString().trim();
			// The birthday is read back from the view, so a placeholder still shown there has to
			// be turned into "" below.
			birthdayStr = tv_birthday.getText().toString().trim();

			emailStr = ed_emali.getText().toString().trim();

			/**判断昵称不为空时是否包含特殊字符,以及包含emoji表情符号*/
			Pattern symbolPat =Pattern.compile ("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
			Pattern emojiPat =Pattern.compile ("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
			if (!TextUtils.isEmpty(nicknameStr)) {
				Matcher symbolmatcher =symbolPat.matcher(nicknameStr);
				// find() rejects on any single match, e.g. "ab#c" fails because of '#'.
				if(symbolmatcher.find()){
					Toast.show(MetroApp.getAppInstance(),
							getResources().getString(R.string.information_nickname_symbol));
					return;
				}
				Matcher emojiMatcher =emojiPat.matcher(nicknameStr);
				if(emojiMatcher.find()){
					Toast.show(MetroApp.getAppInstance(),
							getResources().getString(R.string.information_nickname_emoji));
					return;
				}
			}
			/**邮箱校验*/
			if (!TextUtils.isEmpty(emailStr)) {
				String emailFormat = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
				Pattern registerPattern = Pattern.compile(emailFormat);
				boolean rs = registerPattern.matcher(emailStr).matches();
				if (!rs) {
					Toast.show(MetroApp.getAppInstance(), getResources().getString(R.string.information_email_validity));
					return;
				}
			}else{
				emailStr="";
			}

			//判断是否和默认的提示语句一致
			if("请输入生日".equals(birthdayStr)){
				birthdayStr = "";
			}

			// sexStr holds the last button checked through the group listener set in getData, or
			// the stored value if no button was checked.
			modifyInfo(nicknameStr, birthdayStr, emailStr, sexStr);
			break;

		default:
			break;
		}
	}
	
	/**
	 *  公用的修改信息接口
	 * */
	private void modifyInfo(final String nickname, final String birthday, final String email, final String sexStr){
		// The four profile values travel as one JSON string under "attributes", next to the user
		// id. Empty strings are sent as they are, which is how the clear button empties them.
		String url = ApiService.URL_MINE_COMINFO;
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("nickname", nickname);
		paramMap.put("birthday", birthday);
		paramMap.put("sex", sexStr);
		paramMap.put("email",email);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userid", UserLoginInfoUtil.getUserId());
		param.put("attributes", JSONUtil.toString(paramMap));
		// onStart shows a progress dialog and onFinish dismisses it if one was created.
		new NoUtils.Builder()
				.setEncrypt(true)
				.send(url, param, new MetroNoResponseListener<JSONObject>() {
	
					@Override
					public void onSucceed(int what, String result) {
						super.onSucceed(what, result);

						// The handler message restores view mode. Saving the four values keeps
						// getData and getJudgeSave in step with the server. IS_COMPILE must be set
						// before finish, because onPause reads it.
						mHandler.sendEmptyMessage(MODIFY_SUCCESS);
						SpUtil.put("nickname", nickname);
						SpUtil.put("birthday", birthday);
						SpUtil.put("sex", sexStr);
						SpUtil.put("email", email);
						IS_COMPILE = true;
						Toast.show(MetroApp.getAppInstance(),
								getResources().getString(R.string.information_reset_successful));

						finish();
					}
					@Override
					public void onStart(int what) {
						super.onStart(what);
						mProgressDialog = DialogUtils.showProgressDialog(
								InformationActivity.this,
								getResources().getString(R.string.information_tip_wait),
								false);
					}
					
					@Override
					public void onFinish(int what) {
						super.onFinish(what);
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
					}
	
				});
	}
	
	/**
	 * 从 存储读取对应的信息 ，获得 昵称，生日，性别，手机号码，邮箱
	 * 并给对应的控件设置资源
	 * */
	public void getData() {

		// Missing keys read as empty strings, which the later isEmpty checks treat as unset.
		nicknameStr = SpUtil.getString("nickname", "");
		birthdayStr = SpUtil.getString("birthday", "");
		sexStr = SpUtil.getString("sex", "");
		phoneStr = SpUtil.getString("phone", "");
		emailStr = SpUtil.getString("email", "");
		
		tv_compile.setVisibility(View.VISIBLE);
		tv_finish.setVisibility(View.GONE);

		// Starts in view mode: text fields are not focusable, the sex buttons are disabled and the
		// birthday row is not clickable, until the edit case in setOnclick turns them back on.
		ed_nickname.setFocusable(false);
		ed_nickname.setFocusableInTouchMode(false);
		ed_emali.setFocusable(false);
		ed_emali.setFocusableInTouchMode(false);

		rb_man.setEnabled(false);
		rb_woman.setEnabled(false);
		rl_birthday.setClickable(false);

		tv_sex.setVisibility(View.VISIBLE);

		if (!TextUtils.isEmpty(sexStr)) {
			if("M".equals(sexStr) || "N".equals(sexStr)){
				tv_sex.setText(getResources().getString(R.string.information_sex_man));
			}else if("F".equals(sexStr)){
				tv_sex.setText(getResources().getString(R.string.information_sex_female));
			}
		}
		// Empty hints, so blank fields show no placeholder in view mode.
		setMessage("","","");


		// This listener is the only place sexStr changes after loading, so the value sent on
		// finish depends on it.
		rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rb_man.getId()) {
					MLog.i("gznet", "设置为男");
					sexStr = "M";
				}
				
				if (checkedId == rb_woman.getId()) {
					MLog.i("gznet", "设置为女");
					sexStr = "F";
				}
			}
		});
		
		
	}

	/**
	 * Writes each stored value into its view, or the given hint when the value is empty. Phone has
	 * no hint and is left untouched when empty.
	 */
	public void setMessage(String hint_name,String hint_birthday,String hint_email) {
		if (!TextUtils.isEmpty(nicknameStr)) {
			ed_nickname.setText(nicknameStr);
			ed_nickname.setTextColor(Color.parseColor("#ee4E4E4E"));
		}else{
			ed_nickname.setHint(hint_name);
		}
		// A missing birthday is shown as text rather than a hint, which is why later code compares
		// the text with the placeholder.
		if (!TextUtils.isEmpty(birthdayStr)) {
			tv_birthday.setTextColor(Color.parseColor("#ee4E4E4E"));
			tv_birthday.setText(birthdayStr);
		}else{
			tv_birthday.setText(hint_birthday);
		}
		if (!TextUtils.isEmpty(phoneStr)) {
			tv_phone.setText(phoneStr);
		}
		if (!TextUtils.isEmpty(emailStr)) {
			ed_emali.setText(emailStr);
		}else{
			ed_emali.setHint(hint_email);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returns false without calling super, so the default back handling is skipped and the
		// screen closes only through getJudgeSave.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getJudgeSave();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Reads the current inputs back into the fields, treating the birthday placeholder as empty.
	 * It closes at once if editing never started or if every value equals its stored copy.
	 * Otherwise it shows a dialog whose OK closes without saving and whose cancel keeps the screen
	 * open.
	 */
	public void getJudgeSave(){
		nicknameStr = ed_nickname.getText().toString().trim();
		birthdayStr = tv_birthday.getText().toString().trim();
		if (getResources().getString(R.string.information_hint_birthday).equals(birthdayStr)) {
			birthdayStr = "";
		}
		emailStr = ed_emali.getText().toString().trim();
		if (!IS_SAVE) {
			finish();
		}else{
			// Each live value is compared with the SpUtil copy written at load or by the last
			// successful save.
			if (CommonUtils.equals(nicknameStr,SpUtil.getString("nickname", "")) && CommonUtils.equals(birthdayStr,SpUtil.getString("birthday", ""))
					&& CommonUtils.equals(sexStr,SpUtil.getString("sex", "")) && CommonUtils.equals(emailStr,SpUtil.getString("email", "")) ) {
				finish();
			}else{
				if(!TextUtils.isEmpty(nicknameStr) || !(getResources().getString(R.string.information_hint_birthday)).equals(birthdayStr) || null != sexStr || !TextUtils.isEmpty(emailStr)){
					String alertContent = getResources().getString(R.string.information_dialog_message);
					String okText = getResources().getString(R.string.common_ok_button);
					String cancleText = getResources().getString(R.string.common_cancel_button);
					// The dialog is kept in alertDialog so both button handlers can dismiss it and
					// clear the reference.
					alertDialog = DialogUtils.showTipsDialog(this, "", alertContent,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									alertDialog.dismiss();
									alertDialog = null;
									finish();
								}
								}, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										alertDialog.dismiss();
										alertDialog = null;
									}
							}, true, okText, cancleText);
				}else{
					finish();
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pending toasts are cancelled so they don't outlive this screen, except the success
		// message after a save.
		if (!IS_COMPILE) {
			Toast.cancleToast();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!IS_COMPILE) {
			Toast.cancleToast();
		}
	}
}
