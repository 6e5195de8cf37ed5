/*
 * Network address helpers: one finds the first non-loopback IPv4 address across all interfaces,
 * and two read the Wi-Fi MAC and IP from WifiManager. formatIpAddress turns the packed int address
 * into dotted form. The lookups return null when connection info or a matching address is missing.
 */
package com.lanrovan.lib.common.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lanrovan.lib.common.assist.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class AndroidUtil {
	private AndroidUtil() {}
	
	private static final String TAG = AndroidUtil.class.getSimpleName();

	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface netInt = en.nextElement();
				for (Enumeration<InetAddress> enumIpAdd = netInt.getInetAddresses(); enumIpAdd.hasMoreElements();) {
					InetAddress inetAddress = enumIpAdd.nextElement();
					// Interfaces and addresses are taken in enumeration order, so with several
					// IPv4 interfaces the first one listed wins.
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			// A SocketException is logged at debug level and treated as no address.
			Log.debug("WifiPreference IpAddress", ex.toString());
		}
		return null;
	}

	public static String getMacAddress(Context ctx) {
		WifiManager wifiMgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiMgr.getConnectionInfo();
		return info == null ? null : info.getMacAddress();
	}

	public static String getIpAddress(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiMgr.getConnectionInfo();
        return info == null ? null : formatIpAddress(info.getIpAddress());
    }

    public static String formatIpAddress(int ipInt) {
        return (ipInt&0xFF) + "." +((ipInt>>8)&0xFF) + "." +((ipInt>>16)&0xFF) + "." + (ipInt>>24 &0xFF);
    }
}
