/*
 * Lists every safety instruction returned by LogicControl with its title, date and an icon, and
 * opens SafetyInstructionInfoActivity for the tapped row. As in the policy list, getView sets each
 * row's view id to the item's id, and the click handler passes that id as the "safetyId" extra.
 * Icons come from the item's image value. An existing file is decoded at once, and a missing one
 * is fetched by ApiCaller on a new thread. After a fetch, the path is saved back on the item, and
 * the bitmap goes to whichever ImageView currently carries the item's id as its tag. The item list
 * is a static field that each new view replaces.
 */
package com.melrerex.gzmetro.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.SafetyInstructionInfoActivity;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.SafetyInfo;
import com.melrerex.gzmetro.util.BitmapUtils;
import com.melrerex.gzmetro.util.DateTools;
import com.melrerex.gzmetro.util.ExceptionUtil;
import com.melrerex.gzmetro.util.FITLog;
import com.melrerex.gzmetro.web.ApiCallback;
import com.melrerex.gzmetro.web.ApiCaller;

import java.io.File;
import java.util.ArrayList;

public class SafetyInstructionView extends LinearLayout {

	private ListView safetyInstructionsListView;
	/**
	 * Static, so every instance shares one list; the download callbacks index into it by the
	 * position captured in getView.
	 */
	private static ArrayList<SafetyInfo> safetyInstructions;
	private Context context;

	public SafetyInstructionView(Context context) {
		super(context);
		this.context = context;
		addView(LayoutInflater.from(context).inflate(R.layout.safety_instruction, null) ,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		initialize();

	}

	private void initialize(){
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});

		safetyInstructions = (ArrayList<SafetyInfo>) LogicControl.getAllSafetyInfo();
		safetyListAdater safetyListAdaters = new safetyListAdater();
		safetyInstructionsListView = (ListView) findViewById(R.id.lv_instruction);
		safetyInstructionsListView.setAdapter(safetyListAdaters);
		safetyInstructionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Holds the safety id that getView set on the row, not the row position.
				int safetyInfoId = view.getId();
				Intent intent_safety_instruction_info = new Intent(context,SafetyInstructionInfoActivity.class);
				intent_safety_instruction_info.putExtra("safetyId", safetyInfoId);
				context.startActivity(intent_safety_instruction_info);

			}
		});
	}
	public class safetyListAdater extends BaseAdapter {

		@Override
		public int getCount() {
			return safetyInstructions.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View listViewcell, ViewGroup parent) {

			ListViewCell_notice view = null;
			View itemView;
			SafetyInfo safetyInfo = safetyInstructions.get(position);
			// Captured for the download callback, which reads the item again from the shared list
			// at this position.
			final int downLoadIndex = position;
			if (listViewcell == null) {                                                   
				view = new ListViewCell_notice();
				itemView = view.listViewcell;
				view.setText(safetyInfo.getTitle());                                  
				view.setTime(safetyInfo.getLastModifyTime());
				view.setId(safetyInfo.getSafetyId());                        
			} else {
				view = new ListViewCell_notice(listViewcell);
				itemView = view.listViewcell;
				view.setText(safetyInfo.getTitle());                                  
				view.setTime(safetyInfo.getLastModifyTime()); 
				view.setId(safetyInfo.getSafetyId());   
			}
			final String fileString = safetyInfo.getImage();
			// The icon's tag is this id as a string. A recycled row gets a new tag, so a late
			// download result is matched to the ImageView now showing this item rather than to the
			// row where the download started.
			final String Tag = String.valueOf(safetyInfo.getSafetyId());
			// A null or empty image gets the default icon, and the icon's tag is cleared.
			if (fileString == null || fileString.equals("")) {
				view.setIcon();
				view.setTag(null);
			} else {								
				view.setTag(Tag);
				File file = new File(fileString);
				// The image value is tried as a local path first; only when no file exists there
				// is it handed to ApiCaller.getPicture.
				if (file.exists()) {
					view.setThumnail(fileString);
				} else {
					Thread thread = new Thread(){
						@Override
						public void run() {
							try {
								ApiCaller.getPicture(fileString, new ApiCallback() {

									@Override
									public void doFail() {
										ImageView  viewByTag = (ImageView) safetyInstructionsListView.findViewWithTag(Tag);
										viewByTag.setImageResource(R.drawable.default_light_icon);
									}

									@Override
									public void doSuccess(Object result) {
										// Only a File result is used; any other result leaves the
										// icon unchanged.
										if (result != null && result instanceof File) {
											File imageFile = (File)result;
											SafetyInfo safetyInfo = safetyInstructions.get(downLoadIndex);
											// Replaces the item's image value with the downloaded
											// file's absolute path and persists it through
											// LogicControl.
											safetyInfo.setImage(imageFile.getAbsolutePath());
											LogicControl.updateSafetyInfo(safetyInfo);
											Bitmap bitmap = BitmapUtils.loadBitmap(MetroApp.getAppInstance(), imageFile.getAbsolutePath());
											ImageView  viewByTag = (ImageView) safetyInstructionsListView.findViewWithTag(Tag);
											viewByTag.setImageBitmap(bitmap);
										}


									}
								});
							} catch (Exception e) {
								// An exception from starting the request is logged with its crash
								// info, and the row keeps whatever icon it already shows.
								FITLog.error(ExceptionUtil.getCrashInfo(e));
							}
						}
					};
					thread.start();
				}
			}
			return itemView;
		}
	}

	public class ListViewCell_notice {
		ViewHolder_safety viewHolder;	//重要的操作view的类
		View listViewcell;				//一个cell的view

		public void setText(String title){
			viewHolder.title.setText(title); 
		}
		public void setTime(long time) {
			// The time is a long, so multiplying by 1000 gives a long product before formatting;
			// e.g. 1,000 becomes 1,000,000.
			viewHolder.time.setText(DateTools.timestampToStr(time * 1000, "yyyy-MM-dd"));
		}
		public void setId(int id){
			listViewcell.setId(id);
		}
		public void setIcon() {
			viewHolder.iv_icon.setImageResource(R.drawable.default_light_icon);
		}
		/**
		 * Tags only the icon, not the row; the row's own tag holds the view holder.
		 */
		public void setTag(String tag) {
			viewHolder.iv_icon.setTag(tag);
		}
		public void setThumnail(String imageUrl) {
			Bitmap thumbnail = BitmapUtils.loadBitmap(MetroApp.getAppInstance(), imageUrl);
			viewHolder.iv_icon.setImageBitmap(thumbnail);
		}
		public ListViewCell_notice() {		//加载cell layout
			LayoutInflater inflate = LayoutInflater.from(context);
			View cell = inflate.inflate(R.layout.safety_instruction_item, null);

			viewHolder = new ViewHolder_safety();
			viewHolder.title = (TextView) cell.findViewById(R.id.tv_title);
			viewHolder.time = (TextView) cell.findViewById(R.id.tv_time);
			// Made visible explicitly because the policy list shows this same layout with these
			// parts hidden.
			viewHolder.time.setVisibility(View.VISIBLE);
			viewHolder.icon_container = (LinearLayout) cell.findViewById(R.id.icon_container);
			viewHolder.icon_container.setVisibility(View.VISIBLE);
			viewHolder.iv_icon = (ImageView) cell.findViewById(R.id.iv_safety);
			cell.setTag(viewHolder);
			listViewcell =  cell;
		}

		public ListViewCell_notice(View cell) {			//复用已有cell layout
			// Recovers the holder that the no-arg constructor stored in the recycled row's tag.
			viewHolder = (ViewHolder_safety) cell.getTag();
			cell.setTag(viewHolder);
			listViewcell =  cell;
		}
	}

	public static class ViewHolder_safety{
		TextView title;
		TextView time;
		LinearLayout icon_container;
		ImageView iv_icon;
	}
}
