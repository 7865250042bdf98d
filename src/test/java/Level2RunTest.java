import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Level2RunTest {

    @Test
    public void levelTwoIsPlayedFromItsStartToTheExitAndOpensLevelThree() throws Exception {
        Raaz_Midlet midlet = Emulator.startAtMenu();
        // as level 1's exit hands over: lives lost, score and the two HUD sprites
        GameLevel level = new GameLevel(Raaz_Midlet.display, midlet, (short) 0, 0,
                Emulator.livesIcon(), Emulator.lifeBar());
        Raaz_Midlet.display.setCurrent(level);
        level.startGame();
        LevelBot bot = new LevelBot(level, "player", new String[] {"ghost1", "ghost2", "bat2"});
        // side jumps over the two spike strips (feet at 696-720 and 744-768)
        bot.walkRight("level 2's exit", 240, new int[][] {{648, Emulator.GAME_B}, {716, Emulator.GAME_B}}, new Emulator.Condition() {
            public boolean holds() {
                return Emulator.current() instanceof GameScreen2;
            }
        });
        assertTrue(Emulator.current() instanceof GameScreen2);
    }
}
