/*
 * Draws the crafting plan held by a CraftTree as a left-to-right layered graph, with raw materials
 * in column 0 and each crafted item to the right of its inputs. build() asks the tree for a net
 * pass, makes one DNode per item, links inputs to consumers, assigns columns and rows, reorders
 * rows to reduce crossings and records the content bounds. Every action that changes the tree
 * (buttons, clicks, menu entries) ends by calling build() again, so nodes and highlight state
 * never outlive the tree state they came from. Drawing and hitTest share one transform: screen
 * centre, then scale, then the pan offset. At most one popup menu is open at a time, and while it
 * is open it takes all clicks and suppresses hover.
 */
package io.github.cyrinix.rawmats.gui;

import fi.dy.masa.malilib.gui.GuiBase;
import fi.dy.masa.malilib.gui.button.ButtonBase;
import fi.dy.masa.malilib.gui.button.ButtonGeneric;
import fi.dy.masa.malilib.gui.button.ButtonOnOff;
import fi.dy.masa.malilib.gui.button.IButtonActionListener;
import fi.dy.masa.malilib.hotkeys.KeybindMulti;
import fi.dy.masa.malilib.render.GuiContext;
import fi.dy.masa.malilib.render.RenderUtils;
import fi.dy.masa.malilib.util.StringUtils;

import io.github.cyrinix.rawmats.materials.CraftNode;
import io.github.cyrinix.rawmats.materials.CraftTree;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.lwjgl.glfw.GLFW;

public class GuiCraftDag extends GuiBase {
    /**
     * Vertical distance between row centres in a column; ROW_H is the node box height, centred on
     * the node's y.
     */
    private static final int ROW_PITCH = 26;
    private static final int ROW_H = 20;
    /**
     * Horizontal space between the widest node of one column and the left edge of the next.
     */
    private static final int H_GAP = 32;
    private static final int COLOR_EDGE = 0x80A0A0A0;
    private static final int COLOR_EDGE_HI = 0xC0D0D0D0;
    private static final int COLOR_EDGE_DIM = 0x38909090;
    private static final int COLOR_NODE_DIM = 0x88101010;
    // ホバーノードをじわじわ強調するディレイとレート
    private static final long HIGHLIGHT_DELAY_MS = 100;
    /**
     * Per-second rate of the exponential approach in tickHighlight; at 60 fps (dt about 0.0167)
     * each frame closes about 20% of the remaining gap.
     */
    private static final float HIGHLIGHT_SPEED = 12f;
    private static final int COLOR_MARKER = 0xFFFFC800;
    private static final int COLOR_COVERED = 0xFF60E060;
    private static final Identifier CHECKMARK_SPRITE = Identifier.withDefaultNamespace("icon/checkmark");

    private static final int COLOR_BOX_BG = 0xE0101010;
    private static final int COLOR_BOX_BORDER = 0xFFC0C0C0;
    // root ノードを示す暖色ボーダー
    private static final int COLOR_BOX_BORDER_ROOT = 0xFFE0B040;
    private static final int COLOR_LEAF_BG = 0x4060B0FF;

    private final CraftTree tree;
    /**
     * Rebuilt by build(): leaf nodes first, then crafted nodes, in the net pass order.
     */
    private final List<DNode> nodes = new ArrayList<>();
    /**
     * Items the net pass marks as having a material choice; read by tooltips and by middle-click.
     */
    private Map<Item, CraftNode> choosable = Map.of();
    /**
     * Memoizes recipe lookups per item, with Optional.empty() recording "no recipe"; it is not
     * cleared by build().
     */
    private final Map<Item, Optional<RecipeTooltip>> recipeCache = new HashMap<>();
    @Nullable
    private WidgetCraftMenu popup;
    /**
     * Left edge of the ignored-items button, used to anchor the ignored menu under it.
     */
    private int ignoredBtnX;

    // ホバーノードの双方向接続をなぞってじわじわ強調するハイライト
    @Nullable
    private DNode hoverNode;
    /**
     * Time the hovered node last changed; the highlight only grows after HIGHLIGHT_DELAY_MS from
     * here. lastFrameMs is 0 before the first frame.
     */
    private long hoverSince;
    private long lastFrameMs;
    private float highlightStrength;
    @Nullable
    private Set<DNode> hlForward;
    @Nullable
    private Set<DNode> hlBackward;

    /**
     * Pan offset in graph units, applied after scaling; scale is kept within 0.25 to 3.
     */
    private double offX;
    private double offY;
    private float scale = 1f;
    private boolean dragging;

    /**
     * Bounds of all node boxes in graph coordinates, filled by build() and used to centre the
     * view.
     */
    private int contentMinX;
    private int contentMaxX;
    private int contentMinY;
    private int contentMaxY;

    public GuiCraftDag(CraftTree tree) {
        this.tree = tree;
        this.title = StringUtils.translate("rawmats.gui.title.craft_dag");
        this.useTitleHierarchy = false;
    }

    @Override
    public void initGui() {
        super.initGui();
        rebuildButtons();
        this.popup = null;
        build();
        // Negating the content centre maps it to the screen centre; for example, content spanning
        // x 0 to 200 gives offX -100.
        this.offX = -((contentMinX + contentMaxX) / 2.0);
        this.offY = -((contentMinY + contentMaxY) / 2.0);
    }

    /**
     * Left-hand buttons are placed one after another with a 2 px gap; a width of -1 lets each
     * button size itself, so x advances by the width it actually got.
     */
    private void rebuildButtons() {
        this.clearButtons();
        int x = 12;
        ButtonGeneric collapseAll = new ButtonGeneric(x, 24, -1, 20,
                StringUtils.translate("rawmats.gui.button.collapse_all"));
        x += this.addButton(collapseAll, new ActionListener(this, tree::collapseAll)).getWidth() + 2;
        ButtonGeneric expandAll = new ButtonGeneric(x, 24, -1, 20,
                StringUtils.translate("rawmats.gui.button.expand_all"));
        x += this.addButton(expandAll, new ActionListener(this, tree::expandAll)).getWidth() + 2;

        ButtonOnOff hide = new ButtonOnOff(x, 24, -1, false, "rawmats.gui.button.hide_available", tree.getHideAvailable());
        this.addButton(hide, new HideAvailableListener(this));

        // The ignored-items button and its clear button exist only while at least one item is
        // ignored.
        if (!tree.hasIgnored()) return;
        String label = StringUtils.translate("rawmats.gui.button.ignored", tree.getIgnored().size());
        ButtonGeneric ignored = new ButtonGeneric(0, 24, -1, 20, label);
        ButtonGeneric clear = new ButtonGeneric(0, 24, -1, 20,
                StringUtils.translate("rawmats.gui.button.clear_ignored"));
        // The buttons are created at x 0 first because their widths are known only after
        // construction; the ignored button is then right-aligned 12 px from the edge and the clear
        // button set 2 px to its left.
        int ix = getScreenWidth() - 12 - ignored.getWidth();
        ignored.setPosition(ix, 24);
        clear.setPosition(ix - 2 - clear.getWidth(), 24);
        this.ignoredBtnX = ix;
        this.addButton(clear, new ClearIgnoredListener(this));
        this.addButton(ignored, new IgnoredListener(this));
    }

    /**
     * Builds a menu with one entry per ignored item, each un-ignoring that item; with nothing
     * ignored it closes the popup instead.
     */
    private void openIgnoredMenu() {
        List<Item> ignored = tree.getIgnored();
        if (ignored.isEmpty()) {
            this.popup = null;
            return;
        }
        List<WidgetCraftMenu.Entry> entries = new ArrayList<>();
        for (Item it : ignored) {
            Holder<Item> holder = BuiltInRegistries.ITEM.wrapAsHolder(it);
            entries.add(new WidgetCraftMenu.Entry(holder, () -> tree.unignore(it)));
        }
        // The menu is built once to measure its width and rebuilt only if clamping moves it.
        WidgetCraftMenu menu = new WidgetCraftMenu(ignoredBtnX, 46, entries, this::onIgnoredMenuDone);
        // Pull the menu left so it ends 4 px inside the screen, as openPopupAt does.
        int px = Math.max(2, Math.min(ignoredBtnX, getScreenWidth() - menu.getWidth() - 4));
        this.popup = px == ignoredBtnX ? menu : new WidgetCraftMenu(px, 46, entries, this::onIgnoredMenuDone);
    }

    /**
     * Runs after an item is un-ignored. It refreshes the button label count (or drops the
     * buttons), relayouts, and reopens the menu so more items can be restored; once the list is
     * empty the popup simply closes.
     */
    private void onIgnoredMenuDone() {
        rebuildButtons();
        build();
        openIgnoredMenu();
    }

    /**
     * Any DNode references from the previous layout become invalid, so hover and highlight state
     * are reset along with the node list.
     */
    private void build() {
        nodes.clear();
        hoverNode = null;
        hlForward = null;
        hlBackward = null;
        highlightStrength = 0;
        // Stock counts are refreshed before the net pass so that have, covered and hide-available
        // all use current inventory.
        tree.refreshAvailable();
        CraftTree.NetPass pass = tree.computeNetPass();
        this.choosable = pass.choosable;

        Set<Item> rootTypes = new HashSet<>();
        for (CraftNode r : tree.getRoots()) rootTypes.add(r.item.value());

        Map<Item, DNode> byItem = new LinkedHashMap<>();
        // Frontier items that are also crafted are skipped here because they get a crafted node
        // below. With hide-available on, a fully stocked leaf gets no node, and its consumers
        // later find no input for it.
        for (Map.Entry<Item, Long> en : pass.frontierGross.entrySet()) {
            Item it = en.getKey();
            if (pass.crafted.containsKey(it)) continue;
            Holder<Item> holder = BuiltInRegistries.ITEM.wrapAsHolder(it);
            int have = tree.availableFor(holder);
            if (tree.getHideAvailable() && have >= en.getValue()) continue;
            // A leaf shows its gross amount as the shown amount and is not craftable.
            DNode n = new DNode(holder, en.getValue(), en.getValue(), false,
                    rootTypes.contains(it), choosable.containsKey(it), have);
            n.col = 0;
            byItem.put(it, n);
        }
        List<CraftTree.NetPass.Crafted> crafted = new ArrayList<>(pass.crafted.values());
        for (CraftTree.NetPass.Crafted c : crafted) {
            Item it = c.item().value();
            // All crafted nodes are created before any linking, so every input lookup below can
            // find its node.
            byItem.put(it, new DNode(c.item(), c.gross(), c.toCraft(), true,
                    rootTypes.contains(it), choosable.containsKey(it), tree.availableFor(c.item())));
        }
        // Each crafted node's column is one more than the largest column among its inputs at the
        // moment it is visited, with a minimum of 1. A crafted input not yet visited still holds
        // the default column 0, so the walk from the end of the pass order determines which inputs
        // are already placed. Example: an input at column 0 and another at column 1 put the
        // consumer in column 2.
        for (int i = crafted.size() - 1; i >= 0; i--) {
            CraftTree.NetPass.Crafted c = crafted.get(i);
            DNode out = byItem.get(c.item().value());
            int col = 1;
            for (Item in : c.childCounts().keySet()) {
                DNode inNode = byItem.get(in);
                // Inputs without a node (hidden as available, or absent from the pass) add no
                // edge.
                if (inNode == null) continue;
                col = Math.max(col, inNode.col + 1);
                inNode.consumers.add(out);
                out.inputs.add(inNode);
            }
            out.col = col;
        }
        nodes.addAll(byItem.values());

        int maxCol = 0;
        for (DNode n : nodes) maxCol = Math.max(maxCol, n.col);
        List<List<DNode>> cols = new ArrayList<>();
        for (int i = 0; i <= maxCol; i++) cols.add(new ArrayList<>());
        for (DNode n : nodes) cols.get(n.col).add(n);
        // Gives each column an initial centred row order before the crossing-reduction sweeps.
        for (List<DNode> col : cols) assignY(col);

        // barycenter sweep で接続線の交差を減らす
        for (int sweep = 0; sweep < 3; sweep++) {
            // Forward passes order each column by the mean y of its inputs, and backward passes by
            // the mean y of its consumers. assignY runs after every sort, so each column sees the
            // row positions its neighbour just received.
            for (int i = 1; i <= maxCol; i++) sortByBarycenter(cols.get(i), true);
            for (int i = maxCol - 1; i >= 0; i--) sortByBarycenter(cols.get(i), false);
        }

        // All nodes in a column share one left edge; the next column starts after the widest node
        // plus H_GAP.
        int x = 0;
        for (List<DNode> col : cols) {
            int maxW = 0;
            for (DNode n : col) {
                n.x = x;
                maxW = Math.max(maxW, n.width);
            }
            x += maxW + H_GAP;
        }

        // With no nodes the bounds stay at these extremes; drawContents returns early in that
        // case.
        contentMinX = Integer.MAX_VALUE;
        contentMaxX = Integer.MIN_VALUE;
        contentMinY = Integer.MAX_VALUE;
        contentMaxY = Integer.MIN_VALUE;
        for (DNode n : nodes) {
            contentMinX = Math.min(contentMinX, n.x);
            contentMaxX = Math.max(contentMaxX, n.x + n.width);
            contentMinY = Math.min(contentMinY, n.y - ROW_H / 2);
            contentMaxY = Math.max(contentMaxY, n.y + ROW_H / 2);
        }
    }

    /**
     * Spaces the rows ROW_PITCH apart, centred on y 0; for example, three nodes get -26, 0 and 26,
     * and two nodes get -13 and 13.
     */
    private static void assignY(List<DNode> col) {
        int n = col.size();
        for (int i = 0; i < n; i++) col.get(i).y = (int) ((i - (n - 1) / 2.0) * ROW_PITCH);
    }

    /**
     * List.sort is stable, so nodes with equal barycenters keep their previous relative order.
     */
    private static void sortByBarycenter(List<DNode> col, boolean byInputs) {
        col.sort(Comparator.comparingDouble(a -> barycenter(a, byInputs)));
        assignY(col);
    }

    /**
     * A node with no neighbours on the chosen side uses its own y, which keeps it near its current
     * row.
     */
    private static double barycenter(DNode n, boolean byInputs) {
        List<DNode> adj = byInputs ? n.inputs : n.consumers;
        if (adj.isEmpty()) return n.y;
        double sum = 0;
        for (DNode a : adj) sum += a.y;
        return sum / adj.size();
    }

    @Override
    protected void drawContents(GuiContext ctx, int mouseX, int mouseY, float partialTicks) {
        if (nodes.isEmpty()) {
            String s = StringUtils.translate("rawmats.gui.label.dag.empty");
            ctx.drawString(font, s, this.width / 2 - getStringWidth(s) / 2, this.height / 2, 0xFFC0C0C0);
            if (popup != null) popup.render(ctx, mouseX, mouseY, false);
            return;
        }
        // Hover is ignored while a popup is open, so the highlight fades out behind menus.
        DNode hover = popup == null ? hitTest(mouseX, mouseY) : null;
        float strength = tickHighlight(hover);

        Matrix3x2fStack pose = ctx.pose();
        pose.pushMatrix();
        // Same transform that hitTest inverts: move to the screen centre, scale, then pan.
        pose.translate(this.width / 2.0f, this.height / 2.0f);
        pose.scale(scale, scale);
        pose.translate((float) offX, (float) offY);

        // Below 0.01 strength, and before any node has ever been hovered, edges are drawn in the
        // plain colour.
        boolean highlight = strength > 0.01f && hlForward != null && hlBackward != null;
        for (DNode n : nodes) {
            for (DNode in : n.inputs) {
                int color = COLOR_EDGE;
                if (highlight) {
                    // An edge is lit when its input lies downstream of the hovered node or its
                    // consumer lies upstream, so the lit edges trace every path through the
                    // hovered node.
                    boolean on = hlForward.contains(in) || hlBackward.contains(n);
                    color = lerpColor(COLOR_EDGE, on ? COLOR_EDGE_HI : COLOR_EDGE_DIM, strength);
                }
                // Each edge runs from the right middle of the input box to the left middle of the
                // consumer box.
                drawEdge(ctx, in.x + in.width, in.y, n.x, n.y, color);
            }
        }
        for (DNode n : nodes) drawNode(ctx, n);

        // 繋がりに含まれないノードを半透明の暗色で沈める
        int dimAlpha = (int) (0x88 * strength);
        if (highlight && dimAlpha > 3) {
            ctx.elementUp();
            int dimColor = (dimAlpha << 24) | 0x101010;
            for (DNode n : nodes) {
                if (hlForward.contains(n) || hlBackward.contains(n)) continue;
                RenderUtils.drawRect(ctx, n.x, n.y - ROW_H / 2, n.width, ROW_H, dimColor);
            }
        }
        pose.popMatrix();

        String hint = StringUtils.translate("rawmats.gui.label.dag.hint");
        ctx.drawString(font, hint, 12, this.height - 14, 0xFF909090);

        if (popup != null) {
            popup.render(ctx, mouseX, mouseY, false);
        } else if (hover != null) {
            drawNodeTooltip(ctx, hover, mouseX, mouseY);
        }
    }

    /**
     * ホバー強調のフェードと双方向接続の算出。ホバーノードが変わると計算し直し、
     * 一定時間ホバーし続けたらじわじわ濃くして、外れたらじわじわ薄める。
     */
    private float tickHighlight(@Nullable DNode hover) {
        long now = System.currentTimeMillis();
        // dt is capped at 0.1 s so that a stalled frame cannot jump the fade all the way in one
        // step.
        float dt = lastFrameMs == 0 ? 0 : Math.min(0.1f, (now - lastFrameMs) / 1000f);
        lastFrameMs = now;
        if (hover != hoverNode) {
            hoverNode = hover;
            hoverSince = now;
            // When hover ends, the closures are left in place so the fading highlight still knows
            // which nodes and edges to treat as connected.
            if (hover != null) {
                hlForward = closure(hover, true);
                hlBackward = closure(hover, false);
            }
        }
        float target = hover != null && now - hoverSince >= HIGHLIGHT_DELAY_MS ? 1f : 0f;
        // Moves strength a fraction of the way to the target each frame; for example, with dt 0.05
        // the factor is 0.6, so 0 becomes 0.6 and then 0.84.
        highlightStrength += (target - highlightStrength) * Math.min(1f, dt * HIGHLIGHT_SPEED);
        // Snapping small values to 0 lets drawContents skip the highlight work once the fade has
        // ended.
        if (highlightStrength < 0.01f) highlightStrength = 0f;
        return highlightStrength;
    }

    /**
     * Interpolates each ARGB channel separately, using an unsigned shift for alpha. Example: alpha
     * 0x80 to 0xC0 at t 0.5 gives 0xA0.
     */
    private static int lerpColor(int a, int b, float t) {
        int alpha = (int) ((a >>> 24) + ((b >>> 24) - (a >>> 24)) * t);
        int red = (int) (((a >> 16) & 0xFF) + (((b >> 16) & 0xFF) - ((a >> 16) & 0xFF)) * t);
        int green = (int) (((a >> 8) & 0xFF) + (((b >> 8) & 0xFF) - ((a >> 8) & 0xFF)) * t);
        int blue = (int) ((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * t);
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    /**
     * Breadth-first walk over consumers (forward) or inputs (backward), including the start node.
     * The add check stops revisits, so shared inputs are visited once and the walk ends.
     */
    private static Set<DNode> closure(DNode start, boolean forward) {
        Set<DNode> out = new HashSet<>();
        ArrayDeque<DNode> queue = new ArrayDeque<>();
        queue.add(start);
        while (!queue.isEmpty()) {
            DNode n = queue.poll();
            if (out.add(n)) queue.addAll(forward ? n.consumers : n.inputs);
        }
        return out;
    }

    private void drawNodeTooltip(GuiContext ctx, DNode n, int mouseX, int mouseY) {
        // Tab でレシピ展開 (キーを離すか項目を変えると通常表示に戻る)
        RecipeTooltip recipe = recipeCache.computeIfAbsent(n.item, it -> Optional.ofNullable(RecipeTooltip.lookup(n.holder))).orElse(null);
        if (recipe != null && KeybindMulti.isKeyDown(GLFW.GLFW_KEY_TAB)) {
            recipe.render(ctx, mouseX, mouseY, this.width, tree);
            return;
        }
        List<Component> lines = new ArrayList<>();
        lines.add(n.stack.getHoverName());
        lines.add(Component.literal(StringUtils.translate("rawmats.gui.label.title.total") + ": " + n.gross)
                .withStyle(st -> st.withColor(0xC0C0C0)));
        // Same thresholds as the node count colours: green when stock covers the total, amber when
        // partly covered, grey when none.
        int haveColor = n.have >= n.gross ? 0x60E060 : (n.have > 0 ? 0xE0B040 : 0x909090);
        lines.add(Component.literal(StringUtils.translate("rawmats.gui.label.title.available") + ": " + n.have)
                .withStyle(st -> st.withColor(haveColor)));
        if (n.craftable) {
            lines.add(Component.literal(StringUtils.translate("rawmats.gui.label.dag.to_craft") + ": " + n.shown)
                    .withStyle(st -> st.withColor(0xFFFFFF)));
        }
        CraftNode rep = choosable.get(n.item);
        if (rep != null && rep.choiceKey != null) {
            lines.add(Component.literal("#" + rep.choiceKey.location())
                    .withStyle(st -> st.withColor(0xE0B040)));
        }
        // The hint lines follow the click handling in onMouseClicked: expand on left click,
        // collapse itself or fold into its consumer on right click, ignore on shift-right, and
        // choose on middle click.
        if (tree.isExpandable(n.item)) lines.add(hintLine("rawmats.gui.label.dag.click_expand"));
        if (tree.isExpandedType(n.item)) {
            lines.add(hintLine("rawmats.gui.label.dag.click_fold"));
        } else if (!n.consumers.isEmpty()) {
            lines.add(hintLine("rawmats.gui.label.dag.click_fold_into"));
        }
        lines.add(hintLine("rawmats.gui.label.dag.click_ignore"));
        if (rep != null) lines.add(hintLine("rawmats.gui.label.dag.click_choose"));
        if (recipe != null) lines.add(hintLine("rawmats.gui.label.recipe.hint"));
        ctx.renderTooltip(font, lines, mouseX, mouseY);
    }

    private static Component hintLine(String key) {
        return Component.literal(StringUtils.translate(key)).withStyle(st -> st.withColor(0x909090));
    }

    /**
     * Only craftable nodes get a box, with a warm border for roots; leaves show only a tinted icon
     * square.
     */
    private void drawNode(GuiContext ctx, DNode n) {
        if (n.craftable) {
            int border = n.isRoot ? COLOR_BOX_BORDER_ROOT : COLOR_BOX_BORDER;
            RenderUtils.drawOutlinedBox(ctx, n.x, n.y - ROW_H / 2 + 1, n.width, ROW_H - 2, COLOR_BOX_BG, border);
        }
        RenderUtils.drawRect(ctx, n.x + 2, n.y - ROW_H / 2 + 2, 16, 16, n.craftable ? 0x20FFFFFF : COLOR_LEAF_BG);
        ctx.renderItem(n.stack, n.x + 2, n.y - ROW_H / 2 + 2);
        ctx.drawString(font, n.countText, n.x + 21, n.y - 4, n.countColor);
        if (n.covered) {
            // The checkmark sits 3 px after the count text; DNode.width reserves 12 px for it.
            int cx = n.x + 21 + StringUtils.getStringWidth(n.countText) + 3;
            ctx.blitSprite(RenderPipelines.GUI_TEXTURED, CHECKMARK_SPRITE, cx, n.y - 4, 9, 8, COLOR_COVERED);
        }
        // The "+" marker for expandable items is drawn just outside the box, to its left.
        if (tree.isExpandable(n.item)) ctx.drawString(font, "+", n.x - StringUtils.getStringWidth("+") - 3, n.y - 4, COLOR_MARKER);
        if (n.choosable) ctx.drawString(font, "*", n.x + n.width - 8, n.y - 4, COLOR_MARKER);
    }

    /**
     * Draws a 1 px tall rectangle rotated to the edge angle; the +1 length covers the gap left by
     * truncating the length to an int.
     */
    private static void drawEdge(GuiContext ctx, int x1, int y1, int x2, int y2, int color) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float len = (float) Math.hypot(dx, dy);
        Matrix3x2fStack pose = ctx.pose();
        pose.pushMatrix();
        pose.translate(x1, y1);
        pose.rotate((float) Math.atan2(dy, dx));
        ctx.fill(0, 0, (int) len + 1, 1, color);
        pose.popMatrix();
    }

    @Nullable
    private DNode hitTest(double mouseX, double mouseY) {
        double lx = (mouseX - this.width / 2.0) / scale - offX;
        double ly = (mouseY - this.height / 2.0) / scale - offY;
        for (DNode n : nodes) {
            if (lx >= n.x && lx < n.x + n.width && ly >= n.y - ROW_H / 2 && ly < n.y + ROW_H / 2) return n;
        }
        return null;
    }

    @Override
    public boolean onMouseClicked(MouseButtonEvent click, boolean doubleClick) {
        if (popup != null) {
            if (popup.isMouseOver((int) click.x(), (int) click.y())) {
                popup.onMouseClicked(click, doubleClick);
            } else {
                popup = null;
            }
            return true;
        }
        // Buttons get the click before the graph does.
        if (super.onMouseClicked(click, doubleClick)) return true;
        DNode hit = hitTest(click.x(), click.y());
        if (hit != null) {
            if (click.input() == GLFW.GLFW_MOUSE_BUTTON_LEFT && tree.isExpandable(hit.item)) {
                tree.expand(hit.item);
                build();
                return true;
            }
            if (click.input() == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
                // Shift-right-click ignores the item; the buttons are rebuilt because the ignored
                // count or the buttons themselves change.
                if (isShiftDown()) {
                    tree.ignore(hit.item);
                    rebuildButtons();
                    build();
                    return true;
                }
                if (tree.isExpandedType(hit.item)) {
                    tree.collapse(hit.item);
                    build();
                    return true;
                }
                // Collapsing a consumer folds this node into it. With several consumers, a menu
                // lets the user pick which one to collapse.
                if (!hit.consumers.isEmpty()) {
                    if (hit.consumers.size() == 1) {
                        tree.collapse(hit.consumers.get(0).item);
                        build();
                    } else {
                        List<WidgetCraftMenu.Entry> entries = new ArrayList<>();
                        for (DNode c : hit.consumers) {
                            entries.add(new WidgetCraftMenu.Entry(c.holder, () -> tree.collapse(c.item)));
                        }
                        openPopupAt((int) click.x(), (int) click.y(), entries);
                    }
                    return true;
                }
            } else if (click.input() == GLFW.GLFW_MOUSE_BUTTON_MIDDLE) {
                CraftNode rep = choosable.get(hit.item);
                if (rep != null && rep.isChoosable()) {
                    openChoicePopup(rep, (int) click.x(), (int) click.y());
                    return true;
                }
            }
        }
        // A click that no rule handles, including one on a node, starts a pan that lasts until the
        // mouse is released.
        dragging = true;
        return true;
    }

    /**
     * One entry per candidate material; picking one records that choice for the item's choice key.
     */
    private void openChoicePopup(CraftNode rep, int mouseX, int mouseY) {
        List<WidgetCraftMenu.Entry> entries = new ArrayList<>();
        for (Holder<Item> cand : rep.choices) {
            entries.add(new WidgetCraftMenu.Entry(cand, () -> tree.chooseMaterial(rep.choiceKey, cand)));
        }
        openPopupAt(mouseX, mouseY, entries);
    }

    /**
     * Keeps the menu at least 4 px inside the right and bottom edges and at least 2 px from the
     * left and top, rebuilding it only when the position changes.
     */
    private void openPopupAt(int mouseX, int mouseY, List<WidgetCraftMenu.Entry> entries) {
        WidgetCraftMenu menu = new WidgetCraftMenu(mouseX, mouseY, entries, this::onMenuActionDone);
        int px = Math.min(mouseX, getScreenWidth() - menu.getWidth() - 4);
        int py = Math.min(mouseY, getScreenHeight() - menu.getHeight() - 4);
        if (px != mouseX || py != mouseY) {
            menu = new WidgetCraftMenu(Math.max(2, px), Math.max(2, py), entries, this::onMenuActionDone);
        }
        this.popup = menu;
    }

    /**
     * Every menu action changes the tree, so the graph is rebuilt after closing the menu.
     */
    private void onMenuActionDone() {
        this.popup = null;
        build();
    }

    @Override
    public boolean onKeyTyped(KeyEvent input) {
        if (popup != null && input.key() == GLFW.GLFW_KEY_ESCAPE) {
            this.popup = null;
            return true;
        }
        return super.onKeyTyped(input);
    }

    @Override
    public boolean onMouseReleased(MouseButtonEvent click) {
        this.dragging = false;
        return super.onMouseReleased(click);
    }

    @Override
    public boolean onMouseDragged(MouseButtonEvent click, double deltaX, double deltaY) {
        if (dragging) {
            offX += deltaX / scale;
            offY += deltaY / scale;
            return true;
        }
        return super.onMouseDragged(click, deltaX, deltaY);
    }

    @Override
    public boolean onMouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        if (vertical == 0) return super.onMouseScrolled(mouseX, mouseY, horizontal, vertical);
        float newScale = vertical > 0 ? scale * 1.25f : scale / 1.25f;
        newScale = Math.max(0.25f, Math.min(3.0f, newScale));
        if (newScale != scale) {
            double px = (mouseX - this.width / 2.0) / scale - offX;
            double py = (mouseY - this.height / 2.0) / scale - offY;
            this.scale = newScale;
            this.offX = (mouseX - this.width / 2.0) / scale - px;
            this.offY = (mouseY - this.height / 2.0) / scale - py;
        }
        return true;
    }

    /**
     * Runs a tree action, then closes any popup and relayouts.
     */
    private record ActionListener(GuiCraftDag parent, Runnable action) implements IButtonActionListener {
        @Override
        public void actionPerformedWithButton(ButtonBase button, int mouseButton) {
            action.run();
            parent.popup = null;
            parent.build();
        }
    }

    /**
     * Toggling hide-available also rebuilds the buttons so the on/off button shows the new state.
     */
    private record HideAvailableListener(GuiCraftDag parent) implements IButtonActionListener {
        @Override
        public void actionPerformedWithButton(ButtonBase button, int mouseButton) {
            parent.tree.toggleHideAvailable();
            parent.popup = null;
            parent.rebuildButtons();
            parent.build();
        }
    }

    private record ClearIgnoredListener(GuiCraftDag parent) implements IButtonActionListener {
        @Override
        public void actionPerformedWithButton(ButtonBase button, int mouseButton) {
            parent.tree.clearIgnored();
            parent.popup = null;
            parent.rebuildButtons();
            parent.build();
        }
    }

    /**
     * Opens the ignored-items menu without changing the tree.
     */
    private record IgnoredListener(GuiCraftDag parent) implements IButtonActionListener {
        @Override
        public void actionPerformedWithButton(ButtonBase button, int mouseButton) {
            parent.openIgnoredMenu();
        }
    }

    /**
     * Layout node for one item. Display values are fixed at construction, while col, x and y are
     * written during build().
     */
    private static class DNode {
        final Holder<Item> holder;
        final Item item;
        /**
         * gross is the total amount required; shown is the amount left to craft for crafted nodes,
         * and equals gross for leaves.
         */
        final long gross;
        final long shown;
        final boolean craftable;
        final boolean isRoot;
        final boolean choosable;
        final ItemStack stack;
        final int have;
        final String countText;
        final int countColor;
        final boolean covered;
        final int width;

        /**
         * Edges in both directions: inputs point to ingredient nodes, and consumers point to the
         * nodes that use this one.
         */
        final List<DNode> inputs = new ArrayList<>();
        final List<DNode> consumers = new ArrayList<>();

        int col;
        int x;
        int y;

        DNode(Holder<Item> holder, long gross, long shown, boolean craftable, boolean isRoot, boolean choosable, int have) {
            this.holder = holder;
            this.item = holder.value();
            this.gross = gross;
            this.shown = shown;
            this.craftable = craftable;
            this.isRoot = isRoot;
            this.choosable = choosable;
            this.have = have;
            this.stack = new ItemStack(holder);
            // 在庫で賄える時は "x" 表記にチェックマーク、一部だけある時は "have/gross"、無い時は "x" 表記
            if (have >= gross) {
                this.countText = "x" + fmtCount(gross);
                this.countColor = COLOR_COVERED;
                this.covered = true;
            } else if (have > 0) {
                this.countText = fmtCount(have) + "/" + fmtCount(gross);
                this.countColor = 0xFFE0B040;
                this.covered = false;
            } else {
                this.countText = "x" + fmtCount(gross);
                this.countColor = 0xFFFFFFFF;
                this.covered = false;
            }
            // 21 px for the icon and gap, then the count text, 12 px for the checkmark, 7 px for
            // the "*" marker and 4 px of padding.
            this.width = 21 + StringUtils.getStringWidth(countText) + (covered ? 12 : 0) + (choosable ? 7 : 0) + 4;
        }

        private static String fmtCount(long n) {
            // Amounts of 100,000 or more are shown in thousands, rounded down; for example, 123456
            // becomes "123k".
            return n >= 100_000 ? (n / 1000) + "k" : String.valueOf(n);
        }
    }
}
