// Stand-in of the server API's Java plug-in base: name, data folder, commands from plugin.yml, and config.yml in
// the data folder, copied from the jar by saveDefaultConfig only when none is there.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

import standin.StandInServer;

public abstract class JavaPlugin implements Plugin {
    private final String name;
    private final File dataFolder;
    private FileConfiguration config;

    protected JavaPlugin() {
        this.name = StandInServer.get().loadingPluginName();
        this.dataFolder = StandInServer.get().dataFolderOf(name);
    }

    public void onEnable() { }

    public void onDisable() { }

    @Override
    public String getName() { return name; }

    public Server getServer() { return StandInServer.get(); }
    public PluginCommand getCommand(String command) { return StandInServer.get().getPluginCommand(command); }

    private File configFile() { return new File(dataFolder, "config.yml"); }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /**
     * Only the file in the data folder is read; a server's plug-in also sets the jar's config.yml
     * as defaults, so keys missing from the file fall back to it there.
     */
    public void reloadConfig() { config = YamlConfiguration.loadConfiguration(configFile()); }

    public void saveConfig() {
        try {
            getConfig().save(configFile());
        } catch (IOException e) {
            throw new IllegalStateException("Could not save config to " + configFile(), e);
        }
    }

    public void saveDefaultConfig() {
        if (configFile().exists()) return;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            if (in == null) throw new IllegalArgumentException("The embedded resource 'config.yml' cannot be found");
            dataFolder.mkdirs();
            Files.copy(in, configFile().toPath());
        } catch (IOException e) {
            throw new IllegalStateException("Could not save config.yml", e);
        }
    }
}
