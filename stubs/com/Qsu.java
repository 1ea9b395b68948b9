// Stand-in for the game's security module (com.Qsu, behind GetQsuSecurityPort): a small working
// replacement. CreateSisle opens a local port on 127.0.0.1 and relays each connection to it, both
// ways, to name:port.
package com;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class Qsu {

    private static final String TAG = "Qsu";
    private static volatile boolean log;
    private static volatile String key;

    /** Turns on logging of each relayed connection. */
    public static void Log() {
        log = true;
    }

    /** Sets the key; CreateSisle works only after a non-empty key is set. */
    public static void Initialize(String k) {
        key = k;
    }

    /** The local port relaying to name:port, or -1 without a key or when no port can be opened. */
    public static int CreateSisle(final String name, final int port) {
        if (key == null || key.isEmpty()) return -1;
        final ServerSocket server;
        try {
            server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            Log.e(TAG, "CreateSisle " + name + ":" + port + " failed: " + e);
            return -1;
        }
        start(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Socket client = server.accept();
                        try {
                            Socket remote = new Socket(name, port);
                            if (log) Log.i(TAG, "relay " + client.getLocalPort() + " -> " + name + ":" + port);
                            pipe(client, remote);
                            pipe(remote, client);
                        } catch (IOException e) {
                            Log.e(TAG, "connect " + name + ":" + port + " failed: " + e);
                            client.close();
                        }
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
        return server.getLocalPort();
    }

    /** Copies from one socket to the other until either ends, then closes both. */
    private static void pipe(final Socket from, final Socket to) {
        start(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[8192];
                try {
                    InputStream in = from.getInputStream();
                    OutputStream out = to.getOutputStream();
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        out.flush();
                    }
                } catch (IOException ignored) {
                } finally {
                    try { from.close(); } catch (IOException ignored) { }
                    try { to.close(); } catch (IOException ignored) { }
                }
            }
        });
    }

    private static void start(Runnable r) {
        Thread t = new Thread(r, TAG);
        t.setDaemon(true);
        t.start();
    }
}
