// Stand-in for malilib's ButtonOnOff: its label is the translated key with ON or OFF.
package fi.dy.masa.malilib.gui.button;

import fi.dy.masa.malilib.util.StringUtils;

public class ButtonOnOff extends ButtonGeneric {
    public ButtonOnOff(int x, int y, int width, boolean rightAlign, String translationKey, boolean isCurrentlyOn) {
        super(x, y, width, 20, StringUtils.translate(translationKey, isCurrentlyOn ? "ON" : "OFF"));
    }
}
