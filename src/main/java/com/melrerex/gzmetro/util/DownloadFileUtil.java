package com.melrerex.gzmetro.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DownloadFileUtil {

	/**
	 * Static, so cancleDownload reaches only the most recently started download.
	 */
	private static NetUtil.Response response;
	/**
	 * Returns true only when the whole body was written; any exception gives false.
	 */
	public static boolean newDownLoadFile(String downLoadUrlStr,String fileSavePath) {
			boolean flag = false;
			try {
				response = NetUtil.get(downLoadUrlStr);
				InputStream is = response.getInputStream();
				byte[] bs = new byte[1024*4];
				int len;
				File sf=new File(fileSavePath);
				FileOutputStream os=new FileOutputStream(sf);

				while ((len = is.read(bs, 0, bs.length)) != -1) {
					os.write(bs,0, len);
				}
				os.close();
				flag = true;
				return flag;
			} catch (Exception e) {
				e.printStackTrace();
			}

	    return flag;
			
	}
	
	public static void cancleDownload() {
		if(response!= null) {
			response.getClientConnectionManager().shutdown();
		}
	}
}
