/*
 * Static helpers that gather device and network facts for the verify flow: hex MD5 digests, the
 * WLAN MAC address, connection type and state codes, IMSI checks and rewriting, host extraction
 * from URLs, the local IPv4 address, and an AES-encrypted digest of the app signing certificate.
 * Network queries go through ConnectivityManager. getLocalIp and getNetworkState share one rule:
 * when Wi-Fi is active but the app holds CHANGE_NETWORK_STATE and mobile data reports enabled, the
 * mobile side wins. Most failures are swallowed and turned into an empty string, false, -1 or 0
 * instead of being thrown.
 */
package com.unicom.xiaowo.verify.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.unicom.xiaowo.verify.crypto.AesUtils;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.regex.Pattern;

public final class DeviceUtils {
	private static long lastCheckTime = 0L;
	private static int checkCount = 0;

	/**
	 * Matches four dot-separated parts, each 0 to 255 written without a leading zero, e.g.
	 * 10.0.0.255.
	 */
	static Pattern IP_ADDRESS_PATTERN = Pattern
        .compile("((25[0-5])|(2[0-4]\\d)|(1\\d\\d)|([1-9]\\d)|\\d)(\\" +
        "." + "((25[0-5])|(2[0-4]\\d)|(1\\d\\d)|([1-9]\\d)|\\d)){3}");



	/**
	 * Hashes the string's bytes in the platform default charset and renders the 16-byte digest as
	 * 32 lowercase hex chars, padding bytes below 16 with a leading zero (0x0a becomes "0a");
	 * returns "" if MD5 is unavailable, and a null src throws.
	 */
	public static String md5(String src)
	{
		String result = "";
		
		try 
		{
		  java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");;
		  md.update(src.getBytes());
		  byte b_dig[] = md.digest();
		  StringBuffer tmp = new StringBuffer("");
		  for (int i = 0; i < b_dig.length; i++) 
		  {
		      int c = b_dig[i] & 0xff;
		      if (c < 16)tmp.append("0");
		      tmp.append(Integer.toHexString(c));
		  }
		  result = tmp.toString();
		  
		} 
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return result;
	}	
	
	/**
	 * Prefers the MAC read from the wlan0 interface and asks WifiManager only when that is empty;
	 * the result is never null, and any failure yields "".
	 */
	public static String getMacAddress2(Context context) {
		String mac = getWlanMacAddress();
		
		if (TextUtils.isEmpty(mac)) {
			try {
				WifiManager wifi_service = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiinfo = wifi_service.getConnectionInfo();
				mac = wifiinfo.getMacAddress();
			} catch (Exception e) {
				Logger2.error("Can not get mac address!!!");
			}
		}
		return mac==null?"":mac;
	}
	
	/**
	 * Scans network interfaces for the first one named wlan0 and formats its hardware address as
	 * colon-separated uppercase hex, e.g. six bytes give 17 characters such as 0A:1B:2C:3D:4E:5F;
	 * a missing interface, a null or empty address, or any error yields "".
	 */
	private static String getWlanMacAddress()
	{
		String mac = "";
		Enumeration<NetworkInterface> enNetI;
		try
		{
			enNetI = NetworkInterface.getNetworkInterfaces();
			if(enNetI == null)
			{
				return "";
			}
			while (enNetI.hasMoreElements()) {
				
				try
				{
					NetworkInterface netI = enNetI.nextElement();
					if(netI != null && "wlan0".equals(netI.getName()))
					{
						byte[] bytes = netI.getHardwareAddress();
						if (bytes == null || bytes.length == 0)
							mac = null;
						else
						{
				            StringBuilder buf = new StringBuilder();
				            for (byte b : bytes)
				                buf.append(String.format("%02X:", b));
				            // Drops the trailing colon left by the last "%02X:" append.
				            if (buf.length() > 0)
				                buf.deleteCharAt(buf.length() - 1);
				            mac = buf.toString();
						}
						// Stops at the first wlan0 match even when its address was empty.
						break;
					}
				} 
				catch (Exception e) 
				{
					// A failure on one interface is skipped so the scan goes on with the next.
					;//do nothing
				}
				
			}
			
		}catch (Exception e) 
		{
		}
		if(mac == null)
			return "";
		return mac;
	}
	
	/**
	 * True as soon as any network known to ConnectivityManager reports CONNECTED, not only the
	 * active one; false for a null or empty list.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] nwis = connectivityManager.getAllNetworkInfo();
		if (nwis != null && nwis.length > 0) {
			for (int i = 0; i < nwis.length; ++i) {
				if (nwis[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 返回当前网络类型: WIFI, GPRS, EDGE, UMTS, CDMA, EVDO, 1xRTT, HSDPA, HSUPA, HSPA, IDEN,
	 * 其他为 unknow, 无网络时返回 NONET
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null) {
			// Wifi的Type统一返回1
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return "WIFI";
			} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				// Mobile subtypes map one-to-one to names except EVDO_0 and EVDO_A, which both
				// give "EVDO"; any unlisted subtype gives "unknow".
				switch (activeNetInfo.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_EDGE:
					return "EDGE";
				case TelephonyManager.NETWORK_TYPE_IDEN:
					return "IDEN";
				case TelephonyManager.NETWORK_TYPE_GPRS:
					return "GPRS";

				case TelephonyManager.NETWORK_TYPE_UMTS:
					return "UMTS";
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					return "HSDPA";
				case TelephonyManager.NETWORK_TYPE_HSPA:
					return "HSPA";
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					return "HSUPA";

				case TelephonyManager.NETWORK_TYPE_CDMA:
					return "CDMA";
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					return "EVDO";
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					return "EVDO";
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					return "1xRTT";
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					return "unknow";
				default:
					return "unknow";
				}
			}

		} else {
			return "NONET";
		}
		// Reached when an active network is neither Wi-Fi nor mobile, so such types report
		// "unknow" rather than "NONET".
		return "unknow";
	}

	/**
	 * Accepts only a 15-character IMSI that starts with "460" or "204" and is not all zeros; null
	 * or empty returns false.
	 */
	public static boolean isValidImsi(String imsi)
	{
		if(TextUtils.isEmpty(imsi) || imsi.length() !=15)
			return false;
		if ((!imsi.startsWith("460")) && (!imsi.startsWith("204")))
			return false;
		if(imsi.equalsIgnoreCase("000000000000000"))
			return false;
		return true;
	}

	/**
	 * Prefix check only, on the first five digits; the length is not checked here.
	 */
	public static boolean isUnicomImsi(String imsi) {
		if (TextUtils.isEmpty(imsi))
			return false;
		return (imsi.startsWith("46001")) || (imsi.startsWith("46006"))
				|| (imsi.startsWith("46009"));
	}

	/**
	 * Keeps everything after the first six characters and puts "010005" in front, so a
	 * 15-character IMSI stays 15 characters long; input shorter than six characters makes
	 * substring throw and returns "", as does null or empty input.
	 */
	public static String replaceImsiPrefix(String imsi) {

		try {
			return TextUtils.isEmpty(imsi) ? ""
					: "010005" + imsi.substring(6);
		} catch (Exception localException) {
		}

		return "";
	}

	/**
	 * Asks the PackageManager whether the calling app's own package holds the permission.
	 */
	public static boolean hasPermission(Context paramContext,
			String permission) {

		return paramContext.getPackageManager().checkPermission(permission,
				paramContext.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Reads the mobile data toggle by invoking getMobileDataEnabled through reflection after
	 * making it accessible; any lookup or invoke failure leaves the result false.
	 */
	private static boolean isMobileDataEnabled(
			ConnectivityManager paramConnectivityManager) {
		boolean result = false;
		try {
			Method privateMethodFinder = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
			privateMethodFinder.setAccessible(true);
			result = (Boolean) privateMethodFinder.invoke(paramConnectivityManager);
			Logger2.debug("data is on ---------" + result);
		} catch (Exception localException) {
			Logger2.debug("data is on ----reflect error-----");
			localException.printStackTrace();
		}
		return result;
	}

	// 0: 无可用网络, 1: 流量, 2: WIFI, 3: 流量数据与WIFI同开
	public static int getNetworkState(Context paramContext) {
		try {
			ConnectivityManager cm = (ConnectivityManager) paramContext.getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// Only an available active network counts; an active type other than Wi-Fi or mobile
			// falls through to 0.
			if (info != null && info.isAvailable()) {
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					boolean paramBoolean = DeviceUtils.hasPermission(
							paramContext, "android.permission.CHANGE_NETWORK_STATE");
					Logger2.debug("CHANGE_NETWORK_STATE=" + paramBoolean);
					// Code 3 needs both the permission and a true reflective mobile-data flag;
					// missing either reports plain Wi-Fi (2).
					if ((paramBoolean)
							&& (isMobileDataEnabled(cm))) {
						Logger2.debug("流量数据 WIFI 同开");
						return 3;
					} else {
						Logger2.debug("WIFI开启");
						return 2;
					}
				} else if (info.getType() == ConnectivityManager.TYPE_MOBILE)  {
					Logger2.debug("流量开启");
					return 1;
				}
				
			}
			
			return 0;
			
		} catch (Exception localException) {

		}
		return 0;
	}
	
	public static String extractHost(String url) { 
		int slashdoubleslash = url.indexOf("://");
		if(slashdoubleslash > 0){//is url
			url = url.substring(slashdoubleslash+3);
		}
		
		int doubleDot = url.indexOf(':'); 
		if (doubleDot >= 0){ //has port
			url = url.substring(0, doubleDot);
		}
		
		int slash = url.indexOf('/');
		if (slash >= 0){//has path
			url = url.substring(0, slash);
		}
		
		int question = url.indexOf('?');
		if (question >= 0){//has querystring
			url = url.substring(0, question);
		}
		return url; 
	}
		
	public static int ipToInt(String ipAddres){
		int result = -1;
		InetAddress local = null; 
		try { 
			local = InetAddress.getByName(ipAddres); 
		} 
		catch (UnknownHostException e) { 
			return -1;
		}
		byte[] addressByte = local.getAddress(); 
		// 将IP地址字节数组按低字节在前拼成整数
		result = (addressByte[3] & 0xFF)<<24  | (addressByte[2] & 0xFF)<<16 | (addressByte[1] & 0xFF)<<8 | addressByte[0] & 0xFF; 
		return result;
	}
	
	/**
	 * Returns the first non-loopback IPv4 address on any interface whose name does not contain
	 * "wlan", in enumeration order; "" if none is found or enumeration fails.
	 */
	private static String getMobileIp(){
		 Logger2.debug("get mobile ip");
		
	        try
	        {
	            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
	            {
	                NetworkInterface intf = en.nextElement();
	                if (!intf.getName().toLowerCase().contains("wlan"))
	                {
	                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
	                    {
	                        InetAddress inetAddress = enumIpAddr.nextElement();
	                        if ((!inetAddress.isLoopbackAddress()) && ((inetAddress instanceof Inet4Address)))
	                        {
	                           	return inetAddress.getHostAddress().toString();
	                        }
	                    }
	                    
	                }
	                
	            }
	        }
	        catch (Exception e) {  }
	        return "";
	}

	private static String getWifiIp(final Context context)
	{
		Logger2.debug("get wifi ip");
		try
		{
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipInt = wifiInfo.getIpAddress();
			StringBuilder sb = new StringBuilder();
			sb.append(ipInt & 0xFF).append(".");
			sb.append((ipInt >> 8) & 0xFF).append(".");
			sb.append((ipInt >> 16) & 0xFF).append(".");
			sb.append((ipInt >> 24) & 0xFF);
			return sb.toString();
		} catch (Exception localException) {
		}

		return "";
	}

	
	/**
	 * Picks the address source from the active connected network: mobile reads interfaces, and
	 * Wi-Fi reads WifiInfo unless the permission plus mobile-data rule shared with getNetworkState
	 * applies, in which case the non-wlan interface is used; no connected network yields "".
	 */
	public static String getLocalIp(Context context) {
		String ip = "";
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo localNetworkInfo = cm.getActiveNetworkInfo();
			if ((localNetworkInfo != null) && (localNetworkInfo.isConnected())) {
				if (localNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) 
				{
					ip = getMobileIp();
				}
				else if (localNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {

					if ((hasPermission(context,
							android.Manifest.permission.CHANGE_NETWORK_STATE))
							&& (isMobileDataEnabled(cm))) {
						ip = getMobileIp();
					} else {
						ip = getWifiIp(context);
					}
				}
			}
		} catch (Exception localException) {
		}
		return ip;
	}

	
	/**
	 * Looks up the calling app's own package and returns its first signing certificate's bytes
	 * only when that package's name equals packname; a different name or a failed lookup gives
	 * null.
	 */
	private static byte[] getSignatureBytes(Context context,String packname) {

		PackageManager pm = context.getPackageManager();
		PackageInfo packageinfo = null;
		
		try {
			packageinfo = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
		} catch (Exception paramContext) {
			paramContext.printStackTrace();
			return null;
		}
		
		
		if (packageinfo.packageName.equals(packname))
			return packageinfo.signatures[0].toByteArray();
		
		return null;
	}
	
	/**
	 * Lowercase hex alphabet indexed by nibble value in md5Bytes.
	 */
	private static final char[] HEX_DIGITS = 
	{ '0', '1', '2', '3', '4', '5','6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' }; 
	  
	/**
	 * Writes each digest byte as its high nibble then its low nibble, giving 32 lowercase hex
	 * chars for MD5's 16 bytes, e.g. 0x3c becomes "3c"; any failure returns "".
	 */
	private static String  md5Bytes(byte[] bytes) {

		try
		{
			java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
			byte[] b_dig = md.digest(bytes);
			int nbLen = b_dig.length;  
	        char str[] = new char[nbLen * 2];  
	        int k = 0;  
	        for (int i = 0; i < nbLen; i++) { // 把摘要转换成十六进制的字符串形式  
	            byte byte0 = b_dig[i]; 
	            int low = byte0 & 0xf;
	            int high = (b_dig[i] & 0xf0) >> 4;
	            str[k++] = HEX_DIGITS[high];  
	            str[k++] = HEX_DIGITS[low]; 
	        }  
			return new  String(str);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Chains the signature bytes, their MD5 hex and AesUtils.encrypt keyed with the first 16
	 * characters of KeyProvider.getKey(); returns "" when the app's package name differs from
	 * packname, and also when any step throws, such as a key shorter than 16 characters.
	 */
	public static String getAesSign(Context context,String packname)
	{
		
		String result = "";
		try {
			byte[] signbytes = getSignatureBytes(context,packname);
			if (signbytes == null)
				return result;
			
			String md5sign = md5Bytes(signbytes);
			Logger2.debug("md5sign:"+md5sign);
			String passwd = KeyProvider.getKey().substring(0, 16) ;

			result = AesUtils.encrypt(md5sign, passwd);

		} catch (Exception paramContext) {
			paramContext.printStackTrace();
		}
		Logger2.debug("aesSign:"+result);
		return result;
	}
}
