/*
 * Finds the device's IPv4 address by walking the network interfaces in the order NetworkInterface
 * lists them. It returns the first address that is IPv4 and not loopback, or "" when there is none
 * or the lookup fails.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class CheckNetWork {

    /**
     * The phone's first IPv4 address that is not a loopback one, or "" when it has none.
     */
    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // After the trace is printed, control falls through to the empty result.
            e.printStackTrace();
        }
        return "";
    }
}
