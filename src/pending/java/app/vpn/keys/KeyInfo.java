/*
 * Immutable value whose equality and hashing cover all four fields, so two KeyInfo built from the
 * same status, id, type and prefix are interchangeable as map keys. toString prints the fields in
 * parentheses without the class name, for example keyId=3, keyType='a'.
 */
package app.vpn.keys;

import app.vpn.status.KeyStatus;
import java.util.Objects;

/**
 * Status, id, type and prefix of a key.
 */
public final class KeyInfo {
    public final int keyId;
    public final KeyStatus status;
    public final String keyType;
    public final String keyPrefix;

    public KeyInfo(final KeyStatus status, final int keyId, final String keyType, final String keyPrefix) {
        this.status = status;
        this.keyId = keyId;
        this.keyType = keyType;
        this.keyPrefix = keyPrefix;
    }

    @Override
    public final boolean equals(final Object other) {
        if (!(other instanceof KeyInfo)) return false;

        final KeyInfo o = (KeyInfo) other;
        // status is compared by reference, while keyType.equals and keyPrefix.equals are called on
        // this object's fields, which must therefore be non-null here.
        return status == o.status
            && keyId == o.keyId
            && keyType.equals(o.keyType)
            && keyPrefix.equals(o.keyPrefix);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(status, keyId, keyType, keyPrefix);
    }

    @Override
    public final String toString() {
        return "(status=" + status
             + ", keyId=" + keyId
             + ", keyType='" + keyType + '\''
             + ", keyPrefix='" + keyPrefix + '\''
             + ')';
    }
}
