// Stand-in for Minecraft's player Inventory: its slots.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * The size is the given list's length, not a fixed slot count.
 */
public class Inventory {
    private final List<ItemStack> items;

    public Inventory(List<ItemStack> items) {
        this.items = items;
    }

    public int getContainerSize() {
        return items.size();
    }

    public ItemStack getItem(int slot) {
        return items.get(slot);
    }
}
