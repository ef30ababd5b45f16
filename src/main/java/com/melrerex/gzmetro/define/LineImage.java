/*
 * Works like CategoryImage but is keyed by a line name. It reads from the same background/ assets
 * folder, copies the image into the picture directory once, and returns a fresh stream, or null
 * for an empty name or an I/O failure.
 */
package com.melrerex.gzmetro.define;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.util.ExceptionUtil;
import com.melrerex.gzmetro.util.FITLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LineImage {
	
	public static InputStream getResource(String line) {
		InputStream inputStream = null;
		if(line != null && !line.equals("")) {
			try {
				inputStream = MetroApp.getAppInstance().getAssets().open("background/" + line);
				// Each line's image is copied only when no file of that name already exists, so an
				// existing file is never overwritten.
				File file = new File(MetroApp.getAppUtil().getPicPath() + line);
				if(!file.exists()) {
					byte[] buffer = new byte[1024];
					FileOutputStream fos = new FileOutputStream(file);
					while(true) {
						// Reads up to 1024 bytes at a time and stops when read returns -1.
						int readed = inputStream.read(buffer, 0, 1024);
						if(readed == -1) {
							break;
						}
						fos.write(buffer, 0, readed);
					}
					fos.close();
					// the copy consumed the stream, so hand back a fresh one
					inputStream.close();
					inputStream = MetroApp.getAppInstance().getAssets().open("background/" + line);
				}
			} catch (IOException e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));
				inputStream = null;
			}
		}
		return inputStream;
	}
}
