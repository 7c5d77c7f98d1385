// Stand-in for malilib's ConfigManager: loads every registered handler at game start and saves them at exit.
package fi.dy.masa.malilib.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private final Map<String, IConfigHandler> handlers = new LinkedHashMap<>();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void registerConfigHandler(String modId, IConfigHandler handler) {
        handlers.put(modId, handler);
    }

    public void loadAllConfigs() {
        handlers.values().forEach(IConfigHandler::load);
    }

    public void saveAllConfigs() {
        handlers.values().forEach(IConfigHandler::save);
    }
}
