// Stand-in for malilib's ButtonBase: a labelled box (width -1 fits the label) that hands a click on it to its listener.
package fi.dy.masa.malilib.gui.button;

import fi.dy.masa.malilib.render.GuiContext;
import fi.dy.masa.malilib.render.RenderUtils;
import fi.dy.masa.malilib.util.StringUtils;

import net.minecraft.client.Minecraft;

public abstract class ButtonBase {
    protected int x;
    protected int y;
    protected final int width;
    protected final int height;
    protected final String displayString;
    private IButtonActionListener actionListener;

    public ButtonBase(int x, int y, int width, int height, String text) {
        this.x = x;
        this.y = y;
        this.width = width < 0 ? StringUtils.getStringWidth(text) + 10 : width;
        this.height = height;
        this.displayString = text;
    }

    public int getWidth() {
        return width;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setActionListener(IButtonActionListener listener) {
        this.actionListener = listener;
    }

    public boolean onMouseClicked(int mouseX, int mouseY, int mouseButton) {
        // This stub checks only the bounds and plays no click sound, unlike malilib, which also
        // requires the button to be enabled and visible.
        if (mouseX < x || mouseX >= x + width || mouseY < y || mouseY >= y + height) return false;
        if (actionListener != null) actionListener.actionPerformedWithButton(this, mouseButton);
        return true;
    }

    public void render(GuiContext ctx) {
        RenderUtils.drawOutlinedBox(ctx, x, y, width, height, 0xFF404040, 0xFFA0A0A0);
        int textX = x + (width - StringUtils.getStringWidth(displayString)) / 2;
        ctx.drawString(Minecraft.getInstance().font, displayString, textX, y + (height - 8) / 2, 0xFFE0E0E0);
    }
}
