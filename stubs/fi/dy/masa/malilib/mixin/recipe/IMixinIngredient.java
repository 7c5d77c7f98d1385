// Stand-in for malilib's IMixinIngredient accessor, which the stand-in Ingredient implements.
package fi.dy.masa.malilib.mixin.recipe;

import net.minecraft.core.HolderSet;
import net.minecraft.world.item.Item;

public interface IMixinIngredient {
    HolderSet<Item> malilib_getEntries();
}
