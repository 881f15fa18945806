/*
 * Returns the same shared SpeedResultSerializer instance on every call, so nothing is created per
 * call.
 */
package app.speedtest;

import kotlinx.serialization.KSerializer;

public final class SerializerHolder {
    public final KSerializer serializer() {
        return SpeedResultSerializer.INSTANCE;
    }
}
