// Stand-in for the WireGuard tunnel library's com.wireguard.android.backend.Tunnel (the library is
// not served): a named tunnel that is told when the backend changes its state.
package com.wireguard.android.backend;

public interface Tunnel {
    enum State {
        DOWN,
        TOGGLE,
        UP
    }

    String getName();

    void onStateChange(State newState);
}
