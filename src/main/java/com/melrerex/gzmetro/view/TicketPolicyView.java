/*
 * Builds the ticket-policy screen. It inflates a layout with a back button and a list, loads all
 * tickets from LogicControl into the static tickets list, and binds each ticket to a row showing a
 * title, subtitle and thumbnail. Tapping a row opens TicketPolicyInfoActivity with the row's view
 * id, which getView sets to the ticket id. When a ticket's sample image file is absent, a
 * background thread asks ApiCaller for it. MyApiCallBack reads the same static list by position
 * and either records the downloaded path or deletes a same-named file after a failure.
 */
package com.melrerex.gzmetro.view;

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

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.ActivityController;
import com.melrerex.gzmetro.activity.TicketPolicyInfoActivity;
import com.melrerex.gzmetro.define.LineImage;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.Ticket;
import com.melrerex.gzmetro.util.BitmapUtils;
import com.melrerex.gzmetro.util.ExceptionUtil;
import com.melrerex.gzmetro.util.FITLog;
import com.melrerex.gzmetro.web.ApiCallback;
import com.melrerex.gzmetro.web.ApiCaller;

import java.io.File;
import java.util.ArrayList;

public class TicketPolicyView extends LinearLayout {
    private Context context;
    /**
     * Static so the static MyApiCallBack can look tickets up by row position. Each initialize
     * replaces it, so a pending callback's position refers to whichever list is current when the
     * callback runs.
     */
    private static ArrayList<Ticket> tickets;
    public ListView ticketPolicysListView;
    public ticketPolicyListAdater adater;


    public TicketPolicyView(Context context) {
        super(context);
        this.context = context;
        addView(LayoutInflater.from(context).inflate(R.layout.ticket_policy, null),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        initialize();
    }

    private void initialize() {
        Button btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityController) (context)).finish();
            }
        });

        // The cast requires getAllTicket to return an ArrayList at runtime.
        tickets = (ArrayList<Ticket>) LogicControl.getAllTicket();
        adater = new ticketPolicyListAdater();
        ticketPolicysListView=(ListView) findViewById(R.id.lv_ticket_policy);
        ticketPolicysListView.setAdapter(adater);
        ticketPolicysListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // each item view carries its ticket id as the view id
                int ticketId=view.getId();
                Intent intent =new Intent(context,TicketPolicyInfoActivity.class);
                intent.putExtra("ticketId", ticketId);
                context.startActivity(intent);
            }
        });
    }

    public class ticketPolicyListAdater extends BaseAdapter{

        @Override
        public int getCount() {
            // The list is filled in initialize before the adapter is attached, so it is set by the
            // time the ListView asks for the count.
            return tickets.size();
        }

        @Override
        public Object getItem(int position) {
            Ticket ticket = tickets.get(position);
            return ticket;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            Ticket ticket = tickets.get(position);
            // Captures the row position for the download callback, which uses it to find the
            // ticket again in the static list.
            final int downLoadIndex = position;
            // A null convertView means a new row and holder must be inflated. Otherwise the
            // recycled row's holder comes from its tag, and title, subtitle, id and image are all
            // overwritten, so nothing from the previous ticket remains.
            if (itemView == null){
                ListViewCell_ticket currentCell = new ListViewCell_ticket();
                itemView = currentCell.listViewcell;
                if(ticket.getNameCN()!=null){
                    // Splits the Chinese name at the first full-width opening parenthesis. For
                    // "Name （Sub）", index is 5, so the title is substring(0,4) = "Name", which
                    // also drops the character just before the parenthesis. The subtitle runs from
                    // index+1 up to, but not including, the last character, giving "Sub". With no
                    // parenthesis, the whole name is the title and the subtitle stays empty.
                    int index=ticket.getNameCN().indexOf("（");
                    String title=ticket.getNameCN();
                    String subTitle="";
                    if(index!=-1){
                        if(index-1>=0)
                            title=ticket.getNameCN().substring(0,index-1);
                        if(index+1<=ticket.getNameCN().length()-1)
                            subTitle=ticket.getNameCN().substring(index+1,ticket.getNameCN().length()-1);
                    }
                    currentCell.setText(title);
                    currentCell.setSubTitle(subTitle);
                    // The row's view id doubles as the ticket id that the item click listener
                    // reads back.
                    currentCell.setID(ticket.getTicketId());
                    final String fileString=ticket.getSample();
                    File file=new File(fileString);
                    // An existing local file is decoded directly. Otherwise a download starts, and
                    // a bundled image, looked up by the file name after the last slash, is shown
                    // meanwhile.
                    if(file.exists()){
                        currentCell.setThumnail(fileString);
                    }else{
                        // The fetch runs off the UI thread. The callback only updates the stored
                        // ticket and does not redraw the list, so the new image appears once the
                        // row is bound again and the file exists.
                        new Thread(){
                            public void run() {
                                try {
                                    ApiCaller.getPicture(fileString,new MyApiCallBack(TicketPolicyView.this,downLoadIndex));
                                } catch (Exception e) {
                                    FITLog.error(ExceptionUtil.getCrashInfo(e));
                                }
                            };
                        }.start();
                        currentCell.setIcon(fileString.substring(fileString.lastIndexOf("/")+1));
                    }

                }
            }else{
                // Reads back the ViewHolder that the no-argument constructor stored as the row's
                // tag.
                ListViewCell_ticket currentCell = new ListViewCell_ticket(itemView);
                itemView = currentCell.listViewcell;
                if(ticket.getNameCN()!=null){
                int index=ticket.getNameCN().indexOf("（");
                String title=ticket.getNameCN();
                String subTitle="";
                if(index!=-1){
                    if(index-1>=0)
                        title=ticket.getNameCN().substring(0,index-1);
                    if(index+1<=ticket.getNameCN().length()-1)
                        subTitle=ticket.getNameCN().substring(index+1,ticket.getNameCN().length()-1);
                }
                currentCell.setText(title);
                currentCell.setSubTitle(subTitle);
                currentCell.setID(ticket.getTicketId());
                final String fileString=ticket.getSample();
                File file=new File(fileString);
                if(file.exists()){
                    currentCell.setThumnail(fileString);
                }else{
                    new Thread(){
                        public void run() {
                            try {
                                ApiCaller.getPicture(fileString,new MyApiCallBack(TicketPolicyView.this,downLoadIndex));
                            } catch (Exception e) {
                                FITLog.error(ExceptionUtil.getCrashInfo(e));
                            }
                        };
                    }.start();
                    currentCell.setIcon(fileString.substring(fileString.lastIndexOf("/")+1));
                }
                }
            }
            return itemView;
        }

    }
    /**
     * Caches a row's child views so that recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder_ticket{
        ImageView iv_icon;
        TextView title;
        TextView tv_subTitle;
    }

    /**
     * Wraps one row view and its holder. The no-argument constructor inflates a new row and stores
     * the holder as its tag, and the View constructor takes an existing row and reads that tag
     * back.
     */
    public class ListViewCell_ticket {
        View listViewcell;
        ViewHolder_ticket viewHolder;

        public ListViewCell_ticket() {
            View itemView=LayoutInflater.from(context).inflate(R.layout.ticket_policy_item, null);
            viewHolder = new ViewHolder_ticket();
            viewHolder.title = (TextView)itemView.findViewById(R.id.tv_title);
            viewHolder.tv_subTitle = (TextView)itemView.findViewById(R.id.tv_subTitle);
            viewHolder.iv_icon=(ImageView)itemView.findViewById(R.id.iv_icon);
            itemView.setTag(viewHolder);
            listViewcell = itemView;
        }
        public void setText(String text){
            viewHolder.title.setText(text);
        }
        public void setSubTitle(String text) {
            viewHolder.tv_subTitle.setText(text);
        }
        public void setIcon(String fileName) {
            // Shows a packaged image chosen by file name through LineImage while the real sample
            // is missing locally.
            viewHolder.iv_icon.setImageBitmap(BitmapUtils.loadBitmap(LineImage.getResource(fileName)));
        }
        public void setThumnail(String fileString) {
            // Decodes the sample from its local path using the application instance as context.
            Bitmap bitmap=BitmapUtils.loadBitmap(MetroApp.getAppInstance(), fileString);
            viewHolder.iv_icon.setImageBitmap(bitmap);
        }
        public void setID(int id) {
            listViewcell.setId(id);
        }
        public ListViewCell_ticket(View itemView) {
            viewHolder = (ViewHolder_ticket)itemView.getTag();
            itemView.setTag(viewHolder);
            listViewcell = itemView ;
        }

    }
    /**
     * Receives the result of ApiCaller.getPicture for the ticket at index. The view argument is
     * not stored.
     */
    public static class MyApiCallBack implements ApiCallback{
        int index=0;
        public MyApiCallBack(TicketPolicyView view,int index) {
            this.index=index;
        }
        @Override
        public void doSuccess(Object res) {
            // res is cast to File. Its path replaces the ticket's sample location and is saved
            // through LogicControl, so later binds find the file and do not start another
            // download.
            File file=(File) res ;
            Ticket ticket=tickets.get(index);
            ticket.setSample(file.getPath());
            LogicControl.updateTicket(ticket);
        }
        @Override
        public void doFail() {
            LoggerFactory.getTraceLogger().debug("MyApiCallBack", "MyApiCallBack doFail "+index);
            Ticket ticket=tickets.get(index);
            // Builds the path from the app's picture directory plus the sample's file name, and
            // removes any file found there after a failed download.
            File tempfile=new File(MetroApp.getAppUtil().getPicPath()+ticket.getSample().substring(ticket.getSample().lastIndexOf("/")+1));
            if(tempfile.exists())
                tempfile.delete();
        }
    }
}
