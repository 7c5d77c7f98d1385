// Stand-in for Minecraft's MouseButtonEvent: the cursor and the GLFW button.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int input) {
}
