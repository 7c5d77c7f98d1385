// Stand-in for malilib's RenderUtils: rectangles through GuiContext.fill.
package fi.dy.masa.malilib.render;

public class RenderUtils {
    public static void drawRect(GuiContext ctx, int x, int y, int width, int height, int color) {
        ctx.fill(x, y, x + width, y + height, color);
    }

    /**
     * Border drawn inside here; malilib's lies one pixel outside.
     */
    public static void drawOutlinedBox(GuiContext ctx, int x, int y, int width, int height, int colorBg, int colorBorder) {
        drawRect(ctx, x, y, width, height, colorBg);
        drawRect(ctx, x, y, width, 1, colorBorder);
        drawRect(ctx, x, y + height - 1, width, 1, colorBorder);
        drawRect(ctx, x, y, 1, height, colorBorder);
        drawRect(ctx, x + width - 1, y, 1, height, colorBorder);
    }
}
