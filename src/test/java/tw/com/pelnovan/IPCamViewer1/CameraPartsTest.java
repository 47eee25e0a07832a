/*
 * Checks CameraSocket against local server sockets, as well as the ADAS toast's icon and the
 * upload progress listener's output. A handler on the main looper records each message's arg1.
 * firstMessageAfter idles that looper until a message arrives and returns the time since a start
 * mark. The timing checks are lower bounds only, so slow machines do not fail them.
 */
package tw.com.pelnovan.IPCamViewer1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * The parts whose callers lie outside the first commit: camera wake-up and port probe, the ADAS
 * toast and the upload progress listener.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraPartsTest {

    /**
     * Appended only while the main looper is idled, which waitFor does on the test thread.
     */
    private final List<Integer> arg1s = new ArrayList<Integer>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            arg1s.add(msg.arg1);
        }
    };

    /** Waits for the first message and returns the milliseconds it took. */
    private long firstMessageAfter(long start) throws Exception {
        AppDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !arg1s.isEmpty();
            }
        });
        // With start 0 the result is the current epoch time, which callers use when only the
        // message matters.
        return System.currentTimeMillis() - start;
    }

    @Test
    public void wakeupSendsItsWordThenReportsNineAfterThreeSecondsEvenWithNoListener() throws Exception {
        // Binds port 8000 on loopback so the wake-up connection has a peer; the first line the
        // peer reads must be Wakeup.
        ServerSocket camera = new ServerSocket(8000, 50, InetAddress.getByName("127.0.0.1"));
        long start = System.currentTimeMillis();
        new CameraSocket(handler).SendTcpWakeupData("127.0.0.1");
        Socket peer = camera.accept();
        assertEquals("Wakeup", new Scanner(peer.getInputStream()).nextLine());
        camera.close();
        // At least 3000 ms pass before the first message, and its arg1 is 9.
        assertTrue(firstMessageAfter(start) >= 3000);
        assertEquals(Integer.valueOf(9), arg1s.get(0));

        // A second run after the server is closed, with nothing listening on 8000, must still give
        // the same message after three seconds.
        arg1s.clear();
        start = System.currentTimeMillis();
        new CameraSocket(handler).SendTcpWakeupData("127.0.0.1");
        assertTrue(firstMessageAfter(start) >= 3000);
        assertEquals(Integer.valueOf(9), arg1s.get(0));
    }

    @Test
    public void portProbeReportsSevenWhenOpenAndEightAfterAHundredRetries() throws Exception {
        // Port 0 lets the system pick a free port, read back with getLocalPort.
        ServerSocket open = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        new CameraSocket(handler).TcpConnectPort("127.0.0.1", open.getLocalPort());
        firstMessageAfter(0);
        // The open port gives arg1 7.
        assertEquals(Integer.valueOf(7), arg1s.get(0));
        open.close();

        arg1s.clear();
        long start = System.currentTimeMillis();
        // Once closed, the same port refuses connections; the message must take at least 100 × 50
        // = 5000 ms and carry 8.
        new CameraSocket(handler).TcpConnectPort("127.0.0.1", open.getLocalPort());
        assertTrue(firstMessageAfter(start) >= 100 * 50);
        assertEquals(Integer.valueOf(8), arg1s.get(0));
    }

    @Test
    public void adasToastShowsTheIconItWasGiven() {
        // The icon is changed again after show, and the same ImageView must pick up the new
        // drawable.
        AdasToastView toast = new AdasToastView(RuntimeEnvironment.getApplication());
        ImageView image = (ImageView) toast.getView().findViewById(R.id.adasimage);
        toast.setAdasIcon(R.drawable.adas_fcws);
        toast.show();
        assertEquals(toast, ShadowToast.getLatestToast());
        assertEquals(R.drawable.adas_fcws, shadowOf(image.getDrawable()).getCreatedFromResId());
        toast.setAdasIcon(R.drawable.adas_left);
        assertEquals(R.drawable.adas_left, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void progressListenerPrintsTheRunningCount() {
        // System.out is swapped for a buffer and restored in finally, so a failing call still
        // leaves the stream as it was.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // A single call with 4096 must print one line with that count.
            ProgressMultiPartEntity.ProgressListener listener = new mProgressListener();
            listener.transferred(4096);
        } finally {
            System.setOut(out);
        }
        // trim ignores surrounding whitespace such as a line end.
        assertEquals("4096 bytes transferred so far...", printed.toString().trim());
    }
}
