/*
 * Wires the mod into malilib at startup. It registers StatePersistence as the config handler under
 * the mod id, hands every hotkey in Hotkeys.CONFIG_LIST to the keybind manager, and gives two of
 * them callbacks. The config hotkey opens GuiConfigs. The graph hotkey builds a CraftTree from
 * Litematica's current material list and opens GuiCraftDag on it. The boolean each callback
 * returns tells malilib whether the press was handled.
 */
package io.github.cyrinix.rawmats;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.malilib.config.ConfigManager;
import fi.dy.masa.malilib.config.options.ConfigHotkey;
import fi.dy.masa.malilib.event.InputEventHandler;
import fi.dy.masa.malilib.gui.GuiBase;
import fi.dy.masa.malilib.hotkeys.IKeybindManager;
import fi.dy.masa.malilib.hotkeys.IKeybindProvider;
import fi.dy.masa.malilib.interfaces.IInitializationHandler;

import io.github.cyrinix.rawmats.config.Hotkeys;
import io.github.cyrinix.rawmats.config.StatePersistence;
import io.github.cyrinix.rawmats.gui.GuiConfigs;
import io.github.cyrinix.rawmats.gui.GuiCraftDag;
import io.github.cyrinix.rawmats.materials.CraftTree;

public class InitHandler implements IInitializationHandler {
    @Override
    public void registerModHandlers() {
        ConfigManager.getInstance().registerConfigHandler(Reference.MOD_ID, new StatePersistence());
        InputEventHandler.getKeybindManager().registerKeybindProvider(new IKeybindProvider() {
            @Override
            public void addKeysToMap(IKeybindManager manager) {
                // A hotkey must be added to the map for its keybind to be matched against key
                // presses, so one left out of CONFIG_LIST never fires.
                for (ConfigHotkey hotkey : Hotkeys.CONFIG_LIST) manager.addKeybindToMap(hotkey.getKeybind());
            }
        });
        Hotkeys.OPEN_GUI_CONFIGS.getKeybind().setCallback((action, key) -> {
            GuiBase.openGui(new GuiConfigs());
            return true;
        });
        // The graph is for Litematica's current material list; with none, nothing opens.
        Hotkeys.OPEN_CRAFT_DAG.getKeybind().setCallback((action, key) -> {
            MaterialListBase list = DataManager.getMaterialList();
            // Returning false reports the press as unhandled; ClientStartTest expects no screen in
            // this case.
            if (list == null) return false;
            // A fresh CraftTree is built on each press, and its constructor reads the list's
            // choices from CraftTreeStore.get(list).
            GuiBase.openGui(new GuiCraftDag(new CraftTree(list)));
            return true;
        });
    }
}
