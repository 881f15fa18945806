/*
 * Lists the DNS choices a user can pick, each with a display label and its fixed resolver
 * addresses; VPN_DEFAULT and CUSTOM carry empty lists instead.
 */
package com.quavilia.android.domain.model;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DnsOverride {
    VPN_DEFAULT("VPN Default", EmptyList.INSTANCE),
    /**
     * Each public provider supplies exactly two IPv4 addresses.
     */
    GOOGLE("Google", CollectionsKt.listOf(new String[]{"8.8.8.8", "8.8.4.4"})),
    CLOUDFLARE("Cloudflare", CollectionsKt.listOf(new String[]{"1.1.1.1", "1.0.0.1"})),
    QUAD9("Quad9", CollectionsKt.listOf(new String[]{"9.9.9.9", "149.112.112.112"})),
    ADGUARD("AdGuard", CollectionsKt.listOf(new String[]{"94.140.14.14", "94.140.15.15"})),
    /** The user's own resolvers, kept in AppSettings.customDns. */
    CUSTOM("Custom", EmptyList.INSTANCE);

    /**
     * Built once from values(), so getEntries returns one shared list in declaration order.
     */
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String displayName;
    private final List<String> servers;

    DnsOverride(String displayName, List<String> servers) {
        this.displayName = displayName;
        this.servers = servers;
    }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public final List<String> getServers() {
        return this.servers;
    }
}
