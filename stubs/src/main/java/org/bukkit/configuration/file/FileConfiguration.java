// Stand-in for the Paper server API: a configuration with defaults for the paths it lacks.
package org.bukkit.configuration.file;

import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

public class FileConfiguration extends ConfigurationSection {

    private ConfigurationSection defaults;

    protected FileConfiguration(Map<String, Object> values) {
        super(values);
    }

    public void setDefaults(ConfigurationSection defaults) {
        this.defaults = defaults;
    }

    @Override
    public Object get(String path) {
        Object value = super.get(path);
        return value == null && defaults != null ? defaults.get(path) : value;
    }
}
