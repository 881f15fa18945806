/*
 * Holds an account with a required numeric id, a required email and an optional display name,
 * converted to and from kotlinx.serialization formats under the keys "id", "email" and "name".
 * $serializer.deserialize records each key it reads as a bit in an int mask. It passes the mask to
 * the four-argument constructor, which rejects a mask missing either required bit and nulls the
 * name when bit 2 is clear. $serializer.serialize writes id and email unconditionally and the name
 * only under a condition, using the same element indices 0 to 2 as the descriptor.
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
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

import m7.p_2;

import w7.d_2;

import y5.c_2;

@Serializable
public final class AmazonUser {
    public static final Companion Companion = new Companion();
    /**
     * Primitive because "id" is required: a mask without the id bit never yields an instance, so
     * this field needs no null state.
     */
    public final long userId;
    public final String email;
    public final String displayName;

    /**
     * Deserialization constructor: "id" and "email" are required (bits 0 and 1 of {@code presenceMask}),
     * a missing "name" stays null.
     */
    public AmazonUser(int presenceMask, long userId, String email, String displayName) {
        // Example: input with "id" and "name" but no "email" gives a mask of 1 | 4 = 5, and 5 & 3
        // = 1, so this branch is taken. Because of the throw null after the call, the constructor
        // cannot complete normally even if that call returns.
        if (3 != (presenceMask & 3)) {
            t0_2.h(presenceMask, 3, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.userId = userId;
        this.email = email;
        if ((presenceMask & 4) == 0) {
            this.displayName = null;
            return;
        }
        this.displayName = displayName;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AmazonUser)) {
            return false;
        }
        AmazonUser user = (AmazonUser) o;
        if (userId != user.userId) {
            return false;
        }
        if (!Intrinsics.areEqual(email, user.email)) {
            return false;
        }
        if (!Intrinsics.areEqual(displayName, user.displayName)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the same multiply-by-31 fold in declaration order: the long hash of userId, then
        // email combined through j0_2.h, then the name's hash, or 0 when the name is null.
        int afterId = Long.hashCode(userId) * 31;
        int afterEmail = j0_2.h(email, afterId, 31);
        String displayName = this.displayName;
        return afterEmail + (displayName == null ? 0 : displayName.hashCode());
    }

    @Override
    public final String toString() {
        // Prints displayName under the label "name", matching its serial key.
        return "AmazonUser(id=" + userId + ", email=" + email + ", name=" + displayName + ")";
    }

    @c_2
    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        public static final int $stable;
        private static final SerialDescriptor descriptor;

        static {
            $stable = 8;
            PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor(
                    "com.quavilia.android.data.api.AmazonUser", INSTANCE, 3);
            // The false flag makes "id" and "email" required, which is the pair the constructor's
            // mask check of 3 enforces; "name" is the only optional key.
            generatedDescriptor.addElement("id", false);
            generatedDescriptor.addElement("email", false);
            generatedDescriptor.addElement("name", true);
            descriptor = generatedDescriptor;
        }

        private $serializer() {}

        @Override
        public final KSerializer[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // Only element 2, the nullable name, goes through d_2.z; the required id and email use
            // the plain Long and String serializers.
            KSerializer nameSerializer = d_2.z(stringSerializer);
            return new KSerializer[]{LongSerializer.INSTANCE, stringSerializer, nameSerializer};
        }

        @Override
        public final AmazonUser deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeDecoder input = decoder.a(descriptor);
            int presenceMask = 0;
            long userId = 0L;
            String email = null;
            String displayName = null;
            int reading = 1;
            while (reading != 0) {
                int index = input.n(descriptor);
                if (index != -1) {
                    if (index != 0) {
                        if (index != 1) {
                            if (index != 2) {
                                throw new UnknownFieldException(index);
                            }
                            displayName = (String) input.q(descriptor, 2, StringSerializer.INSTANCE, displayName);
                            presenceMask |= 4;
                            continue;
                        }
                        email = input.g(descriptor, 1);
                        presenceMask |= 2;
                        continue;
                    }
                    userId = input.o(descriptor, 0);
                    presenceMask |= 1;
                    continue;
                }
                reading = 0;
            }
            input.b(descriptor);
            return new AmazonUser(presenceMask, userId, email, displayName);
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        /**
         * Id and email are written with no null check because both are required keys; only the
         * nullable name depends on the condition. The output is cast to p_2, so an output of
         * another type fails here with ClassCastException.
         */
        public final void serialize(Encoder encoder, AmazonUser value) {
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeEncoder output = encoder.a(descriptor);
            long userId = value.userId;
            String displayName = value.displayName;
            p_2 structureEncoder = (p_2) output;
            structureEncoder.u(descriptor, 0);
            structureEncoder.o(userId);
            structureEncoder.x(descriptor, 1, value.email);
            if (structureEncoder.q(descriptor) || displayName != null) {
                structureEncoder.i(descriptor, 2, StringSerializer.INSTANCE, displayName);
            }
            output.b(descriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return t0_2.b;
        }

        /**
         * Bridge for the untyped interface method; a value that is not an AmazonUser fails the
         * cast with ClassCastException.
         */
        @Override
        public void serialize(Encoder encoder, Object o) {
            serialize(encoder, (AmazonUser) o);
        }
    }

    public static final class Companion {

        private Companion() {
            super();
        }

        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }
}
