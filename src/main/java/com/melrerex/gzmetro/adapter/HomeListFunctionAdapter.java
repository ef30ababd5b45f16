/*
 * Feeds a sectioned list with function entries grouped by category: each DataBean is one section
 * whose header shows its category name, and its FunAppcation list supplies the rows. Each row
 * shows a name and an icon loaded by Glide. In edit mode a row shows an add icon that is gray for
 * entries already in the container list and red otherwise; outside edit mode it shows an enter
 * arrow instead. Row taps reach the ItemClickListener only outside edit mode, and add-icon taps
 * reach the ItemEditClickListener only for entries not yet in the container.
 */
package com.melrerex.gzmetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.bean.HomeMoreMenuBean.DataBean;
import com.melrerex.gzmetro.model.bean.HomeMoreMenuBean.DataBean.FunAppcationBean;
import com.melrerex.gzmetro.view.widget.StickyListView.SectionedBaseAdapter;

import java.util.List;

public class HomeListFunctionAdapter extends SectionedBaseAdapter {
	/**
	 * Read on every bind and inside the row click handler, so changing it through setEdit redraws
	 * all rows in the new mode.
	 */
	private boolean isEdit=false;
	private List<DataBean> DataBean;
	private ItemClickListener  clickListener=null;
	private ItemEditClickListener itemEditClickListener=null;
	/**
	 * Checked with contains(), so membership follows the bean's equals. The adapter keeps the
	 * caller's list reference, so entries the caller adds later show on the next redraw.
	 */
	private List<FunAppcationBean> containerList;//已经添加的数据
	
	public HomeListFunctionAdapter(List<DataBean> DataBean,List<FunAppcationBean> container) {
		this.DataBean = DataBean;
		this.containerList=container;
	}

	public Object getItem(int section, int position) {
		return DataBean.get(section).getFunAppcation().get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// Negative positions return -1 instead of indexing the list; otherwise the id is the
		// entry's application id.
		if(position>=0)
		return DataBean.get(section).getFunAppcation().get(position).getApplicationid();
		return -1;
	}

	@Override
	public int getSectionCount() {
		// A null category list is treated as having no sections.
		return DataBean!=null?DataBean.size():0;
	}

	@Override
	public int getCountForSection(int section) {
		List<FunAppcationBean> list=DataBean.get(section).getFunAppcation();
		// A category whose function list is null yields zero rows.
		return list!=null?list.size():0;
	}
	
	public void setClickListener(ItemClickListener listener){
		this.clickListener=listener;
	}
	

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		ItemViewHolder itemViewHolder = null;
		Context context = parent.getContext();
		// Rows are recycled: the holder is stored in the view's tag on first inflate and read back
		// afterwards, so every view state below must be set again on each bind.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.home_function_list_item, null);
			itemViewHolder = new ItemViewHolder(convertView);
			convertView.setTag(itemViewHolder);
		} else {
			itemViewHolder = (ItemViewHolder) convertView.getTag();
		}
		final FunAppcationBean funAppcationBean = DataBean.get(section).getFunAppcation().get(position);
		itemViewHolder.functionName.setText(funAppcationBean.getName());
		
		Glide.with(MetroApp.getAppInstance()).load(funAppcationBean.getPicurl()).into(itemViewHolder.functionIcon);
		
		// Both branches set the image because a recycled row still holds the image from the entry
		// it showed before.
		if(containerList.contains(funAppcationBean)){
			itemViewHolder.editIcon.setImageResource(R.drawable.function_gray_add);
		}else{
			itemViewHolder.editIcon.setImageResource(R.drawable.function_red_add);
		}
		
		// Hides the divider under the last row of a section; e.g. with 4 rows, position 3 loses
		// its divider and positions 0 to 2 keep it.
		if(getCountForSection(section)-1==position){
			itemViewHolder.divider.setVisibility(View.GONE);
		}else{
			itemViewHolder.divider.setVisibility(View.VISIBLE);
		}
		
		// A new listener is set on each bind so it captures this row's bean and not the one a
		// recycled view showed earlier. Taps on an entry already in the container do nothing.
		itemViewHolder.editIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(itemEditClickListener!=null&&!containerList.contains(funAppcationBean)){
					itemEditClickListener.onClick(funAppcationBean);
				}
			}
		});
		
		if(isEdit){
            itemViewHolder.editIcon.setVisibility(View.VISIBLE);
            itemViewHolder.enterIcon.setVisibility(View.GONE);
		}else{
			itemViewHolder.editIcon.setVisibility(View.GONE);
			itemViewHolder.enterIcon.setVisibility(View.VISIBLE);
		}
		
		// Also rebound on each bind, and ignored in edit mode, where only the add icon responds.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(clickListener!=null&&!isEdit)
					clickListener.onClick(funAppcationBean);
			}
		});
		return convertView;
	}

	/**
	 * Inflates a fresh header each time, ignoring convertView, and fills it with the section's
	 * category name.
	 */
	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.home_function_list_header, null);
		TextView function_name=(TextView) convertView.findViewById(R.id.home_function_header_name);
		function_name.setText(DataBean.get(section).getClassifyname());
		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row.
	 */
	private class ItemViewHolder {
		public ImageView functionIcon;
		public ImageView enterIcon;
		public ImageView editIcon;
		public TextView functionName;
		public View divider;

		public ItemViewHolder(View view) {
			this.functionIcon = (ImageView) view.findViewById(R.id.home_function_item_image);
			this.enterIcon = (ImageView) view.findViewById(R.id.home_function_item_enter_icon);
			this.editIcon = (ImageView) view.findViewById(R.id.home_function_item_edit_icon);
			this.functionName = (TextView) view.findViewById(R.id.home_function_item_name);
			this.divider = view.findViewById(R.id.home_function_item_divider);
		}
	}
	
	public interface ItemClickListener{
		void onClick(FunAppcationBean funAppcationBean);
	}
	
	public interface ItemEditClickListener{
		void onClick(FunAppcationBean funAppcationBean);
	}

	public void setItemEditClickListener(ItemEditClickListener itemEditClickListener) {
		this.itemEditClickListener = itemEditClickListener;
	}
	
	/**
	 * notifyDataSetChanged runs only on a real change, so repeated calls with the same value do
	 * not redraw.
	 */
	public void setEdit(boolean isEdit) {
		if(this.isEdit!=isEdit){
		   this.isEdit = isEdit;
		   notifyDataSetChanged();
		}
	}
}
