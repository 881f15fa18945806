package account;

import app.ui4.CollectionErrors;

import com.quavilia.android.domain.model.ServerInfo;

import java.util.List;

/**
 * Built-in server list, fixed once at class load; list order is the array order below.
 */
public abstract class ServerCatalog {
   public static final List servers;

   static {
      // Country codes are not unique, since four USA entries share "us", so the host name tells
      // entries apart. Host prefix and code can differ, e.g. "UK - London" uses host "uk" but code
      // "gb". Every entry passes the same false, null, 12 and null values; a new entry should keep
      // the argument order name, host, false, null, code, region, 12, null.
      servers = CollectionErrors.listOf(new ServerInfo[]{new ServerInfo("Australia", "au.servers.example", false, null, "au", "Asia Pacific", 12, null), new ServerInfo("Brazil", "br.servers.example", false, null, "br", "Americas", 12, null), new ServerInfo("Canada", "ca.servers.example", false, null, "ca", "Americas", 12, null), new ServerInfo("Finland", "fi.servers.example", false, null, "fi", "Europe", 12, null), new ServerInfo("France", "fr.servers.example", false, null, "fr", "Europe", 12, null), new ServerInfo("Germany", "de.servers.example", false, null, "de", "Europe", 12, null), new ServerInfo("Hong Kong", "hk.servers.example", false, null, "hk", "Asia Pacific", 12, null), new ServerInfo("India", "in.servers.example", false, null, "in", "Asia Pacific", 12, null), new ServerInfo("Israel", "il.servers.example", false, null, "il", "Europe", 12, null), new ServerInfo("Italy", "it.servers.example", false, null, "it", "Europe", 12, null), new ServerInfo("Japan", "jp.servers.example", false, null, "jp", "Asia Pacific", 12, null), new ServerInfo("Mexico", "mx.servers.example", false, null, "mx", "Americas", 12, null), new ServerInfo("Netherlands", "nl.servers.example", false, null, "nl", "Europe", 12, null), new ServerInfo("Poland", "pl.servers.example", false, null, "pl", "Europe", 12, null), new ServerInfo("Romania", "ro.servers.example", false, null, "ro", "Europe", 12, null), new ServerInfo("Singapore", "sg.servers.example", false, null, "sg", "Asia Pacific", 12, null), new ServerInfo("Spain", "es.servers.example", false, null, "es", "Europe", 12, null), new ServerInfo("South Korea", "kr.servers.example", false, null, "kr", "Asia Pacific", 12, null), new ServerInfo("Sweden", "se.servers.example", false, null, "se", "Europe", 12, null), new ServerInfo("Switzerland", "ch.servers.example", false, null, "ch", "Europe", 12, null), new ServerInfo("Turkey", "tr.servers.example", false, null, "tr", "Europe", 12, null), new ServerInfo("UK - London", "uk.servers.example", false, null, "gb", "Europe", 12, null), new ServerInfo("USA - Kansas", "ks.servers.example", false, null, "us", "Americas", 12, null), new ServerInfo("USA - New York", "ny.servers.example", false, null, "us", "Americas", 12, null), new ServerInfo("USA - Santa Clara", "sc.servers.example", false, null, "us", "Americas", 12, null), new ServerInfo("USA - Los Angeles", "la.servers.example", false, null, "us", "Americas", 12, null)});
   }
}
