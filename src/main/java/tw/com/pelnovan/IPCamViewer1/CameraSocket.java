/*
 * Runs TCP probes toward a camera on background threads and reports each outcome to the caller's
 * Handler as a Message whose arg1 is a code. SendTcpWakeupData connects to port 8000, writes a
 * Wakeup line and then posts 9. TcpConnectPort keeps trying to connect to a given port. It posts 7
 * on the first success, or 8 once more than 100 attempts have failed. Both paths share targetIp,
 * clientSocket and thread, and each call reassigns them.
 */
package tw.com.pelnovan.IPCamViewer1;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class CameraSocket {
    private Thread thread;
    private Socket clientSocket;
    private BufferedWriter bw;
    private Handler mHandler;
    private long tcpSendtime;
    private long tcpRecvtime;
    /**
     * In milliseconds. Both paths use it as the read timeout, and ConnectPort also uses it as the
     * connect timeout.
     */
    private int tcpTimeout = 5000;
    /**
     * Counts failed attempts in one ConnectPort retry chain.
     */
    private int tcpLinkcnt = 0;
    private String targetIp;
    private int targetPort;

    /**
     * Seven characters, the word plus a newline. The length also sets the BufferedWriter buffer
     * size, so the whole message fits in one buffer.
     */
    char[] data = {'W', 'a', 'k', 'e', 'u', 'p', '\n'};

    public CameraSocket(Handler h) {
        this.mHandler = h;
    }

    public void SendTcpWakeupData(String ip) {

        targetIp = ip;
        thread = new Thread(SendWakeup);
        thread.start();

    }

    public void TcpConnectPort(String ip, int port) {
        tcpLinkcnt = 0;
        targetIp = ip;
        targetPort = port;
        thread = new Thread(ConnectPort);
        thread.start();
    }

    private Runnable SendWakeup = new Runnable() {

        @Override
        public void run() {
            try {
                // The resolved address is discarded. An unknown host throws here and goes to the
                // catch block before any socket is opened.
                InetAddress.getByName(targetIp);
                int serverPort = 8000;
                clientSocket = new Socket();
                /* 設定 Socket 連線逾時時間 */
                clientSocket.setSoTimeout(tcpTimeout);
                // Taken just before connecting, so the catch block can measure how long the failed
                // attempt took.
                tcpSendtime = System.currentTimeMillis();

                // The port is fixed at 8000, whatever targetPort holds, and the connect timeout is
                // 3000 ms.
                clientSocket.connect(new InetSocketAddress(targetIp, serverPort), 3000);

                bw = new BufferedWriter(new OutputStreamWriter(clientSocket.getOutputStream()),
                        data.length);
                if (clientSocket.isConnected()) {
                    /* 傳送資料到 IP Cam 伺服器 */
                    bw.write(data);
                    bw.flush();

                    // 傳送完成後關閉連線
                    bw.close();
                    // 並關閉 Client 端 Socket
                    clientSocket.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                tcpRecvtime = System.currentTimeMillis();
                Log.e("CameraSocket", "timeout =" + (tcpRecvtime - tcpSendtime));
                try {
                    // This pads a failure to about 3 s. For example, a refusal after 1200 ms
                    // sleeps 1800 ms. A 3000 ms connect timeout adds no wait.
                    if (tcpRecvtime - tcpSendtime < 3000) {
                        Thread.sleep(3000 - (tcpRecvtime - tcpSendtime));
                    }
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
                Message msg = mHandler.obtainMessage();
                msg.arg1 = 9;
                mHandler.sendMessage(msg);
                return;
            }
            try {
                // After a successful send, 9 is posted 3 s later. If this sleep is interrupted, no
                // message is posted.
                Thread.sleep(3000);
                Message msg = mHandler.obtainMessage();
                msg.arg1 = 9;
                mHandler.sendMessage(msg);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    };

    private Runnable ConnectPort = new Runnable() {

        @Override
        public void run() {
            try {
                clientSocket = new Socket();
                /* 設定 Socket 連線逾時時間 */
                clientSocket.setSoTimeout(tcpTimeout);

                clientSocket.connect(new InetSocketAddress(targetIp, targetPort), tcpTimeout);
                if (clientSocket.isConnected()) {
                    clientSocket.close();
                }
                Log.e("CameraSocket", "#############################554 connect fail times ="
                        + tcpLinkcnt);
                // Reaching this line means the connect succeeded, so 7 is posted once and no retry
                // thread is started.
                Message msg = mHandler.obtainMessage();
                msg.arg1 = 7;
                mHandler.sendMessage(msg);
                return;
            } catch (IOException e) {
                e.printStackTrace();
                tcpLinkcnt++;
                // The 101st failure posts 8 and ends the chain. With fast refusals that takes
                // about 101 × 50 ms, roughly 5 s. A timeout costs up to 5 s per attempt.
                if (tcpLinkcnt > 100) {
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = 8;
                    mHandler.sendMessage(msg);
                } else {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                    // Retries run on a fresh thread, 50 ms after each failure.
                    // A retry keeps the failure count that TcpConnectPort resets.
                    thread = new Thread(ConnectPort);
                    thread.start();
                }
            }
        }
    };
}
