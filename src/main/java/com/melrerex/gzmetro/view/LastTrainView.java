/*
 * Shows the last train time and suggested route between two stations and lets the user share them
 * by SMS or email. The from/to constructor stores the station ids, binds the inflated layout in
 * initialize, then posts LOAD_START. The handler turns that into LOAD_ING, which runs
 * findLastTranser on the handler's thread and fills or hides the result panel. findLastTranser
 * reads a same-line time directly from RoadMapService and otherwise picks among transfer records
 * in calLastTranser.
 */
package com.melrerex.gzmetro.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.LastTrainActivity;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.LastTransferTime;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.service.RoadMapService;
import com.melrerex.gzmetro.util.Command;
import com.melrerex.gzmetro.util.SendEmailCommand;
import com.melrerex.gzmetro.util.SendSmsCommand;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 末班车界面
 */
public class LastTrainView extends LinearLayout {
	/** 开始加载数据，状态改为正在加载 */
	private final static int LOAD_START = 0;
	
	/** 数据加载成功，状态改为加载完成 */
	private final static int LOAD_SUCCESS = 1;
	
	/** 正在加载数据，状态改为加载中 */
	private final static int LOAD_ING = 2;
	
	/** 选择 起点站 */
	private TextView tv_from;
	
	/** 选择 终点站 */
	private TextView tv_to;
	
	/** 显示末班车时间 */
	private TextView tv_lastTime;
	
	/** 显示上车路线 */
	private TextView tv_transer;
	
	/**
	 * Field initialisers run before any constructor body, so the from/to constructor can post to
	 * this handler; it binds to the looper of the thread that builds the view.
	 */
	private Handler handler = new LoadHandler(this);
	
	/**
	 * Holds the view only weakly so queued messages do not keep a discarded view alive.
	 */
	static class LoadHandler extends Handler {
		private WeakReference<LastTrainView> view;
		
		public LoadHandler(LastTrainView view) {
			this.view = new WeakReference<LastTrainView>(view);
		}
		
		@Override
		public void handleMessage(Message msg) {
			view.get().loadHandle(msg.what);
		}
	}
	
	/**
	 * LOAD_START just re-posts LOAD_ING, so the query runs on a later pass of the message loop
	 * after construction returns; LOAD_SUCCESS, posted afterwards, reaches the default branch.
	 */
	private void loadHandle(int what) {
		switch (what) {
		case LOAD_START:
			// 开始执行查询
			handler.sendEmptyMessage(LOAD_ING);
			break;

		case LOAD_ING:
			// 开始执行查询
			findLastTranser();
			handler.sendEmptyMessage(LOAD_SUCCESS);
			break;
			
		default:
			break;
		}
	}
	
	public LastTrainView(Context context) {
		super(context);
		
		this.context = context;
		
		// The layout is inflated without a parent and added with match-parent params so it fills
		// this LinearLayout; initialize must come after this because its findViewById calls search
		// the added children.
		addView(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.last_train, null),
			new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		initialize();
	}

	/**
	 * @param context
	 * @param from - 起始站
	 * @param to  - 终点站
	 */
	public LastTrainView(Context context, int from, int to) {
		super(context);
		
		this.context = context;
		
		addView(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.last_train, null),
			new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		// Ids must be set before initialize, which reads them to label tv_from and tv_to.
		startStationId = from;
		endStationId = to;
		
		initialize();
		
		handler.sendEmptyMessage(LOAD_START);
	}
	
	private int startStationId, endStationId;
	private LinearLayout ll_last_train_container;
	private Context context;
	
	private void initialize() {
		ll_last_train_container = (LinearLayout) findViewById(R.id.ll_last_train_container);
		this.tv_transer = (TextView) findViewById(R.id.tv_transer);
		this.tv_lastTime = (TextView) findViewById(R.id.tv_lastTime);
		
		this.tv_from = (TextView) findViewById(R.id.tv_from);
		this.tv_to = (TextView) findViewById(R.id.tv_to);
		
		this.tv_from.setText(LogicControl.getStationWithId(startStationId).getNameCN());
		this.tv_to.setText(LogicControl.getStationWithId(endStationId).getNameCN());
		
		// 返回按钮
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}

		});
		
		final ImageButton btn_send = (ImageButton) findViewById(R.id.btn_send);
		
		// 发送按钮
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_send.showContextMenu();
			}
		});
		
		// 分享按钮
		OnCreateContextMenuListener sendListener = new OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The menu is rebuilt on each open, hence the clear, with SMS and email items plus
				// a cancel item that only consumes the click.
				menu.clear();

				// 标题
				menu.setHeaderIcon(android.R.drawable.ic_menu_more);
				menu.setHeaderTitle(R.string.send);

				MenuItem menu_ar = menu.add(0, 0, 0, "短信分享");
				MenuItem menu_email = menu.add(0, 1, 0, "邮件分享");
				MenuItem menu_cancel_share = menu.add(0, 4, 0, "取消");

				menu_ar.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {

						// The text is built at click time, so it carries whatever time and route
						// the last lookup displayed.
						String messageString = getShareMessageString();

						Command command = new SendSmsCommand(context, messageString);
						command.execute();

						return true;
					}
				});

				menu_email.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {

						String messageString = getShareMessageString();

						Command command = new SendEmailCommand(context, "末班车信息", messageString, new String[] {""});
						command.execute();

						return true;
					}
				});

				menu_cancel_share.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {

						return true;
					}
				});
			}
		};

		btn_send.setOnCreateContextMenuListener(sendListener);
		
		// Replaces the back listener set above; clicking back now casts context to
		// LastTrainActivity, so this view must be hosted by that activity.
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((LastTrainActivity)context).finish();
			}
		});
	}
	
	/**
	 * Route text shown when both stations are on one line and no transfer is needed.
	 */
	private final String NO_ROUTE = "————";
	
	/**
	 * 获取末班车时间和路线
	 */
	private void findLastTranser() {
		LastTransferTime lastTransfer = null;
		
		// A null time from the same-line lookup leaves lastTransfer null, which hides the result
		// panel below.
		if (RoadMapService.isSameLine(startStationId, endStationId)) {
			String lastTime = RoadMapService.getLastServiceTime(startStationId, endStationId);
			
			if(lastTime != null) {
				lastTransfer = new LastTransferTime();
				lastTransfer.setLastTime(lastTime);
				lastTransfer.setRoute(NO_ROUTE);
			}
			
		} else {
			lastTransfer = calLastTranser();
		}
		
		if (lastTransfer != null) {
			this.tv_lastTime.setText(lastTransfer.getLastTime());
			
			this.tv_transer.setText(lastTransfer.getRoute());
			ll_last_train_container.setVisibility(View.VISIBLE);
		} else {
			this.tv_lastTime.setText("");
			this.tv_transer.setText("");
			ll_last_train_container.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取要分享的文本
	 */
	String getShareMessageString() {
		// Station names come from the app-wide from/to stations rather than from startStationId
		// and endStationId, while the time and route come from the text views.
		String messageString = String.format("%1$s站~%2$s站　末班车乘车时间为: %3$s, 推荐乘车路径为: %4$s, [广州地铁]",
					MetroApp.getAppUtil().getFromStation().getNameCN(),
					MetroApp.getAppUtil().getToStation().getNameCN(),
					tv_lastTime.getText(),
					tv_transer.getText());

		return messageString;
	}
	
	/**
	 * 根据起始站计算末班车
	 */
	private LastTransferTime calLastTranser() {
		// Collects transfer records that leave the start station onto a line the end station is on
		// and whose destination segment covers the end station, then keeps one of them.
		ArrayList<LastTransferTime> resultArray = new ArrayList<LastTransferTime>();
		
		List<LineStation> endLineStationArray = LogicControl.getRelationWithStationId(endStationId);
		List<LastTransferTime> allLastTransferArray = LogicControl.getLastTransferTimeWithArgs(
				-1, startStationId, -1);
		
		if (allLastTransferArray != null)
			for (int f = 0; f < allLastTransferArray.size(); ++f) {
				LastTransferTime lastTransfer = allLastTransferArray.get(f);

				for (int i = 0; i < endLineStationArray.size(); ++i) {
					LineStation ls = endLineStationArray.get(i);

					// Only the line matching the record's destination line matters; the end
					// station's order on that line is tested below.
					if (ls.getLineNumber() == lastTransfer.getDestLineNumber()) {
						Station desStartStation = LogicControl.
								getStationWithId(lastTransfer.getDestStartId());
						Station desEndStation = LogicControl
								.getStationWithId(lastTransfer.getDestEndId());

						List<LineStation> startArr = LogicControl.getRelationWithStationId(
								desStartStation.getStationId());
						List<LineStation> endArr = LogicControl.getRelationWithStationId(
								desEndStation.getStationId());

						// -2 marks "not found on the destination line"; a record whose segment
						// ends are not both on that line is skipped.
						int startOrder = -2;
						int endOrder = -2;

						for (int j = 0; j < startArr.size(); ++j) {
							LineStation lsStart = startArr.get(j);

							if (lsStart.getLineNumber() == lastTransfer.getDestLineNumber()) {
								startOrder = lsStart.getOrder();
							}
						}

						for (int j = 0; j < endArr.size(); ++j) {
							LineStation lsEnd = endArr.get(j);

							if (lsEnd.getLineNumber() == lastTransfer.getDestLineNumber()) {
								endOrder = lsEnd.getOrder();
							}
						}

						if (startOrder == -2 || endOrder == -2) {
							continue;
						}

						int endStationOrder = ls.getOrder();

						// The end station must lie between the segment ends inclusive, in either
						// direction. For example, startOrder 3 with endOrder 10 keeps order 7 and
						// drops order 12, and reversed ends 10 to 3 keep 7 as well. When both ends
						// share one order, only that exact order matches.
						if (startOrder < endOrder) {
							if (startOrder <= endStationOrder && endStationOrder <= endOrder) {
								resultArray.add(lastTransfer);
							}
						} else if (endOrder < startOrder) {
							if (endOrder <= endStationOrder && endStationOrder <= startOrder) {
								resultArray.add(lastTransfer);
							}
						} else if (startOrder == endStationOrder) {
							resultArray.add(lastTransfer);
						}
					}
				}
			}
		
		LastTransferTime minLastTransfer = null;
		
		for (int i = 0; i < resultArray.size(); ++i) {
			LastTransferTime lastTransfer = resultArray.get(i);
			
			// Full-width colons are rewritten in place to ':' so all times use one separator
			// before comparing; the rewritten text is also what gets displayed.
			if (lastTransfer.getLastTime().contains("：")) {
				lastTransfer.setLastTime(lastTransfer.getLastTime().replaceAll("：", ":"));
			}
			
			if (minLastTransfer == null) {
				minLastTransfer = lastTransfer;
			} else {
				String lastTime = lastTransfer.getLastTime();
				String minLastTime = minLastTransfer.getLastTime();
				
				// Despite the variable name, the record with the lexicographically greatest time
				// wins. For example, "23:10" beats "22:45"; for equal-width HH:mm strings this is
				// the latest time. Ties keep the earlier record.
				if (lastTime.compareTo(minLastTime) > 0) {
					minLastTransfer = lastTransfer;
				}
			}
		}
		
		return minLastTransfer;
	}
}
