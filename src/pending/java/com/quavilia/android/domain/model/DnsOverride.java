package com.quavilia.android.domain.model;

import java.util.List;

import f6.EnumEntries;
import o6.EntriesHelper;

import z5.DefaultServers;
import z5.ServerLists;

/**
 * Each constant pairs a display name with its resolver addresses; every provider constant lists
 * two IPv4 addresses.
 */
public enum DnsOverride {
    VPN_DEFAULT("VPN Default", DefaultServers.INSTANCE),
    GOOGLE("Google", ServerLists.listOf(new String[]{"8.8.8.8", "8.8.4.4"})),
    CLOUDFLARE("Cloudflare", ServerLists.listOf(new String[]{"1.1.1.1", "1.0.0.1"})),
    QUAD9("Quad9", ServerLists.listOf(new String[]{"9.9.9.9", "149.112.112.112"})),
    ADGUARD("AdGuard", ServerLists.listOf(new String[]{"94.140.14.14", "94.140.15.15"}));

    /**
     * Built once from values(), so getEntries follows declaration order, and reordering the
     * constants reorders it.
     */
    private static final EnumEntries $ENTRIES = EntriesHelper.enumEntries(values());
    private final String displayName;
    private final List<String> servers;

    DnsOverride(String displayName, List<String> servers) {
        this.displayName = displayName;
        this.servers = servers;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    /**
     * Returns the stored list itself, so every caller shares one instance.
     */
    public final List<String> getServers() {
        return this.servers;
    }
}
