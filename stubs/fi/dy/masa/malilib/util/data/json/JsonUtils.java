// Stand-in for malilib's JsonUtils: reads and writes JSON files with Gson.
package fi.dy.masa.malilib.util.data.json;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.annotation.Nullable;

public class JsonUtils {
    @Nullable
    public static JsonElement parseJsonFile(Path file) {
        try {
            return JsonParser.parseString(Files.readString(file));
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }

    public static boolean writeJsonToFile(JsonObject root, Path file) {
        try {
            Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(root));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean hasObject(JsonObject obj, String name) {
        return obj.has(name) && obj.get(name).isJsonObject();
    }
}
