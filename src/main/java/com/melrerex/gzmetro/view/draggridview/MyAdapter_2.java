/*
 * Binds menu items into grid cells that, in edit mode, show a button on every cell. A tap on an
 * item whose istop and isfixed flags are both false passes the item to the remove callback and
 * sets istop to true. MyAdapter does the opposite and sets istop to false when it deletes. The
 * button icon reflects those two flags on each bind, and notifyDataSetChanged after a tap redraws
 * the cell with the other icon.
 */
package com.melrerex.gzmetro.view.draggridview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.bean.HomeMoreMenuBean;
import com.melrerex.gzmetro.view.draggridview.view.DragGridAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyAdapter_2 extends DragGridAdapter<HomeMoreMenuBean.DataBean.FunAppcationBean>
{
    /**
     * Kept from the constructor; getView reads items from datas, set through setDatas, not from
     * this list.
     */
    private List<HomeMoreMenuBean.DataBean.FunAppcationBean> mylist ;

	public MyAdapter_2 (Context context, List<HomeMoreMenuBean.DataBean.FunAppcationBean> mylist) {
		super(context);
        this.mylist = mylist;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		Holder holder = null;
		if (convertView == null)
		{
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_item_2,
					                    null);
			holder.deleteImg = (ImageView) convertView.findViewById(R.id.delete_img);
			holder.iconImg = (ImageView) convertView.findViewById(R.id.icon_img);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.container = (View) convertView.findViewById(R.id.item_container);
            holder.ll_comtent = (LinearLayout) convertView.findViewById(R.id.ll_comtent);
			convertView.setTag(holder);
		} else
		{
			holder = (Holder) convertView.getTag();
		}


		/**
		 * 下面是针对添加删除的一些
		 */
        final HomeMoreMenuBean.DataBean.FunAppcationBean itemObj = datas.get(position);
        // The click handler checks these values as captured at bind time; the redraw after a tap
        // rebinds the cell with the new flags.
        final boolean istop = itemObj.isIstop();
        final boolean isfixed = itemObj.isIsfixed();

		holder.deleteImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				if (istop || isfixed) {
					return;
				}
				// istop is set only when a callback exists, so with no callback a tap changes
				// nothing but still redraws.
				if (removeCallback != null){
					removeCallback.onRemoveObj(itemObj);
					itemObj.setIstop(true);
				}

				notifyDataSetChanged();
			}
		});
		// istop and isfixed both give icon_add_3; only items with neither flag get icon_add_4.
		if (istop){
			holder.deleteImg.setImageResource(R.drawable.icon_add_3);
		}else if (isfixed) {
			holder.deleteImg.setImageResource(R.drawable.icon_add_3);
		}else {
			holder.deleteImg.setImageResource(R.drawable.icon_add_4);
		}

		// Unlike MyAdapter, the button is visible for fixed items too; taps on them are ignored in
		// the handler instead.
		if (isEdit) {
			holder.deleteImg.setVisibility(View.VISIBLE);
			final Drawable drawable = context.getResources ().getDrawable (R.drawable.item_bg);
			holder.ll_comtent.setBackgroundDrawable(drawable);
		}else {
            holder.ll_comtent.setBackgroundColor(Color.WHITE);
			holder.deleteImg.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(datas.get(position).getPicurl(), holder.iconImg);
		holder.nameTv.setText(datas.get(position).getName());

		holder.container.setBackgroundColor(Color.WHITE);
		return convertView;
	}
	
	class Holder
	{
		public ImageView iconImg;
		public TextView nameTv;
		public ImageView deleteImg;
        public LinearLayout ll_comtent;

        public View container;
	}
}
