/*
 * Stand-in for happy-dns 2.x's com.qiniu.android.dns.dns.DohResolver (not served on any registry here):
 * an A-record query over HTTPS (RFC 8484, POST application/dns-message), in the wire format of the served
 * happy-dns 0.2.16 DnsMessage. When the system property sy277.dns.server (host:port) is set, the query goes
 * to that server over UDP instead.
 */
package com.sy277.sdk.qn.dns;

import com.sy277.sdk.qn.DnsException;
import com.sy277.sdk.qn.Domain;
import com.sy277.sdk.qn.IResolver;
import com.sy277.sdk.qn.NetworkInfo;
import com.sy277.sdk.qn.Record;
import com.sy277.sdk.qn.local.DnsMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

public class DohResolver implements IResolver {

    private final String url;

    public DohResolver(String url) {
        this.url = url;
    }

    @Override
    public Record[] resolve(Domain domain, NetworkInfo info) throws IOException {
        // Unlike happy-dns's DohResolver, this stub sends the query over UDP to the server named
        // by sy277.dns.server whenever that property is set.
        InetSocketAddress local = DnsUdpResolver.localServer();
        if (local != null) {
            return DnsUdpResolver.query(local, domain.domain);
        }
        // RFC 8484 asks for id 0 in a DoH query.
        byte[] q = DnsMessage.buildQuery(domain.domain, 0);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(DnsUdpResolver.TIMEOUT_MS);
            conn.setReadTimeout(DnsUdpResolver.TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/dns-message");
            conn.setRequestProperty("Accept", "application/dns-message");
            OutputStream out = conn.getOutputStream();
            out.write(q);
            out.close();
            if (conn.getResponseCode() != 200) {
                throw new DnsException(domain.domain, "doh http " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1500];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            in.close();
            return DnsMessage.parseResponse(body.toByteArray(), 0, domain.domain);
        } finally {
            conn.disconnect();
        }
    }
}
