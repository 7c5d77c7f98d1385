// Stand-in for malilib's KeybindMulti: a key combination such as "R,G", and the keys held down.
package fi.dy.masa.malilib.hotkeys;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lwjgl.glfw.GLFW;

public class KeybindMulti {
    private static final Map<String, Integer> NAMED_KEYS = Map.of("ESCAPE", GLFW.GLFW_KEY_ESCAPE,
            "TAB", GLFW.GLFW_KEY_TAB, "LEFT_SHIFT", GLFW.GLFW_KEY_LEFT_SHIFT);
    private static final Set<Integer> HELD = new HashSet<>();

    private final List<String> names;
    private IHotkeyCallback callback;

    private KeybindMulti(List<String> names) {
        this.names = names;
    }

    public static KeybindMulti fromStorageString(String storage) {
        return new KeybindMulti(List.of(storage.split(",")));
    }

    public static int getKeyCode(String name) {
        if (name.length() == 1 && Character.isLetterOrDigit(name.charAt(0))) return Character.toUpperCase(name.charAt(0));
        // Only three key names are known here and any other gives -1, unlike malilib, which
        // resolves every GLFW key name.
        return NAMED_KEYS.getOrDefault(name.toUpperCase(), -1);
    }

    public static boolean isKeyDown(int keyCode) {
        return HELD.contains(keyCode);
    }

    public static void setKeyState(int keyCode, boolean down) {
        if (down) HELD.add(keyCode);
        else HELD.remove(keyCode);
    }

    public void setCallback(IHotkeyCallback callback) {
        this.callback = callback;
    }

    public String getKeysDisplayString() {
        return String.join(" + ", names);
    }

    /** Fires when the key just pressed completes this combination and nothing else is held. */
    public void onKeyPressed(int keyCode) {
        Set<Integer> keys = new HashSet<>();
        for (String name : names) keys.add(getKeyCode(name));
        if (callback != null && keys.contains(keyCode) && HELD.equals(keys)) callback.onKeyAction(KeyAction.PRESS, this);
    }
}
