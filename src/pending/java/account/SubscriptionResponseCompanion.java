/*
 * Hands out the shared NetworkServerSerializer instance whenever serializer() is called.
 */
package account;

import kotlinx.serialization.KSerializer;

public final class SubscriptionResponseCompanion {
   public final KSerializer serializer() {
      return NetworkServerSerializer.INSTANCE;
   }
}
