/*
 * Checks that four main-menu items each open their sub-screen on FIRE and that the left soft key
 * brings back the menu, read through the canvas's subScreen field.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuScreensTest {

    @Test
    public void charactersDirectorHelpAndAboutOpenAndTheLeftSoftKeyReturns() throws Exception {
        Emulator.startAtMenu();
        GameCanvas2 menu = (GameCanvas2) Emulator.current();
        int[] items = {2, 3, 4, 7};
        for (int i = 0; i < items.length; i++) {
            // The DOWN count is the gap from the current focus to the item, so each pass starts
            // wherever the last left focus; for example, focus 2 to item 3 is one press.
            Emulator.keys(Emulator.DOWN, items[i] - Raaz_Midlet.focusIndex);
            Emulator.keys(Emulator.FIRE, 1);
            assertEquals((short) items[i], Emulator.get(menu, "subScreen"));
            Emulator.keys(Emulator.SOFT_LEFT, 1);
            assertEquals((short) 9, Emulator.get(menu, "subScreen"));
        }
    }
}
