/*
 * Maps a host name to a dotted IPv4 address obtained through OKDNS and caches the answer per host
 * in a static map. getIp walks the lookup results in order and takes the first four-part numeric
 * address whose first octet is 1 to 9, 11 to 126 or 128 to 223, except those starting 172.16 to
 * 172.31 or 192.168. If nothing qualifies or the lookup fails, it returns the host unchanged and
 * stores nothing, so that host is looked up again on the next call.
 */
package com.sy277.sdk.net;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;

public class OKDNSMapper {

    private static final HashMap<String, String> mapper = new HashMap<>();

    /**
     * Exclusive at both ends: isInRange(10, 10, 127) is false, which is how a first octet of 10 is
     * rejected.
     */
    private static boolean isInRange(int x, int y, int z) {
        return x > y && x < z;
    }

    public static String getIp(String host) {
        if (mapper.containsKey(host)) {
            return mapper.get(host);
        }

        try {
            // Each uncached call builds a new OKDNS and so a new DnsManager.
            List<InetAddress> list = new OKDNS().lookup(host);
            for (InetAddress ipv4 : list) {
                if (ipv4 != null) {
                    String ip = ipv4.getHostAddress();
                    // IPv6 text uses colons, so this check and the digits-only check keep only
                    // dotted numeric addresses before splitting.
                    if (ip.contains(".")) {
                        String newIp = ip.replace(".", "");
                        if (TextUtils.isDigitsOnly(newIp)) {
                            String[] arr = ip.split("\\.");
                            if (arr.length == 4) {
                                int n1 = Integer.parseInt(arr[0]);
                                int n2 = Integer.parseInt(arr[1]);
                                //去掉局域网IP
                                //10.0.0.0——10.255.255.255
                                //172.16.0.0——172.31.255.255
                                //192.168.0.0——192.168.255.255
                                //127.0.0.1
                                //224.0.0.0——255.0.0.0 组播地址
                                if (isInRange(n1, 0, 10) || isInRange(n1, 10, 127) || isInRange(n1, 127, 224)) {
                                    // With first octet 172, a second octet of 20 falls in 16 to 31
                                    // and the loop moves to the next address, while 40 is
                                    // accepted; with 192, only 168 is rejected.
                                    switch (n1) {
                                        case 172:
                                            if (!isInRange(n2, 15, 32)) {
                                                mapper.put(host, ip);
                                                return ip;
                                            }
                                            break;
                                        case 192:
                                            if (n2 != 168) {
                                                mapper.put(host, ip);
                                                return ip;
                                            }
                                            break;
                                        default:
                                            mapper.put(host, ip);
                                            return ip;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        // Reached when the list is empty, every address was filtered out, or the lookup threw
        // UnknownHostException.
        return host;
    }
}
