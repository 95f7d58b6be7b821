// Stand-in for the Paper server API: an object that carries metadata by key.
package org.bukkit.metadata;

public interface Metadatable {
    void setMetadata(String key, MetadataValue value);

    boolean hasMetadata(String key);
}
