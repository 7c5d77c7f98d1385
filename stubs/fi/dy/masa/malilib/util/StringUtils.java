// Stand-in for malilib's StringUtils: translations from each mod's assets/<id>/lang/en_us.json, and text width.
package fi.dy.masa.malilib.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
        try {
            ClassLoader loader = StringUtils.class.getClassLoader();
            for (URL mod : Collections.list(loader.getResources("fabric.mod.json"))) {
                String id = read(mod.openStream()).getAsJsonObject().get("id").getAsString();
                InputStream lang = loader.getResourceAsStream("assets/" + id + "/lang/en_us.json");
                if (lang == null) continue;
                for (Map.Entry<String, JsonElement> e : read(lang).getAsJsonObject().entrySet()) {
                    translations.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return translations;
    }

    private static JsonElement read(InputStream in) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }
}
