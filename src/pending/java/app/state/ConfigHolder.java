package app.state;

import config.ConfigStore;

/**
 * Owns one ConfigStore, created once when the holder is constructed.
 */
public final class ConfigHolder {
   public final ConfigStore store = new ConfigStore();
}
