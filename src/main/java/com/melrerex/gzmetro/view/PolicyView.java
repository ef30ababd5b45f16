/*
 * Lists every policy returned by LogicControl in a ListView and opens PolicyDetailActivity for the
 * tapped one. The list is read once in initialize(), and the adapter builds rows from it by
 * position. getView sets each row's view id to its policy's id. The click handler reads that id
 * back from the tapped view and passes it as the "policyId" extra. Rows reuse the safety
 * instruction item layout with its time and icon parts hidden.
 */
package com.melrerex.gzmetro.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.PolicyDetailActivity;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.Policy;

import java.util.ArrayList;

public class PolicyView extends LinearLayout {

	private ListView policysListview;
	private ArrayList<Policy> policys;
	private Context context;

	public PolicyView(Context context) {
		super(context);
		this.context = context;
		addView(LayoutInflater.from(context).inflate(R.layout.policy, null) ,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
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

		// Read once at construction; getCount and getView both index into this list.
		policys = (ArrayList<Policy>) LogicControl.getAllPolicy();
		policyListAdater policyListAdaters = new policyListAdater();
		policysListview = (ListView) findViewById(R.id.lv_policy);
		policysListview.setAdapter(policyListAdaters);
		policysListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The view id holds the policy id set by getView, not the list position, so the
				// detail screen receives the policy's own id.
				int notice = view.getId();
				Intent intent_policy = new Intent(context,PolicyDetailActivity.class);
				intent_policy.putExtra("policyId",notice);
				context.startActivity(intent_policy);
			}
		});
	}
	public class policyListAdater extends BaseAdapter {

		@Override
		public int getCount() {
			return policys.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		/**
		 * Not consulted by the click handler, which takes the id from the row view instead.
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View listViewcell, ViewGroup parent) {

			ListViewCell_notice view = null;
			View itemView;
			Policy policy = policys.get(position);
			// A null convertView means there is no row to recycle, so a new cell is inflated.
			// Otherwise the holder stored in the cell's tag is reused. Either way, the title and
			// id are rewritten for this position.
			if (listViewcell == null) {                                                   
				view = new ListViewCell_notice();
				itemView = view.listViewcell;
				view.setText(policy.getName());                                  
				view.setId(policy.getPolicyId());                        
			} else {
				view = new ListViewCell_notice(listViewcell);
				itemView = view.listViewcell;
				view.setText(policy.getName());                                  
				view.setId(policy.getPolicyId());                        

			}
			return itemView;
		}
	}

	/**
	 * Wraps one row view and its holder. The no-arg constructor inflates and tags a new row, and
	 * the View constructor rebinds a recycled one through its tag.
	 */
	public class ListViewCell_notice {
		ViewHolder_policy viewHolder;	//重要的操作view的类
		View listViewcell;				//一个cell的view

		public void setText(String title){
			viewHolder.title.setText(title); 
		}
		public void setId(int id){
			listViewcell.setId(id);
		}
		public ListViewCell_notice() {		//加载cell layout
			LayoutInflater inflate = LayoutInflater.from(context);
			// Shares the safety instruction row layout; policy rows hide its time field and icon
			// container.
			View cell = inflate.inflate(R.layout.safety_instruction_item, null);

			viewHolder = new ViewHolder_policy();
			viewHolder.title = (TextView) cell.findViewById(R.id.tv_title);
			viewHolder.time = (TextView) cell.findViewById(R.id.tv_time);
			viewHolder.time.setVisibility(View.GONE);
			viewHolder.icon_container = (LinearLayout) cell.findViewById(R.id.icon_container);
			viewHolder.icon_container.setVisibility(View.GONE);
			cell.setTag(viewHolder);
			listViewcell =  cell;
		}

		public ListViewCell_notice(View cell) {			//复用已有cell layout
			viewHolder = (ViewHolder_policy) cell.getTag();
			cell.setTag(viewHolder);
			listViewcell =  cell;
		}
	}

	/**
	 * Cached child views of a row, kept in the row's tag so a recycled row needs no findViewById
	 * calls.
	 */
	public static class ViewHolder_policy{
		TextView title;
		TextView time;
		LinearLayout icon_container;
	}
}
