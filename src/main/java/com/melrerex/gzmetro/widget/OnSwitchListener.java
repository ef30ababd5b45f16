package com.melrerex.gzmetro.widget;

/**
 * OnSwitchListener
 * 
 * 开关响应事件监听接口
 *
 */

public interface OnSwitchListener {

	/**
	 * On switch change.
	 */
	public void onSwitchChange();

}
