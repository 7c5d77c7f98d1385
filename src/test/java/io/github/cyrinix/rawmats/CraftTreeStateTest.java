/*
 * Drives the client through scripted input runs that share one temporary folder. The first test
 * makes choices in the craft tree, then checks both the list's entry in the JSON file written at
 * exit and that a fresh run draws the same frame. The second test writes a broken state file, then
 * one with unknown ids, and checks that the tree still draws.
 */
package io.github.cyrinix.rawmats;

import static io.github.cyrinix.rawmats.Client.WORLD;
import static io.github.cyrinix.rawmats.Client.node;
import static io.github.cyrinix.rawmats.Client.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 14: the choices are kept per material list and survive a restart through config/rawmats/craft_state.json. */
class CraftTreeStateTest {
    /**
     * The key is the list class's full name followed by a space and the title, so each material
     * list gets its own entry.
     */
    private static final String KEY = "fi.dy.masa.litematica.materials.MaterialListBase house";

    @TempDir
    Path dir;

    @Test
    void choicesAreShownOnReopenSavedAtExitAndLoadedAtStart() throws Exception {
        List<String> first = run(dir, WORLD, "press R G", "click minecraft:chest", "hold LEFT_SHIFT",
                "click minecraft:torch right", "release LEFT_SHIFT", "click minecraft:oak_planks middle",
                "click minecraft:spruce_planks", "click 230 34", "press ESCAPE", "press R G", "render", "quit");
        // Only this list's entry is compared, so other entries in the file do not affect the
        // check.
        String saved = JsonParser.parseString(Files.readString(dir.resolve("config/rawmats/craft_state.json")))
                .getAsJsonObject().getAsJsonObject("entries").get(KEY).toString();
        assertEquals("{\"expanded\":[\"minecraft:chest\"],\"ignored\":[\"minecraft:torch\"],"
                + "\"overrides\":{\"minecraft:planks\":\"minecraft:spruce_planks\"},\"hide_available\":true}", saved);
        assertEquals("x24 + *", node(first.getFirst(), "minecraft:spruce_planks"));
        // A second run in the same folder that only opens the tree and renders must print the same
        // lines, which it can only do by loading the saved choices at start.
        assertEquals(first, run(dir, WORLD, "press R G", "render"));
    }

    @Test
    void malformedFileChangesNothingAndUnknownIdsAreSkipped() throws Exception {
        Path file = Files.createDirectories(dir.resolve("config/rawmats")).resolve("craft_state.json");
        // The JSON is cut off and cannot parse, so the run must still start with no saved choices
        // applied.
        Files.writeString(file, "{\"entries\": {");
        assertEquals("x3 +", node(run(dir, WORLD, "press R G", "render").getFirst(), "minecraft:chest"));
        // This is valid JSON that mixes a known id with an unknown one in expanded and uses only
        // an unknown one in ignored.
        Files.writeString(file, "{\"entries\": {\"" + KEY + "\": {\"expanded\": [\"minecraft:chest\", \"minecraft:nope\"],"
                + " \"ignored\": [\"minecraft:nope\"]}}}");
        String frame = run(dir, WORLD, "press R G", "render").getFirst();
        assertEquals("10/24 + *", node(frame, "minecraft:oak_planks"));
        // The only ignored id is unknown, so once it is skipped no ignored section may be drawn.
        assertFalse(frame.contains("Ignored"), frame);
    }
}
