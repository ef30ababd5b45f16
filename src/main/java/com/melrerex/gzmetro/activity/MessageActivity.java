/*
 * Shows system and personal messages as two fragment pages in a ViewPager tied to sliding tabs,
 * and offers an action sheet to mark all messages read or delete them on the current page. The
 * fragment list order (system at 0, personal at 1) matches the title array. onItemClick relies on
 * that order: it casts by index and works on each fragment's public list and adapter directly.
 * Start and stop send analytics events.
 */
package com.melrerex.gzmetro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.fragment.PersonMsgFragement;
import com.melrerex.gzmetro.fragment.SystemMsgFragment;
import com.melrerex.gzmetro.model.bean.MessageInfo;
import com.melrerex.gzmetro.service.MessageService;
import com.melrerex.gzmetro.util.umeng.UMengUtils;
import com.melrerex.gzmetro.view.listener.MessageFragmentAdapter;
import com.melrerex.gzmetro.view.widget.EasySlidingTabs;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements OnItemClickListener {

  private EasySlidingTabs mSlidingTabs;
  private ViewPager mVP;
  private String[] mtitles;
  private List<Fragment> mFragmentList = new ArrayList<>();

  /**
   * Field initializers run before the constructor body, so both strings are set when mtitles is
   * built. They come from the application's resources because the activity is not attached yet at
   * construction time.
   */
  String systemStr = MetroApp.getAppInstance().getResources().getString(R.string.message_system);
  String personStr = MetroApp.getAppInstance().getResources().getString(R.string.message_person);

  public MessageActivity() {
    mtitles = new String[]{
        systemStr,
        personStr};
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_message);
    // initViews must run first, since initDatas uses mVP and mSlidingTabs.
    initViews();
    initDatas();
  }

  private void initViews() {
    mSlidingTabs = (EasySlidingTabs)findViewById(R.id.easy_sliding_tabs);
    mVP = (ViewPager)findViewById(R.id.vp);
  }

  private void initDatas() {
    initFragments();
    MessageFragmentAdapter adapter = new MessageFragmentAdapter(getSupportFragmentManager(),
                                                                mtitles,
                                                                mFragmentList);
    mVP.setAdapter(adapter);
    mSlidingTabs.setViewPager(mVP);
  }

  /*初始化界面*/
  private void initFragments() {
    SystemMsgFragment sfragment = new SystemMsgFragment();
    PersonMsgFragement pfragement = new PersonMsgFragement();
    mFragmentList.add(sfragment);
    mFragmentList.add(pfragement);
  }


  /**
   * Back finishes the activity. Menu opens an action sheet whose first item is mark-read and
   * second is delete, the positions 0 and 1 that onItemClick checks.
   */
  public void onclick(View view) {
    int id = view.getId();
    if(id == R.id.iv_back) {
      finish();
    } else if(id == R.id.iv_menu) {
      String cancel = getResources().getString(R.string.common_cancel_button);
      String signed = getResources().getString(R.string.message_mark_read);
      String del = getResources().getString(R.string.message_delete);
      AlertView alert = new AlertView(null, null, cancel, null, new String[]{signed, del
      }, this, AlertView.Style.ActionSheet, this);
      alert.show();
    }
  }

  @Override
  public void onItemClick(Object o, int position) {
    // Position 0 marks messages read. On the system page, each message id is added to the
    // fragment's readMessagesId and that collection is saved to the cache. On the personal page,
    // each bean is flagged read and markAllPersonMsgRead is called only when the list is not
    // empty.
    if(position == 0) {
      if(mVP.getCurrentItem() == 0) {//系统消息
        SystemMsgFragment fragment = (SystemMsgFragment)mFragmentList.get(0);
        for(MessageInfo.DataBean.InnerDataBean bean : fragment.mMessageInfoDataList) {
          fragment.readMessagesId.add(bean.getMessage_id());
        }
        fragment.mAdapter.notifyDataSetChanged();
        MessageService.saveReadIdCache(fragment.readMessagesId);
      } else if(mVP.getCurrentItem() == 1) {//个人消息
        PersonMsgFragement fragment = (PersonMsgFragement)mFragmentList.get(1);
        for(MessageInfo.DataBean.InnerDataBean bean : fragment.mMessageInfoDataList) {
          bean.setIsread(1);
        }
        fragment.mAdapter.notifyDataSetChanged();
        if(fragment.mMessageInfoDataList.size() > 0) {
          MessageService.markAllPersonMsgRead();
        }
      }
    } else if(position == 1) {
      // Position 1 deletes. The system page only shows a tip toast, while the personal page clears
      // its local list, refreshes it and calls delAllPsnMsg.
      if(mVP.getCurrentItem() == 0) {//系统消息
        Toast.makeText(this,
                       getResources().getString(R.string.message_delete_tip),
                       Toast.LENGTH_SHORT).show();
      } else if(mVP.getCurrentItem() == 1) {//个人消息
        PersonMsgFragement fragment = (PersonMsgFragement)mFragmentList.get(1);
        fragment.mMessageInfoDataList.clear();
        fragment.mAdapter.notifyDataSetChanged();
        MessageService.delAllPsnMsg();
      }
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Paired with the exit event sent in onStop.
    UMengUtils.onEvent("contact_enter");
  }


  @Override
  protected void onStop() {
    super.onStop();
    UMengUtils.onEvent("contact_exit");
  }
}
