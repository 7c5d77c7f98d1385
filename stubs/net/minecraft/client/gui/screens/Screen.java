// Stand-in for Minecraft's Screen: its size and font, set when the client opens it.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;

public abstract class Screen {
    public int width;
    public int height;
    protected Font font;

    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        this.font = Minecraft.getInstance().font;
        init();
    }

    protected abstract void init();
}
