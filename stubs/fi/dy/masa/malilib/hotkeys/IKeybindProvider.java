// Stand-in for malilib's IKeybindProvider.
package fi.dy.masa.malilib.hotkeys;

public interface IKeybindProvider {
    void addKeysToMap(IKeybindManager manager);
}
