// Stand-in for Minecraft's ShapedCraftingRecipeDisplay.
package net.minecraft.world.item.crafting.display;

import java.util.List;

/**
 * Minecraft's record adds craftingStation.
 */
public record ShapedCraftingRecipeDisplay(int width, int height, List<SlotDisplay> ingredients, SlotDisplay result)
        implements RecipeDisplay {
}
