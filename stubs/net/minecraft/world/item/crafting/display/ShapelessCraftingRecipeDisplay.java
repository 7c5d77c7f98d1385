// Stand-in for Minecraft's ShapelessCraftingRecipeDisplay.
package net.minecraft.world.item.crafting.display;

import java.util.List;

/**
 * Minecraft's record adds craftingStation.
 */
public record ShapelessCraftingRecipeDisplay(List<SlotDisplay> ingredients, SlotDisplay result) implements RecipeDisplay {
}
