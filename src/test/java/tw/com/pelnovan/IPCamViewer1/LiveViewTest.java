package tw.com.pelnovan.IPCamViewer1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import tw.com.pelnovan.IPCamViewer1.VideoView.VideoViewer;

/**
 * The live view, with the camera host set to this machine and a local listener on the camera's
 * rate-control port 10505.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {

    /**
     * The exact content expected from one report connection; a connection counts only if its whole
     * content equals these bytes.
     */
    private static final byte[] REPORT = {0, 0, 4, 0, 60, 0, 0, 0};

    /**
     * Shared by the listener thread and the test thread, and every access locks on the list
     * itself. Each entry is one connection's bytes as a List<Byte>, so contains() compares by
     * value rather than by array identity.
     */
    private final List<List<Byte>> received = new ArrayList<List<Byte>>();
    private ServerSocket camera;
    private MainActivity main;

    @Before
    public void openLiveView() throws Exception {
        // Binds only to loopback with a backlog of 50; if the port is taken, setup throws before
        // the screen opens.
        camera = new ServerSocket(10505, 50, InetAddress.getByName("127.0.0.1"));
        new Thread() {
            public void run() {
                try {
                    // Loops until teardown's camera.close() makes accept() throw; the empty catch
                    // absorbs that and ends the thread.
                    while (true) {
                        Socket socket = camera.accept();
                        InputStream in = socket.getInputStream();
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        // Reads until the sender closes its end and read() returns -1, so each
                        // entry is one complete connection.
                        for (int b = in.read(); b >= 0; b = in.read()) {
                            bytes.write(b);
                        }
                        socket.close();
                        synchronized (received) {
                            received.add(asList(bytes.toByteArray()));
                        }
                    }
                } catch (Exception closed) {
                }
            }
        }.start();
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the host is stored before the live view reads it; the
        // rtsp URI asserted below is built on this host.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("camera_host", "127.0.0.1").commit();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(info).setRssi(-60);
        shadowOf(info).setLinkSpeed(54);
        // A fixed RSSI of -60 and link speed 54; the signal test expects these to be shown as
        // RSSI:60,Link_SPEED:54.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        main = AppDriver.toMainScreen();
        main.findViewById(R.id.functionPreview).performClick();
        // Runs the pending main-looper tasks so the work queued by the click is done before the
        // tests look up its views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void leaveAndCloseCamera() throws Exception {
        main.getFragmentManager().popBackStackImmediate();
        // Closing the server socket ends the listener thread, as noted at the accept loop.
        camera.close();
    }

    private static List<Byte> asList(byte[] bytes) {
        List<Byte> list = new ArrayList<Byte>();
        for (byte b : bytes) {
            list.add(b);
        }
        return list;
    }

    /** Whether the listener has received a connection that carried exactly these bytes. */
    private Callable<Boolean> arrived(final byte... bytes) {
        return new Callable<Boolean>() {
            public Boolean call() {
                synchronized (received) {
                    return received.contains(asList(bytes));
                }
            }
        };
    }

    private void waitToReceive(byte... bytes) throws Exception {
        AppDriver.waitFor(arrived(bytes));
    }

    /** Whether a report arrives within about two poll cycles from now. */
    private boolean reportArrives() throws Exception {
        // Clears earlier connections so a report sent before this call can't satisfy the check.
        synchronized (received) {
            received.clear();
        }
        // A false result means no matching report arrived within 2300 ms, which the tests use to
        // show that reporting has stopped.
        return AppDriver.within(2300, arrived(REPORT));
    }

    @Test
    public void playsTheCameraStreamOnResumeAndReleasesItOnPause() throws Exception {
        VideoViewer video = (VideoViewer) main.findViewById(R.id.dronecam_surface);
        assertEquals("rtsp://127.0.0.1/720P_1M", shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // Leaving the screen must stop the stream and also stop reports to the camera.
        main.getFragmentManager().popBackStackImmediate();
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        assertFalse(reportArrives());
    }

    @Test
    public void showsTheAveragedSignalAndReportsItToTheCamera() throws Exception {
        final TextView rssi = (TextView) main.findViewById(R.id.rssi_text);
        AppDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rssi.getText().toString().equals("RSSI:60,Link_SPEED:54");
            }
        });
        waitToReceive(REPORT);
    }

    @Test
    public void qosButtonFlipsItsLabelAndSendsTheSwitch() throws Exception {
        TextView qos = (TextView) main.findViewById(R.id.qos_button);
        assertEquals("Disable QOS", qos.getText().toString());
        qos.performClick();
        assertEquals("Enable QOS", qos.getText().toString());
        // Turning QOS off sends the two bytes 3,0 and reports stop; turning it back on sends 4,0
        // and reports resume.
        waitToReceive((byte) 3, (byte) 0);
        assertFalse(reportArrives());

        qos.performClick();
        assertEquals("Disable QOS", qos.getText().toString());
        waitToReceive((byte) 4, (byte) 0);
        assertTrue(reportArrives());
    }
}
