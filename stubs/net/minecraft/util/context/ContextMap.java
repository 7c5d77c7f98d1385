// Stand-in for Minecraft's ContextMap: the stand-in slot displays resolve through the item registry and
// need nothing from it; RecipeBookUtils hands one out only while a world is loaded.
package net.minecraft.util.context;

public final class ContextMap {
}
