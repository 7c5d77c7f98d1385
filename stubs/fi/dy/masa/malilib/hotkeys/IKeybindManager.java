// Stand-in for malilib's IKeybindManager.
package fi.dy.masa.malilib.hotkeys;

public interface IKeybindManager {
    void registerKeybindProvider(IKeybindProvider provider);

    void addKeybindToMap(KeybindMulti keybind);
}
