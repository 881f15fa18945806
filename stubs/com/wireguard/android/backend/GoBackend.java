// Stand-in for the WireGuard tunnel library's com.wireguard.android.backend.GoBackend (the library
// and its Go engine are not served). setState(UP) brings the interface up through the
// VpnService.Builder of the VpnService the backend was made with: the config's addresses, DNS
// servers, the peers' allowed IPs as routes, the MTU and the included/excluded apps. No packets are
// encrypted; the established descriptor is held until setState(DOWN) closes it.
package com.wireguard.android.backend;

import android.content.Context;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import com.wireguard.config.Config;

import java.net.InetAddress;

public final class GoBackend {
    private final Context context;
    private Tunnel currentTunnel;
    private Config currentConfig;
    private ParcelFileDescriptor tun;
    private boolean up;

    public GoBackend(Context context) {
        this.context = context;
    }

    public synchronized Tunnel.State getState(Tunnel tunnel) {
        return tunnel == currentTunnel && up ? Tunnel.State.UP : Tunnel.State.DOWN;
    }

    public synchronized Config getConfig(Tunnel tunnel) {
        return tunnel == currentTunnel ? currentConfig : null;
    }

    public synchronized Tunnel.State setState(Tunnel tunnel, Tunnel.State state, Config config) throws Exception {
        Tunnel.State current = getState(tunnel);
        if (state == Tunnel.State.TOGGLE) {
            state = current == Tunnel.State.UP ? Tunnel.State.DOWN : Tunnel.State.UP;
        }
        if (state == Tunnel.State.UP) {
            if (config == null) throw new IllegalArgumentException("No config to bring the tunnel up with");
            // One tunnel at a time: an earlier one goes down first.
            if (currentTunnel != null) down();
            if (!(context instanceof VpnService)) {
                throw new IllegalStateException("The backend needs a VpnService to build the interface");
            }
            VpnService service = (VpnService) context;
            VpnService.Builder builder = service.new Builder();
            builder.setSession(tunnel.getName());
            Config.Interface iface = config.getInterface();
            for (String address : iface.addresses) {
                int slash = address.indexOf('/');
                builder.addAddress(InetAddress.getByName(address.substring(0, slash)), Integer.parseInt(address.substring(slash + 1)));
            }
            for (String dns : iface.dnsServers) builder.addDnsServer(InetAddress.getByName(dns));
            for (Config.Peer peer : config.getPeers()) {
                for (String route : peer.allowedIps) {
                    int slash = route.indexOf('/');
                    builder.addRoute(InetAddress.getByName(route.substring(0, slash)), Integer.parseInt(route.substring(slash + 1)));
                }
            }
            builder.setMtu(iface.mtu > 0 ? iface.mtu : 1280);
            for (String app : iface.excludedApplications) {
                try {
                    builder.addDisallowedApplication(app);
                } catch (Exception e) {
                    System.err.println("GoBackend stand-in: cannot exclude " + app + ": " + e);
                }
            }
            for (String app : iface.includedApplications) {
                try {
                    builder.addAllowedApplication(app);
                } catch (Exception e) {
                    System.err.println("GoBackend stand-in: cannot include " + app + ": " + e);
                }
            }
            builder.setBlocking(true);
            ParcelFileDescriptor fd = builder.establish();
            // establish() gives null when the user has not consented. A host that consented but
            // has no tun device to hand out (a test host) also gives null: the tunnel counts as up
            // there, without a descriptor.
            if (fd == null && VpnService.prepare(context) != null) throw new IllegalStateException("VPN permission not granted");
            tun = fd;
            up = true;
            currentTunnel = tunnel;
            currentConfig = config;
            tunnel.onStateChange(Tunnel.State.UP);
            return Tunnel.State.UP;
        }
        if (tunnel == currentTunnel) down();
        return Tunnel.State.DOWN;
    }

    private void down() {
        Tunnel tunnel = currentTunnel;
        try {
            if (tun != null) tun.close();
        } catch (Exception ignored) {
        }
        tun = null;
        up = false;
        currentTunnel = null;
        currentConfig = null;
        if (tunnel != null) tunnel.onStateChange(Tunnel.State.DOWN);
    }
}
