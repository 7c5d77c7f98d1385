// Stand-in for malilib's WidgetBase: a box that takes the clicks that land in it.
package fi.dy.masa.malilib.gui.widgets;

import fi.dy.masa.malilib.render.GuiContext;

import net.minecraft.client.input.MouseButtonEvent;

public abstract class WidgetBase {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;

    public WidgetBase(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isMouseOver(int mouseX, int mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /**
     * Always false in this stub; malilib's WidgetBase hands a click over the widget to
     * onMouseClickedImpl.
     */
    public boolean onMouseClicked(MouseButtonEvent click, boolean doubleClick) {
        return false;
    }

    public abstract void render(GuiContext ctx, int mouseX, int mouseY, boolean selected);
}
