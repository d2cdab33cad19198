// Stand-in for a Shadowsocks node (the stream ciphers that LocalVpnService speaks): for each
// connection it decrypts the target address, connects to it and relays both ways.
package stubs.server;

import com.meldalor.vpn.core.ShadowsocksCipher;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Relays each accepted connection to the address decrypted from its first bytes, listening on a
 * port the system picks rather than the configured port a real Shadowsocks server uses.
 */
public class ShadowsocksNode {
    private final ServerSocket server;
    private final ShadowsocksCipher cipher;

    public ShadowsocksNode(String host, String method, String password) throws IOException, java.security.GeneralSecurityException {
        cipher = new ShadowsocksCipher(method, password);
        server = new ServerSocket(0, 50, InetAddress.getByName(host));
        daemon(() -> {
            while (true) {
                Socket client = server.accept();
                daemon(() -> serve(client));
            }
        });
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void serve(Socket client) throws IOException {
        DataInputStream in = new DataInputStream(cipher.decrypt(client.getInputStream()));
        String host;
        int type = in.readUnsignedByte();
        if (type == 1) {
            byte[] ip = new byte[4];
            in.readFully(ip);
            host = InetAddress.getByAddress(ip).getHostAddress();
        } else if (type == 3) {
            byte[] name = new byte[in.readUnsignedByte()];
            in.readFully(name);
            host = new String(name, StandardCharsets.US_ASCII);
        } else {
            // Address type 4 (IPv6), which Shadowsocks defines, is refused here and the connection
            // is closed.
            client.close();
            return;
        }
        Socket target = new Socket(host, in.readUnsignedShort());
        OutputStream out = cipher.encrypt(client.getOutputStream());
        daemon(() -> pipe(target.getInputStream(), out, client, target));
        pipe(in, target.getOutputStream(), client, target);
    }

    private static void pipe(InputStream in, OutputStream out, Socket a, Socket b) throws IOException {
        byte[] buffer = new byte[8192];
        try {
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) out.write(buffer, 0, n);
        } finally {
            a.close();
            b.close();
        }
    }

    interface Task {
        void run() throws IOException;
    }

    static void daemon(Task task) {
        Thread thread = new Thread(() -> {
            try {
                task.run();
            } catch (IOException e) {
                // the connection or the node closed
            }
        });
        thread.setDaemon(true);
        thread.start();
    }
}
