import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class GameOverTest {

    @Test
    public void losingTheLastLifeShowsGameOverAndThenTheNameEntryWithTheScore() throws Exception {
        Raaz_Midlet midlet = Emulator.startAtMenu();
        // level 2 on its last life, as level 1 hands it over after two lives lost, with 1234 points
        final GameLevel level = new GameLevel(Raaz_Midlet.display, midlet, (short) 2, 1234,
                Emulator.livesIcon(), Emulator.lifeBar());
        Raaz_Midlet.display.setCurrent(level);
        level.startGame();
        final LevelBot bot = new LevelBot(level, "player", new String[0]);
        bot.walkRight("the first spikes", 120, new int[0][], new Emulator.Condition() {
            public boolean holds() throws Exception {
                // feet on the spikes at world x 696-720, unless an enemy ended the game on the way
                return bot.worldX() >= 686 || (Boolean) Emulator.get(level, "gameOver");
            }
        });
        Emulator.await("the game over", 60, new Emulator.Condition() {
            public boolean holds() throws Exception {
                return (Boolean) Emulator.get(level, "gameOver");
            }
        });
        Emulator.await("the name entry", 60, new Emulator.Condition() {
            public boolean holds() {
                return Emulator.current() instanceof Form;
            }
        });
        assertEquals("" + Emulator.get(level, "score"), ((StringItem) ((Form) Emulator.current()).get(2)).getText());
    }
}
