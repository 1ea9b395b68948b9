/*
 * Covers two pieces of networking. First, init probes Constant.HTTP_URLS in order and keeps the
 * first host whose answer is usable, passing over an HTML page served with status 200 and a port
 * with no listener. Second, OKDNS asks the resolver named by sy277.dns.server before falling back
 * to the system. The DNS test starts a local dnsmasq on that port with fixed records, and stops it
 * partway through to observe the fallback.
 */
package com.sy277.sdk.net;

import com.sun.net.httpserver.HttpServer;
import com.sy277.sdk.api.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import support.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The host probe behind init, and the SDK's DNS. */
@RunWith(RobolectricTestRunner.class)
public class HostDnsTest {

    @Test
    public void initUsesTheFirstHostThatAnswersOk() throws Exception {
        // Port 0 lets the OS choose a free port. The handler answers every path with 200 and an
        // HTML page, so a 200 status alone does not make a host usable.
        HttpServer portal = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        portal.createContext("/", ex -> {
            byte[] page = "<html>请先登录网络</html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        portal.start();
        int closed;
        // Binds a socket and closes it again, to get a port on which nothing listens.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = s.getLocalPort();
        }
        try {
            int port = Host.startServer();
            Constant.HTTP_URLS = new String[]{"brand-a.example:" + portal.getAddress().getPort(),
                    "brand-b.example:" + closed, "brand-d.example:" + port};
            Host.initGame("1001", "2002", "app-key");
            assertEquals("http://sdk.brand-d.example:" + port + "/", Constant.REQUEST_URL);
            assertEquals("success", Host.initResult);
        } finally {
            portal.stop(0);
        }
    }

    @Test
    public void resolversFirstThenTheSystem() throws Exception {
        String server = System.getProperty("sy277.dns.server");
        // The port is the part of the property after its last ':'. --no-resolv and --no-hosts make
        // dnsmasq answer only the listed host records.
        Process dnsmasq = new ProcessBuilder("/usr/sbin/dnsmasq", "--no-daemon", "--conf-file=/dev/null",
                "--port=" + server.substring(server.lastIndexOf(':') + 1), "--listen-address=127.0.0.1",
                "--bind-interfaces", "--no-resolv", "--no-hosts",
                "--host-record=multi.example,10.1.2.3", "--host-record=multi.example,93.184.216.34",
                "--host-record=priv.example,192.168.1.5").start();
        try {
            BufferedReader err = new BufferedReader(new InputStreamReader(dnsmasq.getErrorStream()));
            String line;
            // dnsmasq logs to stderr. Lines are echoed until one contains "started", and a null
            // line means the stream ended before startup.
            while ((line = err.readLine()) != null && !line.contains("started")) {
                System.out.println(line);
            }
            assertNotNull("dnsmasq did not start", line);
            assertEquals("[10.1.2.3, 93.184.216.34]", addresses("multi.example"));
            assertEquals("93.184.216.34", OKDNSMapper.getIp("multi.example"));
            assertEquals("priv.example", OKDNSMapper.getIp("priv.example"));
            // This name is not among dnsmasq's records, yet it resolves to 127.0.0.1.
            assertEquals("[127.0.0.1]", addresses("sdk.brand-e.example"));
        } finally {
            dnsmasq.destroy();
            dnsmasq.waitFor();
        }
        // the resolvers are gone: the system (the hosts file) answers
        assertEquals("[127.0.0.1]", addresses("sdk.brand-f.example"));
        // With dnsmasq stopped, a name known only to it cannot be resolved, and the exception
        // message names the host.
        try {
            new OKDNS().lookup("multi.example");
            fail("multi.example is known only to the resolvers");
        } catch (UnknownHostException expected) {
            assertTrue(expected.getMessage().contains("multi.example"));
        }
    }

    private static String addresses(String host) throws UnknownHostException {
        List<InetAddress> list = new OKDNS().lookup(host);
        return new TreeSet<>(list.stream().map(InetAddress::getHostAddress).collect(Collectors.toList())).toString();
    }
}
