/*
 * Base grid adapter holding the shared list, edit flag and remove callback that the item adapters
 * read in getView. The list is set with setDatas and may stay null, in which case getCount reports
 * zero. onEditStateChange and reOrder change state and then call notifyDataSetChanged so the grid
 * rebinds its cells.
 */
package com.melrerex.gzmetro.view.draggridview.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

/**
 * GridView 适配器基类
 * 扩展功能：编辑模式下可删除，删除图标宽度可设置
 * @param <T>
 */
public abstract class DragGridAdapter<T> extends BaseAdapter implements DragAdapterInterface {

    protected boolean isEdit = false;
    protected List<T> datas;
    protected Context context;
    private ImageView deleteImg;
    /**
     * Passed as the pixel width of the FrameLayout.LayoutParams built in setDelImagWidth, which
     * overwrites it first.
     */
    private int delImagWidth = 50;
    protected FrameLayout frameLayout;//主容器
    protected RemoveCallback removeCallback;

    public DragGridAdapter(Context context){

        frameLayout = new FrameLayout(context);
        this.context = context;
    }

    private void setIsEdit(boolean isEdit){
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    public boolean isIsEdit() {
        return isEdit;
    }

    public void setDelImagWidth(int width){
        delImagWidth = width;
        FrameLayout.LayoutParams layoutParams_delete = new FrameLayout.LayoutParams(delImagWidth,FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams_delete.gravity = Gravity.RIGHT;
        // Each call adds a new right-aligned ImageView to frameLayout; views from earlier calls
        // stay in it.
        deleteImg = new ImageView(this.context);
        frameLayout.addView(deleteImg,layoutParams_delete);
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0 ;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when reOrder moves it.
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    @Override
    public void reOrder(int startPosition, int endPosition) {
        // Moves are ignored when endPosition is out of range; startPosition is not checked.
        // Example: [A,B,C,D] with reOrder(0, 2) removes A to give [B,C,D], then inserts at 2 to
        // give [B,C,A,D].
        if(endPosition < datas.size()){
            T object = datas.remove(startPosition);
            datas.add(endPosition,(T)object);
            notifyDataSetChanged();
        }
    }


    @Override
    public void onEditStateChange(boolean isEdit) {
        setIsEdit(isEdit);
    }

    public void setRemoveCallback(RemoveCallback removeCallback){
        this.removeCallback = (RemoveCallback)removeCallback;
    }
}
