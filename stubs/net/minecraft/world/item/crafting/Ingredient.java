// Stand-in for Minecraft's Ingredient: the items a recipe slot accepts, read through malilib's accessor.
package net.minecraft.world.item.crafting;

import fi.dy.masa.malilib.mixin.recipe.IMixinIngredient;

import net.minecraft.core.HolderSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.SlotDisplay;

public class Ingredient implements IMixinIngredient {
    private final SlotDisplay display;

    public Ingredient(SlotDisplay display) {
        this.display = display;
    }

    @Override
    public HolderSet<Item> malilib_getEntries() {
        return () -> display.resolveForStacks(null).stream().map(ItemStack::getItemHolder).iterator();
    }
}
