/*
 * Stateless disconnect command exposed as the INSTANCE singleton; every DisconnectAction equals
 * any other and all share one fixed hash code, so a separately built instance still compares
 * equal.
 */
package app.nav;

public final class DisconnectAction implements VpnCommand {
    public static final DisconnectAction INSTANCE = new DisconnectAction();

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DisconnectAction)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        return -525466079;
    }

    @Override
    public final String toString() {
        return "Disconnect";
    }
}
