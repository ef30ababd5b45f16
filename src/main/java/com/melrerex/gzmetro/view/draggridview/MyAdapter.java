/*
 * Binds a list of menu items into grid cells and, in edit mode, lets the user delete them.
 * DragGridAdapter supplies the list, the edit flag and the remove callback. getView reuses a
 * Holder per cell and shows the delete button only for items whose isIsfixed flag is false. A tap
 * on that button takes the item out of datas, clears its istop flag, hands it to the callback and
 * redraws the grid.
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

public  class MyAdapter extends DragGridAdapter<HomeMoreMenuBean.DataBean.FunAppcationBean>
{


//	是否编辑状体下的位置固定不能删除
	public boolean itemIsFixed(int position){
		boolean isfixed = false;
		// Positions at or past getCount() return false instead of reading the list.
		if (position < getCount()) {
			isfixed = datas.get(position).isIsfixed();
		}
		return isfixed;
	}
	public MyAdapter (Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		Holder holder = null;
		// Child views are inflated and looked up only when no recycled cell is given; a recycled
		// cell carries its Holder as its tag.
		if (convertView == null)
		{
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_item,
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
		final HomeMoreMenuBean.DataBean.FunAppcationBean funAppcationBean = datas.get(position);
		final boolean isfixed = funAppcationBean.isIsfixed();
		// The listener is set again on every bind, so it removes the position this cell was last
		// bound to.
		holder.deleteImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
					// Without a callback nothing is removed, but the grid still redraws.
					if (removeCallback != null){
						HomeMoreMenuBean.DataBean.FunAppcationBean remove = datas.remove(position);
						remove.setIstop(false);
						removeCallback.onRemoveObj(remove);
					}
				notifyDataSetChanged();
			}
		});
		// Both edit branches use the same item_bg background; only the delete button's visibility
		// depends on isfixed.
		if (isEdit) {
//			下面是判断是否是编辑状态下位置固定了
			if (!isfixed) {
				holder.deleteImg.setVisibility(View.VISIBLE);
				final Drawable drawable = context.getResources ().getDrawable (R.drawable.item_bg);
				holder.ll_comtent.setBackgroundDrawable(drawable);
			}else {
				holder.deleteImg.setVisibility(View.GONE);
				final Drawable drawable = context.getResources ().getDrawable (R.drawable.item_bg);
				holder.ll_comtent.setBackgroundDrawable(drawable);
			}

		}else {
            holder.ll_comtent.setBackgroundColor(Color.WHITE);
			holder.deleteImg.setVisibility(View.GONE);
		}
		// The icon and name are read from the same position the listener captured, so the cell
		// always matches what a tap removes.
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
