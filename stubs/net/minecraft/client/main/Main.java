// Stand-in for the game client's main: loads the mods as Fabric and malilib do, loads a world from JSON
// (shared/JOBS.md, "The start") and takes typed input from standard input, printing what the screen draws.
package net.minecraft.client.main;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.litematica.materials.MaterialListEntry;
import fi.dy.masa.malilib.config.ConfigManager;
import fi.dy.masa.malilib.event.InitializationHandler;
import fi.dy.masa.malilib.event.InputEventHandler;
import fi.dy.masa.malilib.gui.GuiBase;
import fi.dy.masa.malilib.hotkeys.KeybindMulti;
import fi.dy.masa.malilib.render.GuiContext;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.fabricmc.api.ModInitializer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.display.FurnaceRecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.item.crafting.display.StonecutterRecipeDisplay;

public final class Main {
    private static final Minecraft MC = Minecraft.getInstance();
    private static int mouseX;
    private static int mouseY;
    private static List<String> lastDraws = List.of();

    /**
     * Unlike the game's main, which takes launcher options, this one reads a world description
     * from the JSON file named by args[0]. It then runs one command per line of standard input
     * until input ends or a quit line arrives, and saves all configs only after that.
     */
    public static void main(String[] args) throws Exception {
        // The game's items and tags are known before any mod starts, as the registries are.
        JsonObject world = JsonParser.parseString(Files.readString(Path.of(args[0]))).getAsJsonObject();
        obj(world, "tags").entrySet().forEach(tag -> BuiltInRegistries.ITEM.bindTag(tagKey(tag.getKey()),
                tag.getValue().getAsJsonArray().asList().stream().map(id -> item(id.getAsString())).toList()));
        List<RecipeDisplayEntry> recipeBook = new ArrayList<>();
        for (JsonElement e : world.has("recipes") ? world.getAsJsonArray("recipes") : new JsonArray()) {
            recipeBook.add(recipe(e.getAsJsonObject(), new RecipeDisplayId(recipeBook.size())));
        }
        List<ItemStack> inventory = obj(world, "inventory").entrySet().stream()
                .map(e -> new ItemStack(item(e.getKey()), e.getValue().getAsInt())).toList();
        JsonObject json = obj(world, "material_list");
        MaterialListBase list = !json.has("title") ? null : new MaterialListBase(json.get("title").getAsString(),
                obj(json, "missing").entrySet().stream()
                        .map(e -> new MaterialListEntry(new ItemStack(item(e.getKey())), e.getValue().getAsLong())).toList());

        // Fabric: each mod's "main" entrypoints.
        for (URL url : Collections.list(Main.class.getClassLoader().getResources("fabric.mod.json"))) {
            JsonObject mod = JsonParser.parseString(new String(url.openStream().readAllBytes())).getAsJsonObject();
            JsonObject entrypoints = obj(mod, "entrypoints");
            if (!entrypoints.has("main")) continue;
            for (JsonElement entrypoint : entrypoints.getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
            }
        }
        // malilib, once the game has started.
        InitializationHandler.getInstance().onGameInitDone();

        // Joining the world.
        MC.level = world;
        MC.player = new LocalPlayer(new Inventory(inventory), recipeBook);
        DataManager.setMaterialList(list);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.strip().equals("quit"); ) {
            if (!line.isBlank()) command(line.strip().split("\\s+"));
        }
        ConfigManager.getInstance().saveAllConfigs();
    }

    private static void command(String[] a) throws InterruptedException {
        GuiBase gui = MC.screen instanceof GuiBase g ? g : null;
        switch (a[0]) {
            case "press" -> {
                for (int i = 1; i < a.length; i++) {
                    int key = KeybindMulti.getKeyCode(a[i]);
                    KeybindMulti.setKeyState(key, true);
                    if (MC.screen instanceof GuiBase g) g.onKeyTyped(new KeyEvent(key, 0, 0));
                    else InputEventHandler.getKeybindManager().onKeyInput(key);
                }
                for (int i = 1; i < a.length; i++) KeybindMulti.setKeyState(KeybindMulti.getKeyCode(a[i]), false);
            }
            case "hold", "release" -> KeybindMulti.setKeyState(KeybindMulti.getKeyCode(a[1]), a[0].equals("hold"));
            case "click", "drag" -> {
                int next = moveTo(a, 1);
                int button = a[0].equals("drag") || a.length == next ? 0 : List.of("left", "right", "middle").indexOf(a[next]);
                int fromX = mouseX;
                int fromY = mouseY;
                if (gui == null) return;
                gui.onMouseClicked(new MouseButtonEvent(mouseX, mouseY, button), false);
                if (a[0].equals("drag")) {
                    moveTo(a, 3);
                    gui.onMouseDragged(new MouseButtonEvent(mouseX, mouseY, 0), mouseX - fromX, mouseY - fromY);
                }
                gui.onMouseReleased(new MouseButtonEvent(mouseX, mouseY, button));
            }
            case "scroll" -> {
                moveTo(a, 1);
                if (gui != null) gui.onMouseScrolled(mouseX, mouseY, 0, Double.parseDouble(a[3]));
            }
            case "move" -> moveTo(a, 1);
            case "wait" -> {
                // The game keeps drawing frames while time passes.
                long end = System.currentTimeMillis() + Long.parseLong(a[1]);
                while (System.currentTimeMillis() < end) {
                    Thread.sleep(16);
                    frame();
                }
            }
            case "render" -> {
                frame();
                // Each render prints the open screen's class name and the draws of a fresh frame
                // to standard output, where the game would draw to its window.
                System.out.println("screen " + (MC.screen == null ? "none" : MC.screen.getClass().getSimpleName()));
                lastDraws.forEach(System.out::println);
                return;
            }
            default -> System.out.println("unknown command: " + String.join(" ", a));
        }
        frame();
    }

    /** Draws a frame of the open screen; its draws are kept for render and for clicks on an item. */
    private static void frame() {
        GuiContext ctx = new GuiContext();
        if (MC.screen instanceof GuiBase gui) gui.render(ctx, mouseX, mouseY, 0);
        lastDraws = ctx.draws;
    }

    /** Moves to "X Y" at a[i], or to the centre of where item id a[i] was last drawn; returns the next index. */
    private static int moveTo(String[] a, int i) {
        if (!a[i].contains(":")) {
            mouseX = Integer.parseInt(a[i]);
            mouseY = Integer.parseInt(a[i + 1]);
            return i + 2;
        }
        for (String draw : lastDraws) {
            String[] d = draw.split(" ");
            if (d[0].equals("item") && d[5].equals(a[i])) {
                mouseX = (Integer.parseInt(d[1]) + Integer.parseInt(d[3])) / 2;
                mouseY = (Integer.parseInt(d[2]) + Integer.parseInt(d[4])) / 2;
            }
        }
        return i + 1;
    }

    private static RecipeDisplayEntry recipe(JsonObject json, RecipeDisplayId id) {
        List<SlotDisplay> slots = new ArrayList<>();
        List<Ingredient> requirements = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray("ingredients")) {
            String s = e.getAsString();
            SlotDisplay slot = s.isEmpty() ? new SlotDisplay.Empty()
                    : s.startsWith("#") ? new SlotDisplay.TagSlotDisplay(tagKey(s.substring(1)))
                    : new SlotDisplay.ItemSlotDisplay(item(s));
            slots.add(slot);
            if (!s.isEmpty()) requirements.add(new Ingredient(slot));
        }
        int count = json.has("count") ? json.get("count").getAsInt() : 1;
        SlotDisplay result = new SlotDisplay.ItemStackSlotDisplay(new ItemStack(item(json.get("result").getAsString()), count));
        return new RecipeDisplayEntry(id, switch (json.get("type").getAsString()) {
            case "shaped" -> new ShapedCraftingRecipeDisplay(json.get("width").getAsInt(), json.get("height").getAsInt(), slots, result);
            case "shapeless" -> new ShapelessCraftingRecipeDisplay(slots, result);
            case "stonecutter" -> new StonecutterRecipeDisplay(slots.getFirst(), result);
            case "furnace" -> new FurnaceRecipeDisplay(slots.getFirst(), result);
            default -> throw new IllegalArgumentException("unknown recipe type: " + json.get("type"));
        }, Optional.of(requirements));
    }

    private static Holder<Item> item(String id) {
        return BuiltInRegistries.ITEM.register(Identifier.parse(id)).builtInRegistryHolder();
    }

    private static TagKey<Item> tagKey(String id) {
        return TagKey.create(BuiltInRegistries.ITEM.key(), Identifier.parse(id));
    }

    private static JsonObject obj(JsonObject parent, String name) {
        return parent.has(name) ? parent.getAsJsonObject(name) : new JsonObject();
    }
}
