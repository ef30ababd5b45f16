/*
 * Puts a ScrollView with a vertical page list into the simple layout's content frame, under the
 * "title" text and a back view. showPdf renders every page of the file at "filepath" into a bitmap
 * at screen width and adds one ImageView per page. Rendering runs on the UI thread during
 * onCreate.
 */
package com.melrerex.gzmetro.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.util.Toast;

import java.io.File;
import java.io.IOException;

/**
 * PDF 查看界面：逐页显示 "filepath" 指向的 PDF 文件，标题为 "title"
 */
public class PDFViewActivity extends ActivityController {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_activity_simple);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ScrollView scrollView = new ScrollView(this);
		LinearLayout pages = new LinearLayout(this);
		pages.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(pages);
		((FrameLayout) findViewById(R.id.fl_content)).addView(scrollView);
		showPdf(getIntent().getStringExtra("filepath"), pages);
		MetroApp.getAppUtil().addActivity(this);
	}

	private void showPdf(String path, LinearLayout pages) {
		// Pixel width of the display; each page bitmap is this wide.
		int width = getResources().getDisplayMetrics().widthPixels;
		ParcelFileDescriptor fd = null;
		PdfRenderer renderer = null;
		PdfRenderer.Page page = null;
		try {
			fd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
			renderer = new PdfRenderer(fd);
			for (int i = 0; i < renderer.getPageCount(); i++) {
				page = renderer.openPage(i);
				// Keeps the page's aspect ratio with integer division. For example, at width 1080
				// a 595×842 page gives 1080*842/595 = 1528 px.
				Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
				// A new ARGB_8888 bitmap is transparent, so it is filled white to give the page a
				// white background behind what render draws.
				bitmap.eraseColor(Color.WHITE);
				page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				// PdfRenderer allows only one open page at a time, so each page is closed before
				// the next one is opened. Setting it to null stops the finally block closing it
				// twice.
				page.close();
				page = null;
				ImageView imageView = new ImageView(this);
				imageView.setImageBitmap(bitmap);
				imageView.setAdjustViewBounds(true);
				pages.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		} catch (IOException | RuntimeException e) {
			// A null path, a missing file or a bad PDF ends up here. Pages already added stay on
			// screen.
			Toast.show(this, "文件打开失败");
		} finally {
			// Closes whatever was opened, in reverse order: the page, then the renderer, then the
			// descriptor.
			if (page != null) {
				page.close();
			}
			if (renderer != null) {
				renderer.close();
			}
			if (fd != null) {
				try {
					fd.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MetroApp.getAppUtil().removeActivity(this);
	}
}
