/*
 * Builds the contact screen. initList takes ContactInfo from LogicControl and rebuilds a vertical
 * list with one row per non-empty field: the website, up to three hotlines and the weibo page,
 * plus a WeChat row that is always added. Each row is a ListViewCell_contact around an inflated
 * contact_item, and its ViewHolder_contact keeps the title and subtitle views. The click handlers
 * read the subtitle back to decide what to open or dial. The website opens in an external viewer.
 * A hotline asks for confirmation, logs an analytics event and dials through DialCommand. Weibo
 * and WeChat open WebBrowserActivity only while the network is connected.
 */
package com.melrerex.gzmetro.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.WebBrowserActivity;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.ContactInfo;
import com.melrerex.gzmetro.util.Command;
import com.melrerex.gzmetro.util.DialCommand;
import com.umeng.analytics.MobclickAgent;

public class ContactView extends LinearLayout {
    /**
     * Used to inflate rows, build dialogs and start activities; the back handler casts it to
     * Activity, so the view must be created with an Activity.
     */
    private Context context;

    /**
     * Kept after initList so the weibo click reads its URL from the latest loaded data at click
     * time.
     */
    private ContactInfo contactInfo;

    public ContactView(Context context) {
        super(context);
        this.context = context;
        addView(LayoutInflater.from(context).inflate(R.layout.contact, null), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        initialize();
    }

    private void initialize() {
        this.findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
        initList();
    }

    @SuppressWarnings("deprecation")
    public void initList() {
        // Every getter used below is compared with equals(""), so each must return a non-null
        // string; an empty string hides that row.
        contactInfo = LogicControl.getContactInfo();

        LinearLayout ll_list = (LinearLayout) this.findViewById(R.id.ll_contact);
        // Clears old rows first, so calling initList again refreshes the list instead of appending
        // duplicates.
        ll_list.removeAllViews();

        if (!contactInfo.getWebsite1().equals("")) {
            final ListViewCell_contact contact = new ListViewCell_contact();
            ll_list.addView(contact.listViewcell);
            // Each row kind gets a fixed id from 0 to 5, whichever other rows are present.
            contact.listViewcell.setId(0);
            contact.setTitle(MetroApp.getAppInstance().getResources().getString(R.string.contact_official_web));
            contact.setSubTitle(contactInfo.getWebsite1());
            contact.listViewcell.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    String url = contact.getSubTitle();
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://".concat(url);
                    }
                    Uri webUri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, webUri);
                    context.startActivity(intent);
                }
            });
        }

        // First hotline row. The click shows a confirmation naming the displayed number; only the
        // positive button logs HOT_LINE1 and dials.
        if (!contactInfo.getPhoneNumber1().equals("")) {
            final ListViewCell_contact contact = new ListViewCell_contact();
            ll_list.addView(contact.listViewcell);
            contact.listViewcell.setId(1);
            contact.setTitle(MetroApp.getAppInstance().getResources().getString(R.string.contact_service_hotline));
            contact.setSubTitle(contactInfo.getPhoneNumber1());
            contact.listViewcell.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(MetroApp.getAppInstance().getResources().getString(R.string.contact_dial_phone) + contact.getSubTitle() + "？");
                    builder.setTitle(MetroApp.getAppInstance().getResources().getString(R.string.common_attention));
                    builder.setPositiveButton(MetroApp.getAppInstance().getResources().getString(R.string.contact_confirm), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            MobclickAgent.onEvent(context, "HOT_LINE1");
                            // Dials the text currently shown in the subtitle, which initList set
                            // from getPhoneNumber1.
                            Command command = new DialCommand(context, contact.getSubTitle());
                            command.execute();

                        }
                    });

                    builder.setNegativeButton(MetroApp.getAppInstance().getResources().getString(R.string.common_cancel_button), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });
        }

        // Second hotline row, built like the first; confirming logs HOT_LINE2.
        if (!contactInfo.getPhoneNumber2().equals("")) {
            final ListViewCell_contact contact = new ListViewCell_contact();
            ll_list.addView(contact.listViewcell);
            contact.listViewcell.setId(2);
            contact.setTitle(MetroApp.getAppInstance().getResources().getString(R.string.contact_service_hotline));
            contact.setSubTitle(contactInfo.getPhoneNumber2());
            contact.listViewcell.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(MetroApp.getAppInstance().getResources().getString(R.string.contact_dial_phone) + contact.getSubTitle() + "？");
                    builder.setTitle(MetroApp.getAppInstance().getResources().getString(R.string.common_attention));
                    builder.setPositiveButton(MetroApp.getAppInstance().getResources().getString(R.string.contact_confirm), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            MobclickAgent.onEvent(context, "HOT_LINE2");

                            Command command = new DialCommand(context, contact.getSubTitle());
                            command.execute();

                        }
                    });

                    builder.setNegativeButton(MetroApp.getAppInstance().getResources().getString(R.string.common_cancel_button), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });
        }
        
        // Third hotline row; confirming logs HOT_LINE2, the same event name the second hotline
        // uses, so both rows are counted under one event.
        if (!contactInfo.getPhoneNumber3().equals("")) {
            final ListViewCell_contact contact = new ListViewCell_contact();
            ll_list.addView(contact.listViewcell);
            contact.listViewcell.setId(3);
            contact.setTitle(MetroApp.getAppInstance().getResources().getString(R.string.contact_service_hotline));
            contact.setSubTitle(contactInfo.getPhoneNumber3());
            contact.listViewcell.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(MetroApp.getAppInstance().getResources().getString(R.string.contact_dial_phone) + contact.getSubTitle() + "？");
                    builder.setTitle(MetroApp.getAppInstance().getResources().getString(R.string.common_attention));
                    builder.setPositiveButton(MetroApp.getAppInstance().getResources().getString(R.string.contact_confirm), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            MobclickAgent.onEvent(context, "HOT_LINE2");

                            Command command = new DialCommand(context, contact.getSubTitle());
                            command.execute();

                        }
                    });

                    builder.setNegativeButton(MetroApp.getAppInstance().getResources().getString(R.string.common_cancel_button), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });
        }

        // The weibo row shows a fixed name string as its subtitle rather than the address, so the
        // click takes the URL from contactInfo instead of the subtitle.
        if (!contactInfo.getWeibo().equals("")) {
            final ListViewCell_contact contact = new ListViewCell_contact();
            ll_list.addView(contact.listViewcell);
            contact.listViewcell.setId(4);
            contact.setTitle(MetroApp.getAppInstance().getResources().getString(R.string.contact_official_weibo));
            contact.setSubTitle(MetroApp.getAppInstance().getResources().getString(R.string.common_gz_metro));
            contact.listViewcell.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    // When offline, only an alert is shown and nothing is opened.
                    if (!MetroApp.getAppUtil().isNetworkConnected()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(MetroApp.getAppInstance().getResources().getString(R.string.contact_network_failed));
                        builder.setTitle(MetroApp.getAppInstance().getResources().getString(R.string.common_gz_metro));
                        builder.setPositiveButton(MetroApp.getAppInstance().getResources().getString(R.string.contact_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.show();
                    } else {
                        MobclickAgent.onEvent(context, "weibo_enter");

                        String url = contactInfo.getWeibo();
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://".concat(url);
                        }

                        Intent intent = new Intent(context, WebBrowserActivity.class);
                        intent.putExtra("URL", url);
                        intent.putExtra("title", MetroApp.getAppInstance().getResources().getString(R.string.contact_official_weibo));
                        context.startActivity(intent);

                        // startActivity returns at once, so weibo_exit is recorded straight after
                        // the launch.
                        MobclickAgent.onEvent(context, "weibo_exit");
                    }

                }
            });
        }
        
        // Added with no field check and opens a fixed page, so the list always has at least this
        // row, even when every ContactInfo field is empty.
        final ListViewCell_contact contact = new ListViewCell_contact();
        ll_list.addView(contact.listViewcell);
        contact.listViewcell.setId(5);
        contact.setTitle(MetroApp.getAppInstance().getResources().getString(R.string.contact_official_wechat));
        contact.setSubTitle(MetroApp.getAppInstance().getResources().getString(R.string.common_gz_metro));
        contact.listViewcell.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                if (!MetroApp.getAppUtil().isNetworkConnected()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(MetroApp.getAppInstance().getResources().getString(R.string.contact_network_failed));
                    builder.setTitle(MetroApp.getAppInstance().getResources().getString(R.string.contact_gz_weibo));
                    builder.setPositiveButton(MetroApp.getAppInstance().getResources().getString(R.string.contact_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.show();
                } else {
                    // Logs the same weibo_enter and weibo_exit events as the weibo row.
                    MobclickAgent.onEvent(context, "weibo_enter");

                    String url = "http://wechat.transit.example/page/wechat.html";
                    Intent intent = new Intent(context, WebBrowserActivity.class);
                    intent.putExtra("URL", url);
                    intent.putExtra("title", MetroApp.getAppInstance().getResources().getString(R.string.contact_official_wechat));
                    context.startActivity(intent);

                    MobclickAgent.onEvent(context, "weibo_exit");
                }

            }
        });
    }

    /**
     * Not static, because the no-argument constructor inflates with the enclosing view's context.
     */
    public class ListViewCell_contact {
        LinearLayout listViewcell;

        ViewHolder_contact viewHolder;

        /**
         * Wraps an existing row; the view must be a LinearLayout whose tag already holds a
         * ViewHolder_contact, as the no-argument constructor leaves it, or the setters below have
         * no holder to use.
         */
        public ListViewCell_contact(View listViewcell) {
            viewHolder = (ViewHolder_contact) listViewcell.getTag();
            listViewcell.setTag(viewHolder);
            this.listViewcell = (LinearLayout) listViewcell;
        }

        public void setTitle(String title) {
            viewHolder.title.setText(title);
        }

        public void setSubTitle(String subTitle) {
            viewHolder.subTitle.setText(subTitle);
        }

        /**
         * The click handlers call this to get the number or URL the row displays.
         */
        public String getSubTitle() {

            return viewHolder.subTitle.getText().toString();
        }

        /**
         * Inflates one row with its height fixed at 60 scaled by Define.DENSITY and truncated;
         * with a density of 2.0 that is 120 pixels.
         */
        public ListViewCell_contact() {
            LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.contact_item, null);
            contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    (int) (60 * Define.DENSITY)));

            viewHolder = new ViewHolder_contact();

            viewHolder.title = (TextView) contentView.findViewById(R.id.tv_title);
            viewHolder.subTitle = (TextView) contentView.findViewById(R.id.tv_subTitle);

            // Storing the holder as the tag lets the view-based constructor recover it later.
            contentView.setTag(viewHolder);

            listViewcell = contentView;
        }
    }

    /**
     * Caches the two text views, so setting or reading text needs no repeated findViewById.
     */
    public static class ViewHolder_contact {
        TextView title;

        TextView subTitle;
    }
}
