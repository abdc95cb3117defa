/*
 * Checks that PrinoliaSearchPrinterWrapper finds a printer on the local network. A thread plays
 * the printer on a UDP socket, reads the wrapper's query and sends back one found frame. The
 * wrapper reads where to send from the Wi-Fi DHCP info that the test sets up, and the test then
 * checks the query text and every field it decoded from the frame.
 */
package br.com.miralor.prinolia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import br.com.prinolia.android.miniprinter.NetworkPrinterInfo;
import br.com.prinolia.android.miniprinter.PrinterModel;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the host: discovers a printer peer on 127.0.0.1 through PrinoliaSearchPrinterWrapper.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinoliaSearchPrinterWrapperTest {

    @Test
    public void findsPrinterAnsweringBroadcast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F; // 127.0.0.1
        // With a mask of all ones, the subnet holds only the address above.
        dhcp.netmask = 0xFFFFFFFF;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);

        String[] query = new String[1];
        // The wrapper's query has to reach port 1460 on loopback, or receive blocks and query[0]
        // stays null.
        try (DatagramSocket peer = new DatagramSocket(1460, InetAddress.getByName("127.0.0.1"))) {
            Thread t = new Thread(() -> {
                try {
                    DatagramPacket in = new DatagramPacket(new byte[64], 64);
                    peer.receive(in);
                    query[0] = new String(in.getData(), 0, in.getLength(), "US-ASCII");
                    // found string, MAC, 2 unused, IP, mask, gateway, port (low byte first)
                    byte[] frame = ByteBuffer.allocate(33).put("HUBPRTFOUND".getBytes("US-ASCII"))
                            .put(new byte[] {0x00, 0x1A, 0x2B, 0x3C, 0x4D, 0x5E, 0, 0, 127, 0, 0, 1, (byte) 255, 0, 0, 0, 127, 0, 0, 1})
                            .put(new byte[] {(byte) 0x8C, 0x23}).array();
                    // The frame is 11 + 20 + 2 = 33 bytes. The port bytes 0x8C, 0x23 read low byte
                    // first give 0x8C + 0x23 * 256 = 9100. The reply goes back to the address the
                    // query came from.
                    peer.send(new DatagramPacket(frame, frame.length, in.getSocketAddress()));
                } catch (Exception e) {
                    // A failure ends only this thread, so it shows up as the assertions below
                    // failing.
                    throw new RuntimeException(e);
                }
            });
            t.start();

            PrinoliaSearchPrinterWrapper search = new PrinoliaSearchPrinterWrapper();
            search.CreateSearchPrinter(app);
            List<NetworkPrinterInfo> found = search.find(PrinterModel.MP4200THHUB);
            // join makes the thread's write to query[0] visible here. If the thread is still
            // blocked after 1 s, the assertions fail instead of the test hanging.
            t.join(1000);

            assertEquals("", search.getExceptionMessage());
            assertEquals("HUBPRTFIND", query[0]);
            assertEquals(1, found.size());
            NetworkPrinterInfo info = found.get(0);
            assertEquals(PrinterModel.MP4200THHUB, info.getModel());
            assertEquals("127.0.0.1", info.getIpAddress());
            assertEquals(9100, info.getPort());
            assertEquals("00:1A:2B:3C:4D:5E", info.getMacAddress());
        }
    }
}
