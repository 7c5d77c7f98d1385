// Stand-in for Minecraft's Identifier: namespace:path, "minecraft" when no namespace is given.
package net.minecraft.resources;

import javax.annotation.Nullable;

/**
 * Bad ids throw IllegalArgumentException here, not Minecraft's own identifier exception.
 */
public record Identifier(String namespace, String path) {
    public static Identifier withDefaultNamespace(String path) {
        return parse(path);
    }

    public static Identifier parse(String id) {
        String full = id.contains(":") ? id : "minecraft:" + id;
        if (!full.matches("[a-z0-9_.-]+:[a-z0-9_./-]+")) throw new IllegalArgumentException(id);
        return new Identifier(full.substring(0, full.indexOf(':')), full.substring(full.indexOf(':') + 1));
    }

    @Nullable
    public static Identifier tryParse(String id) {
        try {
            return parse(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
