// Stand-in for Minecraft's BuiltInRegistries: the item registry and its tags, filled by the client stand-in.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/**
 * A plain map registry where getKey gives null for an unregistered item, whereas Minecraft's
 * defaulted item registry gives its default key.
 */
public final class BuiltInRegistries {
    public static final ItemRegistry ITEM = new ItemRegistry();

    public static final class ItemRegistry {
        private final Map<Identifier, Item> byId = new HashMap<>();
        private final Map<Item, Identifier> ids = new HashMap<>();
        private final Map<TagKey<Item>, List<Holder<Item>>> tags = new HashMap<>();

        public Item register(Identifier id) {
            return byId.computeIfAbsent(id, k -> {
                Item item = new Item();
                ids.put(item, k);
                return item;
            });
        }

        public Identifier getKey(Item item) {
            return ids.get(item);
        }

        public Optional<Item> getOptional(@Nullable Identifier id) {
            return Optional.ofNullable(id == null ? null : byId.get(id));
        }

        public Holder<Item> wrapAsHolder(Item item) {
            return item.builtInRegistryHolder();
        }

        public String key() {
            return "minecraft:item";
        }

        public void bindTag(TagKey<Item> tag, List<Holder<Item>> items) {
            tags.put(tag, items);
        }

        public List<Holder<Item>> getTag(TagKey<Item> tag) {
            return tags.getOrDefault(tag, List.of());
        }
    }
}
