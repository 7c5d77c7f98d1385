/*
 * Holds one list's craft tree choices and converts them to and from JSON. toJson writes items as
 * registry id strings and tags by their location. fromJson builds a new state from such an object
 * and drops anything it cannot resolve. The fields are package-private, so CraftTree in the same
 * package reads and edits them directly.
 */
package io.github.cyrinix.rawmats.materials;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/**
 * The choices made on one material list's craft tree: expanded item types, ignored items in the
 * order ignored, the material picked for each tag, and whether available leaves are hidden.
 */
public class CraftTreeState {
    /**
     * Insertion ordered, so the JSON array lists items in the order they were expanded.
     */
    final Set<Item> expanded = new LinkedHashSet<>();
    /**
     * A list rather than a set, to keep the order items were ignored. CraftTree.ignore checks for
     * a duplicate before adding.
     */
    final List<Item> ignored = new ArrayList<>();
    /**
     * Maps each tag to the item picked for that tag's ingredient slots. Insertion order carries
     * through to the JSON object.
     */
    final Map<TagKey<Item>, Holder<Item>> overrides = new LinkedHashMap<>();
    boolean hideAvailable;

    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.add("expanded", toIds(expanded));
        obj.add("ignored", toIds(ignored));
        JsonObject tags = new JsonObject();
        // Each override becomes a property named by the tag's location, for example
        // minecraft:planks, with the item's id as its value.
        overrides.forEach((tag, item) -> tags.addProperty(tag.location().toString(), id(item.value())));
        obj.add("overrides", tags);
        obj.addProperty("hide_available", hideAvailable);
        return obj;
    }

    /** Ids that the item registry does not know are skipped; a missing key gives empty or false. */
    public static CraftTreeState fromJson(JsonObject obj) {
        CraftTreeState state = new CraftTreeState();
        state.expanded.addAll(items(obj, "expanded"));
        state.ignored.addAll(items(obj, "ignored"));
        if (obj.has("overrides")) {
            for (Map.Entry<String, JsonElement> e : obj.getAsJsonObject("overrides").entrySet()) {
                // A key that tryParse cannot read gives null, and that entry is skipped along with
                // its item.
                Identifier tag = Identifier.tryParse(e.getKey());
                Optional<Item> item = item(e.getValue().getAsString());
                if (tag == null || item.isEmpty()) continue;
                // The tag key is rebuilt against the item registry so it matches the tag keys
                // CraftTree reads from tag slots.
                state.overrides.put(TagKey.create(BuiltInRegistries.ITEM.key(), tag),
                        BuiltInRegistries.ITEM.wrapAsHolder(item.get()));
            }
        }
        state.hideAvailable = obj.has("hide_available") && obj.get("hide_available").getAsBoolean();
        return state;
    }

    private static JsonArray toIds(Collection<Item> items) {
        JsonArray arr = new JsonArray();
        for (Item item : items) arr.add(id(item));
        return arr;
    }

    private static String id(Item item) {
        return BuiltInRegistries.ITEM.getKey(item).toString();
    }

    private static List<Item> items(JsonObject obj, String key) {
        List<Item> items = new ArrayList<>();
        if (!obj.has(key)) return items;
        for (JsonElement e : obj.getAsJsonArray(key)) item(e.getAsString()).ifPresent(items::add);
        return items;
    }

    private static Optional<Item> item(String id) {
        // An id the registry does not know gives an empty Optional, which the callers skip.
        return BuiltInRegistries.ITEM.getOptional(Identifier.tryParse(id));
    }
}
