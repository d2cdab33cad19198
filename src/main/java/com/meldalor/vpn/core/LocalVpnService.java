/*
 * onStartCommand parses ProxyUrl, opens a loopback proxy socket and the VPN interface, then starts
 * an accept thread and a watcher thread. Each accepted client gets its own thread running serve,
 * which relays the client's traffic through the node, encrypted by ShadowsocksCipher. Every socket
 * and the interface are kept in openResources so closeAll can shut them all at once. stopTunnel
 * ends a run: it clears IsRunning, notifies the listeners on the main thread and stops the service
 * for that start id.
 */
package com.meldalor.vpn.core;

import android.content.Intent;
import android.net.ProxyInfo;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.meldalor.vpn.R;
import com.meldalor.vpn.storage.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The VPN: a local HTTP proxy, set on the VPN interface, that opens each connection through the
 * Shadowsocks node of ProxyUrl (ss://method:password@server:port). It runs while IsRunning is set
 * and stops itself once it is cleared.
 */
public class LocalVpnService extends VpnService {
    /**
     * The watcher thread reads this every 100 ms, which is why it is volatile; clearing it from
     * any thread stops the tunnel within about that time.
     */
    public static volatile boolean IsRunning = false;
    /**
     * Parsed again on each start. A null or malformed value throws inside the try and ends in
     * stopTunnel, with the error logged.
     */
    public static String ProxyUrl;

    /**
     * Told on the main thread.
     */
    private static final List<onStatusChangedListener> listeners = new ArrayList<>();

    /**
     * Everything to close on stop: the proxy socket, the VPN interface, and each client and node
     * socket. It is synchronized because serve threads add and remove entries while closeAll may
     * be iterating.
     */
    private final Set<Closeable> openResources = Collections.synchronizedSet(new HashSet<Closeable>());
    private ServerSocket proxyServer;

    public interface onStatusChangedListener {
        void onStatusChanged(String status, Boolean isRunning);

        void onLogReceived(String logString);
    }

    public static void addOnStatusChangedListener(onStatusChangedListener listener) {
        listeners.add(listener);
    }

    public static void removeOnStatusChangedListener(onStatusChangedListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A start while one runs replaces it.
        closeAll();
        // Cleared before parsing. If this start fails before a proxy opens, the catch calls
        // stopTunnel(null), which still matches and stops the service. A watcher from the old
        // start calls stopTunnel with the old proxy, which no longer matches.
        proxyServer = null;
        try {
            String url = ProxyUrl.substring("ss://".length());
            int at = url.lastIndexOf('@');
            String userInfo = url.substring(0, at);
            int methodEnd = userInfo.indexOf(':');
            String hostPort = url.substring(at + 1);
            int colon = hostPort.lastIndexOf(':');
            final String server = hostPort.substring(0, colon);
            final int port = Integer.parseInt(hostPort.substring(colon + 1));
            final ShadowsocksCipher cipher = new ShadowsocksCipher(userInfo.substring(0, methodEnd),
                    userInfo.substring(methodEnd + 1));

            // Port 0 lets the system pick a free port, and binding to loopback makes the proxy
            // reachable only from this device. It goes into openResources at once, so a later
            // failure still closes it.
            final ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            proxyServer = proxy;
            openResources.add(proxy);
            Builder builder = new Builder()
                    .setSession(getString(R.string.app_name))
                    .addAddress(InetAddress.getByName("10.8.0.2"), 32)
                    .addRoute(InetAddress.getByName("0.0.0.0"), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                builder.setHttpProxy(ProxyInfo.buildDirectProxy("127.0.0.1", proxy.getLocalPort()));
            }
            // When no manager has been created, no app is excluded from the tunnel.
            if (AppProxyManager.Instance != null) {
                AppProxyManager.Instance.applyTo(builder);
            }
            ParcelFileDescriptor vpnInterface = builder.establish();
            // null: the user has not consented, or revoked it.
            if (vpnInterface == null) throw new IllegalStateException(getString(R.string.vpn_no_consent));
            openResources.add(vpnInterface);

            // Set before the watcher starts, because the watcher stops the tunnel as soon as it
            // finds IsRunning false.
            IsRunning = true;
            notifyStatus(getString(R.string.vpn_connected_status), true);
            // Accept loop, one thread per client. When closeAll closes the proxy, accept throws
            // and isClosed ends the loop.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!proxy.isClosed()) {
                        try {
                            final Socket client = proxy.accept();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    serve(client, server, port, cipher);
                                }
                            }).start();
                        } catch (IOException e) {
                            // closed
                        }
                    }
                }
            }).start();
            // Watcher: polls every 100 ms and stops the tunnel once IsRunning is cleared or the
            // proxy closes. An interrupt makes it return without stopping anything.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (IsRunning && !proxy.isClosed()) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    stopTunnel(proxy, startId);
                }
            }).start();
        } catch (Exception e) {
            notifyLog(e.getMessage());
            stopTunnel(proxyServer, startId);
        }
        return START_NOT_STICKY;
    }

    /**
     * Closes the tunnel of this proxy, unless a later start has replaced it.
     */
    private synchronized void stopTunnel(ServerSocket proxy, int startId) {
        // Example: start A, then start B. B's closeAll closes A's proxy, so A's watcher calls
        // stopTunnel(A). proxyServer is by then null or B, so the call returns and B keeps
        // running.
        if (proxy != proxyServer) return;
        closeAll();
        IsRunning = false;
        notifyStatus(getString(R.string.vpn_disconnected_status), false);
        // stopSelf(startId) stops the service only if startId is the most recent start.
        stopSelf(startId);
    }

    private synchronized void closeAll() {
        // Iterating a synchronized set requires holding its lock, which also blocks serve threads
        // from adding entries meanwhile.
        synchronized (openResources) {
            for (Closeable resource : openResources) {
                try {
                    resource.close();
                } catch (IOException e) {
                    // already closed
                }
            }
            openResources.clear();
        }
    }

    @Override
    public void onDestroy() {
        closeAll();
        super.onDestroy();
    }

    /**
     * One proxy connection: a CONNECT tunnel, or a plain request sent on in origin form.
     */
    private void serve(Socket client, String server, int port, ShadowsocksCipher cipher) {
        Socket node = null;
        try {
            openResources.add(client);
            InputStream in = client.getInputStream();
            String[] request = readLine(in).split(" ");
            StringBuilder head = new StringBuilder();
            // Reads headers up to the blank line, dropping Proxy-* headers and keeping the rest
            // for a plain request. readLine reads one byte at a time, so no body byte is consumed
            // here.
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                if (!line.toLowerCase().startsWith("proxy-")) head.append(line).append("\r\n");
            }
            boolean connect = request[0].equals("CONNECT");
            URI target = new URI(connect ? "//" + request[1] : request[1]);
            // When the target has no port, CONNECT uses 443 and other methods use 80; CONNECT
            // site:8443 keeps 8443.
            int targetPort = target.getPort() != -1 ? target.getPort() : connect ? 443 : 80;

            node = new Socket(server, port);
            openResources.add(node);
            OutputStream up = cipher.encrypt(node.getOutputStream());
            byte[] host = target.getHost().getBytes(StandardCharsets.US_ASCII);
            // Shadowsocks address header: type 3, one length byte, the ASCII host, then the port
            // as two big-endian bytes; port 443 gives 0x01 0xBB.
            ByteArrayOutputStream address = new ByteArrayOutputStream();
            address.write(3); // a domain name
            address.write(host.length);
            address.write(host);
            address.write(targetPort >> 8);
            address.write(targetPort);
            up.write(address.toByteArray());
            if (connect) {
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            } else {
                String path = target.getRawPath().isEmpty() ? "/" : target.getRawPath();
                if (target.getRawQuery() != null) path += "?" + target.getRawQuery();
                up.write((request[0] + " " + path + " " + request[2] + "\r\n" + head + "\r\n").getBytes(StandardCharsets.US_ASCII));
            }
            final InputStream down = cipher.decrypt(node.getInputStream());
            final OutputStream toClient = client.getOutputStream();
            final Socket nodeSocket = node;
            final Socket clientSocket = client;
            // Node-to-client traffic runs on a new thread while this thread relays client-to-node.
            // Whichever direction ends first closes both sockets, which ends the other direction's
            // blocked read.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    relay(down, toClient, nodeSocket, clientSocket);
                }
            }).start();
            relay(in, up, client, node);
        } catch (Exception e) {
            // A malformed request or a failed connect ends up here. node is still null if the
            // connect never happened, and close skips null entries.
            notifyLog(e.getMessage());
            close(client, node);
        }
    }

    private void relay(InputStream in, OutputStream out, Socket... sockets) {
        byte[] buffer = new byte[8192];
        try {
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // the other side closed
        }
        close(sockets);
    }

    private void close(Socket... sockets) {
        for (Socket socket : sockets) {
            if (socket == null) continue;
            openResources.remove(socket);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /**
     * Returns one line without its carriage return and newline, and throws if the stream ends
     * first.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c == -1) throw new IOException("connection closed");
            if (c != '\r') line.write(c);
        }
        return line.toString("US-ASCII");
    }

    private static void notifyStatus(final String status, final boolean isRunning) {
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Iterates over a copy so a listener can remove itself during its callback.
                for (onStatusChangedListener listener : new ArrayList<>(listeners)) {
                    listener.onStatusChanged(status, isRunning);
                }
            }
        });
    }

    private static void notifyLog(final String log) {
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (onStatusChangedListener listener : new ArrayList<>(listeners)) {
                    listener.onLogReceived(log);
                }
            }
        });
    }
}
