/*
 * Shows one ticket type's policy as an image flipper with a page indicator, above an HTML
 * description in a WebView. The constructor that takes a ticket id loads the ticket and its image
 * records, and for each image whose stored path is not an existing file it starts a thread that
 * downloads it through ApiCaller. MyApiCallBack then saves the new path on success or deletes the
 * partial file on failure. initialize() wires the buttons, sizes the flipper from the first image,
 * writes the description to temp.html and loads it. load() attaches a flipper adapter and starts
 * animation, and leave() releases the flipper.
 */
package com.melrerex.gzmetro.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.ActivityController;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.Ticket;
import com.melrerex.gzmetro.model.TicketImage;
import com.melrerex.gzmetro.util.BitmapUtils;
import com.melrerex.gzmetro.util.ExceptionUtil;
import com.melrerex.gzmetro.util.FITLog;
import com.melrerex.gzmetro.util.StringUtil;
import com.melrerex.gzmetro.web.ApiCallback;
import com.melrerex.gzmetro.web.ApiCaller;
import com.melrerex.gzmetro.widget.GestureViewFlipper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TicketPolicyInfoView extends LinearLayout{
	
	private Context context;
	private Ticket ticket;
	private Button btn_back;
	private Button btn_close;
	private IndexShowView indexView;
	
	/**
	 * Each instance keeps its own flipper, which load() and leave() act on.
	 */
	GestureViewFlipper gestureViewFlipper;
	public GestureViewFlipperAdapter adapter;
	/**
	 * Holds the ticket's image records, read by the adapter and by download callbacks through
	 * their index. The constructor without an id leaves it empty and the ticket null, so no images
	 * or text are shown.
	 */
	ArrayList<TicketImage> ticketImagesSyn =  new ArrayList<TicketImage>();
	
	
	private TextView tv_title;
	private WebView wv_ticket_info;

	public TicketPolicyInfoView(Context context) {
		super(context);
		this.context = context;
		addView(LayoutInflater.from(context).inflate(R.layout.ticket_policy_info, null),
				new LinearLayout.LayoutParams(-1, -1));
		initialize();
	}
	
	public TicketPolicyInfoView(Context context, int ticketId) {
		super(context);
		this.context = context;
		ticket = LogicControl.getTicketWithId(ticketId);
		
		LogicControl.getTicketImageWithTicketId(ticketId);
		ticketImagesSyn = (ArrayList<TicketImage>) LogicControl.getTicketImageWithTicketId(ticketId);
		adapter = new GestureViewFlipperAdapter();
		if(ticketImagesSyn!=null&&ticketImagesSyn.size()>0)
		{  
			for(int i=0;i<ticketImagesSyn.size();i++)
			{
				final TicketImage ticketImage = ticketImagesSyn.get(i);
				final String fileString = ticketImage.getImage();
				File file = new File(fileString);
				LoggerFactory.getTraceLogger().debug("fileString", "fileString fileString "+fileString);

				// Copied into a final local so the thread's callback can name the list entry to
				// update.
				final int imageIndex =i;
				// Download images that are not yet stored locally
				if(!file.exists())
				{
					new Thread(){
						public void run() {
							try
							{
								ApiCaller.getPicture(fileString,new MyApiCallBack(TicketPolicyInfoView.this,imageIndex));
							}
							catch(Exception e)
							{
								FITLog.error(ExceptionUtil.getCrashInfo(e));
							}
							
						};
					}.start();
				}
			}
		}

		
		
		addView(LayoutInflater.from(context).inflate(R.layout.ticket_policy_info, null),
				new LinearLayout.LayoutParams(-1, -1));
		initialize();
	}
	
	private void initialize()
	{
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_close = (Button) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((ActivityController)context).finish();
				Activity activity=MetroApp.getAppUtil().pop();
				if(activity!=null){
					activity.finish();
					}
			}
		});
		btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((ActivityController)context).finish();
			}
		});
		
		// The indicator gets one dot position per image record, counted before any download has
		// finished.
		indexView = new IndexShowView((ActivityController)this.context, ticketImagesSyn.size());
		indexView.setCurIndex(0);
		
		gestureViewFlipper = (GestureViewFlipper) findViewById(R.id.switcher);
		gestureViewFlipper.setFlipEnable(true);
		gestureViewFlipper.setAnimEnable(true);
		gestureViewFlipper.setAnimTime(6000, 900);
		
		// Orientation of the flipper follows the first image
		boolean flag = true;
		if(ticketImagesSyn.size()>0)
		{
			final TicketImage ticketImage = ticketImagesSyn.get(0);
			String fileString = ticketImage.getImage();
			File file = new File(fileString);
			LoggerFactory.getTraceLogger().debug("fileString", "fileString fileString "+fileString);
			
			if(file.exists())
			{
				
				Bitmap bm = BitmapUtils.loadBitmap(MetroApp.getAppInstance(), fileString);
				// A first image taller than it is wide switches the flipper to portrait size; a
				// missing first file keeps landscape.
				if(bm.getHeight()>bm.getWidth())
				{
					flag = false;
				}
			}
		}
		
		if (flag==true) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gestureViewFlipper.getLayoutParams();
			// Landscape is 173 by 103 units scaled by Define.DENSITY; with a DENSITY of 2 that is
			// 346 by 206 pixels. Portrait swaps the two.
			lp.width = (int) (173 * Define.DENSITY);
			lp.height = (int) (103 * Define.DENSITY);
			gestureViewFlipper.setLayoutParams(lp);
		}
		else
		{
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gestureViewFlipper.getLayoutParams();
			lp.width = (int) (103 * Define.DENSITY);
			lp.height = (int) (173 * Define.DENSITY);
			gestureViewFlipper.setLayoutParams(lp);
		}
		
		LinearLayout container_indexshow = (LinearLayout) findViewById(R.id.container_indexshow);
		container_indexshow.addView(indexView);
		
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		wv_ticket_info = (WebView) findViewById(R.id.wv_policy_info);
		// Clears the WebView's own background colour so the drawable set next shows behind the
		// page.
		wv_ticket_info.setBackgroundColor(0); 
		wv_ticket_info.setBackgroundResource(R.drawable.list_bottom_bg);
		if (ticket != null) {
			
			if(ticket.getNameCN()!= null)
			{
			  // With a full-width "（" at position 2 or later, the title keeps the characters
			  // before the one that precedes it; with "（" at index 5, characters 0 to 3 remain.
			  int index = ticket.getNameCN().indexOf("（");
			  String title = ticket.getNameCN();
			  if(index!=-1&&index-1>=0)
			  {
			      title = ticket.getNameCN().substring(0, index-1);
			  }
			  tv_title.setText(title);
			}
			 String htmlString = String.format("车资优惠说明：%1$s<br><br>", ticket.getPriceCN());
			 if(ticket.getBuyCN()!=null&&!ticket.getBuyCN().trim().equals(""))
			 {
				 htmlString = String.format("%1$s购买充值：%2$s<br><br>", htmlString, ticket.getBuyCN());
			 }
			 if(ticket.getUsageCN()!=null&&!ticket.getUsageCN().trim().equals(""))
			 {
				 htmlString = String.format("%1$s使用说明：%2$s<br><br>", htmlString, ticket.getUsageCN());
			 }
			 // Each part is added only when its text is non-blank, and the price part is always
			 // present.
			 htmlString = StringUtil.getTempHTML(htmlString);
			 
			 String fileName = MetroApp.getAppUtil().getWelcomeImagePath() + "temp.html";
			 try {
				 FileOutputStream outSTr = new FileOutputStream(new File(fileName));
				 BufferedOutputStream Buff = new BufferedOutputStream(outSTr);
				 // getBytes() uses the platform default charset, which is UTF-8 on Android.
				 byte[] bs =  htmlString.getBytes();
				 Buff.write(bs);
				 Buff.flush();
				 Buff.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			 
			 wv_ticket_info.loadUrl("file:///" + fileName);
			
		}
	}
	
	public void load() {
		// Sets a fresh adapter rather than the adapter field. It reads the same image list either
		// way.
		gestureViewFlipper.setGestureViewFlipperCallback(new GestureViewFlipperAdapter());
		gestureViewFlipper.setAnimType();
	}
	public void leave() {
		gestureViewFlipper.dealloc();
		
		System.gc();
	}

	/**
	 * Provides images to the flipper by index and forwards page changes to the indicator.
	 */
	public class GestureViewFlipperAdapter implements
			GestureViewFlipper.GestureViewFlipperCallback {

		@Override
		public int countOfImage() {
			return ticketImagesSyn != null&&ticketImagesSyn.size()>0 ? ticketImagesSyn
					.size() : 0;
		}

		@Override
		public Bitmap getView(final int index) {
			final TicketImage ticketImage = ticketImagesSyn.get(index);
			// Builds the local path from the picture directory plus the part after the last "/" of
			// the stored path, so "a/b/c.png" becomes the picture path plus "c.png". A file not
			// yet downloaded yields null.
			String fileString = MetroApp.getAppUtil().getPicPath()+ticketImage.getImage().substring(ticketImage.getImage().lastIndexOf("/")+1);
			File file = new File(fileString);
			LoggerFactory.getTraceLogger().debug("fileString", "fileString fileString "+fileString);
			
			if(file.exists())
			{
				return BitmapUtils.loadBitmap(MetroApp.getAppInstance(), fileString);
			}
			return null;
		}

		@Override
		public void onSingleTapUp() {
		}

		@Override
		public void changeView(int index) {
			indexView.setCurIndex(index);
			indexView.invalidate();
		}

		@Override
		public String getPictureUrl(int index) {
			return null;
		}
	}
	
	/**
	 * Static and holding the view only weakly, so a running download does not keep a closed screen
	 * alive. index names the entry in ticketImagesSyn that this download belongs to.
	 */
	public static class MyApiCallBack implements ApiCallback
	{
		private WeakReference<TicketPolicyInfoView> view;
		int index = 0;
		
		public MyApiCallBack(TicketPolicyInfoView view,int index) {
			this.view = new WeakReference<TicketPolicyInfoView>(view);
			this.index = index;
		}

		@Override
		public void doSuccess(Object res) {
			// The result is the downloaded File; its path replaces the stored image path and is
			// saved, so later loads find it locally and start no new download.
			final File file = (File) res;
			
			TicketImage ticketImage = view.get().ticketImagesSyn.get(index);
			ticketImage.setImage(file.getPath());
			LogicControl.updateTicketImage(ticketImage);
			
			LoggerFactory.getTraceLogger().debug("MyApiCallBack", "MyApiCallBack doSuccess "+index);
			
		}

		@Override
		public void doFail() {
			LoggerFactory.getTraceLogger().debug("MyApiCallBack", "MyApiCallBack doFail "+index);
			TicketImage ticketImage = view.get().ticketImagesSyn.get(index);
			// Remove any partially downloaded file
			File tempfile = new File(MetroApp.getAppUtil().getPicPath()+ticketImage.getImage().substring(ticketImage.getImage().lastIndexOf("/")+1));
			if(tempfile.exists())
			{
				tempfile.delete();
			}
		}
		
	}
}
