// Stand-in for malilib's StringUtils: translations from each mod's assets/<id>/lang/en_us.json, and text width.
package fi.dy.masa.malilib.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;

public class StringUtils {
    private static Map<String, String> translations;

    public static String translate(String key, Object... args) {
        String format = translations().get(key);
        return format == null ? key : String.format(format, args);
    }

    public static int getStringWidth(String text) {
        return Minecraft.getInstance().font.width(text);
    }

    private static Map<String, String> translations() {
        if (translations != null) return translations;
        translations = new HashMap<>();
        ClassLoader loader = StringUtils.class.getClassLoader();
        try {
            for (URL mod : Collections.list(loader.getResources("fabric.mod.json"))) {
                // Only en_us.json is read here, so text stays English whatever the game language,
                // unlike malilib, which translates through the game's current language.
                URL lang = loader.getResource("assets/" + read(mod).getAsJsonObject().get("id").getAsString() + "/lang/en_us.json");
                if (lang == null) continue;
                read(lang).getAsJsonObject().entrySet().forEach(e -> translations.put(e.getKey(), e.getValue().getAsString()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return translations;
    }

    private static JsonElement read(URL url) throws IOException {
        return JsonParser.parseString(new String(url.openStream().readAllBytes()));
    }
}
