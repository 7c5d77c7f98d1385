/*
 * The constructor sizes the box from its entries: the widest name plus the icon space, and one row
 * per entry. rowAt maps a y coordinate to a row index. The click handler uses that index to pick
 * the action, and render uses it to pick the highlighted row.
 */
package io.github.cyrinix.rawmats.gui;

import fi.dy.masa.malilib.gui.widgets.WidgetBase;
import fi.dy.masa.malilib.render.GuiContext;
import fi.dy.masa.malilib.render.RenderUtils;
import fi.dy.masa.malilib.util.StringUtils;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A popup list of items, one row per entry with its icon and name. A click on a row runs that
 * entry's action, then onDone.
 */
public class WidgetCraftMenu extends WidgetBase {
    /**
     * Both rowAt and render step by this, so hit testing and drawing stay aligned if it changes.
     */
    private static final int ROW_H = 18;
    /**
     * Inset between the box border and the rows, added above the first row and below the last.
     */
    private static final int PAD = 2;

    private final List<Entry> entries;
    private final Runnable onDone;

    /**
     * Height is entries × 18 + 4, so three entries give a 58 px box.
     */
    public WidgetCraftMenu(int x, int y, List<Entry> entries, Runnable onDone) {
        // The 16 px icon and its gaps take 24 px beside the widest name.
        super(x, y, widestName(entries) + 24 + PAD, entries.size() * ROW_H + PAD * 2);
        this.entries = entries;
        this.onDone = onDone;
    }

    private static int widestName(List<Entry> entries) {
        int widest = 0;
        for (Entry e : entries) widest = Math.max(widest, StringUtils.getStringWidth(name(e)));
        return widest;
    }

    private static String name(Entry e) {
        return new ItemStack(e.item()).getHoverName().getString();
    }

    private int rowAt(int mouseY) {
        // Integer division truncates toward zero, so a y up to 17 px above the first row still
        // gives row 0. For example, y = 100 and mouseY = 101 give (101 - 102) / 18 = 0. The y +
        // PAD test on the next line rejects it.
        int row = (mouseY - y - PAD) / ROW_H;
        return mouseY >= y + PAD && row < entries.size() ? row : -1;
    }

    @Override
    public boolean onMouseClicked(MouseButtonEvent click, boolean doubleClick) {
        int row = rowAt((int) click.y());
        if (row < 0) return false;
        // The entry's action runs first and onDone second.
        entries.get(row).action().run();
        onDone.run();
        return true;
    }

    @Override
    public void render(GuiContext ctx, int mouseX, int mouseY, boolean selected) {
        ctx.elementUp();
        RenderUtils.drawOutlinedBox(ctx, x, y, width, height, 0xF0101010, 0xFFC0C0C0);
        int hovered = isMouseOver(mouseX, mouseY) ? rowAt(mouseY) : -1;
        for (int i = 0; i < entries.size(); i++) {
            int rowY = y + PAD + i * ROW_H;
            if (i == hovered) RenderUtils.drawRect(ctx, x + 1, rowY, width - 2, ROW_H, 0x60FFFFFF);
            // The 16 px icon sits 4 px in from the box edge and 1 px into the 18 px row. The name
            // starts at x + 24, just past it.
            ctx.renderItem(new ItemStack(entries.get(i).item()), x + PAD + 2, rowY + 1);
            ctx.drawString(Minecraft.getInstance().font, name(entries.get(i)), x + PAD + 22, rowY + 5, 0xFFFFFFFF);
        }
    }

    /**
     * The item shown on a row, and the code run when that row is clicked.
     */
    public record Entry(Holder<Item> item, Runnable action) {
    }
}
