package io.github.cyrinix.rawmats.materials;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/**
 * One item of the craft tree. A node that came from a tag ingredient keeps the tag and its items,
 * so another material of the tag can be chosen.
 */
public class CraftNode {
    public final Holder<Item> item;
    @Nullable
    public final TagKey<Item> choiceKey;
    public final List<Holder<Item>> choices;

    public CraftNode(Holder<Item> item, @Nullable TagKey<Item> choiceKey, List<Holder<Item>> choices) {
        this.item = item;
        this.choiceKey = choiceKey;
        this.choices = choices;
    }

    public boolean isChoosable() {
        return choiceKey != null && choices.size() > 1;
    }
}
