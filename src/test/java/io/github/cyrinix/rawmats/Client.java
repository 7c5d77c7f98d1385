/*
 * Test helper that launches a separate JVM on the test classpath running
 * net.minecraft.client.main.Main with a world file. It writes commands to the process's standard
 * input and splits its standard output into rendered frames. The other methods pull facts out of
 * one frame's text lines: the item ids drawn, the first tooltip, and the marks beside a node.
 */
package io.github.cyrinix.rawmats;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

/** Starts the client stand-in in its own process and run folder, types commands and reads what it prints. */
final class Client {
    /**
     * Made absolute when the class loads, so it still resolves when the process runs in a
     * different folder.
     */
    static final Path WORLD = Path.of("stubs/world.json").toAbsolutePath();

    /** The frame of each render. */
    static List<String> run(Path runDir, Path world, String... commands) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djoml.nounsafe=true", "-cp", System.getProperty("java.class.path"),
                "net.minecraft.client.main.Main", world.toString())
                .directory(runDir.toFile()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Closing the stream ends the child's input after the last command.
        try (OutputStream in = p.getOutputStream()) {
            in.write(String.join("\n", commands).getBytes());
        }
        // The output is read in full before waitFor, so the child never stalls on a full output
        // pipe.
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        // Splits just before each line that starts with "screen ", keeping that line. The filter
        // drops any text printed before the first frame.
        return Arrays.stream(out.split("(?m)^(?=screen )")).filter(f -> f.startsWith("screen ")).toList();
    }

    /** What a node draws on its row beside its icon ("check" for the check mark), e.g. "10/24 + *". */
    static String node(String frame, String id) {
        List<String> lines = frame.lines().toList();
        for (int i = 0; i < lines.size(); i++) {
            String[] item = lines.get(i).split(" ");
            // Item lines read "item x1 y1 x2 y2 id", so field 5 is the id and field 2 the icon's
            // top.
            if (!lines.get(i).startsWith("item ") || !item[5].equals(id)) continue;
            StringBuilder marks = new StringBuilder();
            for (String line : lines.subList(i + 1, lines.size())) {
                String[] d = line.split(" ", 5);
                // Marks are the text and sprite lines that follow the item at its top y + 4. The
                // first line that differs ends them.
                if (!d[0].matches("text|sprite") || Integer.parseInt(d[2]) != Integer.parseInt(item[2]) + 4) break;
                marks.append(d[0].equals("sprite") ? " check" : " " + d[4]);
            }
            return marks.toString().strip();
        }
        // Null when no item with that id is drawn.
        return null;
    }

    static String tooltip(String frame) {
        return frame.lines().filter(l -> l.startsWith("tooltip ")).map(l -> l.split(" ", 4)[3]).findFirst().orElse(null);
    }

    static List<String> items(String frame) {
        return frame.lines().filter(l -> l.startsWith("item ")).map(l -> l.split(" ")[5]).toList();
    }
}
