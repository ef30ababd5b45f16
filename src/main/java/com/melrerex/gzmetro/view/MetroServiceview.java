/*
 * Builds the metro service screen as a LinearLayout with two grids of categories, one for devices
 * and one for service devices, plus a search area that matches devices and service devices by
 * Chinese name or initial letters. The constructor loads both category lists from LogicControl,
 * drops categories with no items, sets the grid adapters and then wires the search and button
 * listeners. Focusing the search box turns on the searching flag and swaps the normal scroll view
 * for the search one, and cancleSearch swaps them back. Each text change runs doSearch, which
 * fills searchResult and hands it to a new searchAdapter. Tapping a cell or result row reads the
 * Category stored as the row TextView's tag and opens the service line screen.
 */
package com.melrerex.gzmetro.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.MetroServiceActivity;
import com.melrerex.gzmetro.activity.ServiceLineActivity;
import com.melrerex.gzmetro.define.CategoryImage;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.Category;
import com.melrerex.gzmetro.model.Device;
import com.melrerex.gzmetro.model.ServiceDevice;
import com.melrerex.gzmetro.service.NativeFunctionService;
import com.melrerex.gzmetro.util.BitmapUtils;
import com.melrerex.gzmetro.util.FirstLetterUtil;
import com.melrerex.gzmetro.util.ImageLoaderUtils;
import com.melrerex.gzmetro.view.widget.MyGridView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MetroServiceview extends LinearLayout
{

    private LinearLayout deviceLayout; // 外部设备
    private LinearLayout servicedeviceLayout; // 内部服务
    private LinearLayout searchLayout; // 搜索View

    private Button testbtn;
    private Button btn_home; // 首页按钮

    /**
     * Each search builds a new list here, and initResultList passes it to a fresh adapter.
     */
    private ArrayList<Object> searchResult = new ArrayList<Object>();

    private WeakReference<MetroServiceActivity> activity;

    private int type;

    private EditText input_search;

    private ListView lv_search;

    private MyGridView deviceGridView;
    private deviceGridViewAdapter deviceadapter;
    private List<Category> deviceArrayList;

    private MyGridView servicedeviceGridView;
    private servicedeviceGridViewAdapter servicedeviceadapter;
    private List<Category> servicedeviceArrayList;

    /**
     * Flat lists scanned by searchService. They are loaded once in the constructor, so searches
     * see the data as it was at construction.
     */
    private List<Device> deviceGroup;
    List<ServiceDevice> servicedeviceGroup;

    // 标志位，标志当前是否处于搜索状态
    private boolean searching;
    private boolean isSearch = false;

    private RelativeLayout rl_toolbar_inservice;
    private Button btn_cleansearch_inservice; // 清除搜索按钮
    private LinearLayout ll_cleansearch_inservice; // 清除搜索按钮的layout
    private ScrollView sc_normal_inservice;
    private ScrollView sc_search_inservice;

    private final int SEARCH_FAIL = 0;
    private final int SEARCH_SUCCESS = 1;
    private final int LOCATION_SUCCESS = 1;
    private final int GPS_SETTING = 1;
    private static final int LOAD_START = 0;
    private static final int LOAD_SUCCESS = 1;
    private static final int LOAD_ING = 2;
    private static final int HINTS_STEP = 1;

    /**
     * Static, so every instance shares it. searchService sets it only when a device matches, so
     * after a search it holds the number of matched devices, which is also the index where
     * service-device results begin; if no device matches, it keeps its earlier value.
     */
    private static int mark = -1;
    private Context context;

    /**
     * Inflates the layout and looks up the views first, because the later steps and both init
     * methods use the fields found here.
     */
    public MetroServiceview(Context context)
    {
        super(context);

        this.context = context;

        // The inflated layout is added as the only child with fill-parent size, so it covers this
        // view.
        addView(LayoutInflater.from(context).inflate(R.layout.metro_service, null),
                new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        input_search = (EditText)findViewById(R.id.et_search_service);
        rl_toolbar_inservice = (RelativeLayout)findViewById(R.id.rl_toolbar_inservice);
        btn_cleansearch_inservice = (Button)findViewById(R.id.btn_cleansearch_inservice);
        ll_cleansearch_inservice = (LinearLayout)findViewById(R.id.ll_cleansearch_inservice);
        sc_normal_inservice = (ScrollView)findViewById(R.id.sc_normal_inservice);
        sc_search_inservice = (ScrollView)findViewById(R.id.sc_search_inservice);
        searchLayout = (LinearLayout)findViewById(R.id.ll_search_inservice);
        lv_search = (ListView)findViewById(R.id.lv_search);

        deviceGridView = (MyGridView)findViewById(R.id.gv_metro_device);
        // 获取设备类数据
        deviceArrayList = LogicControl.getCategoryWithType("device");
        // 对deviceGridView中的多余项进行剔除
        try
        {
            // Removing through the iterator drops categories while the list is walked without a
            // ConcurrentModificationException.
            Iterator deviceIterator = deviceArrayList.iterator();
            while (deviceIterator.hasNext())
            {
                Category category = (Category)deviceIterator.next();
                List<Device> devices = LogicControl.getDeviceWithCategoryId(category.getCategoryId());
                // Only a null device list drops a category; a category whose list is empty stays
                // in the grid.
                if (devices == null)
                {
                    deviceIterator.remove();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        deviceadapter = new deviceGridViewAdapter(deviceArrayList);
        deviceGridView.setAdapter(deviceadapter);

        servicedeviceGridView = (MyGridView)findViewById(R.id.gv_metro_servicedevice);
        // 获取服务类数据
        servicedeviceArrayList = LogicControl.getCategoryWithType("service_device");
        // 对servicedeviceGridView中的多余项进行剔除
        Iterator serviceDeviceIterato = servicedeviceArrayList.iterator();
        while (serviceDeviceIterato.hasNext())
        {
            Category category = (Category)serviceDeviceIterato.next();
            List<ServiceDevice> ServiceDevices = LogicControl.getServiceDeviceWithCategoryId(category
                    .getCategoryId());
            if (ServiceDevices == null)
            {
                serviceDeviceIterato.remove();
            }
        }
        servicedeviceadapter = new servicedeviceGridViewAdapter(servicedeviceArrayList);
        servicedeviceGridView.setAdapter(servicedeviceadapter);

        deviceGroup = LogicControl.getDeviceGroup();
        servicedeviceGroup = LogicControl.getServiceDeviceGroup();

        // initButton sets a listener on the clear button found above, so both init calls must come
        // after the view lookups.
        initSearch();
        initButton();
    }

    private void initButton()
    {
        // 首页按钮
        btn_home = (Button)findViewById(R.id.btn_home_inservice);
        btn_home.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Clears the update flag before exiting the app through the same helper.
                MetroApp.getAppUtil().setNeedUpdate(false);
                MetroApp.getAppUtil().exit();
            }
        });

        // 取消查询按钮
        btn_cleansearch_inservice.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                cancleSearch();
            }
        });
    }

    /**
     * 加载分类图标
     */
    private void loadPictureIfCategoryBitmapNull(ImageView iv, Category category)
    {

        // Fallback used by every adapter when no local bitmap could be built. It keeps only the
        // part of the image path after the last '/' and asks the image loader to fetch it
        // remotely. For "icons/a.png" the file name is "a.png"; with no '/', lastIndexOf gives -1,
        // so the whole string is used. Any exception, such as a null image path, is printed and
        // leaves the ImageView unchanged.
        if (iv == null || category == null)
        {
            return;
        }
        String categoryPictureUrl = null;
        try
        {
            String fileName = category.getImage().substring(category.getImage().lastIndexOf("/") + 1);
            categoryPictureUrl = "https://images.example:7400/get_image/" + fileName;
            ImageLoaderUtils.getInstance(MetroApp.getAppInstance()).displayImage(
                    TextUtils.isEmpty(categoryPictureUrl) ? "" : categoryPictureUrl, iv);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void initSearch()
    {

        // 监听edittext中值的改变
        input_search.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Runs on every keystroke, so results track the text live. cancleSearch's
                // setText("") also lands here, and the empty-input branch of doSearch clears the
                // list.
                doSearch();

                LoggerFactory.getTraceLogger().info("搜索框里里面的东西", input_search.getText().toString());
            }
        });

        // 搜索EditText获得焦点时触发
        input_search.setOnFocusChangeListener(new OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Only gaining focus enters search mode; losing focus does nothing, so the normal
                // view returns only through cancleSearch.
                if (hasFocus)
                {
                    searching = true;

                    rl_toolbar_inservice.setVisibility(View.GONE);
                    btn_cleansearch_inservice.setVisibility(View.VISIBLE);
                    ll_cleansearch_inservice.setVisibility(View.VISIBLE);
                    sc_normal_inservice.setVisibility(View.GONE);
                    sc_search_inservice.setVisibility(View.VISIBLE);

                }
            }
        });

        // 监听键盘的搜索按钮
        input_search.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                switch (actionId)
                {
                    case EditorInfo.IME_ACTION_SEARCH: // 搜索
                        doSearch();

                        break;
                    default:
                        break;
                }
                // Returning true consumes every editor action, not only the search action.
                return true;
            }
        });
        // 搜索状态下按返回键时取消搜索
        input_search.setOnKeyListener(new View.OnKeyListener()
        {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                boolean flag = false;
                // Outside search mode this returns false, so the back key reaches the activity as
                // usual. onKey fires for both the down and the up event of the key.
                if (keyCode == KeyEvent.KEYCODE_BACK && searching == true) // 如果返回键被点击
                {
                    cancleSearch();
                    flag = true;
                }

                return flag;
            }
        });
    }

    /**
     * 搜索行为的实现
     */
    public void doSearch()
    {
        // Non-empty input runs the search; empty input shows a new adapter over an empty list.
        if (input_search.length() > 0)
        {
            String keyword = input_search.getText().toString();
            searchService(keyword);
        }
        else
        {
            // 输入框为空时清空结果列表
            ArrayList<Object> emptyList = new ArrayList<Object>();
            searchAdapter adapter = new searchAdapter(emptyList, mark);
            lv_search.setAdapter(adapter);
        }

    }

    /**
     * 搜索服务(输入搜索关键字后调用的方法)
     * 
     * @param keyword
     */
    private void searchService(String keyword)
    {
        // Empties the old list, which the current adapter still references, before a new list is
        // allocated.
        if (searchResult != null)
        {
            searchResult.clear();
            searchResult = null;
        }
        searchResult = new ArrayList<Object>();
        // 遍历所有的设备
        for (int i = 0; i < deviceGroup.size(); i++)
        {
            Device device = deviceGroup.get(i);
            String nameCN = device.getNameCN();
            // A device matches if its Chinese name contains the keyword or its initials contain
            // it, ignoring case. For example, initials "ABC" match the keyword "bc" because both
            // sides are uppercased.
            String nameLetter = FirstLetterUtil.getFirstLetter(nameCN);
            if (device.getNameCN().contains(keyword) // 中文全输入
                || nameLetter.toUpperCase().contains(keyword.toUpperCase())) // 拼音首字母输入
            {
                searchResult.add(device);

                // Reassigned on every device match, so after the loop it equals the final device
                // count, for example 3 when three devices match.
                mark = searchResult.size(); // 记录匹配到的设备数量
            }
        }

        // 遍历所有的设备服务
        for (int i = 0; i < servicedeviceGroup.size(); i++)
        {
            ServiceDevice serviceDevice = servicedeviceGroup.get(i);
            String nameCN = serviceDevice.getNameCN();
            String nameLetter = FirstLetterUtil.getFirstLetter(nameCN);
            if (serviceDevice.getNameCN().contains(keyword)
                || nameLetter.toUpperCase().contains(keyword.toUpperCase()))
            {
                searchResult.add(serviceDevice);
            }
        }
        initResultList();
    }

    /**
     * 取消搜索
     */
    public void cancleSearch()
    {
        // Triggers afterTextChanged and then doSearch with empty input, which replaces the result
        // list with an empty adapter.
        input_search.setText("");

        btn_cleansearch_inservice.setVisibility(View.GONE);
        ll_cleansearch_inservice.setVisibility(View.GONE);
        sc_normal_inservice.setVisibility(View.VISIBLE);
        sc_search_inservice.setVisibility(View.GONE);
        rl_toolbar_inservice.setVisibility(View.VISIBLE);

        searching = false;

        // 将键盘收起
        InputMethodManager imm = (InputMethodManager)MetroApp.getAppInstance().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input_search.getWindowToken(), 0);
        // 使搜索框不具有焦点
        LinearLayout ll_search_bar = (LinearLayout)findViewById(R.id.ll_search_bar_inservice);
        // Moving focus to the bar container takes it off the EditText, so the next tap on the box
        // regains focus and re-enters search mode through the focus listener.
        ll_search_bar.requestFocus();
    }

    /**
     * 初始化搜索结果列表
     */
    public void initResultList()
    {
        if (input_search.getText() == null || input_search.getText().toString() == "")
        {
            if (searchResult != null)
            {
                searchResult.clear();
            }

            ArrayList<Object> refresh = new ArrayList<Object>();
            searchAdapter adapter = new searchAdapter(refresh, mark);

            lv_search.setAdapter(adapter);
        }

        // Non-empty text binds the current searchResult and mark to a new adapter, replacing the
        // previous one.
        if (input_search.getText().length() > 0) // 如果edittext里面有值
        {
            searchAdapter adapter = new searchAdapter(searchResult, mark);

            lv_search.setAdapter(adapter);
        }
    }

    // ----------------------服务事件类-------------
    public class servicedeviceGridViewAdapter extends BaseAdapter
    {
        private List<Category> List;

        public servicedeviceGridViewAdapter(List<Category> list)
        {
            List = list;
        };

        @Override
        public int getCount()
        {
            return List.size();
        }

        @Override
        public Object getItem(int position)
        {
            return List.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            Bitmap bitmap;
            final Category category = List.get(position);
            final String fileName = category.getImage().substring(category.getImage().lastIndexOf("/") + 1);
            // The cache path is the app's picture directory plus the image's last path segment.
            String path = MetroApp.getAppUtil().getPicPath() + fileName;

            File file = new File(path);
            if (file.exists())
            {
                bitmap = BitmapUtils.loadBitmap(context, category.getImage());
            }
            else
            {
                bitmap = BitmapUtils.loadBitmap(CategoryImage.getResource(fileName));
            }
            // Inflates and builds a holder only when there is no recycled view; otherwise it
            // reuses the holder stored as the view's tag.
            if (convertView == null)
            {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(MetroApp.getAppInstance()).inflate(R.layout.device_item, null);
                holder.iv = (ImageView)convertView.findViewById(R.id.deviceIv);
                holder.tv = (TextView)convertView.findViewById(R.id.deviceTv);
                holder.tv.setTag(category);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }

            if (bitmap != null)
            {
                holder.iv.setImageBitmap(bitmap);
            }
            else
            {
                loadPictureIfCategoryBitmapNull(holder.iv, category);
            }

            // Set again on every bind, because a recycled view still carries the category of its
            // earlier position and the click listener reads this tag when tapped.
            holder.tv.setTag(category);
            Configuration config = getResources().getConfiguration(); // 获取系统资源信息
            // An English locale shows the English name; any other language shows the Chinese name.
            if (config.locale.getLanguage().equals(Locale.ENGLISH.getLanguage()))
            {
                holder.tv.setText(category.getNameEN());
            }
            else
            {
                holder.tv.setText(category.getNameCN());
            }
            // A new listener bound to this holder is set on each bind.
            convertView.setOnClickListener(new myServiceDeviceClickListener(holder));
            return convertView;
        }

        private class ViewHolder
        {
            ImageView iv;
            TextView tv;
        }
    }

    /**
     * Opens the service line screen for a service category, titled with both of its names.
     */
    private class myServiceDeviceClickListener implements OnClickListener
    {
        private servicedeviceGridViewAdapter.ViewHolder vh;

        public myServiceDeviceClickListener(servicedeviceGridViewAdapter.ViewHolder vh)
        {
            super();
            this.vh = vh;
        }

        @Override
        public void onClick(View v)
        {
            // Clears the from and to stations before the new screen opens.
            MetroApp.getAppUtil().setFromStation(null);
            MetroApp.getAppUtil().setToStation(null);
            Intent intent = new Intent(MetroApp.getAppInstance(), ServiceLineActivity.class);
            // Needed because the activity is started from the application context rather than an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("type", 0);
            // Read at click time, so it reflects the category last bound to this row.
            Category tag = (Category)vh.tv.getTag();
            // 传入中英文名字
            intent.putExtra("title", tag.getNameCN());
            intent.putExtra("title_en", tag.getNameEN());
            intent.putExtra("isSearch", false);
            MetroApp.getAppInstance().startActivity(intent);
        }
    }

    // -----------------------外部服务块

    public class deviceGridViewAdapter extends BaseAdapter
    {
        private List<Category> List;

        public deviceGridViewAdapter(List<Category> list)
        {
            List = list;
        };

        @Override
        public int getCount()
        {
            // Reports the size of the list given at construction.
            return List.size() == 0 ? 0 : List.size();
        }

        @Override
        public Object getItem(int position)
        {
            return List.size() == 0 ? 0 : List.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            Bitmap bitmap;
            final Category category = List.get(position);
            String fileName = category.getImage().substring(category.getImage().lastIndexOf("/") + 1);
            String path = MetroApp.getAppUtil().getPicPath() + fileName;

            File file = new File(path);
            if (file.exists())
            {
                bitmap = BitmapUtils.loadBitmap(context, category.getImage());
            }
            else
            {
                bitmap = BitmapUtils.loadBitmap(CategoryImage.getResource(fileName));
            }

            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(MetroApp.getAppInstance()).inflate(R.layout.device_item, null);
                holder.iv = (ImageView)convertView.findViewById(R.id.deviceIv);

                // 为图片设置Tag
                holder.iv.setTag(position);

                holder.tv = (TextView)convertView.findViewById(R.id.deviceTv);
                holder.tv.setTag(category);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }

            if (bitmap != null)
            {
                holder.iv.setImageBitmap(bitmap);
            }
            else
            {
                // Same fallback order as the service adapter: cached file, then bundled resource,
                // then remote load.
                loadPictureIfCategoryBitmapNull(holder.iv, category);
            }

            holder.tv.setTag(category);
            Configuration config = getResources().getConfiguration(); // 获取系统资源信息
            if (config.locale.getLanguage().equals(Locale.ENGLISH.getLanguage()))
            {
                holder.tv.setText(category.getNameEN());
            }
            else
            {
                holder.tv.setText(category.getNameCN());
            }

            convertView.setOnClickListener(new myDeviceClickListener(holder));

            return convertView;
        }

        private class ViewHolder
        {
            ImageView iv;
            TextView tv;
        }

    }

    /**
     * @describe 事件监听类
     */
    private class myDeviceClickListener implements OnClickListener
    {

        private deviceGridViewAdapter.ViewHolder vh;

        public myDeviceClickListener(deviceGridViewAdapter.ViewHolder vh)
        {
            super();
            this.vh = vh;
        }

        @Override
        public void onClick(View v)
        {
            Category tag = (Category)vh.tv.getTag();

            NativeFunctionService.openServiceLineView(tag.getNameCN(), tag.getNameEN());
        }
    }

    // -----------------------------搜索集合里面的点击事件---------------------
    public class searchAdapter extends BaseAdapter
    {
        private ArrayList<Object> List;
        private int mark;

        public searchAdapter(ArrayList<Object> list, int mark)
        {
            List = list;
            this.mark = mark;
        };

        @Override
        public int getCount()
        {
            return List.size();
        }

        @Override
        public Object getItem(int position)
        {
            return List.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            Bitmap bitmap;
            // Any item that is not a Device is cast to ServiceDevice in the else branch.
            if (List.get(position) instanceof Device)
            {
                // The icon comes from the device's category; when the lookup returns null, a fixed
                // bundled image is used and the TextView tag becomes null.
                Category category = LogicControl.getCategoryWithId(((Device)List.get(position)).getCategoryId());
                if (category != null)
                {
                    String fileName = category.getImage().substring(category.getImage().lastIndexOf("/") + 1);
                    String path = MetroApp.getAppUtil().getPicPath() + fileName;

                    File file = new File(path);
                    if (file.exists())
                    {
                        bitmap = BitmapUtils.loadBitmap(context, category.getImage());
                    }
                    else
                    {
                        bitmap = BitmapUtils.loadBitmap(CategoryImage.getResource(fileName));
                    }
                }
                else
                {
                    bitmap = BitmapUtils.loadBitmap(CategoryImage.getResource("0cc2914f-009b-4ab6-b6eb-c47968478ff2.png"));
                }

                if (convertView == null)
                {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(MetroApp.getAppInstance())
                        .inflate(R.layout.search_service_item, null);
                    holder.iv = (ImageView)convertView.findViewById(R.id.iv_service_icon);
                    // 为图片设置Tag
                    holder.iv.setTag(position);
                    holder.tv = (TextView)convertView.findViewById(R.id.tv_service_name);
                    holder.tv.setTag(category);
                    convertView.setTag(holder);
                }
                else
                {
                    holder = (ViewHolder)convertView.getTag();

                }

                if (bitmap != null)
                {
                    holder.iv.setImageBitmap(bitmap);
                }
                else
                {
                    loadPictureIfCategoryBitmapNull(holder.iv, category);
                }

                holder.tv.setTag(category);
                Configuration config = getResources().getConfiguration(); // 获取系统资源信息
                if (config.locale.getLanguage().equals(Locale.ENGLISH.getLanguage()))
                {
                    // The row shows the device's own name, not its category's name, in English or
                    // Chinese by locale.
                    holder.tv.setText(((Device)List.get(position)).getNameEN());
                }
                else
                {
                    holder.tv.setText(((Device)List.get(position)).getNameCN());
                }

                // 监听点击事件
                convertView.setOnClickListener(new searchOnClickListen(holder));
            }
            else
            {
                // A service device's category lookup result is used directly, with no null branch
                // like the device case.
                Category category = LogicControl.getCategoryWithId(((ServiceDevice)List.get(position))
                    .getCategoryId());
                String fileName = category.getImage().substring(category.getImage().lastIndexOf("/") + 1);
                String path = MetroApp.getAppUtil().getPicPath() + fileName;

                File file = new File(path);
                if (file.exists())
                {
                    bitmap = BitmapUtils.loadBitmap(context, category.getImage());
                }
                else
                {
                    bitmap = BitmapUtils.loadBitmap(CategoryImage.getResource(fileName));
                }

                if (convertView == null)
                {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(MetroApp.getAppInstance())
                        .inflate(R.layout.search_service_item, null);
                    holder.iv = (ImageView)convertView.findViewById(R.id.iv_service_icon);
                    // 为图片设置Tag
                    holder.iv.setTag(position);
                    holder.tv = (TextView)convertView.findViewById(R.id.tv_service_name);
                    holder.tv.setTag(category);
                    // On first inflation the icon gets its own listener, bound to the same holder
                    // as the row listener.
                    holder.iv.setOnClickListener(new searchOnClickListen(holder));
                    convertView.setTag(holder);
                }
                else
                {
                    holder = (ViewHolder)convertView.getTag();
                }

                if (bitmap != null)
                {
                    holder.iv.setImageBitmap(bitmap);
                }
                else
                {
                    loadPictureIfCategoryBitmapNull(holder.iv, category);
                }

                holder.tv.setTag(category);
                Configuration config = getResources().getConfiguration(); // 获取系统资源信息
                if (config.locale.getLanguage().equals(Locale.ENGLISH.getLanguage()))
                {
                    holder.tv.setText(((ServiceDevice)List.get(position)).getNameEN());
                }
                else
                {
                    holder.tv.setText(((ServiceDevice)List.get(position)).getNameCN());
                }

                // 监听点击事件
                convertView.setOnClickListener(new searchOnClickListen(holder));
            }

            return convertView;
        }

        private class ViewHolder
        {
            ImageView iv;
            TextView tv;
            LinearLayout ll_serviecContent; // 每一行的布局
        }

        /**
         * Opens the service line screen from a search result, marked as coming from a search.
         */
        private class searchOnClickListen implements OnClickListener
        {
            private ViewHolder vh;
            private Integer categoryId;

            public searchOnClickListen(ViewHolder vh)
            {
                this.vh = vh;
            }

            @Override
            public void onClick(View v)
            {
                MetroApp.getAppUtil().setFromStation(null);
                MetroApp.getAppUtil().setToStation(null);

                Intent intent = new Intent(MetroApp.getAppInstance(), ServiceLineActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("type", 0);
                // The title is the row's displayed text, so it is in whichever language the row
                // was bound with.
                intent.putExtra("title", vh.tv.getText());
                intent.putExtra("isSearch", true);
                Category tag = (Category)vh.tv.getTag();
                // Defaults to 6 when the row's category tag is null; otherwise the category id is
                // sent.
                int categoryId = 6;
                if (tag != null)
                {
                    categoryId = tag.getCategoryId();
                }

                intent.putExtra("categoryId", categoryId);
                MetroApp.getAppInstance().startActivity(intent);
            }
        }
    }
}
