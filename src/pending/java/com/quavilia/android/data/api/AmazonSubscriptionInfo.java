/*
 * Holds one subscription record of nine nullable properties and converts it to and from
 * kotlinx.serialization formats under snake_case keys. Decoding runs through
 * $serializer.deserialize, which accepts keys in any order, records each one it reads as a bit in
 * an int mask and passes that mask to the ten-argument constructor, which nulls every property
 * whose bit is clear. Encoding in $serializer.serialize writes the properties under the same
 * element indices 0 to 8 that the static descriptor assigns. The addElement order, the
 * childSerializers array, the switch cases, the mask bits and the encoder indices must therefore
 * stay aligned. Companion.serializer hands out the one shared $serializer instance.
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
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

import w7.d_2;

import y5.c_2;

/**
 * Every property is nullable and every key is optional, so input that yields no element before -1
 * decodes to an instance with all nine fields null.
 */
@Serializable
public final class AmazonSubscriptionInfo {
    public static final Companion Companion = new Companion();
    /**
     * Decoded from key "id" as element 0 with mask bit 1, and printed under the label "id=" by
     * toString.
     */
    public final Long subscriptionId;
    public final String status;
    public final String plan;
    public final String billingCycle;
    public final String currentPeriodStart;
    public final String currentPeriodEnd;
    public final String paymentGateway;
    /**
     * Boxed so that an absent "amazon_auto_renewing" key can stay null instead of having to become
     * false.
     */
    public final Boolean amazonAutoRenewing;
    public final String amazonRenewalDate;

    /**
     * Deserialization constructor: bit n of {@code presenceMask} is set when the n-th property was read,
     * every property that was not read stays null.
     */
    public AmazonSubscriptionInfo(int presenceMask, Long subscriptionId, String status, String plan,
            String billingCycle, String currentPeriodStart, String currentPeriodEnd, String paymentGateway,
            Boolean amazonAutoRenewing, String amazonRenewalDate) {
        // Example: a mask of 0x105 has bits 0, 2 and 8 set, so only subscriptionId, plan and
        // amazonRenewalDate keep their arguments. The other six fields become null even if
        // non-null values were passed for them.
        if ((presenceMask & 1) == 0) {
            this.subscriptionId = null;
        } else {
            this.subscriptionId = subscriptionId;
        }
        if ((presenceMask & 2) == 0) {
            this.status = null;
        } else {
            this.status = status;
        }
        if ((presenceMask & 4) == 0) {
            this.plan = null;
        } else {
            this.plan = plan;
        }
        if ((presenceMask & 8) == 0) {
            this.billingCycle = null;
        } else {
            this.billingCycle = billingCycle;
        }
        if ((presenceMask & 0x10) == 0) {
            this.currentPeriodStart = null;
        } else {
            this.currentPeriodStart = currentPeriodStart;
        }
        if ((presenceMask & 0x20) == 0) {
            this.currentPeriodEnd = null;
        } else {
            this.currentPeriodEnd = currentPeriodEnd;
        }
        if ((presenceMask & 0x40) == 0) {
            this.paymentGateway = null;
        } else {
            this.paymentGateway = paymentGateway;
        }
        if ((presenceMask & 0x80) == 0) {
            this.amazonAutoRenewing = null;
        } else {
            this.amazonAutoRenewing = amazonAutoRenewing;
        }
        // The early return only skips the assignment below it; each path assigns every final field
        // exactly once.
        if ((presenceMask & 0x100) == 0) {
            this.amazonRenewalDate = null;
            return;
        }
        this.amazonRenewalDate = amazonRenewalDate;
    }

    /**
     * Compares the nine properties in declaration order with Kotlin's null-safe areEqual, so two
     * instances with the same field null on both sides still match. Since the class is final, the
     * instanceof test accepts only this class.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AmazonSubscriptionInfo)) {
            return false;
        }
        AmazonSubscriptionInfo info = (AmazonSubscriptionInfo) o;
        if (!Intrinsics.areEqual(subscriptionId, info.subscriptionId)) {
            return false;
        }
        if (!Intrinsics.areEqual(status, info.status)) {
            return false;
        }
        if (!Intrinsics.areEqual(plan, info.plan)) {
            return false;
        }
        if (!Intrinsics.areEqual(billingCycle, info.billingCycle)) {
            return false;
        }
        if (!Intrinsics.areEqual(currentPeriodStart, info.currentPeriodStart)) {
            return false;
        }
        if (!Intrinsics.areEqual(currentPeriodEnd, info.currentPeriodEnd)) {
            return false;
        }
        if (!Intrinsics.areEqual(paymentGateway, info.paymentGateway)) {
            return false;
        }
        if (!Intrinsics.areEqual(amazonAutoRenewing, info.amazonAutoRenewing)) {
            return false;
        }
        if (!Intrinsics.areEqual(amazonRenewalDate, info.amazonRenewalDate)) {
            return false;
        }
        return true;
    }

    /**
     * Folds the properties in declaration order as h = h * 31 + fieldHash, using 0 for null, which
     * keeps it consistent with equals. Example: with only amazonAutoRenewing set to true, the
     * result is 1231 * 31 = 38161, because one multiplication follows that field; with all fields
     * null it is 0. Intermediate sums wrap on int overflow as Java arithmetic does.
     */
    @Override
    public final int hashCode() {
        int nullHash = 0;
        Long subscriptionId = this.subscriptionId;
        int afterId = (subscriptionId == null ? 0 : subscriptionId.hashCode()) * 31;
        String status = this.status;
        int afterStatus = (afterId + (status == null ? 0 : status.hashCode())) * 31;
        String plan = this.plan;
        int afterPlan = (afterStatus + (plan == null ? 0 : plan.hashCode())) * 31;
        String billingCycle = this.billingCycle;
        int afterBillingCycle = (afterPlan + (billingCycle == null ? 0 : billingCycle.hashCode())) * 31;
        String currentPeriodStart = this.currentPeriodStart;
        int afterPeriodStart = (afterBillingCycle
                + (currentPeriodStart == null ? 0 : currentPeriodStart.hashCode())) * 31;
        String currentPeriodEnd = this.currentPeriodEnd;
        int afterPeriodEnd = (afterPeriodStart + (currentPeriodEnd == null ? 0 : currentPeriodEnd.hashCode())) * 31;
        String paymentGateway = this.paymentGateway;
        int afterGateway = (afterPeriodEnd + (paymentGateway == null ? 0 : paymentGateway.hashCode())) * 31;
        Boolean amazonAutoRenewing = this.amazonAutoRenewing;
        int afterAutoRenewing = (afterGateway
                + (amazonAutoRenewing == null ? 0 : amazonAutoRenewing.hashCode())) * 31;
        String amazonRenewalDate = this.amazonRenewalDate;
        return afterAutoRenewing + (amazonRenewalDate != null ? amazonRenewalDate.hashCode() : nullHash);
    }

    /**
     * Labels subscriptionId as "id", matching its serial key. The last field and the closing
     * parenthesis go to j0_2.n together with the builder rather than being appended here.
     */
    @Override
    public final String toString() {
        return j0_2.n(new StringBuilder("AmazonSubscriptionInfo(id=").append(subscriptionId).append(", status=")
                .append(status).append(", plan=").append(plan).append(", billingCycle=").append(billingCycle)
                .append(", currentPeriodStart=").append(currentPeriodStart).append(", currentPeriodEnd=")
                .append(currentPeriodEnd).append(", paymentGateway=").append(paymentGateway)
                .append(", amazonAutoRenewing=").append(amazonAutoRenewing).append(", amazonRenewalDate="),
                amazonRenewalDate, ")");
    }

    /**
     * Stateless singleton whose deserialize and serialize both use the descriptor built once in
     * the static block.
     */
    @c_2
    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        public static final int $stable;
        private static final SerialDescriptor descriptor;

        static {
            $stable = 8;
            // Declares nine elements, and each addElement call takes the next index, so "id" is 0
            // and "amazon_renewal_date" is 8. The true flag marks every key optional, so no key is
            // required on input.
            PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor(
                    "com.quavilia.android.data.api.AmazonSubscriptionInfo", INSTANCE, 9);
            generatedDescriptor.addElement("id", true);
            generatedDescriptor.addElement("status", true);
            generatedDescriptor.addElement("plan", true);
            generatedDescriptor.addElement("billing_cycle", true);
            generatedDescriptor.addElement("current_period_start", true);
            generatedDescriptor.addElement("current_period_end", true);
            generatedDescriptor.addElement("payment_gateway", true);
            generatedDescriptor.addElement("amazon_auto_renewing", true);
            generatedDescriptor.addElement("amazon_renewal_date", true);
            descriptor = generatedDescriptor;
        }

        private $serializer() {}

        /**
         * Returns one serializer per element in index order: element 0 uses LongSerializer,
         * element 7 uses BooleanSerializer and the other seven use StringSerializer, matching the
         * field types.
         */
        @Override
        public final KSerializer[] childSerializers() {
            KSerializer idSerializer = d_2.z(LongSerializer.INSTANCE);
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            return new KSerializer[]{idSerializer, d_2.z(stringSerializer), d_2.z(stringSerializer),
                    d_2.z(stringSerializer), d_2.z(stringSerializer), d_2.z(stringSerializer),
                    d_2.z(stringSerializer), d_2.z(BooleanSerializer.INSTANCE), d_2.z(stringSerializer)};
        }

        /**
         * Loops over the element indices supplied by the decoder until it gets -1, filling locals
         * that start as null and setting one mask bit per index seen. Any index outside 0 to 8
         * throws UnknownFieldException. The mask is what lets the constructor tell properties that
         * were read from properties that were never read.
         */
        @Override
        public final AmazonSubscriptionInfo deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeDecoder input = decoder.a(descriptor);
            Long subscriptionId = null;
            String status = null;
            String plan = null;
            String billingCycle = null;
            String currentPeriodStart = null;
            String currentPeriodEnd = null;
            String paymentGateway = null;
            Boolean amazonAutoRenewing = null;
            String amazonRenewalDate = null;
            int presenceMask = 0;
            int reading = 1;
            while (reading != 0) {
                int index = input.n(descriptor);
                switch (index) {
                    case -1:
                        reading = 0;
                        continue;
                    case 0:
                        // The current local value is passed back as the last argument, so a key
                        // that appears twice reaches this call with the value from its earlier
                        // occurrence.
                        subscriptionId = (Long) input.q(descriptor, 0, LongSerializer.INSTANCE, subscriptionId);
                        presenceMask |= 1;
                        continue;
                    case 1:
                        status = (String) input.q(descriptor, 1, StringSerializer.INSTANCE, status);
                        presenceMask |= 2;
                        continue;
                    case 2:
                        plan = (String) input.q(descriptor, 2, StringSerializer.INSTANCE, plan);
                        presenceMask |= 4;
                        continue;
                    case 3:
                        billingCycle = (String) input.q(descriptor, 3, StringSerializer.INSTANCE, billingCycle);
                        presenceMask |= 8;
                        continue;
                    case 4:
                        currentPeriodStart = (String) input.q(descriptor, 4, StringSerializer.INSTANCE,
                                currentPeriodStart);
                        presenceMask |= 0x10;
                        continue;
                    case 5:
                        currentPeriodEnd = (String) input.q(descriptor, 5, StringSerializer.INSTANCE,
                                currentPeriodEnd);
                        presenceMask |= 0x20;
                        continue;
                    case 6:
                        paymentGateway = (String) input.q(descriptor, 6, StringSerializer.INSTANCE, paymentGateway);
                        presenceMask |= 0x40;
                        continue;
                    case 7:
                        amazonAutoRenewing = (Boolean) input.q(descriptor, 7, BooleanSerializer.INSTANCE,
                                amazonAutoRenewing);
                        presenceMask |= 0x80;
                        continue;
                    case 8:
                        amazonRenewalDate = (String) input.q(descriptor, 8, StringSerializer.INSTANCE,
                                amazonRenewalDate);
                        presenceMask |= 0x100;
                        continue;
                    default:
                        throw new UnknownFieldException(index);
                }
            }
            input.b(descriptor);
            // Example: input with only "status" and "plan" leaves presenceMask at 2 | 4 = 6, so
            // the other seven fields are null.
            return new AmazonSubscriptionInfo(presenceMask, subscriptionId, status, plan, billingCycle,
                    currentPeriodStart, currentPeriodEnd, paymentGateway, amazonAutoRenewing, amazonRenewalDate);
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        /**
         * Copies all nine fields into locals, then emits each one under the index the descriptor
         * gave it. Under the condition below, a non-null property is always emitted and a null one
         * depends on the format.
         */
        public final void serialize(Encoder encoder, AmazonSubscriptionInfo value) {
            String amazonRenewalDate = value.amazonRenewalDate;
            Boolean amazonAutoRenewing = value.amazonAutoRenewing;
            String paymentGateway = value.paymentGateway;
            String currentPeriodEnd = value.currentPeriodEnd;
            String currentPeriodStart = value.currentPeriodStart;
            String billingCycle = value.billingCycle;
            String plan = value.plan;
            String status = value.status;
            Long subscriptionId = value.subscriptionId;
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeEncoder output = encoder.a(descriptor);
            // Null properties are written only when the format asks for defaults to be encoded
            if (output.q(descriptor) || subscriptionId != null) {
                output.i(descriptor, 0, LongSerializer.INSTANCE, subscriptionId);
            }
            if (output.q(descriptor) || status != null) {
                output.i(descriptor, 1, StringSerializer.INSTANCE, status);
            }
            if (output.q(descriptor) || plan != null) {
                output.i(descriptor, 2, StringSerializer.INSTANCE, plan);
            }
            if (output.q(descriptor) || billingCycle != null) {
                output.i(descriptor, 3, StringSerializer.INSTANCE, billingCycle);
            }
            if (output.q(descriptor) || currentPeriodStart != null) {
                output.i(descriptor, 4, StringSerializer.INSTANCE, currentPeriodStart);
            }
            if (output.q(descriptor) || currentPeriodEnd != null) {
                output.i(descriptor, 5, StringSerializer.INSTANCE, currentPeriodEnd);
            }
            if (output.q(descriptor) || paymentGateway != null) {
                output.i(descriptor, 6, StringSerializer.INSTANCE, paymentGateway);
            }
            if (output.q(descriptor) || amazonAutoRenewing != null) {
                output.i(descriptor, 7, BooleanSerializer.INSTANCE, amazonAutoRenewing);
            }
            if (output.q(descriptor) || amazonRenewalDate != null) {
                output.i(descriptor, 8, StringSerializer.INSTANCE, amazonRenewalDate);
            }
            output.b(descriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return t0_2.b;
        }

        /**
         * Bridge for the untyped interface method; a value of any other type fails the cast with
         * ClassCastException.
         */
        @Override
        public void serialize(Encoder encoder, Object o) {
            serialize(encoder, (AmazonSubscriptionInfo) o);
        }
    }

    /**
     * The private constructor leaves the static Companion field as the only instance. That
     * instance is the entry point for fetching the shared serializer.
     */
    public static final class Companion {

        private Companion() {
            super();
        }

        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }
}
