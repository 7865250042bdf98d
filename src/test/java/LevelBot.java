import javax.microedition.lcdui.game.Sprite;

/**
 * Test helper: plays a level canvas to the right through the emulator's keys, as a player would.
 * It holds RIGHT, jumps with UP where it stops moving, presses the given key (a jump) at each given
 * world x, stops to shoot the named enemies when they come near in front, and fires now and
 * then. It reads the player, the camera and the enemies only to see where they are.
 */
final class LevelBot {

    private final Object level;
    private final String playerField;
    private final String[] targets;
    private int lastX = Integer.MIN_VALUE;
    private long stuckSince = 0;
    private long lastShot = 0;

    LevelBot(Object level, String playerField, String[] targets) {
        this.level = level;
        this.playerField = playerField;
        this.targets = targets;
    }

    /** The player's world x, or Integer.MIN_VALUE once the level has released it. */
    int worldX() throws Exception {
        Sprite player = (Sprite) Emulator.get(level, playerField);
        ScrollCamera camera = (ScrollCamera) Emulator.get(level, "camera");
        return player == null || camera == null ? Integer.MIN_VALUE : player.getX() - camera.getOffsetX();
    }

    /** Whether one of the targets is alive just in front of the player. */
    boolean targetAhead() throws Exception {
        Sprite player = (Sprite) Emulator.get(level, playerField);
        for (int i = 0; i < targets.length; i++) {
            Sprite t = (Sprite) Emulator.get(level, targets[i]);
            if (player != null && t != null && t.isVisible() && t.getX() - player.getX() > 16
                    && t.getX() - player.getX() < 130) {
                return true;
            }
        }
        return false;
    }

    /** Walks right until done holds; fails after the timeout. */
    void walkRight(String what, int seconds, int[][] jumpsAt, Emulator.Condition done) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        boolean[] jumped = new boolean[jumpsAt.length];
        // keys go to the screen on display, so RIGHT is pressed once the level is shown
        Emulator.await("the level on screen", 30, new Emulator.Condition() {
            public boolean holds() {
                return Emulator.current() == level;
            }
        });
        Emulator.down(Emulator.RIGHT);
        try {
            while (!done.holds()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out walking to " + what + " at world x " + worldX());
                }
                int x = worldX();
                for (int i = 0; i < jumpsAt.length; i++) {
                    if (!jumped[i] && x >= jumpsAt[i][0]) {
                        jumped[i] = true;
                        hold(jumpsAt[i][1], 800);
                    }
                }
                long now = System.currentTimeMillis();
                if (targetAhead()) {
                    Emulator.up(Emulator.RIGHT);
                    long giveUp = now + 6000;
                    while (targetAhead() && System.currentTimeMillis() < giveUp) {
                        fire();
                    }
                    Emulator.down(Emulator.RIGHT);
                    stuckSince = System.currentTimeMillis();
                } else if (x != lastX) {
                    lastX = x;
                    stuckSince = now;
                } else if (now - stuckSince > 400) {
                    hold(Emulator.UP, 800);
                    stuckSince = System.currentTimeMillis();
                }
                // FIRE would choose START GAME on the menu that follows a level
                if (now - lastShot > 600 && Emulator.current() == level) {
                    lastShot = now;
                    hold(Emulator.FIRE, 80);
                }
                Thread.sleep(30);
            }
        } finally {
            Emulator.up(Emulator.RIGHT);
        }
    }

    /** One shot: the game reads a key as held until one frame after its release. */
    static void fire() throws InterruptedException {
        hold(Emulator.FIRE, 80);
        Thread.sleep(250);
    }

    static void hold(int key, long millis) throws InterruptedException {
        Emulator.down(key);
        Thread.sleep(millis);
        Emulator.up(key);
    }
}
