/*
 * Drives the graph screen with scripted input and checks the rendered frames. The tests cover
 * netting against stock, folding, ignoring, hiding covered leaves, picking a tag's material,
 * tooltips and recipe panels, hover dimming, pan and zoom, closing menus, and a recipe cycle. Each
 * command list runs in one fresh process, and f.get(i) is the frame from the i-th "render" in it.
 * Node marks are read through Client.node, for example "10/24 + *".
 */
package io.github.cyrinix.rawmats;

import static io.github.cyrinix.rawmats.Client.items;
import static io.github.cyrinix.rawmats.Client.node;
import static io.github.cyrinix.rawmats.Client.tooltip;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 4 to 13 of the graph screen on the worked example, and the rules of the net pass. */
class CraftDagTest {
    // The toolbar buttons stand at fixed places: the stand-in font is 6 px a character.
    private static final String COLLAPSE_ALL = "click 50 34";
    /**
     * Screen coordinates of the toolbar buttons.
     */
    private static final String EXPAND_ALL = "click 130 34";
    private static final String OPEN = "press R G";
    /**
     * A text line in colour ffffc800 reading "+". The tests expect none after everything is
     * expanded.
     */
    private static final String MARKER = " ffffc800 +\n";

    @TempDir
    Path dir;

    private List<String> run(String... commands) throws Exception {
        return Client.run(dir, Client.WORLD, commands);
    }

    /**
     * The newest drawn item ids. A menu or recipe panel is drawn after the nodes, so its icons
     * come last.
     */
    private static List<String> lastItems(String frame, int n) {
        List<String> items = items(frame);
        return items.subList(items.size() - n, items.size());
    }

    @Test
    void expandNetsStockRoundsUpAndSumsSharedInputs() throws Exception {
        // Expands the chest and hovers it, then expands the planks and hovers them, then expands
        // everything and hovers the planks again.
        List<String> f = run(OPEN, "click minecraft:chest", "move minecraft:chest", "render",
                "click minecraft:oak_planks", "move minecraft:oak_planks", "render",
                EXPAND_ALL, "move minecraft:oak_planks", "render");
        assertTrue(tooltip(f.get(0)).startsWith("Chest | Total: 3 | Available: 0 | To craft: 3 |"), f.get(0));
        // 3 chests × 8 planks each = 24 needed, with 10 in stock.
        assertEquals("10/24 + *", node(f.get(0), "minecraft:oak_planks"));
        // 24 - 10 = 14 planks: four recipes of 4.
        assertTrue(tooltip(f.get(1)).startsWith("Oak Planks | Total: 24 | Available: 10 | To craft: 16 | #minecraft:planks |"), f.get(1));
        // One log per planks craft: (14 + 4 - 1) / 4 = 4 crafts.
        assertEquals("x4", node(f.get(1), "minecraft:oak_log"));
        // Chest 24 and stick 2 are summed before crafting: 26 - 10 = 16, still four recipes.
        assertFalse(f.get(2).contains(MARKER), f.get(2));
        assertTrue(tooltip(f.get(2)).startsWith("Oak Planks | Total: 26 | Available: 10 | To craft: 16 |"), f.get(2));
        // (16 + 4 - 1) / 4 = 4 crafts again, so the logs stay at four.
        assertEquals("x4", node(f.get(2), "minecraft:oak_log"));
    }

    @Test
    void collapseFoldAndCollapseAll() throws Exception {
        List<String> f = run(OPEN, "click minecraft:chest", "click minecraft:torch", "click minecraft:stick",
                "click minecraft:oak_planks right", "render", "click minecraft:stick", "render",
                "click minecraft:coal right", "click minecraft:chest right", "render",
                "click minecraft:chest", COLLAPSE_ALL, "render");
        assertEquals(List.of("minecraft:chest", "minecraft:stick"), lastItems(f.get(0), 2));
        // With the stick folded back, only the chest's 3 × 8 = 24 planks remain.
        assertEquals("10/24 + *", node(f.get(1), "minecraft:oak_planks"));
        assertEquals("x4 +", node(f.get(1), "minecraft:stick"));
        assertEquals("x16 +", node(f.get(2), "minecraft:torch"));
        assertEquals("x3 +", node(f.get(2), "minecraft:chest"));
        // After collapse all, only the three roots remain, in list order.
        assertEquals(List.of("minecraft:chest", "minecraft:torch", "minecraft:stone_bricks"), items(f.get(3)));
    }

    @Test
    void ignoreUntilTheGraphIsEmptyThenUnignoreFromTheMenu() throws Exception {
        // Shift + right click ignores each root in turn; click 600 34 then opens the ignored menu.
        List<String> f = run(OPEN, "hold LEFT_SHIFT", "click minecraft:torch right", "click minecraft:chest right",
                "click minecraft:stone_bricks right", "release LEFT_SHIFT", "render", "click 600 34", "render",
                "click minecraft:torch", "render", "press ESCAPE", "click 510 34", "render");
        // With every root ignored, no item is drawn.
        assertTrue(f.get(0).contains(" Nothing to show\n") && items(f.get(0)).isEmpty(), f.get(0));
        // The ignored menu lists items in the order they were ignored.
        assertEquals(List.of("minecraft:torch", "minecraft:chest", "minecraft:stone_bricks"), items(f.get(1)));
        assertTrue(f.get(1).contains(" Ignored: 3\n"), f.get(1));
        // The menu is pulled left so it ends inside the 640 px screen.
        assertTrue(f.get(1).contains("item 542 85 558 101 minecraft:stone_bricks\n"), f.get(1));
        // Clicking torch in the menu brings it back as a root, and the menu keeps the other two.
        assertEquals("x16 +", node(f.get(2), "minecraft:torch"));
        assertEquals(List.of("minecraft:chest", "minecraft:stone_bricks"), lastItems(f.get(2), 2));
        assertTrue(f.get(2).contains(" Ignored: 2\n"), f.get(2));
        // With nothing ignored any more, the Ignored label is no longer drawn.
        assertEquals("x3 +", node(f.get(3), "minecraft:chest"));
        assertFalse(f.get(3).contains("Ignored"), f.get(3));
    }

    @Test
    void hideAvailableHidesCoveredLeavesOnly() throws Exception {
        // Expands stone bricks, then stone; click 230 34 turns hiding on.
        List<String> f = run(OPEN, "click minecraft:stone_bricks", "click minecraft:stone", "render", "click 230 34", "render");
        // 10 cobblestone are in stock, so the leaf shows a check mark.
        assertEquals("x10 check", node(f.get(0), "minecraft:cobblestone"));
        // The covered cobblestone leaf goes, while the expanded stone node stays.
        assertNull(node(f.get(1), "minecraft:cobblestone"));
        assertEquals("x10", node(f.get(1), "minecraft:stone"));
        assertTrue(f.get(1).contains(" Hide available: ON\n"), f.get(1));
    }

    @Test
    void chosenMaterialReplacesTheTagsItemInTreeAndPanel() throws Exception {
        // Middle click on the planks opens the tag's choices, and spruce is picked from them.
        List<String> f = run(OPEN, "click minecraft:chest", "click minecraft:oak_planks", "click minecraft:torch",
                "click minecraft:stick", "click minecraft:oak_planks middle", "render", "click minecraft:spruce_planks",
                "hold TAB", "move minecraft:chest", "render");
        assertEquals(List.of("minecraft:oak_planks", "minecraft:spruce_planks"), lastItems(f.get(0), 2));
        // Spruce takes the planks' full demand: 24 for the chests plus 2 for the sticks.
        assertEquals("x26 + *", node(f.get(1), "minecraft:spruce_planks"));
        assertNull(node(f.get(1), "minecraft:oak_planks"));
        // The oak logs leave with the oak planks, since spruce planks are not expanded.
        assertNull(node(f.get(1), "minecraft:oak_log"));
        // One graph node plus the eight planks slots of the chest recipe panel shown while Tab is
        // held.
        assertEquals(1 + 8, Collections.frequency(items(f.get(1)), "minecraft:spruce_planks"));
    }

    @Test
    void tooltipAndRecipePanels() throws Exception {
        List<String> f = run(OPEN, "move minecraft:torch", "render", "click minecraft:stone_bricks", "hold TAB",
                "move minecraft:chest", "render", "move minecraft:stone", "render", "move minecraft:stone_bricks", "render");
        // The torch is not expanded, so its tooltip has no To craft part.
        assertEquals("Torch | Total: 16 | Available: 0 | Left click: expand | Shift + right click: ignore"
                + " | Hold Tab: recipe", tooltip(f.get(0)));
        assertPanel(f.get(1), "Crafting", 8, "minecraft:chest");
        assertPanel(f.get(2), "Smelting", 1, "minecraft:stone");
        // The cobblestone input is drawn just before the smelting result.
        assertEquals("minecraft:cobblestone", lastItems(f.get(2), 2).getFirst());
        assertPanel(f.get(3), "Stonecutter", 1, "minecraft:stone_bricks");
    }

    /**
     * Checks the frame from the label onward: one icon per input with the result last, an arrow,
     * and no tooltip while a panel shows.
     */
    private static void assertPanel(String frame, String label, int inputs, String result) {
        String panel = frame.substring(frame.indexOf(" " + label + "\n"));
        assertEquals(inputs + 1, items(panel).size(), panel);
        assertEquals(result, items(panel).getLast());
        assertTrue(panel.contains(" ->\n") && tooltip(frame) == null, panel);
    }

    @Test
    void hoverHighlightsConnectedNodesAfterADelay() throws Exception {
        List<String> f = run(OPEN, "click minecraft:chest", "move minecraft:chest", "render", "wait 300", "render");
        // Torch and stone bricks are not connected to the chest: they are dimmed.
        for (int i = 0; i < 2; i++) {
            // Counts rects in colour 101010 with alpha below 0x90: none at first, two after the
            // delay, one for each unconnected node.
            assertEquals(2 * i, f.get(i).lines().filter(l -> l.matches("rect .* [0-8][0-9a-f]101010")).count(), f.get(i));
        }
    }

    @Test
    void dragPansAndWheelZoomsAboutTheCursorWithinLimits() throws Exception {
        List<String> commands = new ArrayList<>(List.of(OPEN, "drag 300 300 350 320", "render", "scroll 359 174 1", "render"));
        commands.addAll(Collections.nCopies(10, "scroll 320 180 1"));
        commands.add("render");
        commands.addAll(Collections.nCopies(20, "scroll 320 180 -1"));
        commands.add("render");
        List<String> f = run(commands.toArray(String[]::new));
        // The drag moves the chest icon by the drag distance.
        assertTrue(f.get(0).contains("item 351 166 367 182 minecraft:chest"), f.get(0));
        // One wheel step grows the icon from 16 to 20 px.
        assertTrue(f.get(1).contains("item 348 164 368 184 minecraft:chest"), f.get(1));
        for (int i = 2; i < 4; i++) {
            String[] icon = f.get(i).substring(f.get(i).indexOf("item ")).split(" ");
            // Ten steps in stop at 48 px and twenty steps out stop at 4 px.
            assertEquals(i == 2 ? 48 : 4, Integer.parseInt(icon[3]) - Integer.parseInt(icon[1]));
        }
    }

    @Test
    void menuClosesOnEscapeOrAClickOutsideThenEscapeClosesTheScreen() throws Exception {
        List<String> f = run(OPEN, "click minecraft:chest", "click minecraft:torch", "click minecraft:stick",
                "click minecraft:oak_planks right", "press ESCAPE", "render",
                "click minecraft:oak_planks right", "click 5 300", "render", "press ESCAPE", "render");
        for (int i = 0; i < 2; i++) {
            // No " Chest" text line means the menu has closed while the graph stays.
            assertTrue(f.get(i).startsWith("screen GuiCraftDag") && !f.get(i).contains(" Chest\n"), f.get(i));
        }
        // Planks need 26 here, since the stick is expanded as well.
        assertEquals("10/26 + *", node(f.get(1), "minecraft:oak_planks"));
        // Escape with no menu open closes the screen.
        assertEquals("screen none\n", f.get(2));
    }

    @Test
    void recipeCycleEndsWithEachItemDrawnOnce() throws Exception {
        // A block is made from nine ingots and nine ingots from one block, so each item needs the
        // other.
        Path world = Files.writeString(dir.resolve("world.json"), """
                {"recipes": [
                  {"type": "shapeless", "ingredients": [%s], "result": "minecraft:iron_block"},
                  {"type": "shapeless", "ingredients": ["minecraft:iron_block"], "result": "minecraft:iron_ingot", "count": 9}],
                 "material_list": {"title": "t", "missing": {"minecraft:iron_block": 2}}}"""
                .formatted(String.join(",", Collections.nCopies(9, "\"minecraft:iron_ingot\""))));
        // Expand all still ends: visit does not enter an item twice, so the block becomes a leaf
        // beneath the ingot.
        String f = Client.run(dir, world, OPEN, EXPAND_ALL, "render").getFirst();
        assertEquals(List.of("minecraft:iron_block", "minecraft:iron_ingot"), items(f).stream().sorted().toList());
        // No marker remains once every reachable item is expanded.
        assertFalse(f.contains(MARKER), f);
    }
}
