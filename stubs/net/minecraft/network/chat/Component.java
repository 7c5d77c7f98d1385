// Stand-in for Minecraft's Component: a literal text and its style.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

/**
 * withStyle builds a copy here, whereas Minecraft's changes and returns itself.
 */
public class Component {
    private final String text;
    private final Style style;

    private Component(String text, Style style) {
        this.text = text;
        this.style = style;
    }

    public static Component literal(String text) {
        return new Component(text, Style.EMPTY);
    }

    public Component withStyle(UnaryOperator<Style> update) {
        return new Component(text, update.apply(style));
    }

    public String getString() {
        return text;
    }
}
