/*
 * Hands out the shared NetworkJsonSerializer instance whenever serializer() is called.
 */
package account;

import kotlinx.serialization.KSerializer;

public final class ServerInfoCompanion {
   public final KSerializer serializer() {
      return NetworkJsonSerializer.INSTANCE;
   }
}
