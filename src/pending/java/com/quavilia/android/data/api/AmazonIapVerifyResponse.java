/*
 * Models a reply with a required success flag and an optional status, subscription and error, and
 * converts it to and from encoded form through the nested $serializer. deserialize marks each
 * decoded field in seenFields. The constructor insists on bit 0 for success and stores null for
 * any optional field whose bit is clear. serialize always writes success, then writes each
 * optional field only when output.q returns true or the value is non-null.
 */
package com.quavilia.android.data.api;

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

import w7.d_2;

import y5.c_2;

// ── Amazon IAP ───────────────────────────────────────────────────────────────

@f_2
public final class AmazonIapVerifyResponse {
    public static final Companion Companion = new Companion();
    public final boolean success;
    public final String status;
    public final AmazonSubscriptionInfo subscription;
    public final String error;

    public AmazonIapVerifyResponse(int seenFields, boolean success, String status, AmazonSubscriptionInfo subscription, String error) {
        // The check fails whenever success was not decoded: seenFields = 14 (status, subscription
        // and error only) gives 14 & 1 = 0, so t0_2.h runs and throw null stops construction.
        // success is a primitive, so it has no null fallback like the other three fields.
        if (1 != (seenFields & 1)) {
            t0_2.h(seenFields, 1, AmazonIapVerifyResponse.$serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.success = success;
        if ((seenFields & 2) == 0) {
            this.status = null;
        } else {
            this.status = status;
        }
        if ((seenFields & 4) == 0) {
            this.subscription = null;
        } else {
            this.subscription = subscription;
        }
        if ((seenFields & 8) == 0) {
            this.error = null;
        } else {
            this.error = error;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AmazonIapVerifyResponse)) {
            return false;
        }
        AmazonIapVerifyResponse amazonIapVerifyResponse = (AmazonIapVerifyResponse) obj;
        // success is a primitive and is compared with !=; the other three go through j_2.a.
        if (this.success != amazonIapVerifyResponse.success) {
            return false;
        }
        if (!j_2.a(this.status, amazonIapVerifyResponse.status)) {
            return false;
        }
        if (!j_2.a(this.subscription, amazonIapVerifyResponse.subscription)) {
            return false;
        }
        if (!j_2.a(this.error, amazonIapVerifyResponse.error)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Worked case: success true and every other field null gives 1231 * 31 = 38161, then 38161
        // * 31 = 1182991, then 1182991 * 31 = 36672721, and adding 0 for error leaves 36672721.
        // With success false the start is 1237 instead.
        int hashCode = Boolean.hashCode(this.success) * 31;
        String statusValue = this.status;
        int lastHash = 0;
        int hashCode2 = (hashCode + (statusValue == null ? 0 : statusValue.hashCode())) * 31;
        AmazonSubscriptionInfo amazonSubscriptionInfo = this.subscription;
        int hashCode3 = (hashCode2 + (amazonSubscriptionInfo == null ? 0 : amazonSubscriptionInfo.hashCode())) * 31;
        String errorValue = this.error;
        if (errorValue != null) {
            lastHash = errorValue.hashCode();
        }
        return hashCode3 + lastHash;
    }

    @Override
    public final String toString() {
        return "AmazonIapVerifyResponse(success=" + this.success + ", status=" + this.status + ", subscription=" + this.subscription + ", error=" + this.error + ")";
    }

    @c_2
    public final class $serializer implements z_2 {
        public static final $serializer INSTANCE = new $serializer();
        public static final int $stable = 8;
        private static final SerialDescriptor descriptor;

        static {
            v0_2 descriptorBuilder = new v0_2("com.quavilia.android.data.api.AmazonIapVerifyResponse", INSTANCE, 4);
            // Only success passes false, which matches the constructor requiring only bit 0.
            descriptorBuilder.l("success", false);
            descriptorBuilder.l("status", true);
            descriptorBuilder.l("subscription", true);
            descriptorBuilder.l("error", true);
            descriptor = descriptorBuilder;
        }

        private $serializer() {
        }

        @Override
        public final KSerializer[] childSerializers() {
            h1_2 stringSerializer = h1_2.a;
            // Index 0 uses k7.f_2.a as it is, while the three optional indices are wrapped by
            // d_2.z.
            return new KSerializer[]{k7.f_2.a, d_2.z(stringSerializer), d_2.z(AmazonSubscriptionInfo.$serializer.INSTANCE), d_2.z(stringSerializer)};
        }

        @Override
        public final AmazonIapVerifyResponse deserialize(Decoder decoder) {
            j_2.f(decoder, "decoder");
            SerialDescriptor serialDescriptor = descriptor;
            a input = decoder.a(serialDescriptor);
            // success stays false if index 0 never arrives, but the constructor then rejects the
            // mask, so this default never reaches a built object.
            boolean success = false;
            String error = null;
            Object status = null;
            Object subscription = null;
            int seenFields = 0;
            boolean decoding = true;
            while (decoding) {
                int index = input.n(serialDescriptor);
                // The nested ifs act as a switch on index: -1 ends the loop, 0 to 3 decode a field
                // and set bits 1, 2, 4 or 8, and anything else throws UnknownFieldException.
                if (index != -1) {
                    if (index != 0) {
                        if (index != 1) {
                            if (index != 2) {
                                if (index == 3) {
                                    error = (String) input.q(serialDescriptor, 3, h1_2.a, error);
                                    seenFields |= 8;
                                } else {
                                    throw new UnknownFieldException(index);
                                }
                            } else {
                                subscription = input.q(serialDescriptor, 2, AmazonSubscriptionInfo.$serializer.INSTANCE, subscription);
                                seenFields |= 4;
                            }
                        } else {
                            status = input.q(serialDescriptor, 1, h1_2.a, status);
                            seenFields |= 2;
                        }
                    } else {
                        success = input.e(serialDescriptor, 0);
                        seenFields |= 1;
                    }
                } else {
                    decoding = false;
                }
            }
            // Closes the input only after the loop ends normally.
            input.b(serialDescriptor);
            return new AmazonIapVerifyResponse(seenFields, success, (String) status, (AmazonSubscriptionInfo) subscription, error);
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public final void serialize(Encoder encoder, AmazonIapVerifyResponse amazonIapVerifyResponse) {
            j_2.f(encoder, "encoder");
            j_2.f(amazonIapVerifyResponse, "value");
            SerialDescriptor serialDescriptor = descriptor;
            b_2 output = encoder.a(serialDescriptor);
            p_2 streamOutput = (p_2) output;
            // success is written unconditionally at index 0 through the p_2 cast of output.
            streamOutput.t(serialDescriptor, 0, amazonIapVerifyResponse.success);
            if (output.q(serialDescriptor) || amazonIapVerifyResponse.status != null) {
                output.i(serialDescriptor, 1, h1_2.a, amazonIapVerifyResponse.status);
            }
            if (output.q(serialDescriptor) || amazonIapVerifyResponse.subscription != null) {
                output.i(serialDescriptor, 2, AmazonSubscriptionInfo.$serializer.INSTANCE, amazonIapVerifyResponse.subscription);
            }
            if (output.q(serialDescriptor) || amazonIapVerifyResponse.error != null) {
                // streamOutput is the same object as output, so writing error through it behaves
                // like the other optional writes.
                streamOutput.i(serialDescriptor, 3, h1_2.a, amazonIapVerifyResponse.error);
            }
            output.b(serialDescriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return t0_2.b;
        }

        @Override
        public void serialize(Encoder encoder, Object obj) {
            // Bridge for untyped callers; an argument of another type throws ClassCastException at
            // the cast.
            serialize(encoder, (AmazonIapVerifyResponse) obj);
        }
    }

    public static final class Companion {
        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }
}
