/*
 * Models a response carrying a status, a new-account flag, token details, a nested user and
 * subscription, and error text, and converts it to and from encoded form through the nested
 * $serializer. Every one of the nine properties is optional. deserialize walks the encoded fields
 * and sets one bit in seenFields for each field it meets, then passes that mask to the
 * constructor, which keeps an argument only when its bit is set. serialize writes by the same
 * indices 0 to 8 that the descriptor declares, so the descriptor order, the bit values and the
 * field indices must stay aligned. Companion.serializer hands out the single $serializer instance.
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

import w7.d_2;

import y5.c_2;

// ── Amazon IAP ───────────────────────────────────────────────────────────────

@f_2
public final class AmazonIapSignupResponse {
    public static final Companion Companion = new Companion();
    public final String status;
    public final Boolean newAccount;
    public final String token;
    public final String expiresAt;
    public final String tokenType;
    public final AmazonUser user;
    public final AmazonSubscriptionInfo subscription;
    public final String error;
    public final String message;

    /**
     * Bit i of seenFields, counting from 0 in declaration order, marks that field i was decoded; a
     * clear bit stores null whatever argument was passed. For example seenFields = 5 (binary 101)
     * keeps status and token and nulls the other seven, while 511 keeps all nine.
     */
    public AmazonIapSignupResponse(int seenFields, String status, Boolean newAccount, String token, String expiresAt, String tokenType, AmazonUser user, AmazonSubscriptionInfo subscription, String error, String message) {
        if ((seenFields & 1) == 0) {
            this.status = null;
        } else {
            this.status = status;
        }
        if ((seenFields & 2) == 0) {
            this.newAccount = null;
        } else {
            this.newAccount = newAccount;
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
        if ((seenFields & 16) == 0) {
            this.tokenType = null;
        } else {
            this.tokenType = tokenType;
        }
        if ((seenFields & 32) == 0) {
            this.user = null;
        } else {
            this.user = user;
        }
        if ((seenFields & 64) == 0) {
            this.subscription = null;
        } else {
            this.subscription = subscription;
        }
        if ((seenFields & 128) == 0) {
            this.error = null;
        } else {
            this.error = error;
        }
        if ((seenFields & 256) == 0) {
            this.message = null;
        } else {
            this.message = message;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AmazonIapSignupResponse)) {
            return false;
        }
        AmazonIapSignupResponse amazonIapSignupResponse = (AmazonIapSignupResponse) obj;
        // Fields are compared through j_2.a in declaration order and the method returns false at
        // the first mismatch; this must cover the same fields as hashCode so that equal objects
        // hash alike.
        if (!j_2.a(this.status, amazonIapSignupResponse.status)) {
            return false;
        }
        if (!j_2.a(this.newAccount, amazonIapSignupResponse.newAccount)) {
            return false;
        }
        if (!j_2.a(this.token, amazonIapSignupResponse.token)) {
            return false;
        }
        if (!j_2.a(this.expiresAt, amazonIapSignupResponse.expiresAt)) {
            return false;
        }
        if (!j_2.a(this.tokenType, amazonIapSignupResponse.tokenType)) {
            return false;
        }
        if (!j_2.a(this.user, amazonIapSignupResponse.user)) {
            return false;
        }
        if (!j_2.a(this.subscription, amazonIapSignupResponse.subscription)) {
            return false;
        }
        if (!j_2.a(this.error, amazonIapSignupResponse.error)) {
            return false;
        }
        if (!j_2.a(this.message, amazonIapSignupResponse.message)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String statusValue = this.status;
        int lastHash = 0;
        // Each field's hash, or 0 for null, is added to the running value, which is then
        // multiplied by 31; the last field, message, is added without a final multiply. With every
        // field null each term is 0, so the result is 0.
        int hashCode = (statusValue == null ? 0 : statusValue.hashCode()) * 31;
        Boolean newAccountValue = this.newAccount;
        int hashCode2 = (hashCode + (newAccountValue == null ? 0 : newAccountValue.hashCode())) * 31;
        String tokenValue = this.token;
        int hashCode3 = (hashCode2 + (tokenValue == null ? 0 : tokenValue.hashCode())) * 31;
        String expiresAtValue = this.expiresAt;
        int hashCode4 = (hashCode3 + (expiresAtValue == null ? 0 : expiresAtValue.hashCode())) * 31;
        String tokenTypeValue = this.tokenType;
        int hashCode5 = (hashCode4 + (tokenTypeValue == null ? 0 : tokenTypeValue.hashCode())) * 31;
        AmazonUser amazonUser = this.user;
        int hashCode6 = (hashCode5 + (amazonUser == null ? 0 : amazonUser.hashCode())) * 31;
        AmazonSubscriptionInfo amazonSubscriptionInfo = this.subscription;
        int hashCode7 = (hashCode6 + (amazonSubscriptionInfo == null ? 0 : amazonSubscriptionInfo.hashCode())) * 31;
        String errorValue = this.error;
        int hashCode8 = (hashCode7 + (errorValue == null ? 0 : errorValue.hashCode())) * 31;
        String messageValue = this.message;
        if (messageValue != null) {
            lastHash = messageValue.hashCode();
        }
        return hashCode8 + lastHash;
    }

    @Override
    public final String toString() {
        // The first eight values are appended in declaration order, and a null value appears as
        // the text null; message and the closing parenthesis are added through j0_2.n.
        StringBuilder sb = new StringBuilder("AmazonIapSignupResponse(status=");
        sb.append(this.status);
        sb.append(", newAccount=");
        sb.append(this.newAccount);
        sb.append(", token=");
        sb.append(this.token);
        sb.append(", expiresAt=");
        sb.append(this.expiresAt);
        sb.append(", tokenType=");
        sb.append(this.tokenType);
        sb.append(", user=");
        sb.append(this.user);
        sb.append(", subscription=");
        sb.append(this.subscription);
        sb.append(", error=");
        sb.append(this.error);
        sb.append(", message=");
        return j0_2.n(sb, this.message, ")");
    }

    @c_2
    public static final class $serializer implements z_2 {
        /**
         * One shared serializer for this class; the descriptor it exposes is built once, in the
         * static block below.
         */
        public static final $serializer INSTANCE = new $serializer();
        public static final int $stable = 8;
        private static final SerialDescriptor descriptor;

        static {
            // Nine entries are registered in index order, and the position of each l call is the
            // index that deserialize switches on and serialize writes with, so reordering them
            // breaks both directions. Each call passes true.
            v0_2 descriptorBuilder = new v0_2("com.quavilia.android.data.api.AmazonIapSignupResponse", INSTANCE, 9);
            descriptorBuilder.l("status", true);
            descriptorBuilder.l("new_account", true);
            descriptorBuilder.l("token", true);
            descriptorBuilder.l("expires_at", true);
            descriptorBuilder.l("token_type", true);
            descriptorBuilder.l("user", true);
            descriptorBuilder.l("subscription", true);
            descriptorBuilder.l("error", true);
            descriptorBuilder.l("message", true);
            descriptor = descriptorBuilder;
        }

        private $serializer() {
        }

        @Override
        public final KSerializer[] childSerializers() {
            h1_2 stringSerializer = h1_2.a;
            // One serializer per field index, in descriptor order, each wrapped by d_2.z; entries
            // 5 and 6 delegate to the nested user and subscription serializers, and the rest use
            // the shared stringSerializer or k7.f_2.a.
            return new KSerializer[]{d_2.z(stringSerializer), d_2.z(k7.f_2.a), d_2.z(stringSerializer), d_2.z(stringSerializer), d_2.z(stringSerializer), d_2.z(AmazonUser.$serializer.INSTANCE), d_2.z(AmazonSubscriptionInfo.$serializer.INSTANCE), d_2.z(stringSerializer), d_2.z(stringSerializer)};
        }

        @Override
        public final AmazonIapSignupResponse deserialize(Decoder decoder) {
            j_2.f(decoder, "decoder");
            SerialDescriptor serialDescriptor = descriptor;
            // The input opened here must be closed with input.b once the loop has ended.
            a input = decoder.a(serialDescriptor);
            // Some locals are typed Object because q returns Object; they are cast to their field
            // types only when the constructor is called.
            Object status = null;
            String token = null;
            Object newAccount = null;
            String expiresAt = null;
            String tokenType = null;
            Object user = null;
            Object subscription = null;
            Object error = null;
            Object message = null;
            int seenFields = 0;
            boolean decoding = true;
            while (decoding) {
                // input.n gives the next field index: -1 ends the loop, 0 to 8 decode that field,
                // and any other value throws UnknownFieldException. A field that appears twice is
                // decoded again, with the earlier value passed as the last argument of q, and its
                // bit is simply set again.
                int index = input.n(serialDescriptor);
                switch (index) {
                    case -1:
                        decoding = false;
                        break;
                    case 0:
                        status = input.q(serialDescriptor, 0, h1_2.a, status);
                        seenFields |= 1;
                        break;
                    case 1:
                        newAccount = input.q(serialDescriptor, 1, k7.f_2.a, newAccount);
                        seenFields |= 2;
                        break;
                    case 2:
                        token = (String) input.q(serialDescriptor, 2, h1_2.a, token);
                        seenFields |= 4;
                        break;
                    case 3:
                        expiresAt = (String) input.q(serialDescriptor, 3, h1_2.a, expiresAt);
                        seenFields |= 8;
                        break;
                    case 4:
                        tokenType = (String) input.q(serialDescriptor, 4, h1_2.a, tokenType);
                        seenFields |= 16;
                        break;
                    case 5:
                        user = input.q(serialDescriptor, 5, AmazonUser.$serializer.INSTANCE, user);
                        seenFields |= 32;
                        break;
                    case 6:
                        subscription = input.q(serialDescriptor, 6, AmazonSubscriptionInfo.$serializer.INSTANCE, subscription);
                        seenFields |= 64;
                        break;
                    case 7:
                        error = input.q(serialDescriptor, 7, h1_2.a, error);
                        seenFields |= 128;
                        break;
                    case 8:
                        message = input.q(serialDescriptor, 8, h1_2.a, message);
                        seenFields |= 256;
                        break;
                    default:
                        throw new UnknownFieldException(index);
                }
            }
            // Reached only when the loop ends normally; an UnknownFieldException skips this call.
            input.b(serialDescriptor);
            // The mask goes along with the values, so any field not seen in the input ends up null
            // even though its local is already null.
            return new AmazonIapSignupResponse(seenFields, (String) status, (Boolean) newAccount, token, expiresAt, tokenType, (AmazonUser) user, (AmazonSubscriptionInfo) subscription, (String) error, (String) message);
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public final void serialize(Encoder encoder, AmazonIapSignupResponse amazonIapSignupResponse) {
            j_2.f(encoder, "encoder");
            j_2.f(amazonIapSignupResponse, "value");
            SerialDescriptor serialDescriptor = descriptor;
            b_2 output = encoder.a(serialDescriptor);
            // A field is written only when output.q returns true or the value is non-null. When
            // output.q is false, a null field is left out, and on decoding its bit stays clear, so
            // it comes back as null.
            if (output.q(serialDescriptor) || amazonIapSignupResponse.status != null) {
                output.i(serialDescriptor, 0, h1_2.a, amazonIapSignupResponse.status);
            }
            if (output.q(serialDescriptor) || amazonIapSignupResponse.newAccount != null) {
                output.i(serialDescriptor, 1, k7.f_2.a, amazonIapSignupResponse.newAccount);
            }
            if (output.q(serialDescriptor) || amazonIapSignupResponse.token != null) {
                output.i(serialDescriptor, 2, h1_2.a, amazonIapSignupResponse.token);
            }
            if (output.q(serialDescriptor) || amazonIapSignupResponse.expiresAt != null) {
                output.i(serialDescriptor, 3, h1_2.a, amazonIapSignupResponse.expiresAt);
            }
            if (output.q(serialDescriptor) || amazonIapSignupResponse.tokenType != null) {
                output.i(serialDescriptor, 4, h1_2.a, amazonIapSignupResponse.tokenType);
            }
            if (output.q(serialDescriptor) || amazonIapSignupResponse.user != null) {
                output.i(serialDescriptor, 5, AmazonUser.$serializer.INSTANCE, amazonIapSignupResponse.user);
            }
            if (output.q(serialDescriptor) || amazonIapSignupResponse.subscription != null) {
                output.i(serialDescriptor, 6, AmazonSubscriptionInfo.$serializer.INSTANCE, amazonIapSignupResponse.subscription);
            }
            if (output.q(serialDescriptor) || amazonIapSignupResponse.error != null) {
                output.i(serialDescriptor, 7, h1_2.a, amazonIapSignupResponse.error);
            }
            if (output.q(serialDescriptor) || amazonIapSignupResponse.message != null) {
                output.i(serialDescriptor, 8, h1_2.a, amazonIapSignupResponse.message);
            }
            // Closes the output opened by encoder.a, after all nine indices have been considered.
            output.b(serialDescriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            // The class has no type parameters; the shared t0_2.b is returned.
            return t0_2.b;
        }

        @Override
        public void serialize(Encoder encoder, Object obj) {
            // Bridge for untyped callers; an object of another type fails the cast with
            // ClassCastException.
            serialize(encoder, (AmazonIapSignupResponse) obj);
        }
    }

    public static final class Companion {
        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }
}
