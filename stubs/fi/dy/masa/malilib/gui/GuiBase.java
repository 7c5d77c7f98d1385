// Stand-in for malilib's GuiBase: title, buttons (a click goes to the button under it), Escape closes.
package fi.dy.masa.malilib.gui;

import fi.dy.masa.malilib.gui.button.ButtonBase;
import fi.dy.masa.malilib.gui.button.IButtonActionListener;
import fi.dy.masa.malilib.hotkeys.KeybindMulti;
import fi.dy.masa.malilib.render.GuiContext;
import fi.dy.masa.malilib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

import org.lwjgl.glfw.GLFW;

public abstract class GuiBase extends Screen {
    protected String title = "";
    protected boolean useTitleHierarchy = true;
    private final List<ButtonBase> buttons = new ArrayList<>();

    public static void openGui(@Nullable Screen gui) {
        Minecraft.getInstance().setScreen(gui);
    }

    /**
     * Only left Shift counts in this stub, unlike malilib, where either Shift key does.
     */
    public static boolean isShiftDown() {
        return KeybindMulti.isKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT);
    }

    @Override
    protected void init() {
        initGui();
    }

    public void initGui() {
        clearButtons();
    }

    protected void clearButtons() {
        buttons.clear();
    }

    public <T extends ButtonBase> T addButton(T button, IButtonActionListener listener) {
        button.setActionListener(listener);
        buttons.add(button);
        return button;
    }

    public int getScreenWidth() {
        return width;
    }

    public int getScreenHeight() {
        return height;
    }

    public int getStringWidth(String text) {
        return StringUtils.getStringWidth(text);
    }

    public void render(GuiContext ctx, int mouseX, int mouseY, float partialTicks) {
        ctx.drawString(font, title, 12, 8, 0xFFFFFFFF);
        drawContents(ctx, mouseX, mouseY, partialTicks);
        for (ButtonBase button : buttons) button.render(ctx);
    }

    protected void drawContents(GuiContext ctx, int mouseX, int mouseY, float partialTicks) {
    }

    public boolean onMouseClicked(MouseButtonEvent click, boolean doubleClick) {
        for (ButtonBase button : buttons) {
            if (button.onMouseClicked((int) click.x(), (int) click.y(), click.input())) return true;
        }
        return false;
    }

    public boolean onKeyTyped(KeyEvent input) {
        // Escape always closes to no screen here, while malilib's GuiBase goes back to its parent
        // screen when it has one.
        if (input.key() != GLFW.GLFW_KEY_ESCAPE) return false;
        openGui(null);
        return true;
    }

    public boolean onMouseReleased(MouseButtonEvent click) {
        return false;
    }

    public boolean onMouseDragged(MouseButtonEvent click, double deltaX, double deltaY) {
        return false;
    }

    public boolean onMouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        return false;
    }
}
