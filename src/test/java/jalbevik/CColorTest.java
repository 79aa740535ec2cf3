/*
 * Checks that CColor.switchColor rebuilds the static palette for the current style, then switches
 * back to Dark so later tests see the dark colours.
 */
package jalbevik;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class CColorTest {

    @Test
    void switchingToBrightAppliesTheBrightPalette() {
        CColor.style = "Bright";
        CColor.switchColor();
        assertEquals(new Color(169, 169, 169), CColor.colorBG2);
        assertEquals(new Color(0, 0, 255), new CColor(2).clrs.get(1));
        CColor.style = "Dark";
        CColor.switchColor();
        assertEquals(new Color(40, 45, 45), CColor.colorBG2);
    }
}
