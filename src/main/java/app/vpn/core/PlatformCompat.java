/*
 * Static helpers for platform calls: mark a VpnService network as unmetered, turn on TLS session
 * tickets for an SSLSocket, and clear a Canvas to transparent.
 */
package app.vpn.core;

import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.net.VpnService;
import android.net.ssl.SSLSockets;

import javax.net.ssl.SSLSocket;

public abstract class PlatformCompat {
    public static void setUnmetered(VpnService.Builder builder) {
        builder.setMetered(false);
    }

    public static void enableSessionTickets(SSLSocket socket) {
        SSLSockets.setUseSessionTickets(socket, true);
    }

    public static void clearCanvas(Canvas canvas) {
        canvas.drawColor(0, BlendMode.CLEAR);
    }
}
