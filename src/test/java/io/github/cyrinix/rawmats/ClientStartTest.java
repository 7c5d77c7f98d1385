/*
 * End-to-end checks of startup: each test runs the client in a temporary folder, presses a hotkey
 * and renders once. One test checks that R,G opens the graph with a node per missing entry of the
 * default world's list. Another checks that R,C lists both hotkeys with their keys. The last
 * checks that R,G leaves no screen open when there is no material list.
 */
package io.github.cyrinix.rawmats;

import static io.github.cyrinix.rawmats.Client.node;
import static io.github.cyrinix.rawmats.Client.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1 to 3: the mod starts from fabric.mod.json, and its hotkeys open its screens. */
class ClientStartTest {
    @TempDir
    Path dir;

    @Test
    void graphHotkeyOpensTheFirstGraphOfTheCurrentList() throws Exception {
        String frame = run(dir, Client.WORLD, "press R G", "render").getFirst();
        assertTrue(frame.startsWith("screen GuiCraftDag"), frame);
        assertEquals("x3 +", node(frame, "minecraft:chest"));
        assertEquals("x16 +", node(frame, "minecraft:torch"));
        assertEquals("x10 +", node(frame, "minecraft:stone_bricks"));
        // Only the three roots are drawn, since nothing has been expanded yet.
        assertEquals(3, frame.lines().filter(l -> l.startsWith("item ")).count());
    }

    @Test
    void configHotkeyListsBothHotkeys() throws Exception {
        String frame = run(dir, Client.WORLD, "press R C", "render").getFirst();
        assertTrue(frame.startsWith("screen GuiConfigs"), frame);
        assertTrue(frame.contains(" openGuiConfigs\n") && frame.contains(" R + C\n"), frame);
        assertTrue(frame.contains(" openCraftDag\n") && frame.contains(" R + G\n"), frame);
    }

    @Test
    void withNoCurrentListNothingOpens() throws Exception {
        // A world with an empty recipe list and no material list.
        Path world = Files.writeString(dir.resolve("world.json"), "{\"recipes\": []}");
        assertEquals(List.of("screen none\n"), run(dir, world, "press R G", "render"));
    }
}
