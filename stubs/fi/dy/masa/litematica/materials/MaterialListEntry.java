// Stand-in for Litematica's MaterialListEntry: an item and how many are missing.
package fi.dy.masa.litematica.materials;

import net.minecraft.world.item.ItemStack;

public class MaterialListEntry {
    private final ItemStack stack;
    private final long countMissing;

    public MaterialListEntry(ItemStack stack, long countMissing) {
        this.stack = stack;
        this.countMissing = countMissing;
    }

    public ItemStack getStack() {
        return stack;
    }

    public long getCountMissing() {
        return countMissing;
    }
}
