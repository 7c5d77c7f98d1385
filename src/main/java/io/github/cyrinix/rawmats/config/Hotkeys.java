/*
 * Declares the mod's two hotkeys with their default key combinations and descriptions; CONFIG_LIST
 * is what InitHandler registers with the keybind manager.
 */
package io.github.cyrinix.rawmats.config;

import fi.dy.masa.malilib.config.options.ConfigHotkey;

import java.util.List;

public class Hotkeys {
    public static final ConfigHotkey OPEN_GUI_CONFIGS = new ConfigHotkey("openGuiConfigs", "R,C",
            "Opens the config screen");
    public static final ConfigHotkey OPEN_CRAFT_DAG = new ConfigHotkey("openCraftDag", "R,G",
            "Opens the raw materials graph of the current material list");

    public static final List<ConfigHotkey> CONFIG_LIST = List.of(OPEN_GUI_CONFIGS, OPEN_CRAFT_DAG);
}
