// Stand-in for malilib's GuiContext: instead of drawing, it records each draw, one a line, at screen
// coordinates after the pose transform (the client stand-in prints them).
package fi.dy.masa.malilib.render;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiContext {
    public final List<String> draws = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public Matrix3x2fStack pose() {
        return pose;
    }

    /** Later draws go above earlier ones; the record keeps them in drawing order. */
    public void elementUp() {
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        draws.add("rect " + at(x1, y1) + " " + at(x2, y2) + " " + Integer.toHexString(color));
    }

    public void drawString(Font font, String text, int x, int y, int color) {
        draws.add("text " + at(x, y) + " " + Integer.toHexString(color) + " " + text);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        draws.add("item " + at(x, y) + " " + at(x + 16, y + 16) + " " + stack.getItem());
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        // Only the count is drawn, and only when it is not 1, while the game's item decorations
        // also draw durability bars and cooldown overlays.
        String count = String.valueOf(stack.getCount());
        if (stack.getCount() != 1) drawString(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFFFF);
    }

    public void blitSprite(String pipeline, Identifier sprite, int x, int y, int width, int height, int color) {
        draws.add("sprite " + at(x, y) + " " + at(x + width, y + height) + " " + sprite);
    }

    public void renderTooltip(Font font, List<Component> lines, int x, int y) {
        List<String> texts = new ArrayList<>();
        for (Component line : lines) texts.add(line.getString());
        draws.add("tooltip " + at(x, y) + " " + String.join(" | ", texts));
    }

    private String at(float x, float y) {
        Vector2f p = pose.transformPosition(x, y, new Vector2f());
        return Math.round(p.x) + " " + Math.round(p.y);
    }
}
