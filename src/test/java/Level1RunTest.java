/*
 * Plays level 1 from the menu's first item to its exit through LevelBot; the run counts as passed
 * once level 2, GameLevel, is on screen.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Level1RunTest {

    @Test
    public void startGameIsPlayedFromTheStartToTheExitAndOpensLevelTwo() throws Exception {
        Emulator.startAtMenu();
        Emulator.press(Emulator.FIRE); // START GAME, the first menu item
        Emulator.await("level 1", 30, new Emulator.Condition() {
            public boolean holds() {
                return Emulator.current() instanceof GameScreen;
            }
        });
        GameScreen level = (GameScreen) Emulator.current();
        // The player sprite is the hero field, and the two boss sprites are targets to stop and
        // shoot; GAME_B is held from world x 1000, before the pit.
        LevelBot bot = new LevelBot(level, "hero", new String[] {"bossLeft", "bossRight"});
        // the pit at world x 1032-1079 is cleared with a side jump
        bot.walkRight("level 1's exit", 240, new int[][] {{1000, Emulator.GAME_B}}, new Emulator.Condition() {
            public boolean holds() {
                return Emulator.current() instanceof GameLevel;
            }
        });
        assertTrue(Emulator.current() instanceof GameLevel);
    }
}
