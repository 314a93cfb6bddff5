/*
 * Stand-in for the Bukkit API, not the real one: a plug-in with its data folder plugins/<name>/,
 * config.yml there (copied from the jar by saveDefaultConfig only when absent), resources read
 * from its jar, and a logger that prints to the stand-in server's console.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements CommandExecutor {
    private final Logger logger = new Logger(null, null) {
        @Override
        public void log(LogRecord record) {
            server.print("[" + record.getLevel() + "] [" + JavaPlugin.this.getName() + "] " + record.getMessage());
        }
    };
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private File configFile;
    private YamlConfiguration config;

    /** Called by the stand-in server right after it creates the plug-in. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.configFile = new File(dataFolder, "config.yml");
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public Server getServer() {
        return server;
    }

    public String getName() {
        return description.getName();
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginCommand getCommand(String name) {
        return server.getPluginCommand(name);
    }

    public InputStream getResource(String name) {
        return getClass().getClassLoader().getResourceAsStream(name);
    }

    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        try (InputStream bundled = getResource("config.yml")) {
            Files.createDirectories(dataFolder.toPath());
            Files.copy(bundled, configFile.toPath());
        } catch (IOException exception) {
            logger.severe("Could not save config.yml: " + exception.getMessage());
        }
    }

    public YamlConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // Loads only the file here, whereas Bukkit also sets the jar's config.yml as defaults, so
        // missing keys fall back to it.
        config = YamlConfiguration.loadConfiguration(configFile);
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException exception) {
            logger.severe("Could not save config.yml: " + exception.getMessage());
        }
    }
}
