package account;

import kotlin.collections.CollectionsKt;

import com.quavilia.android.domain.model.ServerInfo;

import java.util.List;

/**
 * Built-in server list, fixed once at class load; list order is the array order below.
 */
public abstract class ServerCatalog {
   public static final List<ServerInfo> servers;

   static {
      // Country codes are not unique, since four USA entries share "us", so the host name tells
      // entries apart. Host prefix and code can differ, e.g. "UK - London" uses host "uk" but code
      // "gb". Every entry passes the same false and null values; a new entry should keep
      // the argument order name, host, false, null, code, region.
      servers = CollectionsKt.listOf(new ServerInfo[]{new ServerInfo("Australia", "au.servers.example", false, null, "au", "Asia Pacific"), new ServerInfo("Brazil", "br.servers.example", false, null, "br", "Americas"), new ServerInfo("Canada", "ca.servers.example", false, null, "ca", "Americas"), new ServerInfo("Finland", "fi.servers.example", false, null, "fi", "Europe"), new ServerInfo("France", "fr.servers.example", false, null, "fr", "Europe"), new ServerInfo("Germany", "de.servers.example", false, null, "de", "Europe"), new ServerInfo("Hong Kong", "hk.servers.example", false, null, "hk", "Asia Pacific"), new ServerInfo("India", "in.servers.example", false, null, "in", "Asia Pacific"), new ServerInfo("Israel", "il.servers.example", false, null, "il", "Europe"), new ServerInfo("Italy", "it.servers.example", false, null, "it", "Europe"), new ServerInfo("Japan", "jp.servers.example", false, null, "jp", "Asia Pacific"), new ServerInfo("Mexico", "mx.servers.example", false, null, "mx", "Americas"), new ServerInfo("Netherlands", "nl.servers.example", false, null, "nl", "Europe"), new ServerInfo("Poland", "pl.servers.example", false, null, "pl", "Europe"), new ServerInfo("Romania", "ro.servers.example", false, null, "ro", "Europe"), new ServerInfo("Singapore", "sg.servers.example", false, null, "sg", "Asia Pacific"), new ServerInfo("Spain", "es.servers.example", false, null, "es", "Europe"), new ServerInfo("South Korea", "kr.servers.example", false, null, "kr", "Asia Pacific"), new ServerInfo("Sweden", "se.servers.example", false, null, "se", "Europe"), new ServerInfo("Switzerland", "ch.servers.example", false, null, "ch", "Europe"), new ServerInfo("Turkey", "tr.servers.example", false, null, "tr", "Europe"), new ServerInfo("UK - London", "uk.servers.example", false, null, "gb", "Europe"), new ServerInfo("USA - Kansas", "ks.servers.example", false, null, "us", "Americas"), new ServerInfo("USA - New York", "ny.servers.example", false, null, "us", "Americas"), new ServerInfo("USA - Santa Clara", "sc.servers.example", false, null, "us", "Americas"), new ServerInfo("USA - Los Angeles", "la.servers.example", false, null, "us", "Americas")});
   }
}
