// Stand-in for the Paper server API: a value attached to a metadatable object.
package org.bukkit.metadata;

public interface MetadataValue {
}
