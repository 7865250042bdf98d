import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class HighScoreTest {

    /** What a level does at game over, then the player types a name and submits it. */
    private static void enter(final GameCanvas2 menu, String name, int score) throws Exception {
        menu.showNameEntry("" + score);
        Emulator.await("the name entry", 30, new Emulator.Condition() {
            public boolean holds() {
                return Emulator.current() instanceof Form;
            }
        });
        ((TextField) ((Form) Emulator.current()).get(0)).setString(name);
        Emulator.press(Emulator.SOFT_RIGHT); // Submit
        Emulator.await("the menu", 30, new Emulator.Condition() {
            public boolean holds() {
                return Emulator.current() == menu;
            }
        });
    }

    @Test
    public void scoresEnteredAfterGamesAreListedHighestFirstKeepingTheBestFive() throws Exception {
        Raaz_Midlet midlet = Emulator.startAtMenu();
        final GameCanvas2 menu = (GameCanvas2) Emulator.current();
        Emulator.keys(Emulator.DOWN, 6);
        Emulator.keys(Emulator.FIRE, 1); // HIGH SCORES, before any score was stored
        assertEquals("-----", ((String[]) Emulator.get(menu, "scoreNames"))[0]);
        Emulator.keys(Emulator.SOFT_LEFT, 1);
        Emulator.keys(Emulator.UP, 6); // back on START GAME, where a game leaves the focus

        enter(menu, "ana", 500);
        enter(menu, "bo", 300);
        enter(menu, "cy", 900);
        enter(menu, "di", 100);
        enter(menu, "ed", 700);
        enter(menu, "gus", 800); // higher: kept, and the lowest goes
        // each level's game over hands the name entry to a new menu canvas
        enter(new GameCanvas2(midlet, Raaz_Midlet.startMenuScreen), "fay", 50); // lower than all five: not kept
        // leaving a level builds a new menu canvas too, and its table comes from the store
        final GameCanvas2 table = new GameCanvas2(midlet, Raaz_Midlet.startMenuScreen);
        Raaz_Midlet.display.setCurrent(table);
        Emulator.await("the new menu", 30, new Emulator.Condition() {
            public boolean holds() {
                return Emulator.current() == table;
            }
        });
        Emulator.keys(Emulator.DOWN, 6);
        Emulator.keys(Emulator.FIRE, 1);
        // each paint of the table resets it to the placeholders and then fills it from the store,
        // so a copy is taken once no placeholder is left in it
        final String[][] names = new String[1][];
        final int[][] values = new int[1][];
        Emulator.await("the table filled", 10, new Emulator.Condition() {
            public boolean holds() throws Exception {
                names[0] = ((String[]) Emulator.get(table, "scoreNames")).clone();
                values[0] = ((int[]) Emulator.get(table, "scoreValues")).clone();
                return !Arrays.asList(names[0]).contains("-----") && values[0][4] != 0;
            }
        });
        assertArrayEquals(new String[] {"cy", "gus", "ed", "ana", "bo"}, names[0]);
        assertArrayEquals(new int[] {900, 800, 700, 500, 300}, values[0]);
    }
}
