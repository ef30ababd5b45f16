/*
 * Downloads a URL to a file by streaming the NetUtil response body in 4 KB chunks, returning true
 * only when the whole body was written. The last response is kept in a static field so
 * cancleDownload can shut down its connection manager from another call.
 */
package com.melrerex.gzmetro.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DownloadFileUtil {

	private static NetUtil.Response response;
	public static boolean newDownLoadFile(String downLoadUrlStr,String fileSavePath) {
			boolean flag = false;
			NetUtil.Response resp = null;
			InputStream is = null;
			File sf = null;
			FileOutputStream os = null;
			try {
				resp = NetUtil.get(downLoadUrlStr);
				response = resp;
				is = resp.getInputStream();
				byte[] bs = new byte[1024*4];
				int len;
				sf=new File(fileSavePath);
				os=new FileOutputStream(sf);

				while ((len = is.read(bs, 0, bs.length)) != -1) {
					os.write(bs,0, len);
				}
				os.close();
				flag = true;
				return flag;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try { if (os != null) os.close(); } catch (Exception e) { e.printStackTrace(); }
				try { if (is != null) is.close(); } catch (Exception e) { e.printStackTrace(); }
				if (resp != null) {
					resp.getClientConnectionManager().shutdown();
				}
				// On failure after the output file was opened, the partial file is deleted.
				if (!flag && os != null) {
					sf.delete();
				}
			}

	    return flag;
			
	}
	
	public static void cancleDownload() {
		if(response!= null) {
			response.getClientConnectionManager().shutdown();
		}
	}
}
