// Stand-in for malilib's FileUtils: the config folder is config/ in the run folder.
package fi.dy.masa.malilib.util;

import java.nio.file.Path;

public class FileUtils {
    public static Path getConfigDirectory() {
        return Path.of("config");
    }
}
