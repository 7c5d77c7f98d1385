// Stand-in for Minecraft's LocalPlayer: its inventory and its recipe book.
package net.minecraft.client.player;

import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;

/**
 * Returns the recipe book as a plain list, not Minecraft's ClientRecipeBook.
 */
public class LocalPlayer {
    private final Inventory inventory;
    private final List<RecipeDisplayEntry> recipeBook;

    public LocalPlayer(Inventory inventory, List<RecipeDisplayEntry> recipeBook) {
        this.inventory = inventory;
        this.recipeBook = recipeBook;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public List<RecipeDisplayEntry> getRecipeBook() {
        return recipeBook;
    }
}
