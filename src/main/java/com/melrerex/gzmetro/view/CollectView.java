/*
 * Shows saved routes and stations next to a travel history in one swipeable list. Each row slides
 * open to show delete, rename or save buttons. Two tab buttons switch which adapter feeds the list
 * and set isCollect. The single swipe listener reads that flag to decide whether a tap or a
 * dismissal acts on mCollects or on mHistories. Both lists are loaded through MyCollectUtils and
 * MyHistoryUtils, which initDatas sets up before the first tab click reads them. Deleting runs
 * sureDel, then SwipeListView.dismiss, then onDismiss. Renaming runs showDialog, which writes
 * through MyCollectUtils and reloads mCollects.
 */
package com.melrerex.gzmetro.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.LineGraphActivity;
import com.melrerex.gzmetro.activity.StationActivity;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.MyCollect;
import com.melrerex.gzmetro.model.MyHistory;
import com.melrerex.gzmetro.util.ColorUtil;
import com.melrerex.gzmetro.util.MyCollectUtils;
import com.melrerex.gzmetro.util.MyHistoryUtils;

import java.util.List;

/**
 * Hosts the inflated my_collect_home layout and owns the shared list state. The two inner adapters
 * and the swipe listener are inner classes, so they read and replace mCollects, mHistories,
 * itemType, changeName and linNumber directly on this object instead of keeping their own copies.
 */
public class CollectView extends LinearLayout {

    /**
     * True while the collect tab is shown and false on the history tab. onClickFrontView and
     * onDismiss test it to pick the list that a row position indexes into. It starts true, which
     * matches the left-button click made in the constructor.
     */
    private boolean isCollect = true;
    private SwipeListView mSwipeListView;
    /**
     * Written in initDatas from the current display width in pixels and read by reload to size the
     * swipe offset. Because it is static, every instance shares it, and the most recently built
     * view sets its value.
     */
    public static int deviceWidth;
    /**
     * Created on the first click of the history tab and reused on later clicks.
     */
    private HistoryAdapter historyAdapter;

    /**
     * Created on the first click of the collect tab and reused on later clicks. Reuse works
     * because the adapter reads the mCollects field each time rather than a list captured when it
     * was built.
     */
    private MyCollectAdapter collectAdapter;
    private Button btCollectLeft, btCollectRight;
    private ImageButton btBackHome;
    /**
     * Replaced with a fresh list from getCollect on each collect tab click, after a collect is
     * deleted and after a successful rename. MyCollectAdapter reads this field on every call, so
     * replacing it followed by notifyDataSetChanged changes the rows shown.
     */
    private List<MyCollect> mCollects;
    /**
     * Loaded from getHistory on each history tab click. Unlike mCollects, a history deletion only
     * removes the entry from this list and does not reload it.
     */
    private List<MyHistory> mHistories;
    private LayoutInflater mInflater;
    /**
     * Set by the rename buttons just before showDialog. It is 1 for route rows and 3 for
     * single-station rows, and it becomes the collect type stored by the rename.
     */
    private int itemType;
    private Context context;
    private DisplayMetrics dm;
    /**
     * Scratch holder for the line label of the row currently being bound in
     * MyCollectAdapter.getView. It is overwritten on each bind of a single-station row.
     */
    private String linNumber;
    /**
     * Receives the text typed into the rename dialog when its positive button is pressed. It is
     * then used as the new nickname.
     */
    private String changeName;

    /**
     * These three strings are compared with the result of MyCollectUtils.addCollectLineFromHistory
     * to choose which toast to show. A result equal to none of them shows no toast.
     */
    private static final String COLLECT_EXIT = "收藏已存在";
    private static final String COLLECT_ERR = "收藏失败";
    private static final String COLLECT_SUCCESS = "收藏成功";

    /**
     * The order of steps matters here. The layout must be added before any findViewById call,
     * because the lookups search this view's children. initialize must run before performClick,
     * because btCollectLeft is only assigned inside initButtons.
     */
    public CollectView(Context context) {
        super(context);
        this.context = context;
        // The inflated root is added as the single child and fills this view in both directions.
        addView(LayoutInflater.from(context).inflate(R.layout.my_collect_home,
                null), new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
        // Found only after addView, since before that this LinearLayout has no children to search.
        mSwipeListView = (SwipeListView) findViewById(R.id.lv_collect_list);
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Sets up both storage helpers and wires every button. Both are needed by the click below,
        // which reads the collects and replaces the list adapter.
        initialize();
        // Runs the left-tab listener at once, so the view opens on the collect tab with the
        // collect adapter attached.
        btCollectLeft.performClick();
        // Applied after the adapter is set. It configures how rows swipe open, using the
        // deviceWidth recorded by initDatas.
        reload();
    }

    /**
     * Data setup runs before button setup. A tab click triggered right after depends on the
     * storage helpers already being initialised.
     */
    private void initialize() {
        initDatas();
        initButtons();
    }

    /**
     * Records the screen width for reload and initialises both storage helpers before getCollect
     * or getHistory read from them.
     */
    private void initDatas() {
        dm = getResources().getDisplayMetrics();
        deviceWidth = dm.widthPixels;
        MyCollectUtils.init();
        MyHistoryUtils.init();
    }

    /**
     * Attaches the swipe listener once, since it serves both adapters. It then binds the two tab
     * buttons and the back button.
     */
    private void initButtons() {
        // One listener instance handles both tabs and branches on isCollect, so the flag must
        // always match the adapter currently set.
        mSwipeListView.setSwipeListViewListener(new MyBaseSwipeListViewListener());

        btCollectLeft = (Button) findViewById(R.id.bt_collect_left);
        btCollectLeft.setOnClickListener(new OnClickListener() {

            // Switching to the collect tab marks the left button as selected and the right one as
            // not. It sets isCollect before any row can be tapped, reloads the collects and
            // attaches the collect adapter.
            public void onClick(View v) {

                btCollectLeft.setSelected(true);
                btCollectRight.setSelected(false);
                isCollect = true;
                // Closes any row left open by the previous adapter. Otherwise its open state would
                // carry over to an unrelated row once the new adapter is attached.
                mSwipeListView.closeOpenedItems();
                // Reloaded on every tab click, so changes made elsewhere, such as saving a route
                // from history, show up when the user returns to this tab.
                mCollects = getCollect();
                if (collectAdapter == null) {
                    collectAdapter = new MyCollectAdapter(mCollects, mInflater,
                            mSwipeListView);
                }
                // Set on every click, because the history tab may have replaced the adapter since
                // the last time.
                mSwipeListView.setAdapter(collectAdapter);
            }
        });


        btCollectRight = (Button) findViewById(R.id.bt_collect_right);
        btCollectRight.setOnClickListener(new OnClickListener() {

            // Mirror of the left tab: selects the right button, clears isCollect, reloads the
            // history into mHistories and attaches the history adapter, creating it on first use.
            public void onClick(View v) {

                btCollectRight.setSelected(true);
                btCollectLeft.setSelected(false);
                isCollect = false;
                mSwipeListView.closeOpenedItems();
                mHistories = getHistory();
                if (historyAdapter == null) {
                    historyAdapter = new HistoryAdapter(mHistories, mInflater, mSwipeListView);
                }
                // Set on every click, because the collect tab may have replaced the adapter in the
                // meantime.
                mSwipeListView.setAdapter(historyAdapter);

            }
        });


        btBackHome = (ImageButton) findViewById(R.id.bt_back_home);
        btBackHome.setOnClickListener(new OnClickListener() {

            // Clears the app-wide update flag before asking the app helper to exit this screen.
            public void onClick(View v) {

                MetroApp.getAppUtil().setNeedUpdate(false);
                MetroApp.getAppUtil().exit();

            }
        });
    }


    /**
     * Turns list gestures into navigation and deletion. Every position it receives indexes
     * mCollects when isCollect is true, and mHistories otherwise.
     */
    class MyBaseSwipeListViewListener extends BaseSwipeListViewListener {

        /**
         * Only passes the event to the base listener; no extra work happens when a row starts
         * opening.
         */
        @Override
        public void onStartOpen(int position, int action, boolean right) {

            super.onStartOpen(position, action, right);
        }

        @Override
        public void onClickFrontView(int position) {

            super.onClickFrontView(position);

            if (isCollect) {
                int collectType = mCollects.get(position).getCollectType();
                // Route collects are types 0 and 1, the second being the renamed form. For
                // example, a type 1 row with start id 5 and end id 9 sends from_station 5 and
                // to_station 9.
                if (collectType == 0 || collectType == 1) {
                    //默认或自定义收藏，跳转至从起始点到终点线路图画面
                    MetroApp.getAppUtil().setNeedUpdateAfterMap(true);
                    Intent intent = new Intent(MetroApp.getAppInstance(), LineGraphActivity.class);
                    intent.putExtra("type", 1);

                    intent.putExtra("from_station", mCollects.get(position).getStartStationId());
                    intent.putExtra("to_station", mCollects.get(position).getEndStationId());
                    intent.putExtra("needUpdate", false);
                    intent.putExtra("needUpdateAfterMap", true);
                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the context from
                    // MetroApp.getAppInstance() is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MetroApp.getAppInstance().startActivity(intent);
                    // The exit comes after startActivity, so the route graph is already launching
                    // when this screen is closed.
                    MetroApp.getAppUtil().exit();

                } else if (collectType == 2 || collectType == 3) {
                    //收藏点，跳转至站点信息画面
                	Intent intent = new Intent(MetroApp.getAppInstance(), StationActivity.class);
                    intent.putExtra("stationId", mCollects.get(position).getStartStationId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MetroApp.getAppInstance().startActivity(intent);
                }
            } else {
                //历史记录，跳转至从起始点到终点线路图画面
                MetroApp.getAppUtil().setNeedUpdateAfterMap(true);
                // History rows carry both ends of a route, so they always open the route graph
                // with the same extras as route collects.
                Intent intent = new Intent(MetroApp.getAppInstance(),LineGraphActivity.class);
                intent.putExtra("type", 1);
                // Unlike the collect branch, this passes the app helper's current copy-in-progress
                // state on to the graph screen.
                intent.putExtra("isCopyDataNow", MetroApp.getAppUtil().isCopyLineGraphDataNow());
                intent.putExtra("from_station", mHistories.get(position).getStartStationId());
                intent.putExtra("to_station", mHistories.get(position).getEndStationId());
                intent.putExtra("needUpdate", false);
                intent.putExtra("needUpdateAfterMap", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MetroApp.getAppInstance().startActivity(intent);
                MetroApp.getAppUtil().exit();
            }
        }

        @Override
        public void onDismiss(int[] reverseSortedPositions) {

            for (int position : reverseSortedPositions) {
                if (isCollect) {
                    //删除收藏
                    MyCollectUtils.delCollectById(String.valueOf(mCollects.get(position).getStartStationId()), String.valueOf(mCollects.get(position).getEndStationId()));
                    mCollects.remove(position);
                    mCollects.clear();
                    // Reloads the list from storage, so mCollects matches what MyCollectUtils now
                    // holds. The collect adapter reads this field, so the notify below shows the
                    // reloaded rows.
                    mCollects = getCollect();
                    collectAdapter.notifyDataSetChanged();
                } else {
                    //删除历史记录
                    MyHistoryUtils.delHistoryById(String.valueOf(mHistories.get(position).getStartStationId()), String.valueOf(mHistories.get(position).getEndStationId()));
                    // Only the list in memory is trimmed here; it is not reloaded from storage as
                    // the collect branch does.
                    mHistories.remove(position);                    
                    historyAdapter.notifyDataSetChanged();
                }
            }
        }

    }


    /**
     * 获取当前历史记录数据
     */
    protected List<MyHistory> getHistory() {
        // Returns whatever MyHistoryUtils currently holds. The caller stores it in mHistories,
        // which the history adapter then reads.
        return MyHistoryUtils.getAllHistorys();
    }

    /**
     * 获取当前收藏数据
     */
    protected List<MyCollect> getCollect() {
        // Returns whatever MyCollectUtils currently holds. Callers store the result in mCollects
        // so that the collect adapter sees it.
        return MyCollectUtils.getAllCollects();
    }

    /**
     * Configures the swipe behaviour for both tabs, since the same SwipeListView keeps these
     * settings across adapter swaps. The offset depends on deviceWidth, so initDatas must have run
     * first.
     */
    private void reload() {
        mSwipeListView.setSwipeMode(3);
        mSwipeListView.setSwipeActionLeft(0);
        // The offset is the screen width minus 144 dp in pixels. For example, at 1080 px wide and
        // density 3.0, dip2px gives 432 and the offset is 1080 - 432 = 648 px.
        mSwipeListView.setOffsetLeft(deviceWidth - dip2px(context, 144));
        // A duration of zero applies open and close without any animation time.
        mSwipeListView.setAnimationTime(0);
        // Rows open only through a swipe or the more icon, not through a long press.
        mSwipeListView.setSwipeOpenOnLongPress(false);
    }

    /**
     * Converts dp to pixels by multiplying by the screen density and rounding to the nearest whole
     * pixel through the added 0.5 before truncation. For example, 144 dp at density 2.0 gives
     * 288.5, which becomes 288.
     */
    public int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    //删除确认提示
    private void sureDel(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.collect_dialog_msg_1);
        builder.setTitle(R.string.collect_dialog_title);
        builder.setPositiveButton(R.string.collect_dialog_positive_button,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Open rows are closed before the dismiss, so the removal starts from a
                        // closed row.
                        mSwipeListView.closeOpenedItems();
                        // Hands the row to SwipeListView, whose dismissal reaches
                        // MyBaseSwipeListViewListener.onDismiss, where the entry is actually
                        // deleted.
                        mSwipeListView.dismiss(position);
                    }
                });

        builder.setNegativeButton(R.string.collect_dialog_negative_button,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only closes the dialog; the row stays as it is.
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    //收藏适配器
    public class MyCollectAdapter extends BaseAdapter {

        /**
         * Inflater shared with the enclosing view and used to build each row layout.
         */
        private LayoutInflater mInflater;
        /**
         * Reference to the enclosing list, used to open and close a row's swipe from its own
         * buttons.
         */
        private SwipeListView mSwipeListView;

        /**
         * These four view types equal the stored collect types 0 to 3: plain route, renamed route,
         * plain station and renamed station. That lets getItemViewType return the collect type as
         * the row type.
         */
        private final int MY_COLLECT = 0;
        private final int MY_COLLECT_RENAME = 1;
        private final int MY_COLLECT_SINGLE = 2;
        private final int MY_COLLECT_SINGLE_RENAME = 3;

        /**
         * Tells ListView how many row layouts exist, so it only recycles a view into a row of the
         * same type. Every value returned by getItemViewType must be below this count.
         */
        private final int ITEM_VIEW_COUNT = 4;
        /**
         * Scratch field written on each getItemViewType call.
         */
        private int ITEM_TYPE;

        /**
         * The list argument is not stored. The adapter reads the enclosing mCollects field
         * instead, so replacing that field is what changes the rows shown.
         */
        public MyCollectAdapter(List<MyCollect> mCollects,
                                LayoutInflater mInflater, SwipeListView mSwipeListView) {

            this.mInflater = mInflater;
            this.mSwipeListView = mSwipeListView;
        }

        @Override
        public int getCount() {

            // Counts the enclosing view's current mCollects, so after a reload the count follows
            // the new list once the data change is notified.
            return mCollects.size();
        }

        @Override
        public Object getItem(int position) {

            return mCollects.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The row position doubles as the id, so ids move when rows above are removed.
            return position;
        }

        // 初始化ITEM_TYPE数据项
        @Override
        public int getItemViewType(int position) {


            // Maps the entry's collect type to a row type. For example, a type 2 entry returns
            // MY_COLLECT_SINGLE, which is 2. For a value outside 0 to 3, none of the branches
            // match and the position itself is returned.
            ITEM_TYPE = mCollects.get(position).getCollectType();
            if (ITEM_TYPE == 0) {
                position = MY_COLLECT;
            } else if (ITEM_TYPE == 1) {
                position = MY_COLLECT_RENAME;
            } else if (ITEM_TYPE == 2) {
                position = MY_COLLECT_SINGLE;
            } else if (ITEM_TYPE == 3) {
                position = MY_COLLECT_SINGLE_RENAME;
            }
            return position;
        }

        @Override
        public int getViewTypeCount() {

            return ITEM_VIEW_COUNT;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Builds or rebinds one row. Without convertView, the layout for the row's type is
            // inflated, its views are stored in a holder set as the tag, and the row is filled.
            // With a recycled convertView, ListView has already matched it to this type, so the
            // tag is cast to that type's holder and only rebinding happens.
            final int type = getItemViewType(position);
            final ViewCollectHolder collectHolder;
            final ViewCollectRenameHolder collectRenameHolder;
            final ViewSingleHolder singleHolder;
            final ViewSingleRenameHolder singleRenameHolder;

            // A fresh row needs its layout inflated and its holder built. Each case fills text and
            // wires the delete, rename and more buttons.
            if (convertView == null) {
                switch (type) {
                    case MY_COLLECT:
                        // Inflated with no parent and without attaching, so the list sizes the row
                        // itself.
                        convertView = mInflater.inflate(R.layout.my_collect, null, false);
                        collectHolder = new ViewCollectHolder();
                        collectHolder.startStationname = (TextView) convertView.findViewById(R.id.metro_start_station_name);
                        collectHolder.endStartStationName = (TextView) convertView.findViewById(R.id.metro_end_station_name);
                        collectHolder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
                        collectHolder.mBackDelete = (Button) convertView.findViewById(R.id.bt_delete);
                        collectHolder.mBackRename = (Button) convertView.findViewById(R.id.bt_rename);
                        collectHolder.startStationname.setText(mCollects.get(position).getStartStation());
                        collectHolder.endStartStationName.setText(mCollects.get(position).getEndStation());

                        // Every listener captures this call's final position. That is why the
                        // recycled path below wires them all again: it keeps the buttons acting on
                        // the row now shown.
                        collectHolder.mBackDelete.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sureDel(position);
                            }
                        });

                        collectHolder.mBackRename.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Renaming a route saves it as type 1, so after the reload the row
                                // uses the renamed layout with its nickname.
                                itemType = 1;
                                showDialog(position, itemType);
                                // The row closes after the dialog is shown; the rename itself
                                // happens only when the dialog's positive button is pressed.
                                mSwipeListView.closeAnimate(position);
                            }
                        });

                        collectHolder.iv_more.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The more icon opens the row by code, the same as swiping it
                                // open.
                                mSwipeListView.openAnimate(position);
                            }
                        });
                        // The holder is kept on the view, so a recycled row can be rebound without
                        // repeating the findViewById lookups.
                        convertView.setTag(collectHolder);
                        break;

                    // Renamed route rows show the nickname above the start and end stations.
                    // Otherwise they behave like plain route rows.
                    case MY_COLLECT_RENAME:
                        convertView = mInflater.inflate(R.layout.my_collect_rename, null, false);
                        collectRenameHolder = new ViewCollectRenameHolder();
                        collectRenameHolder.userDefineName = (TextView) convertView.findViewById(R.id.user_define_name);
                        collectRenameHolder.startStationname = (TextView) convertView.findViewById(R.id.metro_start_station_name);
                        collectRenameHolder.endStartStationName = (TextView) convertView.findViewById(R.id.metro_end_station_name);
                        collectRenameHolder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
                        collectRenameHolder.mBackDelete = (Button) convertView.findViewById(R.id.bt_delete);
                        collectRenameHolder.mBackRename = (Button) convertView.findViewById(R.id.bt_rename);
                        // Shows the nickname given by the user, which showDialog stored for this
                        // entry.
                        collectRenameHolder.userDefineName.setText(mCollects.get(position).getNickName());
                        collectRenameHolder.startStationname.setText(mCollects.get(position).getStartStation());
                        collectRenameHolder.endStartStationName.setText(mCollects.get(position).getEndStation());

                        collectRenameHolder.mBackDelete.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sureDel(position);
                            }
                        });

                        collectRenameHolder.mBackRename.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Renaming an already renamed route keeps it at type 1.
                                itemType = 1;
                                showDialog(position, itemType);
                                mSwipeListView.closeAnimate(position);
                            }
                        });

                        collectRenameHolder.iv_more.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mSwipeListView.openAnimate(position);
                            }
                        });
                        convertView.setTag(collectRenameHolder);
                        break;

                    // Station rows show one station name plus a badge with its line label and up
                    // to two line colours.
                    case MY_COLLECT_SINGLE:
                        convertView = mInflater.inflate(R.layout.my_collect_single, null, false);
                        singleHolder = new ViewSingleHolder();
                        singleHolder.singleStationName = (TextView) convertView.findViewById(R.id.metro_start_station_name);
                        singleHolder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
                        singleHolder.mBackDelete = (Button) convertView.findViewById(R.id.bt_delete);
                        singleHolder.mBackRename = (Button) convertView.findViewById(R.id.bt_rename);
                        singleHolder.iv_lineBackground_1 = (ImageView) convertView.findViewById(R.id.metro_line_background_1);
                        singleHolder.iv_lineBackground_2 = (ImageView) convertView.findViewById(R.id.metro_line_background_2);
                        singleHolder.iv_lineBackground_3 = (ImageView) convertView.findViewById(R.id.metro_line_background_3);
                        singleHolder.lineName = (TextView) convertView.findViewById(R.id.metro_line_number);


                        // Station collects keep their station name in the start-station field.
                        singleHolder.singleStationName.setText(mCollects.get(position).getStartStation());

                        // The line label's text size shrinks with its length: 1 character gives
                        // 18, 2 gives 12 and 3 gives 8. Any other length keeps the size the text
                        // view already has.
                        linNumber = mCollects.get(position).getLine();
                        singleHolder.lineName.setText(linNumber);
                        if (linNumber.length() == 1) {
                            singleHolder.lineName.setTextSize(18);
                        }
                        if (linNumber.length() == 2) {
                            singleHolder.lineName.setTextSize(12);
                        }
                        if (linNumber.length() == 3) {
                            singleHolder.lineName.setTextSize(8);
                        }

                        //修改站点背景线路

                        //显示数据库中获取站点的线路
                        List<LineStation> lsLines = LogicControl.getRelationWithStationId(mCollects.get(position).getStartStationId());
                        // Looks up the station's line relations, and the first line's colour fills
                        // the first background. The list must contain at least one relation,
                        // because index 0 is read without a check.
                        int color = ColorUtil.getColor(LogicControl.getLineWithNumber(lsLines.get(0).getLineNumber()).getColor());
                        singleHolder.iv_lineBackground_1.setBackgroundColor(color);
                        // The defaults are set explicitly: label shown, extra backgrounds hidden.
                        // That way a row only changes them when the station has more than one
                        // line.
                        singleHolder.lineName.setVisibility(View.VISIBLE);
                        singleHolder.iv_lineBackground_2.setVisibility(View.INVISIBLE);
                        singleHolder.iv_lineBackground_3.setVisibility(View.INVISIBLE);
                        // A station on more than one line swaps the label for two colours. The
                        // second relation's line colour fills the second background, and the third
                        // background is shown as well. Relations after the second are not shown.
                        if (lsLines.size() > 1) {
                            int color2 = ColorUtil.getColor(LogicControl.getLineWithNumber(lsLines.get(1).getLineNumber()).getColor());
                            singleHolder.lineName.setVisibility(View.INVISIBLE);
                            singleHolder.iv_lineBackground_2.setVisibility(View.VISIBLE);
                            singleHolder.iv_lineBackground_2.setBackgroundColor(color2);
                            singleHolder.iv_lineBackground_3.setVisibility(View.VISIBLE);
                        }

                        singleHolder.mBackDelete.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sureDel(position);
                            }
                        });

                        singleHolder.mBackRename.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Renaming a station collect saves it as type 3, the renamed
                                // station layout.
                                itemType = 3;
                                showDialog(position, itemType);
                                mSwipeListView.closeAnimate(position);
                            }
                        });

                        singleHolder.iv_more.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mSwipeListView.openAnimate(position);
                            }
                        });
                        convertView.setTag(singleHolder);
                        break;

                    // Same binding as a plain station row, plus the nickname above the station
                    // name.
                    case MY_COLLECT_SINGLE_RENAME:
                        convertView = mInflater.inflate(R.layout.my_collect_single_rename, null, false);
                        singleRenameHolder = new ViewSingleRenameHolder();
                        singleRenameHolder.userDefineName = (TextView) convertView.findViewById(R.id.user_define_name);
                        singleRenameHolder.singleStationName = (TextView) convertView.findViewById(R.id.metro_start_station_name);
                        singleRenameHolder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
                        singleRenameHolder.mBackDelete = (Button) convertView.findViewById(R.id.bt_delete);
                        singleRenameHolder.mBackRename = (Button) convertView.findViewById(R.id.bt_rename);
                        singleRenameHolder.iv_lineBackground_1 = (ImageView) convertView.findViewById(R.id.metro_line_background_1);
                        singleRenameHolder.iv_lineBackground_2 = (ImageView) convertView.findViewById(R.id.metro_line_background_2);
                        singleRenameHolder.iv_lineBackground_3 = (ImageView) convertView.findViewById(R.id.metro_line_background_3);
                        singleRenameHolder.lineName = (TextView) convertView.findViewById(R.id.metro_line_number);

                        // The nickname sits above the station name, as in renamed route rows.
                        singleRenameHolder.userDefineName.setText(mCollects.get(position).getNickName());
                        singleRenameHolder.singleStationName.setText(mCollects.get(position).getStartStation());
                        linNumber = mCollects.get(position).getLine();
                        singleRenameHolder.lineName.setText(linNumber);
                        if (linNumber.length() == 1) {
                            singleRenameHolder.lineName.setTextSize(18);
                        }
                        if (linNumber.length() == 2) {
                            singleRenameHolder.lineName.setTextSize(12);
                        }
                        if (linNumber.length() == 3) {
                            singleRenameHolder.lineName.setTextSize(8);
                        }

                        //显示数据库中获取站点的线路
                        List<LineStation> lsLines2 = LogicControl.getRelationWithStationId(mCollects.get(position).getStartStationId());
                        // Same one-or-two line colour rule as plain station rows. The relation
                        // list must not be empty.
                        int color2 = ColorUtil.getColor(LogicControl.getLineWithNumber(lsLines2.get(0).getLineNumber()).getColor());
                        singleRenameHolder.iv_lineBackground_1.setBackgroundColor(color2);
                        singleRenameHolder.lineName.setVisibility(View.VISIBLE);
                        singleRenameHolder.iv_lineBackground_2.setVisibility(View.INVISIBLE);
                        singleRenameHolder.iv_lineBackground_3.setVisibility(View.INVISIBLE);
                        if (lsLines2.size() > 1) {
                            int color3 = ColorUtil.getColor(LogicControl.getLineWithNumber(lsLines2.get(1).getLineNumber()).getColor());
                            singleRenameHolder.lineName.setVisibility(View.INVISIBLE);
                            singleRenameHolder.iv_lineBackground_2.setVisibility(View.VISIBLE);
                            singleRenameHolder.iv_lineBackground_2.setBackgroundColor(color3);
                            singleRenameHolder.iv_lineBackground_3.setVisibility(View.VISIBLE);
                        }

                        singleRenameHolder.mBackDelete.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sureDel(position);
                            }
                        });

                        singleRenameHolder.mBackRename.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A renamed station stays at type 3 when it is renamed again.
                                itemType = 3;
                                showDialog(position, itemType);
                                mSwipeListView.closeAnimate(position);
                            }
                        });

                        singleRenameHolder.iv_more.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mSwipeListView.openAnimate(position);
                            }
                        });
                        convertView.setTag(singleRenameHolder);
                        break;
                }
            } else {
                // A recycled row already has its layout and holder, so only the text, colours and
                // listeners are bound again for the current position.
                switch (type) {
                    case MY_COLLECT:
                        // The tag cast matches the layout, because ListView only returns a
                        // convertView built for the same view type.
                        collectHolder = (ViewCollectHolder) convertView.getTag();
                        collectHolder.startStationname.setText(mCollects.get(position).getStartStation());
                        collectHolder.endStartStationName.setText(mCollects.get(position).getEndStation());

                        // Listeners are replaced rather than reused, so the captured position
                        // matches the row now shown in this view.
                        collectHolder.mBackDelete.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sureDel(position);
                            }
                        });

                        collectHolder.mBackRename.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                itemType = 1;
                                showDialog(position, itemType);
                                mSwipeListView.closeAnimate(position);
                            }
                        });

                        collectHolder.iv_more.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mSwipeListView.openAnimate(position);
                            }
                        });
                        break;

                    case MY_COLLECT_RENAME:
                        collectRenameHolder = (ViewCollectRenameHolder) convertView.getTag();
                        collectRenameHolder.userDefineName.setText(mCollects.get(position).getNickName());
                        collectRenameHolder.startStationname.setText(mCollects.get(position).getStartStation());
                        collectRenameHolder.endStartStationName.setText(mCollects.get(position).getEndStation());

                        collectRenameHolder.mBackDelete.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sureDel(position);
                            }
                        });

                        collectRenameHolder.mBackRename.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                itemType = 1;
                                showDialog(position, itemType);
                                mSwipeListView.closeAnimate(position);
                            }
                        });

                        collectRenameHolder.iv_more.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mSwipeListView.openAnimate(position);
                            }
                        });
                        break;

                    case MY_COLLECT_SINGLE:
                        singleHolder = (ViewSingleHolder) convertView.getTag();
                        singleHolder.singleStationName.setText(mCollects.get(position).getStartStation());
                        // The label and its text size are set again, because the recycled view may
                        // still show another station's line.
                        linNumber = mCollects.get(position).getLine();
                        singleHolder.lineName.setText(linNumber);
                        if (linNumber.length() == 1) {
                            singleHolder.lineName.setTextSize(18);
                        }
                        if (linNumber.length() == 2) {
                            singleHolder.lineName.setTextSize(12);
                        }
                        if (linNumber.length() == 3) {
                            singleHolder.lineName.setTextSize(8);
                        }

                        //显示数据库中获取站点的线路
                        List<LineStation> lsLines = LogicControl.getRelationWithStationId(mCollects.get(position).getStartStationId());
                        // The colours are recomputed and the visibility reset, because a recycled
                        // view may still show a previous station's second line.
                        int color = ColorUtil.getColor(LogicControl.getLineWithNumber(lsLines.get(0).getLineNumber()).getColor());
                        singleHolder.iv_lineBackground_1.setBackgroundColor(color);
                        singleHolder.lineName.setVisibility(View.VISIBLE);
                        singleHolder.iv_lineBackground_2.setVisibility(View.INVISIBLE);
                        singleHolder.iv_lineBackground_3.setVisibility(View.INVISIBLE);
                        if (lsLines.size() > 1) {
                            int color2 = ColorUtil.getColor(LogicControl.getLineWithNumber(lsLines.get(1).getLineNumber()).getColor());
                            singleHolder.lineName.setVisibility(View.INVISIBLE);
                            singleHolder.iv_lineBackground_2.setVisibility(View.VISIBLE);
                            singleHolder.iv_lineBackground_2.setBackgroundColor(color2);
                            singleHolder.iv_lineBackground_3.setVisibility(View.VISIBLE);
                        }

                        singleHolder.mBackDelete.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sureDel(position);
                            }
                        });

                        singleHolder.mBackRename.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                itemType = 3;
                                showDialog(position, itemType);
                                mSwipeListView.closeAnimate(position);
                            }
                        });

                        singleHolder.iv_more.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mSwipeListView.openAnimate(position);
                            }
                        });
                        break;

                    case MY_COLLECT_SINGLE_RENAME:
                        singleRenameHolder = (ViewSingleRenameHolder) convertView.getTag();
                        singleRenameHolder.userDefineName.setText(mCollects.get(position).getNickName());
                        singleRenameHolder.singleStationName.setText(mCollects.get(position).getStartStation());
                        // Same recycled binding as plain station rows, with the nickname set as
                        // well.
                        linNumber = mCollects.get(position).getLine();
                        singleRenameHolder.lineName.setText(linNumber);
                        if (linNumber.length() == 1) {
                            singleRenameHolder.lineName.setTextSize(18);
                        }
                        if (linNumber.length() == 2) {
                            singleRenameHolder.lineName.setTextSize(12);
                        }
                        if (linNumber.length() == 3) {
                            singleRenameHolder.lineName.setTextSize(8);
                        }

                        //显示数据库中获取站点的线路
                        List<LineStation> lsLines2 = LogicControl.getRelationWithStationId(
                                mCollects.get(position).getStartStationId());
                        // Uses the same rule as elsewhere: the first relation is always read, and
                        // a second colour appears only when there are at least two.
                        int color2 = ColorUtil.getColor(
                                LogicControl.getLineWithNumber(lsLines2.get(0).getLineNumber()).getColor());
                        singleRenameHolder.iv_lineBackground_1.setBackgroundColor(color2);
                        singleRenameHolder.lineName.setVisibility(View.VISIBLE);
                        singleRenameHolder.iv_lineBackground_2.setVisibility(View.INVISIBLE);
                        singleRenameHolder.iv_lineBackground_3.setVisibility(View.INVISIBLE);
                        if (lsLines2.size() > 1) {
                            int color3 = ColorUtil.getColor(
                                    LogicControl.getLineWithNumber(lsLines2.get(1).getLineNumber()).getColor());
                            singleRenameHolder.lineName.setVisibility(View.INVISIBLE);
                            singleRenameHolder.iv_lineBackground_2.setVisibility(View.VISIBLE);
                            singleRenameHolder.iv_lineBackground_2.setBackgroundColor(color3);
                            singleRenameHolder.iv_lineBackground_3.setVisibility(View.VISIBLE);
                        }

                        singleRenameHolder.mBackDelete.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sureDel(position);
                            }
                        });

                        singleRenameHolder.mBackRename.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                itemType = 3;
                                showDialog(position, itemType);
                                mSwipeListView.closeAnimate(position);
                            }
                        });

                        singleRenameHolder.iv_more.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mSwipeListView.openAnimate(position);
                            }
                        });
                        break;
                }
            }
            // The returned view carries its holder as a tag for later recycling.
            return convertView;
        }

        /**
         * Views of a plain route row, kept so a recycled row skips the findViewById lookups.
         */
        class ViewCollectHolder {

            TextView startStationname;
            TextView endStartStationName;
            Button mBackDelete;
            Button mBackRename;
            ImageView iv_more;
        }

        /**
         * Views of a renamed route row, which adds the nickname text.
         */
        class ViewCollectRenameHolder {
            TextView userDefineName;
            TextView startStationname;
            TextView endStartStationName;
            Button mBackDelete;
            Button mBackRename;
            ImageView iv_more;
        }

        /**
         * Views of a plain station row. The three backgrounds and the line label form the line
         * badge.
         */
        class ViewSingleHolder {
            ImageView iv_lineBackground_1;
            ImageView iv_lineBackground_2;
            ImageView iv_lineBackground_3;
            TextView lineName;
            TextView singleStationName;
            Button mBackDelete;
            Button mBackRename;
            ImageView iv_more;
        }

        /**
         * Views of a renamed station row, which adds the nickname to the station layout.
         */
        class ViewSingleRenameHolder {
            ImageView iv_lineBackground_1;
            ImageView iv_lineBackground_2;
            ImageView iv_lineBackground_3;
            TextView lineName;
            TextView userDefineName;
            TextView singleStationName;
            Button mBackDelete;
            Button mBackRename;
            ImageView iv_more;
        }

        /**
         * Shows a rename dialog for the collect at this position. A blank name only shows a tip.
         * Otherwise the entry is saved with the new nickname and the given type, and a successful
         * save reloads mCollects and refreshes the list. A failed save shows a different tip and
         * leaves the list unchanged.
         */
        protected void showDialog(final int position, final int itemType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            final View DialogView = inflater.inflate(
                    R.layout.my_collect_dialog, null);
            final EditText et_collectName = (EditText) DialogView
                    .findViewById(R.id.collect_name);
            // Built with an empty title, so the inflated dialog layout supplies the visible
            // content.
            AlertDialog dlg = new AlertDialog.Builder(context).setTitle("")
                    .setView(DialogView)
                    .setPositiveButton(R.string.collect_dialog_ok_button,
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    InputMethodManager inputMethodManager =
                                            (InputMethodManager) context
                                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                                    // The soft keyboard opened for the text field is hidden before
                                    // the dialog closes.
                                    inputMethodManager.hideSoftInputFromWindow(
                                            et_collectName.getWindowToken(), 0);
                                    changeName = et_collectName.getText()
                                            .toString();
                                    // A name made only of whitespace counts as empty, so the tip
                                    // is shown and nothing is saved.
                                    if (null == changeName
                                            || "".equals(changeName.trim())) {
                                        //提示请输入自定义名称
                                        Toast.makeText(
                                                context,
                                                getResources()
                                                        .getString(
                                                                R.string.collect_tip_2),
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The update object carries only the nickname, the new
                                        // type and both station ids. For example, renaming a type
                                        // 0 route with ids 5 and 9 sends type 1 with ids 5 and 9.
                                        MyCollect collect = new MyCollect();

                                        collect.setNickName(changeName);
                                        collect.setCollectType(itemType);
                                        collect.setStartStationId(
                                                mCollects.get(position)
                                                        .getStartStationId());
                                        collect.setEndStationId(mCollects.get(
                                                position).getEndStationId());
                                        // Whether anything was saved depends entirely on the
                                        // boolean returned here.
                                        boolean updated = MyCollectUtils
                                                .updateCollect(collect);
                                        if (updated == true) {
                                            // Clears and then reloads from storage, so the renamed
                                            // entry and its new type drive the row's layout after
                                            // the notify.
                                            mCollects.clear();
                                            mCollects = getCollect();
                                            notifyDataSetChanged();
                                        } else {
                                            Toast.makeText(
                                                    context,
                                                    getResources()
                                                            .getString(
                                                                    R.string.collect_tip_1),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                            }

                    )
                    .
                            setNegativeButton(R.string.collect_dialog_cancel_button,

                                    new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            InputMethodManager inputMethodManager =
                                                    (InputMethodManager)
                                                            context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                            // Cancelling also hides the keyboard before
                                            // dismissing, so it is not left open over the list.
                                            inputMethodManager.hideSoftInputFromWindow(
                                                    et_collectName.getWindowToken(), 0);
                                            dialog.dismiss();
                                        }

                                    }

                            ).create();
            // The dialog is created and shown immediately; the dialog reference is not kept after
            // this.
            dlg.show();
        }
    }

    //历史记录适配器
    public class HistoryAdapter extends BaseAdapter {

        /**
         * Inflater used to build each history row from the history layout.
         */
        private LayoutInflater mInflater;
        /**
         * Reference to the enclosing list, used to open or close a row's swipe from its buttons.
         */
        private SwipeListView mSwipeListView;

        /**
         * The list argument is not stored. Rows come from the enclosing mHistories field, so tab
         * clicks that replace that field change what this adapter shows.
         */
        public HistoryAdapter(List<MyHistory> historieList,
                              LayoutInflater mInflater, SwipeListView mSwipeListView) {

            this.mInflater = mInflater;
            this.mSwipeListView = mSwipeListView;
        }

        @Override
        public int getCount() {

            // Counts the enclosing view's current history list.
            return mHistories.size();
        }

        @Override
        public Object getItem(int position) {

            // Returns the entry from the enclosing list at this position.
            return mHistories.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The row position doubles as the id, as in the collect adapter.
            return position;
        }

        /**
         * Builds or rebinds one history row. Either way, the listeners and texts are set after the
         * branch, so they always match this position. A fresh row only needs inflating and its
         * holder built first.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHistoryHolder historyHolder;
            if (convertView == null) {
                // Inflated with no parent and without attaching, so the list handles the row's
                // size.
                convertView = mInflater.inflate(R.layout.history, null, false);
                historyHolder = new ViewHistoryHolder();
                historyHolder.startStationname = (TextView) convertView.findViewById(R.id.metro_start_station_name);
                historyHolder.endStartStationName = (TextView) convertView.findViewById(R.id.metro_end_station_name);
                historyHolder.timeTextView = (TextView) convertView.findViewById(R.id.tv_time);
                historyHolder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
                historyHolder.mBackDelete = (Button) convertView.findViewById(R.id.bt_delete);
                historyHolder.mBackCollect = (Button) convertView.findViewById(R.id.bt_collect);

                // The holder is kept on the view for reuse when the row is recycled.
                convertView.setTag(historyHolder);
            } else {
                // A recycled row is rebound here and then again by the common code below, which
                // sets the final text.
                historyHolder = (ViewHistoryHolder) convertView.getTag();
                historyHolder.startStationname.setText(mHistories.get(position).getStartStation());
                historyHolder.endStartStationName.setText(mHistories.get(position).getEndStation());
                String tempTime = mHistories.get(position).getTime();
                // Keeps everything after the first "-". This text is replaced further down by the
                // shorter form.
                String time = tempTime.substring(tempTime.indexOf("-") + 1);
                historyHolder.timeTextView.setText(time);
            }

            // Wired on every call, so delete always targets the current position and takes the
            // same confirm-and-dismiss path as collects.
            historyHolder.mBackDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sureDel(position);
                }
            });

            // Saves this history route as a collect. The row is closed first, then a type 0 route
            // collect is built from the history's station ids and names, and the result of the
            // save picks a toast.
            historyHolder.mBackCollect.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSwipeListView.closeAnimate(position);
                    MyHistory tempHistory = mHistories.get(position);
                    MyCollect tempCollect = new MyCollect();
                    // Type 0 marks a plain route. The line, nickname and single-station fields get
                    // a single space, and transfer is false.
                    tempCollect.setCollectType(0);
                    tempCollect.setStartStationId(tempHistory.getStartStationId());
                    tempCollect.setStartStation(tempHistory.getStartStation());
                    tempCollect.setEndStationId(tempHistory.getEndStationId());
                    tempCollect.setEndStation(tempHistory.getEndStation());
                    tempCollect.setLine(" ");
                    tempCollect.setNickName(" ");
                    tempCollect.setSingleStationName(" ");
                    tempCollect.setTransfer(false);
                    // Returns a status string rather than a boolean, and that string is compared
                    // with the three constants.
                    String result = MyCollectUtils.addCollectLineFromHistory(tempCollect);

                    // Matches the result against the error, already-saved and success constants in
                    // that order, and shows the toast for the match.
                    if (COLLECT_ERR.equals(result)) {
                        Toast.makeText(context, R.string.collect_failed, Toast.LENGTH_SHORT).show();
                    } else if (COLLECT_EXIT.equals(result)) {
                        Toast.makeText(context, R.string.collect_collected, Toast.LENGTH_SHORT).show();
                    } else if (COLLECT_SUCCESS.equals(result)) {
                        Toast.makeText(context, R.string.collect_successful, Toast.LENGTH_SHORT).show();
                    }
                }
            });


            historyHolder.iv_more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSwipeListView.openAnimate(position);
                }
            });

            // Final binding for both fresh and recycled rows, taken from the current history
            // entry.
            historyHolder.startStationname.setText(mHistories.get(position).getStartStation());
            historyHolder.endStartStationName.setText(mHistories.get(position).getEndStation());
            String tempTime = mHistories.get(position).getTime();
            // Keeps the text between the first "-" and the last ":". For example, "x-yy:zz" shows
            // "yy". If there is no "-", the text starts at index 0. The time must contain a ":"
            // after its first "-", or substring throws.
            String time = tempTime.substring(tempTime.indexOf("-") + 1, tempTime.lastIndexOf(":"));
            historyHolder.timeTextView.setText(time);

            return convertView;
        }

        /**
         * Views of a history row, kept so a recycled row skips the findViewById lookups.
         */
        class ViewHistoryHolder {
            TextView startStationname;
            TextView endStartStationName;
            TextView timeTextView;
            Button mBackDelete;
            Button mBackCollect;
            ImageView iv_more;
        }
    }

    /**
     * Called with no effect; nothing is loaded here.
     */
    public void load() {


    }

    /**
     * Only asks the runtime for a garbage collection; no state of this view is released here.
     */
    public void leave() {

        System.gc();
    }

}
