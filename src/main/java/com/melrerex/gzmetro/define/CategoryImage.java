/*
 * Opens a bundled image by name from the assets folder background/. On the first request it also
 * copies that image into the app's picture directory, then returns a stream that starts at the
 * beginning of the image.
 */
package com.melrerex.gzmetro.define;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.util.ExceptionUtil;
import com.melrerex.gzmetro.util.FITLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CategoryImage {
	
	/**
	 * Returns null for a null or empty name. It also returns null on any IOException, such as a
	 * missing asset or an unwritable target, after logging the crash details.
	 */
	public static InputStream getResource(String category) {
		InputStream inputStream = null;
		if(category != null && !category.equals("")) {
			try {
				inputStream = MetroApp.getAppInstance().getAssets().open("background/" + category);
				// The name is appended straight onto getPicPath() with no separator added, so the
				// target path depends on how that path ends.
				File file = new File(MetroApp.getAppUtil().getPicPath() + category);
				if(!file.exists()) {
					byte[] buffer = new byte[1024];
					FileOutputStream fos = new FileOutputStream(file);
					while(true) {
						// Copies in chunks of at most 1024 bytes until read signals end of stream
						// with -1.
						int readed = inputStream.read(buffer, 0, 1024);
						if(readed == -1) {
							break;
						}
						fos.write(buffer, 0, readed);
					}
					fos.close();
					// the copy consumed the stream, so hand back a fresh one
					inputStream.close();
					inputStream = MetroApp.getAppInstance().getAssets().open("background/" + category);
				}
			} catch (IOException e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));
				inputStream = null;
			}
		}
		return inputStream;
	}
	
}
