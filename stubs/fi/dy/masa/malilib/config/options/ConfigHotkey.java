// Stand-in for malilib's ConfigHotkey: a named hotkey with its default keys.
package fi.dy.masa.malilib.config.options;

import fi.dy.masa.malilib.hotkeys.KeybindMulti;

public class ConfigHotkey {
    private final String name;
    private final KeybindMulti keybind;

    public ConfigHotkey(String name, String defaultStorageString, String comment) {
        this.name = name;
        this.keybind = KeybindMulti.fromStorageString(defaultStorageString);
    }

    public String getName() {
        return name;
    }

    public KeybindMulti getKeybind() {
        return keybind;
    }
}
