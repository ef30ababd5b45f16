/*
 * Lays out grouped menu items in one grid, with a header cell before each group and item cells
 * that map back to a flat list. Group sizes come from homeMoreMenuBean, while item data comes from
 * datas, so datas must hold the counted groups' items back to back in group order. getCount and
 * getItemViewType walk the groups to place headers. getView turns a grid position into a datas
 * index by counting the headers before it, then binds the item as MyAdapter_2 does, with a button
 * that passes the item to the remove callback and sets istop.
 */
package com.melrerex.gzmetro.view.draggridview.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.bean.HomeMoreMenuBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

 public class MyAdapter_3 extends DragGridAdapter<HomeMoreMenuBean.DataBean.FunAppcationBean>
{
    private List<HomeMoreMenuBean.DataBean.FunAppcationBean> mylist;
    /**
     * Header count used as the offset into datas; headers increment it and each item bind resets
     * and recounts it, so its value between calls depends on the order cells were bound.
     */
    int flag = 0;
    /**
     * Only its getData() groups are read, to count and type positions; item content comes from
     * datas.
     */
    HomeMoreMenuBean homeMoreMenuBean ;
    public MyAdapter_3 (Context context, List<HomeMoreMenuBean.DataBean.FunAppcationBean> mylist,HomeMoreMenuBean homeMoreMenuBean) {
        super(context);
        this.mylist = mylist;
        this.homeMoreMenuBean = homeMoreMenuBean;
    }


    /**
     * Sums the sizes of all groups but the last of getData() and adds one header per group. For
     * groups of sizes 3 and 4 with three data entries: 7 + 2 = 9.
     */
    public int getCount() {
        int count = 0;
        // With a single group viewTypeCount is 0, so the grid shows no cells.
        int viewTypeCount = homeMoreMenuBean.getData().size()-1;
        for (int i = 0; i < viewTypeCount; i++) {
            count += homeMoreMenuBean.getData().get(i).getFunAppcation().size();
        }
        return count + viewTypeCount;
    }
    /**
     * Headers are type 0 and items type 1, whatever the number of groups.
     */
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        int viewType = homeMoreMenuBean.getData().size()-1;
        // Position 0 and the position right after each group's items are headers. With sizes 3
        // and 4, positions 0 and 4 are headers.
        if (position == 0) {
            return 0;
        }else{
            int offset = 0;
            // offset lands on each group's trailing header: sizes 3 and 4 give offsets 4 then 9,
            // and 9 is past the last position when getCount is 9.
            for (int i = 0; i < viewType; i++) {
                int size = homeMoreMenuBean.getData().get(i).getFunAppcation().size();
                offset += size + 1;
                if (position == offset) {
                    return 0;
                }
            }

        }
        return 1;
    }


    public View getView(int sposition, View convertView, ViewGroup parent) {

        View vi = null;
        // Headers inflate a fresh my_item view every time and ignore convertView, so recycled
        // header cells are not reused.
        if (getItemViewType(sposition) == 0) {
            flag++;
            TextView textView = new TextView(context);
            textView.setText("sdfasdf");
            vi = LayoutInflater.from(context).inflate( R.layout.my_item,null);
            // AbsListView.LayoutParams is the params type a GridView expects on its children;
            // width wraps content and height matches the parent.
            vi.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT ,AbsListView.LayoutParams.MATCH_PARENT));

        }else{
			// The index into datas is the position minus flag. flag counts the header cells
			// placed before this position.
			flag = 0;
			// Each earlier position is typed by a walk over the groups, so binding cost grows with
			// position times group count.
			for (int p = 0; p < sposition; p++) {
				if (getItemViewType(p) == 0) {
					flag++;
				}
			}
			// Example with sizes 3 and 4: position 5 has headers at 0 and 4 before it, so flag is
			// 2 and the item is datas index 3, the first of the second group.
			int position = sposition - flag;
			Holder holder = null;
			// Because getViewTypeCount returns 2, the grid passes only recycled item cells into
			// this branch, so a non-null convertView carries a Holder tag.
			if (convertView == null)
			{
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.view_item_2,
						null);
				holder.deleteImg = (ImageView) convertView.findViewById(R.id.delete_img);
				holder.iconImg = (ImageView) convertView.findViewById(R.id.icon_img);
				holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
				holder.container = convertView.findViewById(R.id.item_container);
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
			final boolean istop = itemObj.isIstop();
			final boolean isfixed = itemObj.isIsfixed();

			holder.deleteImg.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					// Items already marked istop or fixed ignore taps; otherwise the callback gets
					// the item, and istop is set only when a callback exists.
					if (istop || isfixed) {
						return;
					}
					if (removeCallback != null){
						removeCallback.onRemoveObj(itemObj);
						itemObj.setIstop(true);
					}

					notifyDataSetChanged();
				}
			});
			// istop and isfixed both give icon_add_2; other items get icon_add_1.
			if (istop){
				holder.deleteImg.setImageResource(R.drawable.icon_add_2);
			}else if (isfixed) {
				holder.deleteImg.setImageResource(R.drawable.icon_add_2);
			}else {
				holder.deleteImg.setImageResource(R.drawable.icon_add_1);
			}

			// In edit mode the button shows on every item cell; header cells never have one.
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
			vi = convertView;
		}



		return vi;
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
