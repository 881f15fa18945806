/*
 * Models the reply to a restore call: a required success flag plus seven optional values (status,
 * token, expiry, token type, user, subscription info and error). Its $serializer reads elements in
 * any order into locals and a bit mask. The constructor then uses that mask to require success and
 * to null out anything that was not read. Serialization writes success unconditionally and writes
 * each optional value when it is non-null or when the encoder's q check passes. Nested user and
 * subscription values go through the AmazonUser and AmazonSubscriptionInfo serializers.
 */
package com.quavilia.android.data.api;

import k7.t0_2;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

import m7.p_2;

import w7.d_2;

import y5.c_2;

@Serializable
public final class AmazonIapRestoreResponse {
    public static final Companion Companion = new Companion();
    /**
     * The only required element, tracked by bit 0 of the mask.
     */
    public final boolean success;
    /**
     * This and the fields below are nullable: null when the key was absent, and also when it was
     * present with a null value.
     */
    public final String status;
    public final String token;
    public final String expiresAt;
    public final String tokenType;
    public final AmazonUser user;
    public final AmazonSubscriptionInfo subscription;
    public final String error;

    // seenFields is the bit mask of the fields read by the deserializer; only "success" is required.
    public AmazonIapRestoreResponse(int seenFields, boolean success, String status, String token, String expiresAt,
            String tokenType, AmazonUser user, AmazonSubscriptionInfo subscription, String error) {
        // Only bit 0 is checked. A mask of 0xFE (every optional field but no success) is rejected,
        // while a mask of 1 builds an object whose other seven fields are all null. The throw null
        // after the t0_2 call stops construction on failure.
        if (1 != (seenFields & 1)) {
            t0_2.h(seenFields, 1, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.success = success;
        // Each optional field is assigned only when its bit is set, so any argument passed for an
        // unread field is discarded. Bits 0x2 through 0x80 map to status, token, expiresAt,
        // tokenType, user, subscription and error, in descriptor order.
        if ((seenFields & 2) == 0) {
            this.status = null;
        } else {
            this.status = status;
        }
        if ((seenFields & 4) == 0) {
            this.token = null;
        } else {
            this.token = token;
        }
        if ((seenFields & 8) == 0) {
            this.expiresAt = null;
        } else {
            this.expiresAt = expiresAt;
        }
        if ((seenFields & 0x10) == 0) {
            this.tokenType = null;
        } else {
            this.tokenType = tokenType;
        }
        if ((seenFields & 0x20) == 0) {
            this.user = null;
        } else {
            this.user = user;
        }
        if ((seenFields & 0x40) == 0) {
            this.subscription = null;
        } else {
            this.subscription = subscription;
        }
        if ((seenFields & 0x80) == 0) {
            this.error = null;
            return;
        }
        this.error = error;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AmazonIapRestoreResponse)) {
            return false;
        }
        AmazonIapRestoreResponse response = (AmazonIapRestoreResponse) o;
        // success is compared by value. The other fields go through Intrinsics.areEqual, which
        // treats two nulls as equal.
        if (success != response.success) {
            return false;
        }
        if (!Intrinsics.areEqual(status, response.status)) {
            return false;
        }
        if (!Intrinsics.areEqual(token, response.token)) {
            return false;
        }
        if (!Intrinsics.areEqual(expiresAt, response.expiresAt)) {
            return false;
        }
        if (!Intrinsics.areEqual(tokenType, response.tokenType)) {
            return false;
        }
        if (!Intrinsics.areEqual(user, response.user)) {
            return false;
        }
        if (!Intrinsics.areEqual(subscription, response.subscription)) {
            return false;
        }
        if (!Intrinsics.areEqual(error, response.error)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each step adds one field's hash (0 for null) and multiplies by 31. For example, success
        // true with everything else null gives 1231 × 31^7, wrapping on int overflow, because each
        // null step only multiplies.
        int result = Boolean.hashCode(success) * 31;
        int nullHash = 0;
        String status = this.status;
        int result2 = (result + (status == null ? 0 : status.hashCode())) * 31;
        String token = this.token;
        int result3 = (result2 + (token == null ? 0 : token.hashCode())) * 31;
        String expiresAt = this.expiresAt;
        int result4 = (result3 + (expiresAt == null ? 0 : expiresAt.hashCode())) * 31;
        String tokenType = this.tokenType;
        int result5 = (result4 + (tokenType == null ? 0 : tokenType.hashCode())) * 31;
        AmazonUser user = this.user;
        int result6 = (result5 + (user == null ? 0 : user.hashCode())) * 31;
        AmazonSubscriptionInfo subscription = this.subscription;
        int result7 = (result6 + (subscription == null ? 0 : subscription.hashCode())) * 31;
        String error = this.error;
        return result7 + (error != null ? error.hashCode() : nullHash);
    }

    @Override
    public final String toString() {
        return "AmazonIapRestoreResponse(success=" + success + ", status=" + status + ", token=" + token + ", expiresAt=" + expiresAt
                + ", tokenType=" + tokenType + ", user=" + user + ", subscription=" + subscription + ", error=" + error + ")";
    }

    @c_2
    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        public static final int $stable;
        private static final SerialDescriptor descriptor;

        static {
            $stable = 8;
            // Declares eight elements: success is non-optional and the rest are optional. This
            // matches both the constructor's single required bit and the conditional writes in
            // serialize.
            PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.quavilia.android.data.api.AmazonIapRestoreResponse", INSTANCE, 8);
            generatedDescriptor.addElement("success", false);
            generatedDescriptor.addElement("status", true);
            generatedDescriptor.addElement("token", true);
            generatedDescriptor.addElement("expires_at", true);
            generatedDescriptor.addElement("token_type", true);
            generatedDescriptor.addElement("user", true);
            generatedDescriptor.addElement("subscription", true);
            generatedDescriptor.addElement("error", true);
            descriptor = generatedDescriptor;
        }

        private $serializer() {}

        @Override
        public final KSerializer[] childSerializers() {
            // Provides one serializer per element in descriptor order. Slot 0 is the plain boolean
            // serializer, and slots 1 to 7 each take the d_2.z result of their value's serializer.
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            KSerializer statusSerializer = d_2.z(stringSerializer);
            KSerializer tokenSerializer = d_2.z(stringSerializer);
            KSerializer expiresAtSerializer = d_2.z(stringSerializer);
            KSerializer tokenTypeSerializer = d_2.z(stringSerializer);
            KSerializer userSerializer = d_2.z(AmazonUser.$serializer.INSTANCE);
            KSerializer subscriptionSerializer = d_2.z(AmazonSubscriptionInfo.$serializer.INSTANCE);
            KSerializer errorSerializer = d_2.z(stringSerializer);
            return new KSerializer[]{BooleanSerializer.INSTANCE, statusSerializer, tokenSerializer, expiresAtSerializer,
                    tokenTypeSerializer, userSerializer, subscriptionSerializer, errorSerializer};
        }

        @Override
        public final AmazonIapRestoreResponse deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeDecoder composite = decoder.beginStructure(descriptor);
            // success starts false and every optional local starts null. They keep those values if
            // their key never appears, and the constructor then decides from the mask what to
            // keep.
            int seenFields = 0;
            boolean success = false;
            String status = null;
            String token = null;
            String expiresAt = null;
            String tokenType = null;
            AmazonUser user = null;
            AmazonSubscriptionInfo info = null;
            String error = null;
            int reading = 1;
            while (reading != 0) {
                int index = composite.decodeElementIndex(descriptor);
                switch (index) {
                    // -1 ends the loop, and indices 0 to 7 each set bit 1 << index. For example,
                    // index 5 (user) sets 0x20. Any other index throws UnknownFieldException.
                    case -1:
                        reading = 0;
                        continue;
                    case 0:
                        success = composite.decodeBooleanElement(descriptor, 0);
                        seenFields |= 1;
                        continue;
                    case 1:
                        // The current local is passed as the previous value, so a repeated key is
                        // decoded with the earlier value handed to the decoder.
                        status = (String) composite.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, status);
                        seenFields |= 2;
                        continue;
                    case 2:
                        token = (String) composite.decodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, token);
                        seenFields |= 4;
                        continue;
                    case 3:
                        expiresAt = (String) composite.decodeNullableSerializableElement(descriptor, 3, StringSerializer.INSTANCE, expiresAt);
                        seenFields |= 8;
                        continue;
                    case 4:
                        tokenType = (String) composite.decodeNullableSerializableElement(descriptor, 4, StringSerializer.INSTANCE, tokenType);
                        seenFields |= 0x10;
                        continue;
                    case 5:
                        // Nested objects are decoded through their own class's serializer, so that
                        // class's required-field rules apply inside them.
                        user = (AmazonUser) composite.decodeNullableSerializableElement(descriptor, 5, AmazonUser.$serializer.INSTANCE, user);
                        seenFields |= 0x20;
                        continue;
                    case 6:
                        info = (AmazonSubscriptionInfo) composite.decodeNullableSerializableElement(descriptor, 6,
                                AmazonSubscriptionInfo.$serializer.INSTANCE, info);
                        seenFields |= 0x40;
                        continue;
                    case 7:
                        error = (String) composite.decodeNullableSerializableElement(descriptor, 7, StringSerializer.INSTANCE, error);
                        seenFields |= 0x80;
                        continue;
                    default:
                        throw new UnknownFieldException(index);
                }
            }
            composite.endStructure(descriptor);
            // The argument order must match the constructor signature, mask first. Several
            // parameters share the String type, so a swap would compile and silently mix fields.
            return new AmazonIapRestoreResponse(seenFields, success, status, token, expiresAt, tokenType, user, info, error);
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public final void serialize(Encoder encoder, AmazonIapRestoreResponse value) {
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeEncoder composite = encoder.beginStructure(descriptor);
            // Every field is read into a local before the cast, and the writes then follow
            // descriptor indices 0 to 7.
            boolean success = value.success;
            String error = value.error;
            AmazonSubscriptionInfo subscription = value.subscription;
            AmazonUser user = value.user;
            String tokenType = value.tokenType;
            String expiresAt = value.expiresAt;
            String token = value.token;
            String status = value.status;
            p_2 jsonEncoder = (p_2) composite;
            // success is written unconditionally, since decoding requires it.
            jsonEncoder.t(descriptor, 0, success);
            // Optional fields are written when set, or when the encoder asks for defaults.
            if (jsonEncoder.q(descriptor) || status != null) {
                jsonEncoder.i(descriptor, 1, StringSerializer.INSTANCE, status);
            }
            if (jsonEncoder.q(descriptor) || token != null) {
                jsonEncoder.i(descriptor, 2, StringSerializer.INSTANCE, token);
            }
            if (jsonEncoder.q(descriptor) || expiresAt != null) {
                jsonEncoder.i(descriptor, 3, StringSerializer.INSTANCE, expiresAt);
            }
            if (jsonEncoder.q(descriptor) || tokenType != null) {
                jsonEncoder.i(descriptor, 4, StringSerializer.INSTANCE, tokenType);
            }
            // When the q check passes and the value is null, i is still called with null, so a
            // null entry can appear in the output.
            if (jsonEncoder.q(descriptor) || user != null) {
                jsonEncoder.i(descriptor, 5, AmazonUser.$serializer.INSTANCE, user);
            }
            if (jsonEncoder.q(descriptor) || subscription != null) {
                jsonEncoder.i(descriptor, 6, AmazonSubscriptionInfo.$serializer.INSTANCE, subscription);
            }
            if (jsonEncoder.q(descriptor) || error != null) {
                jsonEncoder.i(descriptor, 7, StringSerializer.INSTANCE, error);
            }
            composite.endStructure(descriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return t0_2.b;
        }

        @Override
        public void serialize(Encoder encoder, Object o) {
            // Bridges the untyped interface method. A non-AmazonIapRestoreResponse argument throws
            // ClassCastException.
            serialize(encoder, (AmazonIapRestoreResponse) o);
        }
    }

    public static final class Companion {
        /**
         * Returns the shared singleton serializer.
         */
        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }
}
