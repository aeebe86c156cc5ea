/*
 * Runs one background thread per service instance that sends the same zero-filled 1400-byte
 * datagram to the gateway address again and again, as fast as the socket accepts it.
 * onStartCommand creates and starts the thread only while no thread is held. onDestroy clears the
 * flag the loop reads, so the thread leaves the loop after its current send, and
 * try-with-resources then closes the socket.
 */
package com.calbevel.ARRISHomeAssure.speedTestServices;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Makes Wi-Fi traffic for the traffic speed test: sends UDP datagrams to the discard port (9,
 * RFC 863) of the gateway until the service is stopped.
 */
public class UDPDiscardProtocolService extends Service {
    private static final int DISCARD_PORT = 9;
    /**
     * Volatile so that the sender thread sees the false that onDestroy writes on the main thread.
     */
    private volatile boolean running;
    private Thread sender;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (sender == null) {
            running = true;
            // The gateway address is read once, on the calling thread, and captured by the
            // runnable.
            final String gateway = HomeUtils.getGatewayIp(this);
            sender = new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] payload = new byte[1400];
                    try (DatagramSocket socket = new DatagramSocket()) {
                        DatagramPacket packet = new DatagramPacket(payload, payload.length, InetAddress.getByName(gateway), DISCARD_PORT);
                        while (running) {
                            socket.send(packet);
                        }
                    } catch (Exception e) {
                        AppLogger.debug("UDPDiscardProtocolService", "traffic stopped: " + e);
                    }
                }
            }, "UDPDiscard");
            sender.start();
        }
        // Not sticky: if the process is killed, the system does not restart the service, so
        // traffic does not resume on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        sender = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
