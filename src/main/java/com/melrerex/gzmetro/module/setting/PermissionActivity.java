/*
 * Shows a list of device permissions fetched from a server and marks each one as open or not,
 * letting the user jump to the matching system setting or grant prompt. onCreate wires the list to
 * a PermissionListAdapter that shares permissionList, then getPermissionByNet fills that list.
 * permissionStatus recomputes each item's open flag from the device's current grants and refreshes
 * the adapter. onResume calls it again so that returning from a settings screen updates the rows.
 * Taps route by pgCode: BULETEETH opens Bluetooth settings, an open item opens the app details
 * page, and a closed one goes to openPermission.
 */
package com.melrerex.gzmetro.module.setting;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import butterknife.BindView;

import com.melrerex.gzmetro.BarBaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.module.UnionMetro.PartnerCityLocalUtil;
import com.melrerex.gzmetro.module.UnionMetro.bean.CityPermission;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.permission.PermissionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.quaviro.secluded.MetroPower;

import org.json.JSONObject;

public class PermissionActivity extends BarBaseActivity {

    @BindView(R.id.lv_list)
    ListView listView;

    private PermissionListAdapter adapter;

    /**
     * The adapter holds this same list object, so it is cleared and refilled in place and followed
     * by notifyDataSetChanged; assigning a new list here would leave the adapter showing the old
     * one.
     */
    private ArrayList<CityPermission> permissionList = new ArrayList<>();




    @Override
    protected int getBarViewId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        adapter = new PermissionListAdapter(baseActivity,permissionList);
        listView.setAdapter(adapter);
        // Position indexes permissionList directly, which matches the rows because the adapter
        // reads the same list.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // 蓝牙
            if ("BULETEETH".equals(permissionList.get(position).getPgCode())){
                // Bluetooth is checked before the open flag, so tapping it goes to Bluetooth
                // settings whatever its status.
                Intent intent = MetroPower.newIntent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
                return;
            }
            // For an item that is already open, the user is sent to the system's app details page
            // for this package, where grants can be turned off.
            if (permissionList.get(position).isOpen()){
                Intent mIntent = MetroPower.newIntent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                MetroPower.addFlag(mIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri mUri = Uri.fromParts("package", "com.melrerex.gzmetro", null);
                mIntent.setData(mUri);
                startActivity(mIntent);
            }else{
                // 去开启权限
                openPermission(position);
            }

        });


        getPermissionByNet();
    }

    /**
     * Maps the item's pgCode to a small code, then either marks the item open if the needed
     * permissions are already held or shows a confirm dialog whose OK button requests them with
     * request code 0. Codes without a case, BULETEETH included, stay -1 and fall to the default
     * branch, so nothing visible happens.
     */
    private void openPermission(int position) {
        int permissionCode = -1;
        String pgCode = permissionList.get(position).getPgCode();
        // Switching on a String throws NullPointerException when pgCode is null.
        switch (pgCode){
            case "EXTERNAL_STORAGE":
                permissionCode =  0;
                break;
            case "CAMERA":
                permissionCode =  1;
            break;
            case "MICROPHONE":
                permissionCode =  2;
            break;
            case "LOCATION":
                permissionCode =  3;
                break;
        }
        switch (permissionCode) {
            case 0:
                // Storage counts as open only when both write and read are held.
                if (PermissionUtil.hasPermission(baseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionUtil.hasPermission(baseActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    permissionList.get(position).setOpen(true);
                    adapter.notifyDataSetChanged();
                } else {
                    // The dialog cannot be dismissed by touching outside it. The row is not
                    // updated here; the new status shows once permissionStatus runs from onResume.
                    new DialogUtils.Builder(baseActivity)
                            .setContent(PermissionUtil.getMsg(baseActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}))
                            .setTitle(getString(R.string.dialog_tips))
                            .setOkStr(getString(R.string.common_permission_confirm))
                            .setNoStr(getString(R.string.common_cancel))
                            .setShowNoBtn(true)
                            .setOutsideCancel(false)
                            .setOkClickListener(v -> PermissionUtil.requestPermissions(baseActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0))
                            .setStyle(1)
                            .create();
                }
                break;
            case 1:
                // Camera and microphone each depend on one permission, so the test is flipped
                // compared with storage: prompt when it is missing, otherwise mark the row open.
                if (!PermissionUtil.hasPermission(baseActivity, Manifest.permission.CAMERA)) {
                    new DialogUtils.Builder(baseActivity)
                            .setContent(PermissionUtil.getMsg(baseActivity, new String[]{Manifest.permission.CAMERA}))
                            .setTitle(getString(R.string.dialog_tips))
                            .setOkStr(getString(R.string.common_permission_confirm))
                            .setNoStr(getString(R.string.common_cancel))
                            .setShowNoBtn(true)
                            .setOutsideCancel(false)
                            .setOkClickListener(v -> PermissionUtil.requestPermissions(baseActivity, new String[]{Manifest.permission.CAMERA}, 0))
                            .setStyle(1)
                            .create();
                } else {
                    // Reached when the grant was made outside this screen since the last status
                    // check; the row is corrected without a dialog.
                    permissionList.get(position).setOpen(true);
                    adapter.notifyDataSetChanged();
                }

                break;
            case 2:
                if (!PermissionUtil.hasPermission(baseActivity, Manifest.permission.RECORD_AUDIO)) {
                    new DialogUtils.Builder(baseActivity)
                            .setContent(PermissionUtil.getMsg(baseActivity, new String[]{Manifest.permission.RECORD_AUDIO}))
                            .setTitle(getString(R.string.dialog_tips))
                            .setOkStr(getString(R.string.common_permission_confirm))
                            .setNoStr(getString(R.string.common_cancel))
                            .setShowNoBtn(true)
                            .setOutsideCancel(false)
                            .setOkClickListener(v -> PermissionUtil.requestPermissions(baseActivity, new String[]{Manifest.permission.RECORD_AUDIO}, 0))
                            .setStyle(1)
                            .create();
                } else {
                    permissionList.get(position).setOpen(true);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 3:
                // Location needs both fine and coarse grants to count as open, and the dialog
                // requests both together.
                if (PermissionUtil.hasPermission(baseActivity, Manifest.permission.ACCESS_FINE_LOCATION) && PermissionUtil.hasPermission(baseActivity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    permissionList.get(position).setOpen(true);
                    adapter.notifyDataSetChanged();
                } else {
                    new DialogUtils.Builder(baseActivity)
                            .setContent(PermissionUtil.getMsg(baseActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}))
                            .setTitle(getString(R.string.dialog_tips))
                            .setOkStr(getString(R.string.common_permission_confirm))
                            .setNoStr(getString(R.string.common_cancel))
                            .setShowNoBtn(true)
                            .setOutsideCancel(false)
                            .setOkClickListener(v -> PermissionUtil.requestPermissions(baseActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0))
                            .setStyle(1)
                            .create();
                }
                break;
            default:
                MLog.empty();
        }
    }



    /**
     * Clears the list before the request, so a reply that fails or is empty leaves no old items
     * behind. The request carries the user id, the partnerid and appid from
     * PartnerCityLocalUtil.newGuangzhou(), and a zh or en language flag taken from the app's
     * language.
     */
    private void getPermissionByNet() {
        permissionList.clear();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userid", UserLoginInfoUtil.getUserId());
        params.put("partnerid", PartnerCityLocalUtil.newGuangzhou().getPartnerid());
        params.put("appid", PartnerCityLocalUtil.newGuangzhou().getAppid());
        params.put("language",MetroApp.getAppUtil().isChinese()?"zh":"en");
        String burl = ApiService.URL_GET_GZ_PERMISSION;

        new NoUtils.Builder().send(burl, params, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                // Paired with closeProgress in onFinish.
                openProgress(getResources().getString(R.string.information_tip_wait));
            }

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                // A null or empty body, or one that parses to no items, adds nothing and skips
                // permissionStatus.
                if (!TextUtils.isEmpty(response)) {//有数据
                    ArrayList<CityPermission> CityPermissions = JSONUtil.toArrayList(response, CityPermission.class);
                    if (CityPermissions != null && CityPermissions.size() > 0) {
                        permissionList.addAll(CityPermissions);
                        // The server supplies the codes and texts, but for each known pgCode the
                        // open flag is overwritten here from the device's grants.
                        permissionStatus();
                    }
                }
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                closeProgress();
            }
        });
    }

    /**
     * Sets the open flag of each item with a known pgCode from the device, then refreshes the
     * adapter once. Unlike openPermission, this also covers BULETEETH through
     * PermissionUtil.CheckBlue(). An unknown pgCode keeps whatever open flag it already had. On an
     * empty list, such as when onResume runs before the server reply arrives, it only calls
     * notifyDataSetChanged.
     */
    private void permissionStatus() {
        for (CityPermission permission : permissionList) {
            int permissionCode = -1;
            String pgCode = permission.getPgCode();
            switch (pgCode) {
                case "EXTERNAL_STORAGE":
                    permissionCode = 0;
                    break;
                case "CAMERA":
                    permissionCode = 1;
                    break;
                case "MICROPHONE":
                    permissionCode = 2;
                    break;
                case "LOCATION":
                    permissionCode = 3;
                    break;
                case "BULETEETH":
                    permissionCode = 4;
                    break;
            }
            switch (permissionCode) {
                case 0:
                    if (PermissionUtil.hasPermission(baseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionUtil.hasPermission(baseActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        permission.setOpen(true);
                    }else {
                        permission.setOpen(false);
                    }
                    break;
                case 1:
                    if (PermissionUtil.hasPermission(baseActivity, Manifest.permission.CAMERA)) {
                        permission.setOpen(true);
                    } else {
                        permission.setOpen(false);
                    }

                    break;
                case 2:
                    if (PermissionUtil.hasPermission(baseActivity, Manifest.permission.RECORD_AUDIO)) {
                        permission.setOpen(true);
                    } else {
                        permission.setOpen(false);
                    }
                    break;
                case 3:
                    if (PermissionUtil.hasPermission(baseActivity, Manifest.permission.ACCESS_FINE_LOCATION) && PermissionUtil.hasPermission(baseActivity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        permission.setOpen(true);
                    } else {
                        permission.setOpen(false);
                    }
                    break;
                case 4:
                    if (PermissionUtil.CheckBlue()) {
                        permission.setOpen(true);
                    } else {
                        permission.setOpen(false);
                    }
                    break;
                default:
                    MLog.empty();
            }
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so grants changed in system settings or through a
        // permission prompt show up without a new server request.
        permissionStatus();
    }

    @Override
    protected String setTitle() {
        return getResources().getString(R.string.personal_setting_privacy_1);
    }

    @Override
    protected int backId() {
        return 0;
    }

}
