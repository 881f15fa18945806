// Stand-in for the WireGuard tunnel library's com.wireguard.config.BadConfigException (the library
// is not served). Thrown by Config.parse when a wg-quick config line or value is not valid.
package com.wireguard.config;

public class BadConfigException extends Exception {
    public BadConfigException(String message) {
        super(message);
    }
}
