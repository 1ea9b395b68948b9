/*
 * Resolves host names for the HTTP client through a DnsManager built over five resolvers, and
 * falls back to Dns.SYSTEM when that manager is missing, returns nothing or throws. The resolver
 * array order depends on the default locale's ISO3 country code.
 */
package com.sy277.sdk.net;

import com.sy277.sdk.htp3.Dns;
import com.sy277.sdk.qn.DnsManager;
import com.sy277.sdk.qn.IResolver;
import com.sy277.sdk.qn.NetworkInfo;
import com.sy277.sdk.qn.Record;
import com.sy277.sdk.qn.dns.DnsUdpResolver;
import com.sy277.sdk.qn.dns.DohResolver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OKDNS implements Dns {

    /**
     * Stays null if building any resolver or the manager throws; lookup then sends every name to
     * the system resolver.
     */
    private DnsManager dnsManager;

    public OKDNS() {
        String country = Locale.getDefault().getISO3Country();
        boolean isChinaMainland = "CHN".equals(country);

        // For "CHN" the resolvers keep their creation order; otherwise the last two created move
        // to slots 0 and 1 and the first three shift to slots 2 to 4.
        IResolver[] resolvers = new IResolver[5];
        try {
            resolvers[isChinaMainland ? 0 : 2] = new DohResolver("https://dns.alidns.com/dns-query");
            resolvers[isChinaMainland ? 1 : 3] = new DnsUdpResolver("114.114.114.114");
            resolvers[isChinaMainland ? 2 : 4] = new DnsUdpResolver("119.29.29.29");
            resolvers[isChinaMainland ? 3 : 0] = new DnsUdpResolver("8.8.4.4");
            resolvers[isChinaMainland ? 4 : 1] = new DnsUdpResolver("8.8.8.8");
            dnsManager = new DnsManager(NetworkInfo.normal, resolvers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (dnsManager == null) {
            return Dns.SYSTEM.lookup(hostname);
        }

        try {
            Record[] records = dnsManager.queryRecords(hostname);
            if (records == null || records.length == 0) {
                return Dns.SYSTEM.lookup(hostname);
            } else {
                List<InetAddress> result = new ArrayList<>();
                for (Record record : records) {
                    // Each record value is resolved with getAllByName, which parses an IP literal
                    // without a network lookup; null entries are dropped.
                    InetAddress[] all = InetAddress.getAllByName(record.value);
                    for (InetAddress address : all) {
                        if (address != null)
                            result.add(address);
                    }
                }
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return Dns.SYSTEM.lookup(hostname);
        }
    }
}
