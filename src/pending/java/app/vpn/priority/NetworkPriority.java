/*
 * Nine shared ServicePriority constants, all built with the same number 15. That number is the
 * only value each one carries, so code that must tell them apart has to compare the instances; the
 * public constructor also allows further NetworkPriority objects.
 */
package app.vpn.priority;

public final class NetworkPriority extends ServicePriority {
    public static final NetworkPriority CONNECT_TIMEOUT = new NetworkPriority(15);
    public static final NetworkPriority RETRY_DELAY = new NetworkPriority(15);
    public static final NetworkPriority KEEPALIVE = new NetworkPriority(15);
    public static final NetworkPriority READ_TIMEOUT = new NetworkPriority(15);
    public static final NetworkPriority WRITE_TIMEOUT = new NetworkPriority(15);
    public static final NetworkPriority DNS_TIMEOUT = new NetworkPriority(15);
    public static final NetworkPriority HANDSHAKE_TIMEOUT = new NetworkPriority(15);
    public static final NetworkPriority IDLE_TIMEOUT = new NetworkPriority(15);
    public static final NetworkPriority CLOSE_TIMEOUT = new NetworkPriority(15);

    public NetworkPriority(int priority) {
        super(priority);
    }
}
