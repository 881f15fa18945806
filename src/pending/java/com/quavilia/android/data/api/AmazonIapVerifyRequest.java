/*
 * Models a request made of three strings (receiptId, amazonUserId and productId) and converts it
 * to and from encoded form through the nested $serializer. Unlike the optional-field responses,
 * every field here is required. deserialize sets a bit in seenFields for each decoded field, and
 * the constructor rejects any mask that lacks one of the three low bits. serialize writes all
 * three unconditionally, in index order 0, 1, 2.
 */
package com.quavilia.android.data.api;

import androidx.datastore.preferences.protobuf.j0_2;

import g7.f_2;

import j7.a;
import j7.b_2;

import k7.h1_2;
import k7.t0_2;
import k7.v0_2;
import k7.z_2;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import m6.j_2;

import m7.p_2;

import n.b1_2;

import y5.c_2;

@f_2
public final class AmazonIapVerifyRequest {
    public static final Companion Companion = new Companion();
    public final String receiptId;
    public final String amazonUserId;
    public final String productId;

    public AmazonIapVerifyRequest(int seenFields, String receiptId, String amazonUserId, String productId) {
        // 7 is the mask of bits 0, 1 and 2; higher bits are ignored by the &. With seenFields = 3
        // (product_id absent), 3 & 7 = 3, so t0_2.h is called with the mask, the required 7 and
        // the descriptor, and if that call returns, throw null raises a NullPointerException, so
        // the object is never built.
        if (7 != (seenFields & 7)) {
            t0_2.h(seenFields, 7, AmazonIapVerifyRequest.$serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.receiptId = receiptId;
        this.amazonUserId = amazonUserId;
        this.productId = productId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AmazonIapVerifyRequest)) {
            return false;
        }
        AmazonIapVerifyRequest amazonIapVerifyRequest = (AmazonIapVerifyRequest) obj;
        // Compares all three strings through j_2.a in declaration order, stopping at the first
        // mismatch.
        if (!j_2.a(this.receiptId, amazonIapVerifyRequest.receiptId)) {
            return false;
        }
        if (!j_2.a(this.amazonUserId, amazonIapVerifyRequest.amazonUserId)) {
            return false;
        }
        if (!j_2.a(this.productId, amazonIapVerifyRequest.productId)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // receiptId's hash times 31 is combined with amazonUserId through j0_2.h, then productId's
        // hash is added. hashCode is called directly on receiptId and productId, so a null in
        // either throws NullPointerException.
        return this.productId.hashCode() + j0_2.h(this.amazonUserId, this.receiptId.hashCode() * 31, 31);
    }

    @Override
    public final String toString() {
        return j0_2.n(b1_2.e("AmazonIapVerifyRequest(receiptId=", this.receiptId, ", amazonUserId=", this.amazonUserId, ", productId="), this.productId, ")");
    }

    @c_2
    public final class $serializer implements z_2 {
        public static final $serializer INSTANCE = new $serializer();
        public static final int $stable = 8;
        private static final SerialDescriptor descriptor;

        static {
            // All three entries pass false, and the constructor requires all three of their bits.
            v0_2 descriptorBuilder = new v0_2("com.quavilia.android.data.api.AmazonIapVerifyRequest", INSTANCE, 3);
            descriptorBuilder.l("receipt_id", false);
            descriptorBuilder.l("amazon_user_id", false);
            descriptorBuilder.l("product_id", false);
            descriptor = descriptorBuilder;
        }

        private $serializer() {
        }

        @Override
        public final KSerializer[] childSerializers() {
            h1_2 stringSerializer = h1_2.a;
            // The same string serializer serves all three indices, in descriptor order.
            return new KSerializer[]{stringSerializer, stringSerializer, stringSerializer};
        }

        @Override
        public final AmazonIapVerifyRequest deserialize(Decoder decoder) {
            j_2.f(decoder, "decoder");
            SerialDescriptor serialDescriptor = descriptor;
            a input = decoder.a(serialDescriptor);
            String receiptId = null;
            String amazonUserId = null;
            String productId = null;
            int seenFields = 0;
            boolean decoding = true;
            while (decoding) {
                // -1 ends the loop and 0 to 2 read a string with input.g and set bits 1, 2 or 4;
                // any other index throws UnknownFieldException. Absent fields leave their bit
                // clear, and the constructor then rejects the mask.
                int index = input.n(serialDescriptor);
                if (index == -1) {
                    decoding = false;
                } else if (index == 0) {
                    receiptId = input.g(serialDescriptor, 0);
                    seenFields |= 1;
                } else if (index == 1) {
                    amazonUserId = input.g(serialDescriptor, 1);
                    seenFields |= 2;
                } else if (index == 2) {
                    productId = input.g(serialDescriptor, 2);
                    seenFields |= 4;
                } else {
                    throw new UnknownFieldException(index);
                }
            }
            input.b(serialDescriptor);
            return new AmazonIapVerifyRequest(seenFields, receiptId, amazonUserId, productId);
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public final void serialize(Encoder encoder, AmazonIapVerifyRequest amazonIapVerifyRequest) {
            j_2.f(encoder, "encoder");
            j_2.f(amazonIapVerifyRequest, "value");
            SerialDescriptor serialDescriptor = descriptor;
            b_2 output = encoder.a(serialDescriptor);
            // The output is cast to p_2 for its x method; if encoder.a returns another type, the
            // cast throws ClassCastException before anything is written.
            p_2 streamOutput = (p_2) output;
            // Every field is written without a null check, in index order, before the output is
            // closed.
            streamOutput.x(serialDescriptor, 0, amazonIapVerifyRequest.receiptId);
            streamOutput.x(serialDescriptor, 1, amazonIapVerifyRequest.amazonUserId);
            streamOutput.x(serialDescriptor, 2, amazonIapVerifyRequest.productId);
            output.b(serialDescriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return t0_2.b;
        }

        @Override
        public void serialize(Encoder encoder, Object obj) {
            serialize(encoder, (AmazonIapVerifyRequest) obj);
        }
    }

    public static final class Companion {
        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }
}
