/* Stand-in for the Bukkit API, not the real one: only the byte type the plug-in uses. */
package org.bukkit.persistence;

public final class PersistentDataType<T> {
    public static final PersistentDataType<Byte> BYTE = new PersistentDataType<>();

    private PersistentDataType() {
    }
}
