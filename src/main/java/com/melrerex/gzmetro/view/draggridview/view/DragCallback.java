package com.melrerex.gzmetro.view.draggridview.view;

/**
 * GridView item拖拽过程和结束时位置回调
 */
public interface DragCallback
{
	/**
	 * 拖拽开始
	 * @param position
	 */
	void startDrag(int position);
	
	/**
	 * 拖拽结束
	 */
	void endDrag(int position);
}
