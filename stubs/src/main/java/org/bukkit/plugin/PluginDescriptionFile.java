/* Stand-in for the Bukkit API, not the real one: what plugin.yml says of the plug-in. */
package org.bukkit.plugin;

public record PluginDescriptionFile(String name, String version) {
    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
