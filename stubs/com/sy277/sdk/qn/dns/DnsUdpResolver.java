/*
 * Stand-in for happy-dns 2.x's com.qiniu.android.dns.dns.DnsUdpResolver (not served on any registry here):
 * an A-record query over UDP, in the wire format of the served happy-dns 0.2.16 DnsMessage.
 * The system property sy277.dns.server (host:port, e.g. 127.0.0.1:5353) sends the query to that server
 * instead of serverIp:53.
 */
package com.sy277.sdk.qn.dns;

import com.sy277.sdk.qn.DnsException;
import com.sy277.sdk.qn.Domain;
import com.sy277.sdk.qn.IResolver;
import com.sy277.sdk.qn.NetworkInfo;
import com.sy277.sdk.qn.Record;
import com.sy277.sdk.qn.local.DnsMessage;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Random;

public class DnsUdpResolver implements IResolver {

    static final int TIMEOUT_MS = 3000;

    private static final Random random = new Random();

    private final String serverIp;

    public DnsUdpResolver(String serverIp) {
        this.serverIp = serverIp;
    }

    @Override
    public Record[] resolve(Domain domain, NetworkInfo info) throws IOException {
        InetSocketAddress local = localServer();
        return query(local != null ? local : new InetSocketAddress(serverIp, 53), domain.domain);
    }

    /** The server named by sy277.dns.server, or null when the property is absent. */
    static InetSocketAddress localServer() {
        String s = System.getProperty("sy277.dns.server");
        if (s == null || s.isEmpty()) return null;
        int i = s.lastIndexOf(':');
        return i < 0 ? new InetSocketAddress(s, 53) : new InetSocketAddress(s.substring(0, i), Integer.parseInt(s.substring(i + 1)));
    }

    static Record[] query(InetSocketAddress server, String name) throws IOException {
        int id;
        synchronized (random) {
            id = random.nextInt() & 0xff;
        }
        byte[] q = DnsMessage.buildQuery(name, id);
        DatagramSocket socket = new DatagramSocket();
        try {
            socket.setSoTimeout(TIMEOUT_MS);
            socket.connect(server);
            socket.send(new DatagramPacket(q, q.length));
            DatagramPacket p = new DatagramPacket(new byte[1500], 1500);
            socket.receive(p);
            if (p.getLength() == 0) throw new DnsException(name, "cant get answer");
            return DnsMessage.parseResponse(Arrays.copyOf(p.getData(), p.getLength()), id, name);
        } finally {
            socket.close();
        }
    }
}
