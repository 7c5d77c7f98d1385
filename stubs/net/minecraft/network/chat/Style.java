// Stand-in for Minecraft's Style: only the text colour.
package net.minecraft.network.chat;

import javax.annotation.Nullable;

public record Style(@Nullable Integer color) {
    public static final Style EMPTY = new Style(null);

    public Style withColor(int color) {
        return new Style(color);
    }
}
