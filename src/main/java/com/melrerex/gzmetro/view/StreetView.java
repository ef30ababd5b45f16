/*
 * Shows the entrances and exits of one metro station as a list under a title holding the station's
 * English or Chinese name, chosen by the device language. The constructor inflates the layout and
 * finds the widgets, but the list stays empty until load() is called. load() posts LOAD_START to a
 * handler, which posts LOAD_ING, and that step fills the title and the list before posting
 * LOAD_SUCCESS, which nothing acts on. The list holds open entrances sorted by letter and then
 * number, and tapping a row opens StreetDetailActivity with that entrance's coordinates and
 * Chinese name.
 */
package com.melrerex.gzmetro.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.StreetDetailActivity;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.Entrance;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.Station;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Must be built with an Activity context, because the back button casts the context to Activity to
 * finish it.
 */
public class StreetView extends LinearLayout{
	private final static int LOAD_START = 0;
	private final static int LOAD_SUCCESS = 1;
	private final static int LOAD_ING = 2;
	private Context context;
	private ListView lv_street;
	private ImageButton btn_back;
	private ImageButton btn_location;
	private ImageButton btn_send;
	private StreetAdapter streetAdapter;
	/**
	 * Holds the open entrances of the station after initData(), in display order, and is shared
	 * with the adapter.
	 */
	private List<Entrance> entranceArrayList;
	
	private TextView tv_station_name;
	
	private Station station;
	/**
	 * Created with no Looper argument, so its messages are handled on the thread that builds this
	 * view.
	 */
	private Handler handler = new LoadHandler(this);
	private LayoutInflater mInflater;

	public StreetView(Context context, int stationId) {
		super(context);
		this.context = context;
		station = LogicControl.getStationWithId(stationId);
		// The -1 values are MATCH_PARENT, so the inflated layout fills this view in both
		// directions.
		addView(LayoutInflater.from(context).inflate(R.layout.street, null), new LinearLayout.LayoutParams(-1, -1));
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initialize();
	}
	


	/**
	 * Holds the view through a WeakReference, so queued messages do not keep a discarded
	 * StreetView alive.
	 */
	static class LoadHandler extends Handler{

		private WeakReference<StreetView> view;
		
		public LoadHandler(StreetView view) {
			this.view = new WeakReference<StreetView>(view);
		}
		
		@Override
		public void handleMessage(Message msg) {
			view.get().loadHandle(msg.what);
		}
		
	}
	
	/**
	 * LOAD_START does no work itself and only queues LOAD_ING, so the title and list are filled on
	 * a later pass of the message loop, after load() has returned.
	 */
	private void loadHandle(int what) {
		switch (what) {
		case LOAD_START:
		{
			handler.sendEmptyMessage(LOAD_ING);
			break;
		}
		case LOAD_ING:
		{
			initTitle();
			initData();
			handler.sendEmptyMessage(LOAD_SUCCESS);
			break;
		}
		default:
			break;
		}
	}
	public void load() {
		handler.sendEmptyMessage(LOAD_START);
	}
	
	public void leave() {
		
		System.gc();
	}
	
	/**
	 * The send and location buttons are hidden, so back is the only active button here.
	 */
	private void initButtons() {
		
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});
		btn_send = (ImageButton) findViewById(R.id.btn_send);
		btn_send.setVisibility(View.INVISIBLE);
		btn_location = (ImageButton) findViewById(R.id.btn_location);
		btn_location.setVisibility(View.INVISIBLE);
		
		lv_street = (ListView) findViewById(R.id.lv_station_street);
		tv_station_name =(TextView) findViewById(R.id.tv_station_name);
	}

	private void initialize() {
		
		initButtons();
	}
	
	private void initTitle() {
		getTitleString();
		
        // Any language code containing "en" shows the English name, for example "en"; every other
        // code, such as "zh", shows the Chinese name.
        String language = Locale.getDefault().getLanguage();
		if (language.toLowerCase().contains("en")) {
			tv_station_name.setText(station.getNameEN());
		}
		else
		{
			tv_station_name.setText(station.getNameCN());
		}
	}
	
    /**
     * Builds a summary of the lines serving the station: numbered lines are deduplicated, sorted
     * as strings, joined with "、" and followed by "号线", and the named GF and APM lines come after.
     * For lines "3", "1" and "GF" the result is "1、3号线、广佛线". With no lines it returns null.
     */
    String getTitleString()
    {
    	List<LineStation> lsArray = LogicControl.getRelationWithStationId(station.getStationId());
		
		ArrayList<String> lineNameStrArray = new ArrayList<String>();
		ArrayList<String> lineNameNumArray = new ArrayList<String>();
		
		for (int i=0; i<lsArray.size(); i++) 
		{
			LineStation ls = lsArray.get(i);
			Line line = LogicControl.getLineWithNumber(ls.getLineNumber());
			
			if (line.getLineNo().equalsIgnoreCase("GF")) {
				lineNameStrArray.add("广佛线");
			}
			else if (line.getLineNo().equalsIgnoreCase("APM")) {
				lineNameStrArray.add("APM线");
			}
			else if(!lineNameNumArray.contains(line.getLineNo()))
			{
				lineNameNumArray.add(String.format("%1$s", line.getLineNo()));
			}
			
		}
		
		// This is a string sort, so "10" sorts before "2".
		Collections.sort(lineNameNumArray, new Comparator<String>() {

			@Override
			public int compare(String object1, String object2) {
				return object1.compareTo(object2);
			}
		});
		
		String titleString = null;
		
		for (int i=0; i<lineNameNumArray.size(); i++) 
		{
			String name = lineNameNumArray.get(i);
			
			if (titleString == null) {
				titleString = String.format("%1$s", name);
			}
			else
			{
				titleString = String.format("%1$s、%2$s", titleString, name);
			}
		}
		
		if (titleString != null) {
			titleString = String.format("%1$s%2$s", titleString, "号线");
			for (int i=0; i<lineNameStrArray.size(); i++) 
			{
				String name = lineNameStrArray.get(i);
				titleString = String.format("%1$s、%2$s", titleString, name);
			}
		}
		else
		{
			for (int i=0; i<lineNameStrArray.size(); i++) 
			{
				String name = lineNameStrArray.get(i);
				
				if (titleString == null) {
					titleString = String.format("%1$s", name);
				}
				else
				{
					titleString = String.format("%1$s、%2$s", titleString, name);
				}
			}
		}
		return titleString;
    }
	private void initData() {
		entranceArrayList = LogicControl.getEntranceWithStationId(station.getStationId());
		
		if (entranceArrayList!=null && entranceArrayList.size()>0) {
			
			// Sorting runs before the filtering below, and removals keep the order of the
			// remaining entries.
			sortEntrances(entranceArrayList);
	
			
			int i;
			for (i=0; i<entranceArrayList.size(); i++) 
			{
				Entrance entrance = entranceArrayList.get(i);
				if (!entrance.isOpen()) {
	     			// Stepping i back re-checks the element that shifted into slot i; without it,
	     			// two closed entrances in a row would leave the second one in the list.
	     			entranceArrayList.remove(i);
	     			i--;
     			}
			}
		}
		
		// Returns before an adapter is set, so a station with no open entrances shows an empty
		// list.
		if (entranceArrayList == null || entranceArrayList.size() == 0) {
			return;
		}
		
		// Drop entrances marked as not yet opened
		Iterator<Entrance> iterator = entranceArrayList.iterator();
		while (iterator.hasNext()) {
			Entrance entrance = iterator.next();
			if(entrance.getNameCN().equals("未开通"))
			{
		
				iterator.remove();
				
			}
		} 
	
		streetAdapter = new StreetAdapter(entranceArrayList, mInflater);
		lv_street.setAdapter(streetAdapter);
		lv_street.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Entrance entrance = (Entrance) streetAdapter.getItem(position);
				
				// The activity is started from the application context rather than an Activity,
				// which is why FLAG_ACTIVITY_NEW_TASK is added.
				Intent intent = new Intent(MetroApp.getAppInstance(), StreetDetailActivity.class);
				intent.putExtra("longitude", entrance.getLongitude());
				intent.putExtra("latitude", entrance.getLatitude());
				intent.putExtra("road", entrance.getNameCN());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MetroApp.getAppInstance().startActivity(intent);
			}
		});
	}
	
	/**
	 * Bubble-sorts in place by letter and then, for equal letters, by number, both through
	 * compareTo. A pass with no swap ends the sort early, and equal entries keep their order. For
	 * example, B1, A2, A1 becomes A1, A2, B1.
	 */
	public void sortEntrances(List<Entrance> entrances) {
		boolean unChange;
		for(int i=0;i<entrances.size();++i) {
		    unChange=true;
			for(int j=0;j<entrances.size()-1-i;++j) 
			{
				Entrance entrance1 = entrances.get(j);
				Entrance entrance2 = entrances.get(j+1);
				
			    if(entrance1.getLetter().compareTo(entrance2.getLetter())>0||
			    		entrance1.getLetter().compareTo(entrance2.getLetter())==0&&entrance1.getNumber().compareTo(entrance2.getNumber())>0) {
					unChange=false;
					entrances.set(j, entrance2);
					entrances.set(j+1, entrance1);
				}
				
			}
			if(unChange)break;
		}
	}
	
	
	
	/**
	 * Reads the same list object that initData() filtered, so its count and positions match the
	 * entrances shown.
	 */
	private class StreetAdapter extends BaseAdapter{
		
		List<Entrance> entranceArrayList;
		private LayoutInflater mInflater;
		
		public StreetAdapter(List<Entrance> entranceArrayList, LayoutInflater mInflater) {
			super();
			this.entranceArrayList = entranceArrayList;
			this.mInflater = mInflater;
		}

		@Override
		public int getCount() {
			return entranceArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return entranceArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder_exit holder_exit;
			
			// A new row is inflated only when no recycled view is given, and its TextViews are
			// cached in a holder stored as the tag, so recycled rows skip findViewById.
			if (convertView==null) 
			{
				convertView = mInflater.inflate(R.layout.street_item, null, false);
				holder_exit = new ViewHolder_exit();
				holder_exit.tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
				holder_exit.tv_letter_number = (TextView) convertView.findViewById(R.id.tv_letter_number);
				holder_exit.tv_road = (TextView) convertView.findViewById(R.id.tv_station_exit_name);
				convertView.setTag(holder_exit);
			}
			else
			{
				holder_exit = (ViewHolder_exit) convertView.getTag();
			}
			
			holder_exit.tv_letter.setText(entranceArrayList.get(position).getLetter());
			holder_exit.tv_letter_number.setText(entranceArrayList.get(position).getNumber());
			
			String language = Locale.getDefault().getLanguage();
			if (language.toLowerCase().contains("en")) {
				holder_exit.tv_road.setText(entranceArrayList.get(position).getNameEN());
			} else {
				holder_exit.tv_road.setText(entranceArrayList.get(position).getNameCN());
			}
			
			
			
			return convertView;
		}
		
		class ViewHolder_exit
		{
			TextView tv_letter;
			TextView tv_letter_number;
			TextView tv_road;
		}
		
		
	}
}
