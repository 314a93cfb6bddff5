/*
 * Stand-in for the Bukkit API, not the real one: a YAML tree read and written through snakeyaml,
 * addressed by dotted paths ("missions.easy"). Setting null removes a value.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Keeps the tree as nested snakeyaml maps and walks them one key per dot, so get on a section path
 * returns a plain Map here, where Bukkit returns a ConfigurationSection.
 */
public class YamlConfiguration {
    private Map<Object, Object> root = new LinkedHashMap<>();

    /** An empty configuration when the file is missing or cannot be read. */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (IOException exception) {
            return new YamlConfiguration();
        }
    }

    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            // A document whose top level is not a map gives an empty configuration with no
            // message, while Bukkit reports it as a load error.
            if (new Yaml().load(reader) instanceof Map<?, ?> map) {
                config.root = (Map<Object, Object>) map;
            }
        } catch (YAMLException exception) {
            System.out.println("[SEVERE] Cannot load configuration: " + exception.getMessage());
        }
        return config;
    }

    public Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> map)) {
                return null;
            }
            node = map.get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<Object, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(node.get(keys[i]) instanceof Map<?, ?>)) {
                if (value == null) {
                    return;
                }
                node.put(keys[i], new LinkedHashMap<>());
            }
            node = (Map<Object, Object>) node.get(keys[i]);
        }
        if (value == null) {
            node.remove(keys[keys.length - 1]);
        } else {
            node.put(keys[keys.length - 1], value);
        }
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    /** The top-level keys only. */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        root.keySet().forEach(key -> keys.add(String.valueOf(key)));
        return keys;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String fallback) {
        Object value = get(path);
        return value == null ? fallback : String.valueOf(value);
    }

    public boolean getBoolean(String path, boolean fallback) {
        return get(path) instanceof Boolean value ? value : fallback;
    }

    public int getInt(String path, int fallback) {
        return get(path) instanceof Number value ? value.intValue() : fallback;
    }

    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            // Every non-null element is turned into text, nested maps and lists too, whereas
            // Bukkit keeps only strings and primitive wrappers.
            list.stream().filter(Objects::nonNull).forEach(element -> result.add(String.valueOf(element)));
        }
        return result;
    }

    public List<Map<?, ?>> getMapList(String path) {
        List<Map<?, ?>> result = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object element : list) {
                if (element instanceof Map<?, ?> map) {
                    result.add(map);
                }
            }
        }
        return result;
    }

    /** Block style, UTF-8, Arabic written as it is. */
    public void save(File file) throws IOException {
        Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setDereferenceAliases(true);
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(root, writer);
        }
    }
}
