/*
 * Stands in for a printer reached over TCP. Each accepted connection is served on its own thread,
 * and the commands it sent are queued once it ends. A test connects to port() and collects results
 * with next(), in the order the connections closed. The status and ready fields are volatile so a
 * test can change them while connections are being served.
 */
package br.com.miralor.prinolia;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A printer on 127.0.0.1 for the tests: records the commands each connection sends (split at the
 * ready query 1D F8 31), answers the ready query with 5 bytes ({@link #ready} first) and a status query
 * (0x05 right after a ready answer) with {@link #status}. A silent peer answers nothing.
 */
class PrinterPeer implements AutoCloseable {
    final ServerSocket server;
    /**
     * Holds one list per connection. A list is added when the connection closes or fails.
     */
    final LinkedBlockingQueue<List<byte[]>> connections = new LinkedBlockingQueue<>();
    volatile byte[] status = {0};
    volatile byte ready = 0;
    private final boolean silent;

    PrinterPeer(boolean silent) throws IOException {
        this.silent = silent;
        // Port 0 lets the system pick a free port, and port() reports which one.
        server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            try {
                // The loop ends only when close() makes accept throw.
                while (true) {
                    Socket s = server.accept();
                    new Thread(() -> serve(s)).start();
                }
            } catch (IOException closed) {
            }
        });
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return server.getLocalPort();
    }

    /** The commands of the next connection, once it has closed. */
    List<byte[]> next() throws InterruptedException {
        // A null result means no connection ended within the 10 s.
        List<byte[]> c = connections.poll(10, TimeUnit.SECONDS);
        if (c == null) throw new AssertionError("no connection");
        return c;
    }

    private void serve(Socket s) {
        List<byte[]> commands = new ArrayList<>();
        try (Socket socket = s) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            ByteArrayOutputStream cur = new ByteArrayOutputStream();
            boolean afterReady = false;
            // p1 and p2 hold the previous two bytes, and -1 means there is no byte yet.
            int b, p1 = -1, p2 = -1;
            while ((b = in.read()) >= 0) {
                cur.write(b);
                if (p2 == 0x1D && p1 == 0xF8 && b == 0x31) {
                    byte[] c = cur.toByteArray();
                    // The three query bytes are stripped. For example, 'a' 'b' 1D F8 31 records
                    // "ab", and a query with nothing before it records nothing.
                    if (c.length > 3) commands.add(Arrays.copyOf(c, c.length - 3));
                    cur.reset();
                    if (!silent) out.write(new byte[] {ready, 0, 0, 0, 0});
                    afterReady = true;
                    // Clears the byte history so a later match never reuses the bytes of this
                    // query.
                    b = -1;
                } else {
                    // A 0x05 gets a status reply only as the first byte after a ready answer. Any
                    // other byte, 0x05 included, ends that window.
                    if (afterReady && cur.size() == 1 && b == 0x05 && !silent) out.write(status);
                    afterReady = false;
                }
                p2 = p1;
                p1 = b;
            }
            // Bytes after the last ready query form the final command.
            if (cur.size() > 0) commands.add(cur.toByteArray());
        } catch (IOException e) {
        }
        // This also runs after an IOException, so next() still gets whatever was recorded.
        connections.add(commands);
    }

    @Override
    public void close() throws IOException {
        // Stops accepting new connections. Connections already open keep being served.
        server.close();
    }
}
