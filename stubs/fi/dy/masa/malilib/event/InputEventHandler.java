// Stand-in for malilib's InputEventHandler: the keybind manager; a key press fires each hotkey whose keys
// are then all held.
package fi.dy.masa.malilib.event;

import fi.dy.masa.malilib.hotkeys.IKeybindManager;
import fi.dy.masa.malilib.hotkeys.IKeybindProvider;
import fi.dy.masa.malilib.hotkeys.KeybindMulti;

import java.util.ArrayList;
import java.util.List;

public class InputEventHandler implements IKeybindManager {
    private static final InputEventHandler INSTANCE = new InputEventHandler();
    private final List<IKeybindProvider> providers = new ArrayList<>();
    private final List<KeybindMulti> keybinds = new ArrayList<>();

    public static InputEventHandler getKeybindManager() {
        return INSTANCE;
    }

    @Override
    public void registerKeybindProvider(IKeybindProvider provider) {
        providers.add(provider);
    }

    @Override
    public void addKeybindToMap(KeybindMulti keybind) {
        keybinds.add(keybind);
    }

    public void updateUsedKeys() {
        keybinds.clear();
        for (IKeybindProvider provider : providers) provider.addKeysToMap(this);
    }

    public void onKeyInput(int keyCode) {
        for (KeybindMulti keybind : keybinds) keybind.onKeyPressed(keyCode);
    }
}
