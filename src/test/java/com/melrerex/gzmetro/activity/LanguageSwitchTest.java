package com.melrerex.gzmetro.activity;

import static com.melrerex.gzmetro.Starter.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** 我的 → 设置 → 语言: the main screen's tabs and the screens opened after it read the chosen language. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class LanguageSwitchTest {

    /** From the main screen: the mine tab's settings button, the settings screen that opens. */
    private static Activity settings(Activity main) throws Exception {
        main.findViewById(R.id.main_ui_radio_button4).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.rv_icon_setting).performClick();
        return Starter.follow(main, 100);
    }

    /** Chooses the language at the row on the language screen and goes back, the results going up to the main screen. */
    private static void choose(Activity main, Activity settings, int row) throws Exception {
        settings.findViewById(R.id.select_language).performClick();
        Activity language = Starter.follow(settings, 100);
        ((ListView) language.findViewById(R.id.lv_language)).performItemClick(null, row, 0);
        language.findViewById(R.id.tv_back).performClick();
        shadowOf(settings).receiveResult(language.getIntent(), shadowOf(language).getResultCode(), null);
        shadowOf(main).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), null);
        ShadowLooper.idleMainLooper();
    }

    private static String tab(Activity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The tab shows the server's menu item named so in the list. */
    private static void menu(Activity main, int tab, int list, String name) throws Exception {
        main.findViewById(tab).performClick();
        Accounts.waitFor(() -> withText(main.findViewById(list), name) != null);
    }

    @Test
    public void englishThenChineseAgain() throws Exception {
        Activity main = Starter.toMain();
        choose(main, settings(main), 1);
        assertEquals("Travel", tab(main, R.id.main_ui_radio_button1));
        assertEquals("Me", tab(main, R.id.main_ui_radio_button4));
        menu(main, R.id.main_ui_radio_button1, R.id.home_function_list, "Line map");
        Activity settings = settings(main);
        assertNotNull(withText(settings.getWindow().getDecorView(), "Data update"));

        choose(main, settings, 0);
        assertEquals("首页", tab(main, R.id.main_ui_radio_button0));
        assertEquals("出行", tab(main, R.id.main_ui_radio_button1));
        assertEquals("乘车码", tab(main, R.id.main_ui_radio_button2));
        assertEquals("我的", tab(main, R.id.main_ui_radio_button4));
        // in Chinese the 出行 tab is the travel page; the menus show on 首页, where the switch lands
        menu(main, R.id.main_ui_radio_button0, R.id.ll_container, "线路图");
        assertNotNull(withText(settings(main).getWindow().getDecorView(), "数据更新"));
    }
}
