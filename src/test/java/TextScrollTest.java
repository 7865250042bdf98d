import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextScrollTest {

    @Test
    public void storyTextScrollsToItsEndWithDownAndBackToItsTopWithUp() throws Exception {
        Emulator.startAtMenu();
        Emulator.press(Emulator.DOWN); // STORY
        Emulator.press(Emulator.FIRE);
        for (int i = 0; i < 40; i++) {
            step(Emulator.DOWN);
        }
        // the block stops once its top is at or above y -355, the end the story screen passes
        assertEquals(-400, FontRenderer.scrollOffset);
        for (int i = 0; i < 40; i++) {
            step(Emulator.UP);
        }
        assertEquals(20, FontRenderer.scrollOffset);
    }

    /** Presses the key and waits for the repaint that works out the scroll flags again. */
    private static void step(int key) throws Exception {
        Emulator.press(key);
        Emulator.repainted();
    }
}
