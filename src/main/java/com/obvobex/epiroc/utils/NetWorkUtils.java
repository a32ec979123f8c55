/*
 * Finds the device's IPv4 address, but only while a network is active and connected.
 */
package com.obvobex.epiroc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * 网络信息。
 */
public final class NetWorkUtils {

    private NetWorkUtils() {
    }

    /** 当前联网时设备的 IPv4 地址，未联网或取不到时为 null */
    public static String getIPAddress(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no connection.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return null;
        }
        // API 23+：取当前网络的地址
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The first non-loopback IPv4 address of the active network wins; IPv6 addresses are
            // skipped.
            LinkProperties properties = cm.getLinkProperties(cm.getActiveNetwork());
            if (properties != null) {
                for (LinkAddress linkAddress : properties.getLinkAddresses()) {
                    String ip = toIPv4(linkAddress.getAddress());
                    if (ip != null) {
                        return ip;
                    }
                }
            }
        }
        // 否则取任一已启用网卡的非回环 IPv4 地址
        try {
            // This scan also runs on API 23 and later when the active network gave no IPv4
            // address. It returns the first match in the order the interfaces are listed.
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return null;
            }
            for (NetworkInterface ni : Collections.list(interfaces)) {
                // Interfaces that are down or loopback are skipped, even if they carry an address.
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    String ip = toIPv4(address);
                    if (ip != null) {
                        return ip;
                    }
                }
            }
        } catch (SocketException e) {
            // Failing to list the interfaces is reported the same way as having no address.
            return null;
        }
        return null;
    }

    private static String toIPv4(InetAddress address) {
        // Only non-loopback IPv4 addresses pass. Everything else yields null, so the callers keep
        // looking.
        if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
            return address.getHostAddress();
        }
        return null;
    }
}
