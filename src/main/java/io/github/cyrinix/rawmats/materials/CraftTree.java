package io.github.cyrinix.rawmats.materials;

import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.litematica.materials.MaterialListEntry;
import fi.dy.masa.malilib.util.game.RecipeBookUtils;

import io.github.cyrinix.rawmats.gui.RecipeTooltip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.SlotDisplay;

/**
 * Expands the missing items of a material list through the recipes of the player's recipe book, and
 * nets each step against the inventory. The choices made on it live in the list's CraftTreeState.
 */
public class CraftTree {
    private final MaterialListBase list;
    private final CraftTreeState state;
    private final Map<Item, Integer> available = new HashMap<>();
    // The recipe of each item, as the recipe panel shows it.
    private final Map<Item, Optional<RecipeTooltip>> recipes = new HashMap<>();

    public CraftTree(MaterialListBase list) {
        this.list = list;
        this.state = CraftTreeStore.get(list);
    }

    /** One node per material list entry that still misses items, in list order. */
    public List<CraftNode> getRoots() {
        List<CraftNode> roots = new ArrayList<>();
        for (MaterialListEntry entry : list.getMaterialsAll()) {
            if (entry.getCountMissing() > 0) roots.add(new CraftNode(entry.getStack().getItemHolder(), null, List.of()));
        }
        return roots;
    }

    public void refreshAvailable() {
        available.clear();
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty()) available.merge(stack.getItem(), stack.getCount(), Integer::sum);
        }
    }

    public int availableFor(Holder<Item> item) {
        return available.getOrDefault(item.value(), 0);
    }

    /**
     * Works out the demand on every item. Consumers come before their inputs (reverse DFS post-order),
     * so all demand on an item is summed before it is crafted. An input already crafted lies on a cycle
     * and would be expanded beneath itself: there it is a leaf.
     */
    public NetPass computeNetPass() {
        NetPass pass = new NetPass();
        ContextMap map = RecipeBookUtils.getMap(Minecraft.getInstance());
        Map<Item, Long> demand = new HashMap<>();
        Map<Item, List<CraftNode>> inputs = new HashMap<>();
        List<Item> order = new ArrayList<>();
        for (MaterialListEntry entry : list.getMaterialsAll()) {
            Item item = entry.getStack().getItem();
            if (entry.getCountMissing() <= 0 || state.ignored.contains(item)) continue;
            if (isCrafted(item, map)) {
                demand.merge(item, entry.getCountMissing(), Long::sum);
                visit(item, map, inputs, order);
            } else {
                pass.frontierGross.merge(item, entry.getCountMissing(), Long::sum);
            }
        }
        Collections.reverse(order);

        Set<Item> done = new HashSet<>();
        for (Item item : order) {
            done.add(item);
            Holder<Item> holder = BuiltInRegistries.ITEM.wrapAsHolder(item);
            long gross = demand.getOrDefault(item, 0L);
            int perCraft = Math.max(1, recipe(item).getResult().resolveForFirstStack(map).getCount());
            long crafts = (Math.max(0, gross - availableFor(holder)) + perCraft - 1) / perCraft;
            Map<Item, Long> childCounts = new LinkedHashMap<>();
            for (CraftNode input : inputs.get(item)) {
                Item in = input.item.value();
                childCounts.merge(in, crafts, Long::sum);
                boolean crafted = isCrafted(in, map) && !done.contains(in);
                (crafted ? demand : pass.frontierGross).merge(in, crafts, Long::sum);
                if (input.choiceKey != null) pass.choosable.putIfAbsent(in, input);
            }
            pass.crafted.put(item, new NetPass.Crafted(holder, gross, crafts * perCraft, childCounts));
        }
        return pass;
    }

    /** Depth first; an item already entered (one on the path, too) is not entered again. */
    private void visit(Item item, ContextMap map, Map<Item, List<CraftNode>> inputs, List<Item> order) {
        if (inputs.containsKey(item)) return;
        inputs.put(item, inputsOf(item, map));
        for (CraftNode input : inputs.get(item)) {
            if (isCrafted(input.item.value(), map)) visit(input.item.value(), map, inputs, order);
        }
        order.add(item);
    }

    /**
     * The non-empty, non-ignored ingredient slots of the item's recipe. A tag slot resolves to this
     * tree's material for the tag, else to the tag's first item.
     */
    private List<CraftNode> inputsOf(Item item, ContextMap map) {
        List<CraftNode> nodes = new ArrayList<>();
        for (SlotDisplay slot : recipe(item).getInputs()) {
            List<Holder<Item>> items = new ArrayList<>();
            for (ItemStack stack : slot.resolveForStacks(map)) items.add(stack.getItemHolder());
            if (items.isEmpty()) continue;
            CraftNode node = slot instanceof SlotDisplay.TagSlotDisplay tag
                    ? new CraftNode(state.overrides.getOrDefault(tag.tag(), items.getFirst()), tag.tag(), items)
                    : new CraftNode(items.getFirst(), null, List.of());
            if (!state.ignored.contains(node.item.value())) nodes.add(node);
        }
        return nodes;
    }

    /** Ignored items never get here: roots and inputs leave them out first. */
    private boolean isCrafted(Item item, @Nullable ContextMap map) {
        return map != null && state.expanded.contains(item) && recipe(item) != null;
    }

    @Nullable
    private RecipeTooltip recipe(Item item) {
        return recipes.computeIfAbsent(item,
                it -> Optional.ofNullable(RecipeTooltip.lookup(BuiltInRegistries.ITEM.wrapAsHolder(it)))).orElse(null);
    }

    public boolean isExpandable(Item item) {
        return recipe(item) != null && !state.expanded.contains(item) && !state.ignored.contains(item);
    }

    public boolean isExpandedType(Item item) {
        return state.expanded.contains(item);
    }

    public void expand(Item item) {
        state.expanded.add(item);
    }

    public void collapse(Item item) {
        state.expanded.remove(item);
    }

    /** Expands every reachable item with a recipe until none is left; an item on a cycle is reached expanded. */
    public void expandAll() {
        while (true) {
            List<Item> next = new ArrayList<>();
            for (Item item : computeNetPass().frontierGross.keySet()) {
                if (isExpandable(item)) next.add(item);
            }
            if (next.isEmpty()) return;
            state.expanded.addAll(next);
        }
    }

    public void collapseAll() {
        state.expanded.clear();
    }

    public void ignore(Item item) {
        if (!state.ignored.contains(item)) state.ignored.add(item);
    }

    public void unignore(Item item) {
        state.ignored.remove(item);
    }

    public void clearIgnored() {
        state.ignored.clear();
    }

    public boolean hasIgnored() {
        return !state.ignored.isEmpty();
    }

    public List<Item> getIgnored() {
        return List.copyOf(state.ignored);
    }

    public boolean getHideAvailable() {
        return state.hideAvailable;
    }

    public void toggleHideAvailable() {
        state.hideAvailable = !state.hideAvailable;
    }

    public void chooseMaterial(TagKey<Item> tag, Holder<Item> item) {
        state.overrides.put(tag, item);
    }

    public Map<TagKey<Item>, Holder<Item>> getMaterialOverrides() {
        return Collections.unmodifiableMap(state.overrides);
    }

    /** The result of computeNetPass. */
    public static final class NetPass {
        /** Each item that a tag slot resolved to, with the first such node. */
        public final Map<Item, CraftNode> choosable = new HashMap<>();
        /** Each leaf's gross demand, in first-reached order. */
        public final Map<Item, Long> frontierGross = new LinkedHashMap<>();
        /** Each crafted item, in processing order. */
        public final Map<Item, Crafted> crafted = new LinkedHashMap<>();

        public record Crafted(Holder<Item> item, long gross, long toCraft, Map<Item, Long> childCounts) {
        }
    }
}
