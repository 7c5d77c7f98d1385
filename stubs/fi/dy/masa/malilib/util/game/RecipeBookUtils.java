// Stand-in for malilib's RecipeBookUtils: searches the player's recipe book by result item and recipe type.
package fi.dy.masa.malilib.util.game;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.FurnaceRecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.StonecutterRecipeDisplay;

import org.apache.commons.lang3.tuple.Pair;

public class RecipeBookUtils {
    public enum Type {
        SHAPED, SHAPELESS, STONECUTTER, FURNACE;

        @Nullable
        static Type of(RecipeDisplay display) {
            return switch (display) {
                case ShapedCraftingRecipeDisplay d -> SHAPED;
                case ShapelessCraftingRecipeDisplay d -> SHAPELESS;
                case StonecutterRecipeDisplay d -> STONECUTTER;
                case FurnaceRecipeDisplay d -> FURNACE;
                default -> null;
            };
        }
    }

    @Nullable
    public static ContextMap getMap(Minecraft mc) {
        return mc.level == null ? null : new ContextMap();
    }

    @Nullable
    public static List<Pair<RecipeDisplayId, RecipeDisplayEntry>> getDisplayEntryFromRecipeBook(ItemStack stack, List<Type> types) {
        Minecraft mc = Minecraft.getInstance();
        ContextMap map = getMap(mc);
        if (map == null || mc.player == null) return null;
        List<Pair<RecipeDisplayId, RecipeDisplayEntry>> found = new ArrayList<>();
        for (RecipeDisplayEntry entry : mc.player.getRecipeBook()) {
            ItemStack result = entry.display().result().resolveForFirstStack(map);
            if (types.contains(Type.of(entry.display())) && !result.isEmpty() && result.getItem() == stack.getItem()) {
                found.add(Pair.of(entry.id(), entry));
            }
        }
        return found;
    }
}
