import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TextScrollTest {

    @Test
    public void storyTextDrawsItsLastWordAndScrollsToItsEndWithDownAndBackToItsTopWithUp() throws Exception {
        Emulator.startAtMenu();
        // the word after the last space is drawn too: "ONE WORD" centred on 120 ends at x 152
        Image page = Image.createImage(240, 320);
        Graphics g = page.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        new FontRenderer().drawWrappedText(g, "ONE WORD", 40, 60, 0);
        int[] pixel = new int[1];
        page.getRGB(pixel, 0, 1, 148, 40 + FontRenderer.scrollOffset + 2, 1, 1);
        assertEquals(0xffffff, pixel[0] & 0xffffff);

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
