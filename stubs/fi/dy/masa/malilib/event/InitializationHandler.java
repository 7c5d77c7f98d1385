// Stand-in for malilib's InitializationHandler: once the game has started, runs the registered handlers,
// collects the hotkeys, then loads all configs.
package fi.dy.masa.malilib.event;

import fi.dy.masa.malilib.config.ConfigManager;
import fi.dy.masa.malilib.interfaces.IInitializationHandler;

import java.util.ArrayList;
import java.util.List;

public class InitializationHandler {
    private static final InitializationHandler INSTANCE = new InitializationHandler();
    private final List<IInitializationHandler> handlers = new ArrayList<>();

    public static InitializationHandler getInstance() {
        return INSTANCE;
    }

    public void registerInitializationHandler(IInitializationHandler handler) {
        handlers.add(handler);
    }

    public void onGameInitDone() {
        for (IInitializationHandler handler : handlers) handler.registerModHandlers();
        InputEventHandler.getKeybindManager().updateUsedKeys();
        ConfigManager.getInstance().loadAllConfigs();
    }
}
