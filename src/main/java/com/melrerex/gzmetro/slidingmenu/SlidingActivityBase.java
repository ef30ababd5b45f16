package com.melrerex.gzmetro.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

/**
 * The Interface SlidingActivityBase.
 */
public interface SlidingActivityBase {
    
    /**
     * 将窗口设置为侧滑菜单
     *      Inflates a layout and places it as the {@link SlidingMenu} view.
     *
     * @param id the id
     */
    public void setBehindContentView(int id);
    
    /**
     * 将窗口设置为侧滑菜单
     *      参考 {@link SlidingActivityBase#setBehindContentView(int)}
     *
     * @param view the new behind content view
     */
    public void setBehindContentView(View view);
    
    /**
     * 将窗口设置为侧滑菜单
     * Sets the layout for the {@link SlidingMenu} view along with LayoutParams.
     *
     * @param view the new behind content view
     * @param layoutParams the behind view layout params
     */
    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);
    
    /**
     * 获取侧滑菜单
     * Gets the sliding menu.
     *
     * @return the sliding menu
     */
    public SlidingMenu getSlidingMenu();

    /**
     * 打开/关闭菜单
     * Toggle the SlidingMenu. If it is open, it will be closed, and vice versa.
     */
    public void toggle();

    /**
     * 显示内容视图
     * Close the SlidingMenu and show the content view.
     */
    public void showContent();

    /**
     * 显示主菜单
     * Open the SlidingMenu to show the menu view.
     */
    public void showMenu();
    
    
    /**
     * 显示次级菜单
     * Open the SlidingMenu and show the secondary (right) menu view.
     */
    public void showSecondaryMenu();

    /**
     * Controls whether the ActionBar slides along with the above view.
     *
     * @param slidingActionBarEnabled false if the ActionBar should be left
     * in place and not slide with the above view---滑动actionbar与否
     */
    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);    
}
