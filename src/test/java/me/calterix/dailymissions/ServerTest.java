package me.calterix.dailymissions;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in server with the plug-in's classes, plugin.yml and bundled config.yml in a temporary folder. */
abstract class ServerTest {
    /** Easy pays 3 levels and 20 ender pearls; the two hard missions share one goal, so either may be active. */
    static String config(String easy, String medium, String hard) {
        return """
            language: en
            migrations: {missions-v1-4-0: true, missions-v1-5-0: true}
            missions:
              easy: [{id: e, type: %s, reward: {levels: 3, items: ["ENDER_PEARL:20"]}}]
              medium: [{id: m, type: %s}]
              hard: [{id: guardian-hunter, type: %s}, {id: netherite-collector, type: %3$s}]
            """.formatted(easy, medium, hard);
    }

    static final String SMALL = config("BREAK_BLOCK, target: IRON_ORE, amount: 2", "KILL_ENTITY, target: ZOMBIE, amount: 1",
        "BREAK_BLOCK, target: DIAMOND_ORE, amount: 1");

    @TempDir
    Path root;
    Server server;

    void start() throws Exception {
        server = Server.start(new File("target/classes"), root.toFile());
    }

    void start(String config) throws Exception {
        Files.createDirectories(file("config.yml").getParent());
        Files.writeString(file("config.yml"), config);
        start();
    }

    @AfterEach
    void stop() {
        if (server != null) {
            server.stop();
        }
    }

    Path file(String name) {
        return root.resolve("plugins/DailyMissions/" + name);
    }

    YamlConfiguration yaml(String name) {
        return YamlConfiguration.loadConfiguration(file(name).toFile());
    }

    /** Runs console lines and returns what they printed. */
    List<String> run(String... lines) {
        int from = server.output.size();
        for (String line : lines) {
            server.console(line);
        }
        return List.copyOf(server.output.subList(from, server.output.size()));
    }

    /** Joins and completes every mission of the config above. */
    List<String> finish(String name) {
        return run("join %1$s|break %1$s IRON_ORE|break %1$s IRON_ORE|kill %1$s ZOMBIE|break %1$s DIAMOND_ORE|break %1$s DIAMOND_ORE"
            .formatted(name).split("\\|"));
    }

    static void has(List<String> out, String... lines) {
        for (String line : lines) {
            assertTrue(out.contains(line), () -> "missing \"" + line + "\" in " + out);
        }
    }
}
