// Stand-in for Minecraft's StonecutterRecipeDisplay.
package net.minecraft.world.item.crafting.display;

public record StonecutterRecipeDisplay(SlotDisplay input, SlotDisplay result) implements RecipeDisplay {
}
