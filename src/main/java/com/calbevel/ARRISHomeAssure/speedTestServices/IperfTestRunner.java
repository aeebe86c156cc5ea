/*
 * Runs the client side of an iperf3 test on a background thread. A control socket sends a random
 * cookie and the test parameters as length-prefixed JSON, then one data socket per stream follows
 * with the same cookie. Worker threads write or read blocks while the runner thread samples the
 * shared byte counter once a second. After the timed phase the runner sends TEST_END, exchanges
 * per-stream byte counts with the server and finishes with IPERF_DONE. stop can be called from any
 * thread: it sets the stopped flag and closes every socket registered by connect, which unblocks
 * the workers and the runner.
 */
package com.calbevel.ARRISHomeAssure.speedTestServices;

import android.app.Activity;

import com.calbevel.ARRISHomeAssure.callbacks.ToggleListener;
import com.calbevel.ARRISHomeAssure.links.AppConstants;
import com.calbevel.ARRISHomeAssure.logging.AppLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An iperf3 TCP client for the server the router starts on AppConstants.routerAddress and
 * speedTestPort. Type 0 sends (upload), type 1 has the server send (iperf3 -R, download). Each
 * second the phase's rate in Mbit/s goes to onThresholdChanged (upload) or onLevelChanged
 * (download); at the end an upload calls onActiveChanged(true) and a download, or any failure,
 * onEnabledChanged(false). Callbacks run on the activity's main thread.
 */
public class IperfTestRunner {
    private static final String TAG = "IperfTestRunner";
    // iperf3 control states (iperf_api.h)
    private static final int TEST_START = 1, TEST_RUNNING = 2, TEST_END = 4, PARAM_EXCHANGE = 9,
            CREATE_STREAMS = 10, EXCHANGE_RESULTS = 13, DISPLAY_RESULTS = 14, IPERF_DONE = 16;
    /**
     * Each write or read moves up to 128 KiB, and the same size is sent to the server as len.
     */
    private static final int BLOCK_SIZE = 128 * 1024;
    private static final long CONNECT_WAIT_MS = 5000;

    private final Activity activity;
    private final int seconds;
    private final int streams;
    private final int type;
    private final ToggleListener listener;
    /**
     * Holds every socket opened by connect, control and data alike, so closeAll can reach them
     * from stop; guarded by its own lock.
     */
    private final List<Socket> sockets = new ArrayList<>();
    /**
     * Total bytes across all streams, read by the timing loop to compute each second's rate.
     */
    private final AtomicLong bytes = new AtomicLong();
    private volatile boolean stopped;
    /**
     * Keeps writer threads going during an upload; cleared when the timed phase ends.
     */
    private volatile boolean sending;

    public IperfTestRunner(Activity activity, int seconds, int streams, int type, ToggleListener listener) {
        this.activity = activity;
        this.seconds = seconds;
        this.streams = streams;
        this.type = type;
        this.listener = listener;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    runTest();
                    ok = true;
                } catch (Exception e) {
                    AppLogger.debug(TAG, "iperf test failed: " + e);
                } finally {
                    // Closing in finally ends any worker still blocked on a socket, however the
                    // test ended.
                    closeAll();
                }
                if (stopped) return;
                final boolean uploadDone = ok && type == 0;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (uploadDone) listener.onActiveChanged(true);
                        else listener.onEnabledChanged(false);
                    }
                });
            }
        }, TAG).start();
    }

    /** Ends the test at once; no callback follows. */
    public void stop() {
        stopped = true;
        closeAll();
    }

    private void runTest() throws Exception {
        boolean reverse = type != 0;
        String cookie = makeCookie();
        Socket control = connect();
        DataInputStream in = new DataInputStream(control.getInputStream());
        DataOutputStream out = new DataOutputStream(control.getOutputStream());
        out.write(cookie.getBytes(StandardCharsets.US_ASCII));
        // A zero byte follows the cookie, both here on the control socket and on each data socket.
        out.write(0);
        expect(in, PARAM_EXCHANGE);
        JSONObject params = new JSONObject();
        params.put("tcp", true);
        params.put("omit", 0);
        params.put("time", seconds);
        params.put("num", 0);
        params.put("blockcount", 0);
        params.put("parallel", streams);
        if (reverse) params.put("reverse", true);
        params.put("len", BLOCK_SIZE);
        params.put("pacing_timer", 1000);
        params.put("client_version", "3.12");
        writeJson(out, params);
        expect(in, CREATE_STREAMS);
        final List<Socket> data = new ArrayList<>();
        for (int i = 0; i < streams; i++) {
            Socket s = connect();
            s.getOutputStream().write(cookie.getBytes(StandardCharsets.US_ASCII));
            s.getOutputStream().write(0);
            data.add(s);
        }
        expect(in, TEST_START);
        expect(in, TEST_RUNNING);
        // Only an upload writes; in reverse mode the server sends and the readers just count.
        sending = !reverse;
        long[] streamBytes = new long[streams];
        List<Thread> workers = new ArrayList<>();
        for (int i = 0; i < streams; i++) {
            Thread t = new Thread(reverse ? reader(data.get(i), streamBytes, i) : writer(data.get(i), streamBytes, i), TAG + i);
            t.start();
            workers.add(t);
        }
        long start = System.currentTimeMillis();
        long last = 0;
        for (int i = 1; i <= seconds && !stopped; i++) {
            // Sleeping until start plus i seconds, rather than for a fixed second each time, stops
            // delays from adding up across the test.
            Thread.sleep(Math.max(0, start + i * 1000L - System.currentTimeMillis()));
            long now = bytes.get();
            // Bytes since the last sample, times 8, over a million: 12,500,000 bytes in one second
            // gives 100.0 Mbit/s.
            report((now - last) * 8 / 1e6);
            last = now;
        }
        // A stopped test skips the result exchange; closing the sockets ends it.
        if (stopped) return;
        double elapsed = (System.currentTimeMillis() - start) / 1000.0;
        sending = false;
        // Each writer gets up to 2 s to finish its current block before TEST_END goes out, so the
        // counts settle first.
        if (!reverse) for (Thread t : workers) t.join(2000);
        out.write(TEST_END);
        expect(in, EXCHANGE_RESULTS);
        if (reverse) {
            // The readers only leave their loop when the stream ends or fails, so closing the data
            // sockets is what lets join return.
            for (Socket s : data) s.close();
            for (Thread t : workers) t.join();
        }
        JSONObject results = new JSONObject();
        results.put("cpu_util_total", 0);
        results.put("cpu_util_user", 0);
        results.put("cpu_util_system", 0);
        results.put("sender_has_retransmits", reverse ? -1 : 0);
        JSONArray list = new JSONArray();
        for (int i = 0; i < streams; i++) {
            JSONObject s = new JSONObject();
            // iperf3 numbers its streams 1, 3, 4, 5...
            s.put("id", i == 0 ? 1 : i + 2);
            s.put("bytes", streamBytes[i]);
            s.put("retransmits", reverse ? -1 : 0);
            s.put("jitter", 0);
            s.put("errors", 0);
            s.put("packets", 0);
            s.put("start_time", 0);
            // Each stream reports the whole measured time, not the nominal seconds.
            s.put("end_time", elapsed);
            list.put(s);
        }
        results.put("streams", list);
        writeJson(out, results);
        // The server's own results are only logged, not reported.
        AppLogger.debug(TAG, "server results: " + readJson(in));
        expect(in, DISPLAY_RESULTS);
        out.write(IPERF_DONE);
        out.flush();
    }

    private Runnable writer(final Socket s, final long[] streamBytes, final int i) {
        return new Runnable() {
            @Override
            public void run() {
                byte[] block = new byte[BLOCK_SIZE];
                try {
                    OutputStream os = s.getOutputStream();
                    while (sending && !stopped) {
                        os.write(block);
                        // Each worker owns one slot of streamBytes, so the per-stream counts need
                        // no lock; the shared total goes through the AtomicLong.
                        streamBytes[i] += block.length;
                        bytes.addAndGet(block.length);
                    }
                } catch (IOException e) {
                    AppLogger.debug(TAG, "send stream ended: " + e);
                }
            }
        };
    }

    private Runnable reader(final Socket s, final long[] streamBytes, final int i) {
        return new Runnable() {
            @Override
            public void run() {
                byte[] block = new byte[BLOCK_SIZE];
                try {
                    InputStream is = s.getInputStream();
                    int n;
                    // read returns -1 at end of stream, which ends the loop normally.
                    while ((n = is.read(block)) > 0) {
                        streamBytes[i] += n;
                        bytes.addAndGet(n);
                    }
                } catch (IOException e) {
                    AppLogger.debug(TAG, "receive stream ended: " + e);
                }
            }
        };
    }

    /** The router starts its server when it answers the request, so the first tries may be early. */
    private Socket connect() throws IOException, InterruptedException {
        // Retries every 200 ms for up to 5 s, each try with a 3 s connect timeout, so a try
        // started near the deadline can stretch the wait to about 8 s.
        long end = System.currentTimeMillis() + CONNECT_WAIT_MS;
        while (true) {
            Socket s = new Socket();
            // Registering under the lock before connecting lets stop close a socket that is still
            // connecting; once stopped, no new socket is opened.
            synchronized (sockets) {
                if (stopped) throw new IOException("stopped");
                sockets.add(s);
            }
            try {
                s.connect(new InetSocketAddress(AppConstants.routerAddress, AppConstants.speedTestPort), 3000);
                s.setTcpNoDelay(true);
                return s;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(200);
            }
        }
    }

    private void report(final double mbps) {
        post(new Runnable() {
            @Override
            public void run() {
                if (type == 0) listener.onThresholdChanged(mbps);
                else listener.onLevelChanged(mbps);
            }
        });
    }

    private void post(final Runnable r) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread, so callbacks already queued when stop runs are
                // dropped.
                if (!stopped) r.run();
            }
        });
    }

    private void expect(DataInputStream in, int state) throws IOException {
        int got;
        do {
            got = in.readByte();
            // readByte is signed, and the server answers with a negative state when it refuses the
            // test; other states are skipped until the wanted one arrives or the test stops.
            if (got < 0) throw new IOException("server refused the test (state " + got + ")");
        } while (got != state && !stopped);
    }

    private static void writeJson(DataOutputStream out, JSONObject json) throws IOException {
        byte[] b = json.toString().getBytes(StandardCharsets.UTF_8);
        // The JSON goes as a 4-byte big-endian length followed by its UTF-8 bytes, and readJson
        // reads the same framing.
        out.writeInt(b.length);
        out.write(b);
        out.flush();
    }

    private static String readJson(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    private static String makeCookie() {
        String chars = "abcdefghijklmnopqrstuvwxyz234567";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        // 36 characters, each drawn with SecureRandom from a 32-character alphabet.
        for (int i = 0; i < 36; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    private void closeAll() {
        synchronized (sockets) {
            for (Socket s : sockets) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
            // Cleared so a later closeAll doesn't touch the same sockets again.
            sockets.clear();
        }
    }
}
