/*
 * Holds a receipt ID and an Amazon user ID and pairs that value class with a kotlinx.serialization
 * serializer whose element keys are receipt_id and amazon_user_id. The nested $serializer's
 * deserialize loop reads both strings into locals and builds a bit mask of which keys it saw. It
 * then passes both to the mask-checking constructor, which refuses to build an object unless both
 * were read. serialize writes the two strings in descriptor order, and the Companion hands out the
 * single serializer instance.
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
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

import m7.p_2;

import y5.c_2;

@Serializable
public final class AmazonIapRestoreRequest {
    public static final Companion Companion = new Companion();
    public final String receiptId;
    public final String amazonUserId;

    // seenFields is the bit mask of the fields read by the deserializer; both are required.
    public AmazonIapRestoreRequest(String receiptId, int seenFields, String amazonUserId) {
        // Bit 0 marks receiptId and bit 1 marks amazonUserId, so both must be set. A mask of 3
        // passes, while a mask of 1 (only receipt_id read) fails. The throw null after the t0_2
        // call means construction cannot complete on a failed check, so no instance is built with
        // a field left unread.
        if (3 != (seenFields & 3)) {
            t0_2.h(seenFields, 3, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.receiptId = receiptId;
        this.amazonUserId = amazonUserId;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AmazonIapRestoreRequest)) {
            return false;
        }
        AmazonIapRestoreRequest request = (AmazonIapRestoreRequest) o;
        if (!Intrinsics.areEqual(receiptId, request.receiptId)) {
            return false;
        }
        if (!Intrinsics.areEqual(amazonUserId, request.amazonUserId)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the two hashes with a multiplier of 31. Both fields are dereferenced directly, so
        // this assumes neither is null.
        int result = receiptId.hashCode() * 31;
        return amazonUserId.hashCode() + result;
    }

    @Override
    public final String toString() {
        return "AmazonIapRestoreRequest(receiptId=" + receiptId + ", amazonUserId=" + amazonUserId + ")";
    }

    @c_2
    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        public static final int $stable;
        private static final SerialDescriptor descriptor;

        static {
            $stable = 8;
            // The descriptor declares two elements, both marked non-optional. Their indices 0 and
            // 1 are what decodeElementIndex reports, and they are also the bit positions used in
            // seenFields.
            PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.quavilia.android.data.api.AmazonIapRestoreRequest", INSTANCE, 2);
            generatedDescriptor.addElement("receipt_id", false);
            generatedDescriptor.addElement("amazon_user_id", false);
            descriptor = generatedDescriptor;
        }

        private $serializer() {}

        @Override
        public final KSerializer[] childSerializers() {
            KSerializer[] serializers = new KSerializer[2];
            // The slot order matches the descriptor, and both slots share the same string
            // serializer.
            serializers[1] = serializers[0] = StringSerializer.INSTANCE;
            return serializers;
        }

        @Override
        public final AmazonIapRestoreRequest deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeDecoder composite = decoder.beginStructure(descriptor);
            String receiptId = null;
            // reading stays 1 until decodeElementIndex returns -1, the library's signal that no
            // elements remain.
            int reading = 1;
            int seenFields = 0;
            String amazonUserId = null;
            while (reading != 0) {
                int index = composite.decodeElementIndex(descriptor);
                if (index != -1) {
                    // Index 1 sets bit 2 (amazonUserId) and index 0 sets bit 1 (receiptId). Any
                    // other index aborts with UnknownFieldException. A key read twice overwrites
                    // the earlier value and leaves the mask unchanged.
                    if (index != 0) {
                        if (index != 1) {
                            throw new UnknownFieldException(index);
                        }
                        amazonUserId = composite.decodeStringElement(descriptor, 1);
                        seenFields |= 2;
                        continue;
                    }
                    receiptId = composite.decodeStringElement(descriptor, 0);
                    seenFields |= 1;
                    continue;
                }
                reading = 0;
            }
            // The constructor validates the mask after the structure is closed. For example, input
            // holding only amazon_user_id yields mask 2 and is rejected.
            composite.endStructure(descriptor);
            return new AmazonIapRestoreRequest(receiptId, seenFields, amazonUserId);
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public final void serialize(Encoder encoder, AmazonIapRestoreRequest value) {
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeEncoder composite = encoder.beginStructure(descriptor);
            String receiptId = value.receiptId;
            // The structure encoder is cast to p_2, so any other encoder type fails here with
            // ClassCastException.
            p_2 jsonEncoder = (p_2) composite;
            jsonEncoder.x(descriptor, 0, receiptId);
            jsonEncoder.x(descriptor, 1, value.amazonUserId);
            composite.endStructure(descriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return t0_2.b;
        }

        @Override
        public void serialize(Encoder encoder, Object o) {
            // Bridges the untyped interface method to the typed one. An argument that is not an
            // AmazonIapRestoreRequest throws ClassCastException.
            serialize(encoder, (AmazonIapRestoreRequest) o);
        }
    }

    public static final class Companion {
        /**
         * Returns the shared singleton, so every caller uses the same descriptor.
         */
        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }
}
