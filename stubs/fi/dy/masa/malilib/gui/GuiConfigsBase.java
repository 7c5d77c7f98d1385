// Stand-in for malilib's GuiConfigsBase: lists each option of getConfigs() with its keys.
package fi.dy.masa.malilib.gui;

import fi.dy.masa.malilib.config.options.ConfigHotkey;
import fi.dy.masa.malilib.render.GuiContext;
import fi.dy.masa.malilib.util.StringUtils;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.screens.Screen;

public abstract class GuiConfigsBase extends GuiBase {
    private final int listX;
    private final int listY;
    @Nullable
    private List<ConfigOptionWrapper> options;

    public GuiConfigsBase(int listX, int listY, String modId, @Nullable Screen parent, String titleKey, Object... args) {
        this.listX = listX;
        this.listY = listY;
        this.title = StringUtils.translate(titleKey, args);
    }

    public abstract List<ConfigOptionWrapper> getConfigs();

    /** Drops the listed options, so they are read again from getConfigs(). */
    protected void clearOptions() {
        options = null;
    }

    @Override
    protected void drawContents(GuiContext ctx, int mouseX, int mouseY, float partialTicks) {
        // This stub only writes each option's name and keys, one row every 22 px, unlike malilib,
        // which shows a scrolling list with editing widgets.
        if (options == null) options = getConfigs();
        for (int i = 0; i < options.size(); i++) {
            ConfigHotkey config = options.get(i).config;
            ctx.drawString(font, config.getName(), listX, listY + i * 22, 0xFFFFFFFF);
            ctx.drawString(font, config.getKeybind().getKeysDisplayString(), listX + 160, listY + i * 22, 0xFFFFFFFF);
        }
    }

    public record ConfigOptionWrapper(ConfigHotkey config) {
        public static List<ConfigOptionWrapper> createFor(List<? extends ConfigHotkey> configs) {
            return configs.stream().map(ConfigOptionWrapper::new).toList();
        }
    }
}
