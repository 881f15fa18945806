/*
 * Models a signup body that pairs account credentials (email, password, optional name) with an
 * Amazon receipt ID, user ID and product ID, and pairs that class with a kotlinx.serialization
 * serializer. Decoding collects up to six elements into locals plus a bit mask, and the
 * constructor checks that mask, requiring the first five. Encoding writes those five
 * unconditionally and writes the name only under a condition. equals, hashCode and toString cover
 * all six fields.
 */
package com.quavilia.android.data.api;

import androidx.datastore.preferences.protobuf.j0_2;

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

import n.b1_2;

import w7.d_2;

import y5.c_2;

@Serializable
public final class AmazonIapSignupRequest {
    public static final Companion Companion = new Companion();
    public final String email;
    public final String password;
    public final String receiptId;
    public final String amazonUserId;
    public final String productId;
    public final String name;

    // seenFields is the bit mask of the fields read by the deserializer; all but "name" are required.
    public AmazonIapSignupRequest(int seenFields, String email, String password, String receiptId, String amazonUserId,
            String productId, String name) {
        // 0x1f is bits 0 to 4 (email, password, receiptId, amazonUserId, productId), and all five
        // must be set. For example, mask 0x3F passes with a name and 0x1F passes without one,
        // while 0x1E (email missing) fails. The throw null after the t0_2 call stops construction
        // on failure.
        if (31 != (seenFields & 0x1f)) {
            t0_2.h(seenFields, 31, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.email = email;
        this.password = password;
        this.receiptId = receiptId;
        this.amazonUserId = amazonUserId;
        this.productId = productId;
        // name is the sole optional element, at bit 5 (0x20). If it was not read, the field is
        // null whatever argument was passed.
        if ((seenFields & 0x20) == 0) {
            this.name = null;
            return;
        }
        this.name = name;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AmazonIapSignupRequest)) {
            return false;
        }
        AmazonIapSignupRequest request = (AmazonIapSignupRequest) o;
        if (!Intrinsics.areEqual(email, request.email)) {
            return false;
        }
        if (!Intrinsics.areEqual(password, request.password)) {
            return false;
        }
        if (!Intrinsics.areEqual(receiptId, request.receiptId)) {
            return false;
        }
        if (!Intrinsics.areEqual(amazonUserId, request.amazonUserId)) {
            return false;
        }
        if (!Intrinsics.areEqual(productId, request.productId)) {
            return false;
        }
        if (!Intrinsics.areEqual(name, request.name)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // email is hashed and multiplied by 31, and the next four fields are folded in through
        // j0_2.h calls with 31. name contributes 0 when null, and only the required fields are
        // dereferenced without a null check.
        int result = email.hashCode() * 31;
        int result2 = j0_2.h(password, result, 31);
        int result3 = j0_2.h(receiptId, result2, 31);
        int result4 = j0_2.h(amazonUserId, result3, 31);
        int result5 = j0_2.h(productId, result4, 31);
        String name = this.name;
        return result5 + (name == null ? 0 : name.hashCode());
    }

    @Override
    public final String toString() {
        // The b1_2.e call takes the first five labels and values, and the remaining fields are
        // appended in declaration order.
        return b1_2.e("AmazonIapSignupRequest(email=", email, ", password=", password, ", receiptId=").append(receiptId)
                .append(", amazonUserId=").append(amazonUserId).append(", productId=").append(productId).append(", name=").append(name)
                .append(")").toString();
    }

    @c_2
    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        public static final int $stable;
        private static final SerialDescriptor descriptor;

        static {
            $stable = 8;
            // Declares six elements with only name marked optional, matching the constructor's
            // 0x1f check.
            PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.quavilia.android.data.api.AmazonIapSignupRequest", INSTANCE, 6);
            generatedDescriptor.addElement("email", false);
            generatedDescriptor.addElement("password", false);
            generatedDescriptor.addElement("receipt_id", false);
            generatedDescriptor.addElement("amazon_user_id", false);
            generatedDescriptor.addElement("product_id", false);
            generatedDescriptor.addElement("name", true);
            descriptor = generatedDescriptor;
        }

        private $serializer() {}

        @Override
        public final KSerializer[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // Supplies five plain string serializers for the required elements, then d_2.z of the
            // string serializer for name, in descriptor order.
            return new KSerializer[]{stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, d_2.z(stringSerializer)};
        }

        @Override
        public final AmazonIapSignupRequest deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeDecoder composite = decoder.beginStructure(descriptor);
            int seenFields = 0;
            String email = null;
            String password = null;
            String receiptId = null;
            String amazonUserId = null;
            String productId = null;
            String name = null;
            int reading = 1;
            while (reading != 0) {
                int index = composite.decodeElementIndex(descriptor);
                // -1 ends the loop, indices 0 to 5 set bit 1 << index, and any other index throws
                // UnknownFieldException. Required fields use decodeStringElement, while name uses
                // the nullable path, so an explicit null name is accepted and still sets bit 5.
                switch (index) {
                    case -1:
                        reading = 0;
                        continue;
                    case 0:
                        email = composite.decodeStringElement(descriptor, 0);
                        seenFields |= 1;
                        continue;
                    case 1:
                        password = composite.decodeStringElement(descriptor, 1);
                        seenFields |= 2;
                        continue;
                    case 2:
                        receiptId = composite.decodeStringElement(descriptor, 2);
                        seenFields |= 4;
                        continue;
                    case 3:
                        amazonUserId = composite.decodeStringElement(descriptor, 3);
                        seenFields |= 8;
                        continue;
                    case 4:
                        productId = composite.decodeStringElement(descriptor, 4);
                        seenFields |= 0x10;
                        continue;
                    case 5:
                        name = (String) composite.decodeNullableSerializableElement(descriptor, 5, StringSerializer.INSTANCE, name);
                        seenFields |= 0x20;
                        continue;
                    default:
                        throw new UnknownFieldException(index);
                }
            }
            composite.endStructure(descriptor);
            // The argument order must match the constructor: mask first, then the six strings.
            // They all share the String type, so a swap would compile but mix fields.
            return new AmazonIapSignupRequest(seenFields, email, password, receiptId, amazonUserId, productId, name);
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public final void serialize(Encoder encoder, AmazonIapSignupRequest value) {
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeEncoder composite = encoder.beginStructure(descriptor);
            String email = value.email;
            String name = value.name;
            p_2 jsonEncoder = (p_2) composite;
            // The five required strings are written unconditionally, in index order 0 to 4.
            jsonEncoder.x(descriptor, 0, email);
            jsonEncoder.x(descriptor, 1, value.password);
            jsonEncoder.x(descriptor, 2, value.receiptId);
            jsonEncoder.x(descriptor, 3, value.amazonUserId);
            jsonEncoder.x(descriptor, 4, value.productId);
            // The optional name is written when set, or when the encoder asks for defaults.
            if (jsonEncoder.q(descriptor) || name != null) {
                jsonEncoder.i(descriptor, 5, StringSerializer.INSTANCE, name);
            }
            composite.endStructure(descriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return t0_2.b;
        }

        @Override
        public void serialize(Encoder encoder, Object o) {
            // Bridges the untyped interface method. A non-AmazonIapSignupRequest argument throws
            // ClassCastException.
            serialize(encoder, (AmazonIapSignupRequest) o);
        }
    }

    public static final class Companion {
        public final KSerializer serializer() {
            // Returns the shared singleton serializer, so every caller gets the same descriptor.
            return $serializer.INSTANCE;
        }
    }
}
