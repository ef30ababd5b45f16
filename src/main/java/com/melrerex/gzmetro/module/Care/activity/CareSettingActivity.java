/*
 * Runs the care-mode settings screen. It reads stored preferences from CareSettingUtils into the
 * voice switch, care-mode switch, language buttons, text-size radio buttons and color-plan check
 * marks, and writes each user change back through the same helper. onCreate inflates the layout,
 * then initView attaches listeners and applies options that do not depend on language or plan, and
 * initData loads language, switch and plan state. The @BindView fields must already be bound when
 * initView runs, because it dereferences them at once. Clicks on the bound rows arrive in onClick,
 * which stores the choice and then restyles the views.
 */
package com.melrerex.gzmetro.module.Care.activity;

import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.module.Care.model.ColorPlan;
import com.melrerex.gzmetro.module.Care.utils.CareSettingUtils;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroColorUtil;
import com.melrerex.gzmetro.view.widget.SwitchButton;

import java.util.List;

public class CareSettingActivity extends VoiceBaseActivity {
    /**
     * Value of the "type" extra that trims the screen to its voice options. When it matches,
     * initView hides the entry, talk-back, text-size and color-plan rows.
     */
    public final static int INTENT_VOICE_SETTING = 100;

    /**
     * The two language buttons act as a pair, and setLanguage gives exactly one of them the red
     * highlight.
     */
    @BindView(R.id.tv_language_01)
    TextView tvLanguage01;
    @BindView(R.id.tv_language_02)
    TextView tvLanguage02;
    @BindView(R.id.ll_01)
    LinearLayout llLanguage;
    /**
     * Status 1 means on. The language row ll_01 is only visible while this switch reads 1.
     */
    @BindView(R.id.switch_button)
    SwitchButton swbVoiceAuto;

    @BindView(R.id.switch_button_mode)
    SwitchButton swbCareMode;

    @BindView(R.id.ll_enter)
    LinearLayout llEnter;
    @BindView(R.id.ll_textsize)
    LinearLayout llTextSize;
    @BindView(R.id.ll_colorplan)
    LinearLayout llColorPlan;
    @BindView(R.id.ll_talk_back)
    LinearLayout llTalkBack;

    /**
     * The radio buttons map to stored text-size choices 0, 1 and 2, in that order.
     */
    @BindView(R.id.rb_normal)
    RadioButton rbNormal;
    @BindView(R.id.rb_big)
    RadioButton rbBig;
    @BindView(R.id.rb_large)
    RadioButton rbLarge;

    /**
     * Only one of these three check marks is visible at a time, matching plan index 0, 1 or 2.
     */
    @BindView(R.id.iv_color_check1)
    View ivColorCheck1;
    @BindView(R.id.iv_color_check2)
    View ivColorCheck2;
    @BindView(R.id.iv_color_check3)
    View ivColorCheck3;
    @BindView(R.id.tv_plan_1)
    TextView tvPlan1;
    @BindView(R.id.tv_plan_2)
    TextView tvPlan2;
    @BindView(R.id.tv_plan_3)
    TextView tvPlan3;

    @Override
    protected int getBarViewId() {
        return 0;
    }

    @Override
    protected String setTitle() {
        return "设置";
    }

    @Override
    protected int backId() {
        return 0;
    }

    @Override
    protected String setAutoPlayText() {
        return "当前界面为设置界面，您可以选择配置语音播放、APP默认入口设置。";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView and initData run, because both touch the bound
        // views straight away.
        setContentView(R.layout.activity_care_setting);
        initView();
        initData();
    }

    private void initView() {
        swbVoiceAuto.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSwitch() {
                // The raw switch status is stored as is, and the language row follows it: 1 shows
                // the row, any other value hides it.
                CareSettingUtils.setVoiceAuto(swbVoiceAuto.getCurrentStatus());
                if (1 == swbVoiceAuto.getCurrentStatus()) {
                    llLanguage.setVisibility(View.VISIBLE);
                } else {
                    llLanguage.setVisibility(View.GONE);
                }
            }
        });

        swbCareMode.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSwitch() {
                // The switch's integer status becomes a boolean, with 1 meaning care mode is on.
                CareSettingUtils.setIsCareMode(1 == swbCareMode.getCurrentStatus() ? true : false);
            }
        });

        // An intent without the extra reads as 0, so the full settings layout is shown.
        if (getIntent().getIntExtra("type", 0) == INTENT_VOICE_SETTING) {
            //弹出的的语音菜单
            llEnter.setVisibility(View.GONE);
            llTalkBack.setVisibility(View.GONE);
            llTextSize.setVisibility(View.GONE);
            llColorPlan.setVisibility(View.GONE);
        } else {
            llEnter.setVisibility(View.VISIBLE);
            llTalkBack.setVisibility(View.VISIBLE);
            llTextSize.setVisibility(View.VISIBLE);
            llColorPlan.setVisibility(View.VISIBLE);
        }
        // A stored choice of 1 checks big and 2 checks large. Any other value, including 0, falls
        // back to normal.
        switch (CareSettingUtils.getTextSizeChoose()) {
            case 1:
                rbBig.setChecked(true);
                break;
            case 2:
                rbLarge.setChecked(true);
                break;
            default:
                rbNormal.setChecked(true);
                break;
        }

        // The list may hold fewer than three plans. Each slot is filled only if its index exists,
        // so a size of 2 leaves tvPlan3 with its layout defaults.
        List<ColorPlan> list = CareSettingUtils.getColorPlanList();
        if (list.size() > 0) {
            tvPlan1.setBackgroundColor(MetroColorUtil.getColor(list.get(0).getPrimary_btn_color()));
            tvPlan1.setText(list.get(0).getPalname());
        }
        if (list.size() > 1) {
            tvPlan2.setBackgroundColor(MetroColorUtil.getColor(list.get(1).getPrimary_btn_color()));
            tvPlan2.setText(list.get(1).getPalname());

        }
        if (list.size() > 2) {
            tvPlan3.setBackgroundColor(MetroColorUtil.getColor(list.get(2).getPrimary_btn_color()));
            tvPlan3.setText(list.get(2).getPalname());

        }
    }

    private void initData() {
        // setLanguage both saves and restyles, so loading the stored value also writes it back
        // unchanged.
        setLanguage(CareSettingUtils.getLanguage());
        int voiceAuto = CareSettingUtils.getVoiceAuto();
        swbVoiceAuto.setCurrentStatus(voiceAuto);
        swbCareMode.setCurrentStatus(CareSettingUtils.isCareMode() ? 1 : 0);
        // This applies the same visibility rule as the switch listener, so the screen opens
        // consistent with the stored setting.
        llLanguage.setVisibility(voiceAuto == 1 ? View.VISIBLE : View.GONE);
        // setColorPlan also persists its argument, so opening the screen rewrites the stored plan
        // number with the same value.
        setColorPlan(CareSettingUtils.getColorPlanNum());
    }

    @OnClick({R.id.ll_plan1, R.id.ll_plan2, R.id.ll_plan3, R.id.rb_normal, R.id.rb_big, R.id.rb_large, R.id.tv_language_01,
            R.id.tv_language_02, R.id.ll_talk_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_talk_back:
                // The request goes to the system accessibility settings first. If starting that
                // activity throws, for example because no app handles the action, the general
                // settings screen opens instead.
                try {
                    startActivity(CommonUtils.newIntent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                } catch (Exception e) {
                    startActivity(CommonUtils.newIntent(Settings.ACTION_SETTINGS));
                    MLog.empty();
                }
                break;
            case R.id.ll_plan1:// 方案1、2、3
                setColorPlan(0);
                break;
            case R.id.ll_plan2:
                setColorPlan(1);
                break;
            case R.id.ll_plan3:
                setColorPlan(2);
                break;
            case R.id.rb_normal:
                // The choice is saved before setTextSizePlan and refreshText run, because
                // refreshText reads the size back from CareSettingUtils rather than taking it as
                // an argument.
                CareSettingUtils.setTextSizeChoose(0);
                setTextSizePlan();
                refreshText();
                break;
            case R.id.rb_big:
                CareSettingUtils.setTextSizeChoose(1);
                setTextSizePlan();
                refreshText();
                break;
            case R.id.rb_large:
                CareSettingUtils.setTextSizeChoose(2);
                setTextSizePlan();
                refreshText();
                break;
            case R.id.tv_language_01:
                // setLanguage compares against CareSettingUtils.LANGUAGE_CANTONESE. The second
                // button is highlighted only if "cantonese" equals that constant, and every other
                // string highlights the first button.
                setLanguage("mandarin");
                break;
            case R.id.tv_language_02:
                setLanguage("cantonese");
                break;
            default:
                break;
        }
    }

    /**
     * Walks every view under the window's decor view and resizes those whose tag text contains
     * "textsize20". Choice 1 gives 22, choice 2 gives 26, and anything else gives 20, all in
     * setTextSize's default sp units. Each tagged view is cast to TextView.
     */
    private void refreshText() {
        List<View> views = getAllChildViews(getWindow().getDecorView());
        for (View view : views) {
            if (view.getTag() != null && view.getTag().toString().contains("textsize20")) {
                if (1 == CareSettingUtils.getTextSizeChoose()) {
                    ((TextView) view).setTextSize(22);
                } else if (2 == CareSettingUtils.getTextSizeChoose()) {
                    ((TextView) view).setTextSize(26);
                } else {
                    ((TextView) view).setTextSize(20);
                }
            }
        }
    }

    /**
     * All three marks are hidden first, so that at most one is visible afterwards. A num outside 0
     * to 2 leaves none shown, but it is still stored.
     */
    private void setColorPlan(int num) {
        ivColorCheck1.setVisibility(View.INVISIBLE);
        ivColorCheck2.setVisibility(View.INVISIBLE);
        ivColorCheck3.setVisibility(View.INVISIBLE);
        switch (num) {
            case 0:
                ivColorCheck1.setVisibility(View.VISIBLE);
                break;
            case 1:
                ivColorCheck2.setVisibility(View.VISIBLE);
                break;
            case 2:
                ivColorCheck3.setVisibility(View.VISIBLE);
                break;
            default:
                MLog.empty();
                break;
        }
        // The number goes into both stores, so the check mark and the plan applied by
        // CareSettingUtils stay in step.
        CareSettingUtils.setColorPlanNum(num);
        CareSettingUtils.setColorPlan(num);

    }

    /**
     * Any value other than LANGUAGE_CANTONESE, including null, saves that value and highlights the
     * first button. The constant is the receiver of equals, so a null argument cannot throw here.
     */
    private void setLanguage(String language) {
        CareSettingUtils.setLanguage(language);
        if (CareSettingUtils.LANGUAGE_CANTONESE.equals(language)) {
            tvLanguage01.setBackground(getResources().getDrawable(R.drawable.bkg_arc_white_gray));
            tvLanguage01.setTextColor(getResources().getColor(R.color.black));
            tvLanguage02.setBackground(getResources().getDrawable(R.drawable.bkg_arc_red_1));
            tvLanguage02.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvLanguage02.setBackground(getResources().getDrawable(R.drawable.bkg_arc_white_gray));
            tvLanguage02.setTextColor(getResources().getColor(R.color.black));
            tvLanguage01.setBackground(getResources().getDrawable(R.drawable.bkg_arc_red_1));
            tvLanguage01.setTextColor(getResources().getColor(R.color.white));
        }

    }


}
