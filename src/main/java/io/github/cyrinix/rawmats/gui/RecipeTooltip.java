/*
 * Picks one recipe for an item through malilib's recipe-book lookup and draws it as a floating
 * panel beside the mouse. lookup tries shaped and shapeless crafting, then stonecutter, then
 * furnace entries, and passes the chosen entry's display to the private constructor. The
 * constructor turns each display kind into a grid size, a row-major slot list and a label key.
 * render lays out the label, the grid, an arrow and the result slot, resolving each grid slot
 * against the client's context map and the caller's CraftTree.
 */
package io.github.cyrinix.rawmats.gui;

import fi.dy.masa.malilib.mixin.recipe.IMixinIngredient;
import fi.dy.masa.malilib.render.GuiContext;
import fi.dy.masa.malilib.render.RenderUtils;
import fi.dy.masa.malilib.util.StringUtils;
import fi.dy.masa.malilib.util.game.RecipeBookUtils;

import io.github.cyrinix.rawmats.materials.CraftTree;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.display.FurnaceRecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.item.crafting.display.StonecutterRecipeDisplay;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Looks up a crafting, stonecutter or smelting recipe for an item in the player's
 * recipe book and renders a small tooltip panel showing the recipe grid.
 */
public class RecipeTooltip {
    /**
     * Pixel pitch of one grid cell: each 16-pixel slot background is drawn at this spacing,
     * leaving a 2-pixel gap.
     */
    private static final int SLOT = 18;
    /**
     * Margin between the panel border and its contents, added on both sides of the width and
     * height.
     */
    private static final int PAD = 6;
    private static final String ARROW = "->";

    /**
     * Kept so render and getResult can read the result slot.
     */
    private final RecipeDisplay display;
    private final String typeLabelKey;
    private final int gridWidth;
    private final int gridHeight;
    /**
     * Row-major: cell (row, col) reads index row * gridWidth + col; the list may be shorter than
     * the grid, leaving trailing cells empty.
     */
    private final List<SlotDisplay> gridSlots;

    /**
     * Returns null when every tried type yields nothing; a null lookup result stops the fallbacks
     * at once and also yields null.
     */
    @Nullable
    public static RecipeTooltip lookup(Holder<Item> item) {
        ItemStack stack = new ItemStack(item);
        List<Pair<RecipeDisplayId, RecipeDisplayEntry>> entries =
                RecipeBookUtils.getDisplayEntryFromRecipeBook(stack,
                        List.of(RecipeBookUtils.Type.SHAPED, RecipeBookUtils.Type.SHAPELESS));
        // Falls back to the next recipe type only when the previous query returned an empty,
        // non-null list.
        if (entries != null && entries.isEmpty()) {
            entries = RecipeBookUtils.getDisplayEntryFromRecipeBook(stack,
                    List.of(RecipeBookUtils.Type.STONECUTTER));
        }
        if (entries != null && entries.isEmpty()) {
            entries = RecipeBookUtils.getDisplayEntryFromRecipeBook(stack,
                    List.of(RecipeBookUtils.Type.FURNACE));
        }
        if (entries == null || entries.isEmpty()) {
            return null;
        }
        // Prefer a recipe whose inputs do not include the output itself.
        RecipeDisplayEntry chosen = null;
        for (Pair<RecipeDisplayId, RecipeDisplayEntry> e : entries) {
            if (!isSelfReferential(e.getRight(), item)) {
                chosen = e.getRight();
                break;
            }
        }
        // Every entry uses the output as an input, so the first one is used anyway.
        if (chosen == null) {
            chosen = entries.getFirst().getRight();
        }
        return new RecipeTooltip(chosen.display());
    }

    private RecipeTooltip(RecipeDisplay display) {
        this.display = display;
        switch (display) {
            case ShapedCraftingRecipeDisplay d -> {
                // Clamped so a zero-sized display still gets a 1x1 grid.
                this.gridWidth = Math.max(1, d.width());
                this.gridHeight = Math.max(1, d.height());
                this.gridSlots = d.ingredients();
                this.typeLabelKey = "rawmats.gui.label.recipe.crafting";
            }
            case ShapelessCraftingRecipeDisplay d -> {
                // Wraps at three columns: 5 ingredients give width 3 and height (5 + 2) / 3 = 2;
                // no ingredients give an empty 1x1 grid.
                int n = Math.max(1, d.ingredients().size());
                this.gridWidth = Math.min(n, 3);
                this.gridHeight = (n + 2) / 3;
                this.gridSlots = d.ingredients();
                this.typeLabelKey = "rawmats.gui.label.recipe.crafting";
            }
            case StonecutterRecipeDisplay d -> {
                this.gridWidth = 1;
                this.gridHeight = 1;
                this.gridSlots = List.of(d.input());
                this.typeLabelKey = "rawmats.gui.label.recipe.stonecutter";
            }
            case FurnaceRecipeDisplay d -> {
                this.gridWidth = 1;
                this.gridHeight = 1;
                this.gridSlots = List.of(d.ingredient());
                this.typeLabelKey = "rawmats.gui.label.recipe.smelting";
            }
            // Any other display kind shows an empty 1x1 grid under the crafting label.
            default -> {
                this.gridWidth = 1;
                this.gridHeight = 1;
                this.gridSlots = List.of();
                this.typeLabelKey = "rawmats.gui.label.recipe.crafting";
            }
        }
    }

    /** The ingredient slots, as the grid shows them. */
    public List<SlotDisplay> getInputs() {
        return gridSlots;
    }

    /**
     * Returns the unresolved result slot; resolving it needs the context map.
     */
    public SlotDisplay getResult() {
        return display.result();
    }

    /**
     * Draws nothing when no context map is available; clampWidth is the right edge that decides
     * whether the panel flips to the cursor's left.
     */
    public void render(GuiContext ctx, int mouseX, int mouseY, int clampWidth, CraftTree tree) {
        Minecraft mc = Minecraft.getInstance();
        ContextMap map = RecipeBookUtils.getMap(mc);
        if (map == null) return;

        String label = StringUtils.translate(typeLabelKey);
        int arrowWidth = StringUtils.getStringWidth(ARROW);
        int gridPixelW = gridWidth * SLOT;
        int gridPixelH = gridHeight * SLOT;
        // Grid, 8-pixel gap, arrow, 8-pixel gap, one result cell: a 3x3 grid needs 54 + 8 +
        // arrowWidth + 8 + 18 pixels.
        int bodyWidth = gridPixelW + 8 + arrowWidth + 8 + SLOT;
        int boxWidth = Math.max(bodyWidth, StringUtils.getStringWidth(label)) + PAD * 2;
        // The 12 pixels hold the label line; a 3-row grid gives 6 + 12 + 54 + 6 = 78.
        int boxHeight = PAD + 12 + gridPixelH + PAD;

        int x = mouseX + 10;
        int y = mouseY - 10;
        // Example: mouseX 300, boxWidth 100, clampWidth 380 gives x 310; 310 + 100 - 20 = 390
        // reaches the edge, so x becomes 310 - 100 - 20 = 190.
        if (x + boxWidth - 20 >= clampWidth) {
            x = x - boxWidth - 20;
        }

        RenderUtils.drawOutlinedBox(ctx, x, y, boxWidth, boxHeight, 0xFF000000, 0xFF999999);
        ctx.drawString(mc.font, label, x + PAD, y + PAD, 0xFFC0C0C0);

        int gx = x + PAD;
        int gy = y + PAD + 12;
        for (int row = 0; row < gridHeight; row++) {
            for (int col = 0; col < gridWidth; col++) {
                int cx = gx + col * SLOT;
                int cy = gy + row * SLOT;
                RenderUtils.drawRect(ctx, cx, cy, 16, 16, 0x20FFFFFF);
                int i = row * gridWidth + col;
                // Cells past the end of the slot list keep only their background.
                if (i >= gridSlots.size()) continue;
                ItemStack shown = resolveSlot(gridSlots.get(i), map, tree);
                if (shown.isEmpty()) continue;
                ctx.renderItem(shown, cx, cy);
            }
        }

        // The arrow text (offset 4) and the 16-pixel result slot (offset 8) are both centred on
        // the grid's vertical middle.
        int midY = gy + gridPixelH / 2;
        ctx.drawString(mc.font, ARROW, gx + gridPixelW + 8, midY - 4, 0xFFFFFFFF);

        int rx = gx + gridPixelW + 8 + arrowWidth + 8;
        int ry = midY - 8;
        RenderUtils.drawRect(ctx, rx, ry, 16, 16, 0x20FFFFFF);
        // The result always shows its first stack without cycling; the decorations draw its count.
        ItemStack result = display.result().resolveForFirstStack(map);
        if (!result.isEmpty()) {
            ctx.renderItem(result, rx, ry);
            ctx.renderItemDecorations(mc.font, result, rx, ry);
        }
    }

    private static ItemStack resolveSlot(SlotDisplay slot, ContextMap map, CraftTree tree) {
        // Tag slots honor an existing per-tree material override so the preview matches the
        // material choice stored in the tree.
        if (slot instanceof SlotDisplay.TagSlotDisplay tag) {
            // The override map is keyed by the slot's tag, so every slot with that tag shows the
            // same chosen item.
            Holder<Item> override = tree.getMaterialOverrides().get(tag.tag());
            if (override != null) {
                return new ItemStack(override);
            }
        }
        List<ItemStack> stacks = slot.resolveForStacks(map);
        if (stacks.isEmpty()) return ItemStack.EMPTY;
        if (stacks.size() == 1) return stacks.getFirst();
        // Cycle through the alternatives once per second
        int idx = (int) ((System.currentTimeMillis() / 1000L) % stacks.size());
        return stacks.get(idx);
    }

    /**
     * True when any item of any requirement ingredient is the output item, compared by identity;
     * entries with no requirements count as not self-referential.
     */
    private static boolean isSelfReferential(RecipeDisplayEntry entry, Holder<Item> output) {
        if (entry.craftingRequirements().isEmpty()) return false;
        for (Ingredient ing : entry.craftingRequirements().get()) {
            // Reads the ingredient's item set through malilib's mixin accessor.
            HolderSet<Item> entries = ((IMixinIngredient) ing).malilib_getEntries();
            for (Holder<Item> h : entries) {
                if (h.value() == output.value()) return true;
            }
        }
        return false;
    }
}
