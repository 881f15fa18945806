/*
 * Supplies a ServerInfo on demand through its single method getServer.
 */
package app.vpn.core;

import com.quavilia.android.domain.model.ServerInfo;

public interface ServerSource {
    ServerInfo getServer();
}
