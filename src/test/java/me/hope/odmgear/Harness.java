package me.hope.odmgear;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.entity.Player;

import standin.Console;
import standin.StandInServer;

/**
 * Boots the plug-in through the stand-in server as the console does, from the compiled classes with their
 * plugin.yml and config.yml, and runs console lines, returning what they printed.
 */
class Harness {
    /**
     * Every line the server prints lands here; run notes the length before its lines and returns
     * the part after it, so each call sees only its own output.
     */
    final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    final StandInServer server;
    final Console console;
    final Path dir;

    /**
     * @param settings config.yml lines such as "force-training: true", written over the bundled defaults before
     *                 the plug-in enables
     * @param onlinePlayers players online before the plug-in enables
     */
    Harness(Path dir, List<String> settings, String... onlinePlayers) throws Exception {
        this.dir = dir;
        Path config = dir.resolve("plugins/ODMGear/config.yml");
        Files.createDirectories(config.getParent());
        // The path is relative to the working directory, so the build's resources must already be
        // copied into target/classes.
        String text = Files.readString(Path.of("target/classes/config.yml"));
        // Each setting replaces the whole line whose key matches the text before its first colon:
        // "simpler-restocking: false" rewrites the line that starts "simpler-restocking:". A key
        // the file lacks changes nothing.
        for (String setting : settings) text = text.replaceAll("(?m)^" + setting.split(":")[0] + ":.*$", setting);
        Files.writeString(config, text);
        server = new StandInServer(dir.toFile(), new PrintStream(buffer, true, StandardCharsets.UTF_8));
        console = new Console(server);
        console.boot(new File("target/classes"), onlinePlayers);
    }

    Harness(Path dir, String... onlinePlayers) throws Exception { this(dir, List.of(), onlinePlayers); }

    /** Runs the lines and returns what they printed. */
    String run(String... lines) {
        int start = output().length();
        for (String line : lines) console.execute(line);
        return output().substring(start);
    }

    String output() { return buffer.toString(StandardCharsets.UTF_8); }

    Player player() { return console.getCurrent(); }

    String config() throws IOException { return Files.readString(dir.resolve("plugins/ODMGear/config.yml")); }

    /** A harness where the operator Steve has joined and equipped the gear set. */
    static Harness withGearOn(Path dir, String... settings) throws Exception {
        Harness h = new Harness(dir, List.of(settings));
        h.run("join Steve");
        h.equip();
        return h;
    }

    /** Gives the current player the gear set and equips it as a player does: gear to the off hand, grip held. */
    String equip() { return run("op", "/odm get", "slot 1", "swap", "slot 0"); }

    void noErrors() { assertTrue(server.getErrors().isEmpty(), () -> "errors: " + server.getErrors()); }
}
