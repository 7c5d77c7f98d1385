/*
 * Config screen for the mod, titled by a translation key, whose option list is built by wrapping
 * every entry of Hotkeys.CONFIG_LIST for display and editing.
 */
package io.github.cyrinix.rawmats.gui;

import fi.dy.masa.malilib.gui.GuiConfigsBase;

import io.github.cyrinix.rawmats.Reference;
import io.github.cyrinix.rawmats.config.Hotkeys;

import java.util.List;

public class GuiConfigs extends GuiConfigsBase {
    public GuiConfigs() {
        super(10, 50, Reference.MOD_ID, null, "rawmats.gui.title.configs");
    }

    @Override
    public void initGui() {
        super.initGui();
        this.clearOptions();
    }

    @Override
    public List<ConfigOptionWrapper> getConfigs() {
        return ConfigOptionWrapper.createFor(Hotkeys.CONFIG_LIST);
    }
}
