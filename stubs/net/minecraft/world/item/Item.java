// Stand-in for Minecraft's Item: it is known by its id in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;

public class Item {
    private final Holder<Item> holder = () -> this;

    public Holder<Item> builtInRegistryHolder() {
        return holder;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }
}
