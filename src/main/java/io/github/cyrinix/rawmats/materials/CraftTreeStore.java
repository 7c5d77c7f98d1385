/*
 * Keeps one CraftTreeState per material list in a static map and persists the whole map as a
 * single JSON file under the config directory. Callers fetch state through get, which creates an
 * empty entry on first use. saveToFile writes a version number plus an entries object that maps
 * each key to its state's JSON, and loadFromFile rebuilds the map from that object. Failures in
 * either direction are logged as warnings rather than thrown.
 */
package io.github.cyrinix.rawmats.materials;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.malilib.util.FileUtils;
import fi.dy.masa.malilib.util.data.json.JsonUtils;

import io.github.cyrinix.rawmats.Reference;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public final class CraftTreeStore {
    private static final Map<String, CraftTreeState> STORE = new HashMap<>();
    private static final String FILE_NAME = "craft_state.json";
    private static final int VERSION = 1;

    private CraftTreeStore() {
    }

    public static CraftTreeState get(final MaterialListBase source) {
        return STORE.computeIfAbsent(keyFor(source), k -> new CraftTreeState());
    }

    /**
     * Two lists of the same class share state only when their titles match exactly. For example, a
     * list titled "Base" of class X gets the key "X Base", where X is the fully qualified class
     * name, and a changed title yields a new, empty state.
     */
    private static String keyFor(final MaterialListBase source) {
        return source.getClass().getName() + " " + source.getTitle();
    }

    private static Path stateFile() {
        return FileUtils.getConfigDirectory().resolve("rawmats").resolve(FILE_NAME);
    }

    /**
     * Save the in-memory state into {@code <config>/rawmats/craft_state.json}.
     * Skipped if the store is empty, so no empty file is created.
     */
    public static void saveToFile() {
        if (STORE.isEmpty()) return;
        try {
            final Path file = stateFile();
            Files.createDirectories(file.getParent());

            final JsonObject root = new JsonObject();
            root.addProperty("version", VERSION);
            final JsonObject entries = new JsonObject();
            for (final Map.Entry<String, CraftTreeState> entry : STORE.entrySet()) {
                entries.add(entry.getKey(), entry.getValue().toJson());
            }
            root.add("entries", entries);
            JsonUtils.writeJsonToFile(root, file);
        } catch (final IOException | RuntimeException ex) {
            Reference.LOGGER.warn("[rawmats] failed to save craft state", ex);
        }
    }

    /**
     * Populate the in-memory state from {@code <config>/rawmats/craft_state.json}
     * if it exists.
     */
    public static void loadFromFile() {
        final Path file = stateFile();
        if (!Files.exists(file) || !Files.isReadable(file)) return;
        try {
            final JsonElement element = JsonUtils.parseJsonFile(file);
            // A file that parses but is not a JSON object leaves the current map untouched, since
            // the map is cleared and replaced only after this check passes.
            if (element == null || !element.isJsonObject()) return;
            final JsonObject root = element.getAsJsonObject();
            STORE.clear();
            if (!JsonUtils.hasObject(root, "entries")) return;
            final JsonObject entries = root.getAsJsonObject("entries");
            for (final Map.Entry<String, JsonElement> entry : entries.entrySet()) {
                // Non-object values are dropped without a warning, so those keys start empty on
                // the next get.
                if (!entry.getValue().isJsonObject()) continue;
                STORE.put(entry.getKey(), CraftTreeState.fromJson(entry.getValue().getAsJsonObject()));
            }
        } catch (final RuntimeException ex) {
            Reference.LOGGER.warn("[rawmats] failed to load craft state", ex);
        }
    }
}
