/*
 * Static helpers for the card library: conversions between bytes, ints and hex text, padding a
 * device ID, slicing a certificate string into QR-code fields, building and checking hex
 * timestamps in seconds, and writing log lines through LogWriter. isValidate reads the unshifted
 * hex seconds that getGenerateCodeTime writes. isValidateUTC adds back the eight hours that
 * getUTCtime subtracts.
 */
package com.evmetix.library;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evmetix.library.model.Card;
import com.evmetix.library.model.QrCodeData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 *          地铁卡帮助类 
 */
public class CardUtils
{

	/**
	 * Indexed by a 4-bit nibble value from 0 to 15 to give its uppercase hex character.
	 */
	private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * A null date maps to 0. Seconds pass through a string into an int, so a value outside the int
	 * range throws NumberFormatException.
	 */
	private static int toUnixSeconds(Date d) {
        if (null == d) {
            return 0;
        }
        return Integer.valueOf(String.valueOf(d.getTime() / 1000L));
      }

	/**
	 * Big-endian: each byte shifts the total left by 8, so {0x01, 0x02} gives 0x0102 = 258. With
	 * more than four bytes, only the last four remain.
	 */
	public static int byteToInt2(byte[] b) { 
	 int value = 0; 
	 int shift = 8; 
	 //  高位在前,低位在后 
	 for(int i=0;i<b.length;i++){ 
	  value = (value<<shift)|(b[i]&0xFF); 
	 } 
	 return value; 

	}
	
	public static short byteToShort(byte[] b) { 
	  // Reads only the first two bytes, high byte first, so {0xFF, 0x01} gives 0xFF01, which as a
	  // short is -255.
	  return (short) ( (b[0] & 0xff) <<8 | (b[1] & 0xff) ); 
	}


	/**
	 * 获取默认卡的ID
	 *
	 * </p>列表中有卡时取第一张卡的ID，
	 * </p>否则取手机上存储的ID。
	 */
	public static   String getDefaultCardID (CardManage manage, Context con)
	{
		Card card=new Card();
		card.setCardType("0001");
		// Falls back to the stored ID only when the default list is empty.
		ArrayList<Card> list =manage.getDefaultCards();
		if(list.size()!=0){
			return list.get(0).getId();
		}else{
			return ObjectStorage.getValue(con,ObjectStorage.DEFAULT_CARD_ID_KEY);
		}
	}
	
	public static byte[] getDeviceId (byte[] DeviceId,Context con)
	{
		
		  /*
	 	   * 设备号 如果没有以空位补上
	 	   * 如果取不到设备号的话生成一个16字节的数组，里面都是0.
	 	   */
				byte[] device=new byte[16];
		  // A supplied DeviceId is returned as is, whatever its length. Otherwise the result is
		  // always 16 bytes.
		  if(DeviceId==null){
	 	  TelephonyManager tm=(TelephonyManager)con.getSystemService("phone");
	 	  
	 	  try {
 	 	  byte idBytes[]=tm.getDeviceId().getBytes();
 	      // An ID shorter than 16 bytes is copied whole and zero-padded to 16. A longer one keeps
 	      // only its first 8 bytes, and the remaining 8 stay zero.
 	      if(idBytes.length<16){
 	    	  System.arraycopy(idBytes, 0,device, 0, idBytes.length); 
 	      }else{
 	    	 System.arraycopy(idBytes, 0,device, 0, 8);
 	      }
	 	  
		  } catch (Exception e) {
			  // Any failure reading the ID, including a null getDeviceId result, gives 16 zero
			  // bytes.
			  device=new byte[16];
		  }

		  }else{
			  device=DeviceId;
		 }
		  return device;
	}

	/**
	 * 从证书字符串中解析二维码数据
	 */
	public static QrCodeData getQrcodeDataByCert(String cert){
		// Uses fixed character offsets: 6–13 uiId, 14–29 uid, 30–37 start time, 38–45 end time and
		// 68–87 card number. The string must be at least 88 characters long, or substring throws.
		String uiId=cert.substring(6, 14);
		String uid=cert.substring(14, 30);
		String certStartTime=cert.substring(30, 38);
		String certUselessTime=cert.substring(38, 46);
		String cardNum=cert.substring(68, 88);
		QrCodeData data=new QrCodeData();
		data.setUid(uid);
		data.setUiId(uiId);
		data.setCertStartTime(certStartTime);
		data.setCertUselessTime(certUselessTime);
		data.setCardNum(cardNum);
		return data;
	}

		
	/**
	 * 生成二维码有效性时间码
	 */
	public static String getGenerateCodeTime(){
		// Returns the current Unix seconds as uppercase hex; for example, 1700000000 becomes
		// "6553F100".
		return Integer.toHexString(toUnixSeconds(new Date())).toUpperCase();
	}
	
	
	/**
	 * 生成二维码生成时间
	 */
	public static String getUTCtime(){
		 // 秒数 - 8*3600
		 return Integer.toHexString(toUnixSeconds(new Date())-8*3600).toUpperCase();
	}
	
	/**
	 * 时间校验
	 */
	public static boolean isValidateUTC(String hex){
		boolean t=false;
		if (!TextUtils.isEmpty(hex)){
			  // The hex is read as an int and shifted forward by 28800 seconds (8*3600), then
			  // compared with the current time in milliseconds. Only a strictly future time
			  // returns true, and empty input returns false. Text that is not hex, or exceeds
			  // 7FFFFFFF, throws NumberFormatException.
			  int a=Integer.parseInt(hex, 16);
			  
			  Long timestamp = Long.parseLong(String.valueOf(a+8*3600)) * 1000;   
			  			  
			  /*
			   * 判断卡时间和本地时间
			   */
			  Date t1=new Date(timestamp);//从1970开始      
			  Date t2=new Date();
			  if(t1.getTime()>t2.getTime()){
				  t=true;		  
			  }
		  }
		return  t;
	}
	
	
	/**
	 * 根据动态码时间判断动态码是否失效
	 */
	public static boolean isValidate(String hex){
		 boolean t=false;
		 if (!TextUtils.isEmpty(hex)){
			  // Runs the same test without the eight-hour shift: "6553F100" is 1700000000 seconds
			  // and counts as valid only while the clock is before that instant.
			  int a=Integer.parseInt(hex, 16);
			  
			  Long timestamp = Long.parseLong(String.valueOf(a)) * 1000;
			  
			  /*
			   * 判断 时间
			   */
			  Date t1=new Date(timestamp);//从1970开始      
			  Date t2=new Date();
			  if(t1.getTime()>t2.getTime()){
				  t=true;		  
			  }
		  }
		return  t;
	}
	
	/**
	 * 获取当前应用程序第一次安装时
	 *
	 * @param con
	 * 		其中Context是任意一个实例都可以，包括Activity，Service，当然也包括IntentService了。
	 * @return 
	 * 		格式：yyyy-MM-dd HH:mm:ss
	 */
	public static String getInstallTime(Context con){
		String time = "";
	        Date date = null;
	        PackageInfo packageInfo = null;
	        try {
	            // On NameNotFoundException the stack trace is printed and an empty string is
	            // returned.
	            packageInfo = con.getPackageManager().getPackageInfo(con.getPackageName(), 0);
	            date = new Date(packageInfo.firstInstallTime);
	            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	        }
	        return time;
	}

	/**
	 * 按指定格式解析时间，返回毫秒数字符串，解析失败返回null
	 */
	public static String getTime(String time, String pattern){
		String millis = null;
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		try {
			// A parse failure leaves millis null, which is what the caller gets back.
			millis = String.valueOf(format.parse(time).getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millis;
	}
	
	public static void print(Object tag)
	{
		 if (LogWriter.enabled)
	     {
	         tag.toString();
	     }
	}
	
	 /**
	 * 异常写入日志
	 */
	public static void printException(Object obj){
		 try
         {
			 String exception = "";
				 // A non-Exception argument fails this cast, and the outer catch swallows it, so
				 // nothing is logged.
				 Exception e = (Exception) obj;
				 exception = e.toString();
				 StackTraceElement[] elements = e.getStackTrace();
				 StringBuilder sb = new StringBuilder();
				 // Builds a single line: the exception text, then each frame's class, file, line
				 // and method separated by tabs, with dashed separators between frames.
				 sb.append(exception + "-----------------------------------");
				 if (null != elements)
				 {
					 for (int i = 0; i < elements.length; i++)
					 {
						 sb.append(elements[i].getClassName() + "\t");
					     sb.append(elements[i].getFileName() + "\t");
					     sb.append(elements[i].getLineNumber() + "\t");
					     sb.append(elements[i].getMethodName());
				     	 sb.append("-----------------------------------");
					 }
				 }
			 LogWriter.e("excption",sb.toString());

         } catch (Exception e)
         {
         }
	}
      /**
	   * 	写日志
	   */
	  public static void printLog( Object obj )
	  {
		  try
          {
              if (LogWriter.enabled)
              {
            	  obj.toString();
              }
              // The message goes to LogWriter.d whether or not LogWriter.enabled is set. A null
              // obj throws and is silently dropped.
              LogWriter.d("file", obj.toString());
          } catch (Exception e)
          {
          
          }
	  
	  }

	
	public static  boolean   ishaveSecurityCheck(Context con){
		String type=ObjectStorage.getValue(con, ObjectStorage.SECURITY_CHECK_KEY);
		// True only when the stored security-check value is exactly "04".
		return !TextUtils.isEmpty(type)&&!"00".equals(type)&&"04".equals(type);
	}

	public static byte[] hexStringToBytes(String hexString) {  
        // Null or empty input returns null. Odd-length text loses its last character, because the
        // length is halved.
        if (hexString == null || hexString.equals("")) 
        	return null;
        hexString = hexString.toUpperCase();  
        int length = hexString.length() / 2;  
        char[] hexChars = hexString.toCharArray();  
        byte[] d = new byte[length];  
        for (int i = 0; i < length; i++) {  
            int pos = i * 2;  
            // Each pair of characters becomes one byte, high nibble first, so "1a2B" gives {0x1A,
            // 0x2B} after upper-casing.
            d[i] = (byte) ((byte) "0123456789ABCDEF".indexOf(hexChars[pos]) << 4 | (byte) "0123456789ABCDEF".indexOf(hexChars[pos + 1]));  
        }  
        return d;  
    }  
      
      
    /**
     * int转成长度为4的byte数组
     * 
     * @param i
     * @return
     */
    public static byte[] intToByteArray(int i) {
        // Big-endian: 258 gives {0x00, 0x00, 0x01, 0x02}, the inverse of byteToInt2 for four
        // bytes.
        return new byte[] { (byte)((i >> 24) & 0xFF),(byte) ((i >> 16) & 0xFF), (byte) ((i >> 8) & 0xFF),  
                (byte) (i & 0xFF) };
    }
    public static String toHexString( byte... d )
    {
        // Null or empty arrays give "".
        return  d != null && d.length != 0 ? toHexString( d, 0, d.length ) : ""  ;

    }
    public static String toHexString( byte[] d, int start, int len)
    {
        char[] r = new char[len * 2];
        for ( int offset = 0, i = start, end = i + len; i < end; i++ )
        {
            int current = d[i];
            // The byte is sign-extended, so masking with 15 is needed. 0xAB is -85, -85 >> 4 is
            // -6, and -6 & 15 is 10, giving "A". Then -85 & 15 is 11, giving "B".
            r[offset++] = hexDigits[current >> 4 & 15];
            r[offset++] = hexDigits[current & 15];
        }
        return new String( r );
    }
}
