import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Level3RunTest {

    @Test
    public void levelThreeIsWonByBeatingTheShooterAndTheBossAndEndsAtTheMenu() throws Exception {
        Raaz_Midlet midlet = Emulator.startAtMenu();
        // as level 2's exit hands over: lives lost, score and the two HUD sprites
        final GameScreen2 level = new GameScreen2(Raaz_Midlet.display, midlet, (short) 0, 0,
                Emulator.livesIcon(), Emulator.lifeBar());
        Raaz_Midlet.display.setCurrent(level);
        level.startGame();
        final LevelBot bot = new LevelBot(level, "player", new String[] {"ghostEnemy", "batEnemy", "snakeEnemy"});
        // side jumps over the two traps and from the platform at 120 to the ledge past the fish's water
        bot.walkRight("the shooter", 240, new int[][] {{340, Emulator.GAME_B}, {728, Emulator.GAME_B}, {880, Emulator.GAME_B}}, new Emulator.Condition() {
            public boolean holds() throws Exception {
                return bot.worldX() >= 1650;
            }
        });
        Emulator.await("the boss beaten", 120, new Emulator.Condition() {
            public boolean holds() throws Exception {
                if (bot.worldX() < 1640) {
                    LevelBot.hold(Emulator.RIGHT, 300); // back into range after a respawn at 1545
                } else {
                    LevelBot.fire();
                }
                return (Boolean) Emulator.get(level, "bossDefeated");
            }
        });
        bot.walkRight("the exit and the menu", 120, new int[0][], new Emulator.Condition() {
            public boolean holds() {
                return Emulator.current() instanceof GameCanvas2;
            }
        });
        assertTrue(Emulator.current() instanceof GameCanvas2);
    }
}
