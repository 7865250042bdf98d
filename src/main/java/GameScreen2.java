/*
 * Runs one scrolling platform stage on a MIDP GameCanvas. A dedicated thread polls the keys, hands
 * them to the player sprite, then calls paint, which both advances every enemy, hazard, pickup and
 * the boss and draws the frame. World objects are built lazily once the player's level x (screen x
 * minus the camera offset) passes fixed thresholds. Each is placed at its level coordinate plus
 * the current offset and then kept in step by moving every one of them by the same scroll delta.
 * Damage flows through shared flags: a hit clears playerAlive, the next frame turns that into a
 * face step, a full face or a fall raises powerState, and powerState reaching 3 ends the game.
 * Pause, resume and quit come through keyPressed and hideNotify, which stop or restart the thread,
 * and leaving the stage calls releaseImages.
 */
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

// Level-three game screen: a scrolling stage with enemies, hazards, pickups and a boss.
public final class GameScreen2 extends GameCanvas implements Runnable {

    // Menu state.
    private boolean pauseActive;
    /**
     * pauseOverlay only makes paint draw the PAUSED text; pauseActive decides what the -6 and -7
     * keys do in keyPressed.
     */
    private boolean pauseOverlay;
    private LayerManager layers;

    // Movement and main runtime.
    private ScrollCamera camera;
    private PlayerSprite player;
    private Raaz_Midlet midlet;
    private Thread gameThread;
    private int screenWidth;
    private int screenHeight;
    private Image heroImage;

    // UI and stage resources.
    private Image backgroundImage;
    private Image loseImage;
    private Image ghostImage;
    private Image spiderImage;
    private Image barFrameImage;
    private Image powerImage;
    private Image coinImage;
    private Image batImage;
    private Image snakeImage;
    private Image bulletImage;
    private Image appleImage;
    private Image fishImage;
    private Image boxImage;
    private Image endImage;

    // HUD sprites.
    private Sprite faceSprite;
    private Sprite stateSprite;

    // Frame and FPS counters.
    private short frameCounter;
    /**
     * cpsWindowStart marks the start of the current one-second window, cpsCount counts frames
     * inside it, and cpsLast holds the last full window's count for cpsText.
     */
    private long cpsWindowStart;
    private long cpsLast;
    private long cpsCount;
    private long frameTime;
    private String cpsText;
    /**
     * Filled by player.update; paint moves and expires these bullets, and each enemy's hit check
     * removes the one that strikes it.
     */
    private Vector playerBullets;

    // Player state, score, and stage progress.
    private boolean playerAlive;
    /**
     * Set false only when the face reaches frame 9, and turned back into a life loss later in the
     * same paint call.
     */
    private boolean stageActive;
    /**
     * False means a respawn is pending; the respawn block sets it back once the player has been
     * placed.
     */
    private boolean respawnArmed;
    private boolean playerFell;
    private boolean gameOver;
    /**
     * Lost lives passed in by the caller; 1 and 2 are shown on stateSprite, and reaching 3 ends
     * the game.
     */
    private short powerState;
    private int score;
    private boolean running;

    // Enemy motion state flags.
    private boolean spiderOneRight;
    private boolean spiderOneLeft;
    private boolean spiderOneAlive;
    private boolean spiderTwoRight;
    private boolean spiderTwoLeft;
    private boolean spiderTwoAlive;
    private boolean ghostAlive;
    private boolean fishRight;
    private boolean fishLeft;
    private boolean snakeLeft;
    private boolean snakeRight;
    private boolean snakeAlive;
    private boolean shooterAlive;

    // Item, powerup, and boss state flags.
    private boolean pickupOneActive;
    private boolean pickupTwoActive;
    private boolean powerOneActive;
    private boolean powerTwoActive;
    /**
     * Set by the shooter's death and cleared when the boss dies or a respawn restarts the fight;
     * while it is true and bossBat is null, a boss is built.
     */
    private boolean bossSpawned;
    private boolean pickupOneUnclaimed;
    private boolean pickupTwoUnclaimed;
    /**
     * bossDefeated turns on the win-zone check, while endgameUnlocked, set at the same moment,
     * keeps later respawns from restarting the boss fight.
     */
    private boolean bossDefeated;
    private boolean endgameUnlocked;
    private boolean gameWon;
    /**
     * Static, so every instance shares it: the distance in px from each screen edge at which paint
     * starts scrolling the world.
     */
    private static int scrollMargin = 80;

    // Sprite instances used during stage three.
    private AnimSprite ghostEnemy;
    private AnimSprite batEnemy;
    private AnimSprite spiderOne;
    private AnimSprite spiderTwo;
    private AnimSprite snakeEnemy;
    private AnimSprite spareEnemy;

    // Stage shot sprites and enemy shooter.
    private AnimSprite enemyShotOne;
    private AnimSprite enemyShotTwo;
    private AnimSprite enemyShotThree;
    private AnimSprite enemyShotFour;
    private AnimSprite enemyShotFive;
    private AnimSprite enemyShotSix;
    private AnimSprite fishEnemy;
    private AnimSprite shooterEnemy;
    private AnimSprite shooterShot;
    private AnimSprite shooterBullet;
    private AnimSprite pickupOne;
    private AnimSprite pickupTwo;
    private AnimSprite powerOne;
    private AnimSprite powerTwo;

    // Boss sprites.
    private AnimSprite bossBat;
    private AnimSprite bossShot;
    private AnimSprite bossBullet;

    // Falling apple groups.
    private Vector shotsGroupA;
    private Vector shotsGroupB;
    private Vector shotsGroupC;
    private Vector shotsGroupD;
    private Vector shotsGroupE;
    private Vector shotsGroupF;

    // Timers for wave, shooters, and boss.
    private long lastGroupASpawn;
    private long lastGroupBSpawn;
    private long lastShooterShot;
    private long lastBossShot;
    private Vector shooterBullets;
    private Vector bossBullets;

    // Fish dive pattern data.
    private int[] fishOffsets = new int[]{-15, -10, -10, -10,
        5, -2, 2,
        5, 10, 10,
        10, 15};
    /**
     * fishOffsets holds the vertical step per frame of a dive, read in order through this index;
     * both dive directions share the index.
     */
    private int fishOffsetIndex;
    private boolean fishDivingRight;
    private boolean fishDivingLeft;

    // Load the stage images and set up the player, camera and layers.
    public GameScreen2(Display display, Raaz_Midlet midlet, short powerState, int score, Sprite stateSprite, Sprite faceSprite) {
        // Passing true suppresses key events for game actions, so movement is read by polling
        // getKeyStates in run, while keyPressed still gets the other keys it handles.
        super(true);
        pauseActive = false;
        pauseOverlay = false;
        frameCounter = 0;
        cpsWindowStart = 0L;
        cpsLast = 0L;
        cpsCount = 0L;
        frameTime = 0L;
        cpsText = " ";
        playerAlive = true;
        stageActive = true;
        respawnArmed = true;
        playerFell = false;
        gameOver = false;
        running = true;
        spiderOneRight = true;
        spiderOneLeft = false;
        spiderOneAlive = true;
        spiderTwoRight = true;
        spiderTwoLeft = false;
        spiderTwoAlive = true;
        ghostAlive = true;
        fishRight = true;
        fishLeft = false;
        snakeLeft = true;
        snakeRight = false;
        snakeAlive = true;
        shooterAlive = true;
        pickupOneActive = true;
        pickupTwoActive = true;
        powerOneActive = true;
        powerTwoActive = true;
        bossSpawned = false;
        pickupOneUnclaimed = true;
        pickupTwoUnclaimed = true;
        bossDefeated = false;
        endgameUnlocked = false;
        gameWon = false;
        ghostEnemy = null;
        batEnemy = null;
        spiderOne = null;
        spiderTwo = null;
        snakeEnemy = null;
        spareEnemy = null;
        enemyShotOne = null;
        enemyShotTwo = null;
        enemyShotThree = null;
        enemyShotFour = null;
        enemyShotFive = null;
        enemyShotSix = null;
        fishEnemy = null;
        shooterEnemy = null;
        shooterShot = null;
        shooterBullet = null;
        pickupOne = null;
        pickupTwo = null;
        powerOne = null;
        powerTwo = null;
        bossBat = null;
        bossShot = null;
        bossBullet = null;
        lastGroupASpawn = 0L;
        lastGroupBSpawn = 0L;
        lastShooterShot = 0L;
        lastBossShot = 0L;

        fishOffsetIndex = 0;
        fishDivingRight = false;
        fishDivingLeft = false;
        // The 320 is replaced a few lines later by getHeight; screenHeight then bounds the cleared
        // area, the flushed area and the lower overlay text.
        this.screenHeight = 320;
        setFullScreenMode(true);
        this.midlet = midlet;
        this.powerState = powerState;
        this.score = score;
        this.stateSprite = stateSprite;
        this.faceSprite = faceSprite;
        screenWidth = getWidth();
        screenHeight = getHeight();
        playerBullets = new Vector();
        shotsGroupA = new Vector();
        shotsGroupB = new Vector();
        shotsGroupC = new Vector();
        shotsGroupD = new Vector();
        shotsGroupE = new Vector();
        shotsGroupF = new Vector();
        shooterBullets = new Vector();
        bossBullets = new Vector();
        // One try covers every load, so the first image that fails leaves itself and all later
        // ones null, and the exception is only printed. Each null check loads a field only when it
        // is not yet set.
        try {
            if (backgroundImage == null) {
                backgroundImage = Image.createImage("/background3.png");
            }
            if (bulletImage == null) {
                bulletImage = Image.createImage("/bullet.png");
            }
            if (ghostImage == null) {
                ghostImage = Image.createImage("/bhoot_2.png");
            }
            if (spiderImage == null) {
                spiderImage = Image.createImage("/spi2.png");
            }
            if (barFrameImage == null) {
                barFrameImage = Image.createImage("/barFrame.png");
            }
            if (batImage == null) {
                batImage = Image.createImage("/bat.png");
            }
            if (snakeImage == null) {
                snakeImage = Image.createImage("/snake.png");
            }
            if (appleImage == null) {
                appleImage = Image.createImage("/apple.png");
            }
            if (fishImage == null) {
                fishImage = Image.createImage("/fish.png");
            }
            if (endImage == null) {
                endImage = Image.createImage("/endscreen.png");
            }
            if (boxImage == null) {
                boxImage = Image.createImage("/box1.png");
            }
            if (heroImage == null) {
                heroImage = Image.createImage("/hero1.png");
            }
            if (powerImage == null) {
                powerImage = Image.createImage("/power.png");
            }
            if (coinImage == null) {
                coinImage = Image.createImage("/coin.png");
            }
        } catch (Exception ex) {
            System.out.println("Excp 40" + ex);
        }
        player = new PlayerSprite(heroImage, 24, 24);
        // Reference pixel at bottom centre: for a 24x24 frame that is (12, 24). The collision
        // rectangle (4, 2, 20, 20) spans x 4 to 24 and y 2 to 22 of the frame.
        player.defineReferencePixel(player.getWidth() >> 1, player.getHeight());
        player.defineCollisionRectangle(4, 2, 20, 20);
        camera = new ScrollCamera(3);
        camera.follow(player, 131);
        // LayerManager draws index 0 on top, so appending player, face and state in that order
        // puts the player uppermost. Every later insert at index 1 lands below the player but
        // above all earlier layers, the HUD sprites included.
        layers = new LayerManager();
        layers.append(player);
        layers.append(faceSprite);
        layers.append(stateSprite);
        // The HUD sprites live in the same LayerManager as the world and are painted with it, but
        // they are left out of the scroll loops, so they stay at these screen positions.
        faceSprite.setPosition(2, 2);
        stateSprite.setPosition(screenWidth - 35, 2);
    }

    // Start the level three loop with the music active.
    public final void startGame() {
        // Any track still playing is stopped before the stage music starts. The new Thread
        // replaces gameThread, so a loop left over from an earlier start ends at its next check,
        // since run also requires the current thread to be gameThread.
        if (midlet.soundManager.isPlaying) {
            midlet.soundManager.stopSound();
        }
        if (Raaz_Midlet.isSoundOn) {
            midlet.soundManager.playSound("mgame");
        }
        running = true;
        gameThread = new Thread(this);
        gameThread.start();
    }

    // Stop the level three loop.
    private void stopGame() {
        running = false;
    }

    // Game loop: input, painting, frame counting and pacing.
    public final void run() {
        // getGraphics gives the off-screen buffer of the GameCanvas; paint draws into it, and
        // flushGraphics copies the top screenHeight rows to the display.
        Graphics graphics = getGraphics();
        // One pass is one game step: keys are polled, the player moves and may add bullets to
        // playerBullets, and then paint advances everything else and draws the frame.
        while (running && Thread.currentThread() == gameThread) {
            int keyStates = getKeyStates();
            player.update(keyStates, layers, camera, bulletImage, playerBullets);
            long currentTimeMillis = System.currentTimeMillis();
            paint(graphics);
            flushGraphics(0, 0, getWidth(), screenHeight);
            // Frames are counted in one-second windows. Once more than 1000 ms have passed since
            // the window began, the count so far becomes cpsLast and a new window starts; the
            // frame that rolls the window over is not counted.
            if (System.currentTimeMillis() - cpsWindowStart > 1000L) {
                cpsWindowStart = System.currentTimeMillis();
                cpsLast = cpsCount;
                cpsCount = 0L;
            } else {
                ++cpsCount;
            }
            cpsText = " cps " + cpsLast;
            frameTime = System.currentTimeMillis() - currentTimeMillis;
            // Pacing is by threshold: a step that finishes in under 50 ms sleeps a full 100 ms,
            // and a slower one does not sleep at all. A 20 ms step gives about 120 ms per frame,
            // while a 60 ms step runs again at once. frameTime starts after player.update, so the
            // player's update is not timed.
            if (50L > frameTime) {
                try {
                    Thread.sleep(100L);
                } catch (Exception ex) {
                    System.out.println("Excp 41" + ex);
                }
            }
        }
    }

    // Update and render layers, enemies, bullets, and the active overlays.
    public final synchronized void paint(Graphics graphics) {
        // MicroEmulator's flushGraphics repaints through this method. While the loop runs, only its
        // own call plays a frame; a repaint from elsewhere shows the frame the loop drew.
        if (running && Thread.currentThread() != gameThread) {
            super.paint(graphics);
            return;
        }
        // When running is false, as after a pause or hideNotify, a system repaint skips the early
        // return and runs this whole body, which advances the game one step and draws the pause
        // overlay.
        int dx;
        int spriteX;
        int playerX;
        int dy;
        int spriteY;
        int playerY;
        int shotIndex;
        graphics.setClip(0, 0, getWidth(), getHeight());
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, getWidth(), screenHeight);
        graphics.setColor(255);
        // Seven copies of the background, 352 px apart, cover 2464 px starting at
        // ScrollCamera.worldOffset.
        graphics.drawImage(backgroundImage, ScrollCamera.worldOffset, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(backgroundImage, ScrollCamera.worldOffset + 352, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(backgroundImage, ScrollCamera.worldOffset + 704, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(backgroundImage, ScrollCamera.worldOffset + 1056, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(backgroundImage, ScrollCamera.worldOffset + 1408, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(backgroundImage, ScrollCamera.worldOffset + 1760, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(backgroundImage, ScrollCamera.worldOffset + 2112, 0, Graphics.TOP | Graphics.LEFT);
        camera.setViewport(getWidth(), screenHeight);
        camera.update();
        camera.render(graphics);
        // The bar frame, coin icon and score are drawn straight onto the graphics before
        // layers.paint, so every layer, the HUD sprites included, draws over them.
        graphics.drawImage(barFrameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(coinImage, 80, 2, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(255, 255, 255);
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        graphics.drawString("" + score, 105, 2, Graphics.TOP | Graphics.LEFT);
        // Each player bullet moves 12 px per frame in the direction its flags give (bit value 2
        // left, 4 right) and keeps its signed travel in animationTimer. From 0, travel is 60 after
        // five steps and 72 after the sixth, so the bullet is dropped once it passes 62. The break
        // after a removal ends this scan for the frame.
        for (int i = 0; i < playerBullets.size(); ++i) {
            AnimSprite bullet = (AnimSprite) playerBullets.elementAt(i);
            if ((bullet.flags & 2) != 0) {
                bullet.move(-12, 0);
                bullet.animationTimer -= 12;
            } else if ((bullet.flags & 4) != 0) {
                bullet.move(12, 0);
                bullet.animationTimer += 12;
            }
            if (bullet.animationTimer > 62) {
                playerBullets.removeElementAt(i);
                layers.remove(bullet);
                break;
            }
            if (bullet.animationTimer < -62) {
                playerBullets.removeElementAt(i);
                layers.remove(bullet);
                break;
            }
            if (bullet.animationCounter > 62) {
                playerBullets.removeElementAt(i);
                layers.remove(bullet);
                break;
            }
            if (bullet.animationCounter < -62) {
                playerBullets.removeElementAt(i);
                layers.remove(bullet);
                break;
            }
        }

        // Advance the dying animation and take a life when it ends or the player falls.
        if (!playerAlive && !gameOver) {
            // The pending hit is cleared at once and turned into a single face step, so several
            // sources hitting in one frame still count once. Nothing is taken once gameOver is
            // set.
            playerAlive = true;
            faceSprite.nextFrame();
            // Frame 9 means the face is used up and a life is lost. On the last life (powerState 2
            // here) the face is left on frame 9 as the game ends; otherwise it goes back to 0.
            if (faceSprite.getFrame() == 9) {
                if (powerState != 2) {
                    faceSprite.setFrame(0);
                }
                stageActive = false;
            }
        }
        // getY is the sprite's top edge, so this fires once the top is more than 10 px below the
        // bottom of the canvas.
        if (player.getY() > getHeight() + 10) {
            playerFell = true;
        }
        // A lost life and a fall are handled alike: both flags are reset and powerState rises by
        // one. playerFell is cleared here, so the respawn further down is driven by respawnArmed,
        // which cases 1 and 2 clear.
        if (!stageActive || playerFell) {
            playerFell = false;
            stageActive = true;
            ++powerState;
            // From 0, the first loss gives 1 and the second gives 2, each resetting the face and
            // asking for a respawn. The third gives 3, shows the last state frame and ends the
            // game. A value above 3 matches no case.
            if (powerState > 0 && powerState < 4) {
                switch (powerState) {
                    case 1:
                        stateSprite.setFrame(1);
                        faceSprite.setFrame(0);
                        respawnArmed = false;
                        break;
                    case 2:
                        stateSprite.setFrame(2);
                        faceSprite.setFrame(0);
                        respawnArmed = false;
                        break;
                    case 3:
                        stateSprite.setFrame(3);
                        gameOver = true;
                        break;
                    default:
                        break;
                }
            }
        }

        // Cache player position and how far the world should scroll toward it.
        playerX = player.getX();
        playerY = player.getY();
        dx = 0;
        dy = 0;
        // dx and dy are how far the world must shift to bring the player back inside scrollMargin
        // of each edge. On a 240 px wide canvas the right limit is 160, so playerX 200 gives dx
        // -40 and playerX 50 gives +30; inside the band both stay 0. They are applied only after
        // painting.
        if (playerX < scrollMargin) {
            dx = scrollMargin - playerX;
        } else if (playerX > getWidth() - scrollMargin) {
            dx = getWidth() - scrollMargin - playerX;
        }
        if (playerY < scrollMargin) {
            dy = scrollMargin - playerY;
        } else if (playerY > screenHeight - scrollMargin) {
            dy = screenHeight - scrollMargin - playerY;
        }

        // Spawn coin boxes as the player advances.
        if (-camera.getOffsetX() + player.getX() > 820 && pickupOne == null) {
            int[] boxFrames = new int[]{0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 2};
            pickupOne = new AnimSprite(boxImage, 24, 24, boxFrames, 0, 0, 24, 24);
            pickupOne.setPosition(870 + camera.getOffsetX(), 100 + camera.getOffsetY());
            pickupOne.setFrame(0);
            layers.insert(pickupOne, 1);
        }
        if (pickupOne != null) {
            if (pickupOneActive) {
                pickupOne.advanceFrame(0, 12);
            }
            // Touching a box stops its animation and sets frame 14. The unclaimed flag makes the
            // 100 points count only once, although the contact repeats every frame.
            if (player.collidesWith(pickupOne, false)) {
                pickupOne.setFrame(14);
                pickupOneActive = false;
                if (pickupOneUnclaimed) {
                    score += 100;
                    pickupOneUnclaimed = false;
                }
            }
        }
        if (-camera.getOffsetX() + player.getX() > 1010 && pickupTwo == null) {
            int[] boxFrames = new int[]{0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 2};
            pickupTwo = new AnimSprite(boxImage, 24, 24, boxFrames, 0, 0, 24, 24);
            pickupTwo.setPosition(1280 + camera.getOffsetX(), 220 + camera.getOffsetY());
            pickupTwo.setFrame(0);
            layers.insert(pickupTwo, 1);
        }
        if (pickupTwo != null) {
            if (pickupTwoActive) {
                pickupTwo.advanceFrame(0, 12);
            }
            if (player.collidesWith(pickupTwo, false)) {
                pickupTwo.setFrame(14);
                pickupTwoActive = false;
                if (pickupTwoUnclaimed) {
                    score += 100;
                    pickupTwoUnclaimed = false;
                }
            }
        }

        // Pick up a power-up icon, which gives back one lost life.
        if (-camera.getOffsetX() + player.getX() > 450) {
            if (powerOneActive && powerOne == null) {
                powerOne = new AnimSprite(powerImage, 0, 0, 24, 24);
                powerOne.setPosition(768 + camera.getOffsetX(), 50 + camera.getOffsetY());
                layers.insert(powerOne, 1);
            }
            if (powerOne != null && player.collidesWith(powerOne, false)) {
                powerOne.animationTimer++;
                if (powerOne.animationTimer > 3) {
                    powerOne.setVisible(false);
                    // The restore reads stateSprite: frame 1 goes to 0 with powerState 0, and
                    // frame 2 goes to 1 with powerState 1. Frame 0 only resets the face, and frame
                    // 3 or above is left as is. The middle test catches 0 and anything from 3 up,
                    // leaving only frame 2 for the else.
                    if (stateSprite.getFrame() > 0 && stateSprite.getFrame() < 2) {
                        stateSprite.setFrame(0);
                        faceSprite.setFrame(0);
                        powerState = 0;
                    } else if (stateSprite.getFrame() <= 1 || stateSprite.getFrame() >= 3) {
                        if (stateSprite.getFrame() == 0) {
                            faceSprite.setFrame(0);
                        }
                    } else {
                        powerState = 1;
                        stateSprite.setFrame(1);
                        faceSprite.setFrame(0);
                    }
                }
            }
        }
        // Same rules as the first icon, active past level x 1400 and placed at level (1570, 30).
        if (-camera.getOffsetX() + player.getX() > 1400) {
            if (powerTwoActive && powerTwo == null) {
                powerTwo = new AnimSprite(powerImage, 0, 0, 24, 24);
                powerTwo.setPosition(1570 + camera.getOffsetX(), 30 + camera.getOffsetY());
                layers.insert(powerTwo, 1);
            }
            if (powerTwo != null && player.collidesWith(powerTwo, false)) {
                powerTwo.animationTimer++;
                if (powerTwo.animationTimer > 3) {
                    powerTwo.setVisible(false);
                    if (stateSprite.getFrame() > 0 && stateSprite.getFrame() < 2) {
                        stateSprite.setFrame(0);
                        faceSprite.setFrame(0);
                        powerState = 0;
                    } else if (stateSprite.getFrame() <= 1 || stateSprite.getFrame() >= 3) {
                        if (stateSprite.getFrame() == 0) {
                            faceSprite.setFrame(0);
                        }
                    } else {
                        powerState = 1;
                        stateSprite.setFrame(1);
                        faceSprite.setFrame(0);
                    }
                }
            }
        }

        // Opening bat chases the player.
        if (-camera.getOffsetX() + player.getX() < 500 && batEnemy == null) {
            int[] batFrames = new int[]{0, 1, 2, 3, 3, 4};
            batEnemy = new AnimSprite(batImage, 24, 24, batFrames, 0, 0, 24, 24);
            batEnemy.setPosition(330 + camera.getOffsetX(), 10 + camera.getOffsetY());
            batEnemy.setFrame(0);
            layers.insert(batEnemy, 1);
            batEnemy.defineReferencePixel(batEnemy.getWidth() >> 1, batEnemy.getHeight());
        }
        if (batEnemy != null) {
            batEnemy.advanceFrame(0, 3);
            spriteX = batEnemy.getX();
            spriteY = batEnemy.getY();
            // The bat closes on the player's top-left corner at 3 px per frame across and 2 px up
            // or down, mirrored while it moves left. When a coordinate is equal it holds still on
            // that axis.
            if (playerX > spriteX) {
                batEnemy.setTransform(Sprite.TRANS_NONE);
                batEnemy.move(3, 0);
            }
            if (playerX < spriteX) {
                batEnemy.setTransform(Sprite.TRANS_MIRROR);
                batEnemy.move(-3, 0);
            }
            if (playerY < spriteY) {
                batEnemy.move(0, -2);
            }
            if (playerY > spriteY) {
                batEnemy.move(0, 2);
            }
            if (player.collidesWith(batEnemy, false)) {
                // contactFrames is shared by every contact source and trap zone. Touching two at
                // once advances it twice per frame. Here six frames of contact (above 5) cost one
                // face step.
                player.contactFrames++;
                if (player.contactFrames > 5) {
                    // Frame 9 on the player and the cleared playerAlive are read by the next
                    // frame's face logic. contactFrames restarts from 0, so the next hit needs
                    // another full run of contact.
                    player.setFrame(9);
                    playerAlive = false;
                    player.contactFrames = 0;
                }
            }
            // The first shot found touching the bat is removed and counted in the bat's
            // animationTimer, and the break lets only one shot hit per frame. The second hit
            // (above 1) removes the bat and scores nothing.
            for (shotIndex = 0; shotIndex < playerBullets.size(); ++shotIndex) {
                AnimSprite bullet = (AnimSprite) playerBullets.elementAt(shotIndex);
                if (batEnemy.collidesWith(bullet, false)) {
                    batEnemy.setFrame(5);
                    playerBullets.removeElementAt(shotIndex);
                    layers.remove(bullet);
                    batEnemy.animationTimer++;
                    if (batEnemy.animationTimer > 1) {
                        layers.remove(batEnemy);
                        batEnemy = null;
                    }
                    break;
                }
            }
        }

        // First spider patrols back and forth.
        if (-camera.getOffsetX() + player.getX() > 450 && spiderOneAlive && spiderOne == null) {
            int[] spiderFrames = new int[]{0, 1, 2, 2, 3};
            spiderOne = new AnimSprite(spiderImage, 24, 24, spiderFrames, 0, 0, 24, 24);
            spiderOne.setPosition(550 + camera.getOffsetX(), 195 + camera.getOffsetY());
            spiderOne.setFrame(0);
            layers.insert(spiderOne, 1);
            spiderOne.defineReferencePixel(spiderOne.getWidth() >> 1, spiderOne.getHeight());
        }
        if (spiderOne != null) {
            spriteX = spiderOne.getX();
            spiderOne.advanceFrame(0, 2);
            // Patrols between level x 550 and 650 at 2 px per frame. The two flags are tested in
            // turn, so on the frame the right end is reached the direction flips and the left
            // branch already steps back.
            if (spiderOneRight) {
                if (spriteX < 650 + camera.getOffsetX()) {
                    spiderOne.setTransform(Sprite.TRANS_NONE);
                    spiderOne.move(2, 0);
                } else {
                    spiderOneRight = false;
                    spiderOneLeft = true;
                }
            }
            if (spiderOneLeft) {
                if (spriteX > 550 + camera.getOffsetX()) {
                    spiderOne.setTransform(Sprite.TRANS_MIRROR);
                    spiderOne.move(-2, 0);
                } else {
                    spiderOneRight = true;
                    spiderOneLeft = false;
                }
            }
            if (player.collidesWith(spiderOne, false)) {
                player.contactFrames++;
                if (player.contactFrames > 5) {
                    player.setFrame(9);
                    playerAlive = false;
                    player.contactFrames = 0;
                }
            }
            for (shotIndex = 0; shotIndex < playerBullets.size(); ++shotIndex) {
                AnimSprite bullet = (AnimSprite) playerBullets.elementAt(shotIndex);
                if (spiderOne.collidesWith(bullet, false)) {
                    playerBullets.removeElementAt(shotIndex);
                    layers.remove(bullet);
                    spiderOne.setFrame(4);
                    spiderOne.animationTimer++;
                    // Eleven hits are needed (above 10), each setting frame 4 and using up a
                    // bullet. resetEnemyPositions zeroes this count on a respawn, so damage does
                    // not carry over a lost life.
                    if (spiderOne.animationTimer > 10) {
                        layers.remove(spiderOne);
                        spiderOneAlive = false;
                        spiderOne = null;
                        score += 100;
                    }
                    break;
                }
            }
        }

        // Second spider patrols a wider stretch.
        if (-camera.getOffsetX() + player.getX() > 500 && spiderTwoAlive && spiderTwo == null) {
            int[] spiderFrames = new int[]{0, 1, 2, 2, 3};
            spiderTwo = new AnimSprite(spiderImage, 24, 24, spiderFrames, 0, 0, 24, 24);
            spiderTwo.setPosition(620 + camera.getOffsetX(), 100 + camera.getOffsetY());
            spiderTwo.setFrame(0);
            layers.insert(spiderTwo, 1);
            spiderTwo.defineReferencePixel(spiderTwo.getWidth() >> 1, spiderTwo.getHeight());
        }
        if (spiderTwo != null) {
            spriteX = spiderTwo.getX();
            spiderTwo.advanceFrame(0, 2);
            if (spiderTwoRight) {
                if (spriteX < 800 + camera.getOffsetX()) {
                    spiderTwo.setTransform(Sprite.TRANS_NONE);
                    spiderTwo.move(2, 0);
                } else {
                    spiderTwoRight = false;
                    spiderTwoLeft = true;
                }
            }
            if (spiderTwoLeft) {
                if (spriteX > 620 + camera.getOffsetX()) {
                    spiderTwo.setTransform(Sprite.TRANS_MIRROR);
                    spiderTwo.move(-2, 0);
                } else {
                    spiderTwoRight = true;
                    spiderTwoLeft = false;
                }
            }
            if (player.collidesWith(spiderTwo, false)) {
                player.contactFrames++;
                if (player.contactFrames > 5) {
                    player.setFrame(9);
                    playerAlive = false;
                    player.contactFrames = 0;
                }
            }
            for (shotIndex = 0; shotIndex < playerBullets.size(); ++shotIndex) {
                AnimSprite bullet = (AnimSprite) playerBullets.elementAt(shotIndex);
                if (spiderTwo.collidesWith(bullet, false)) {
                    playerBullets.removeElementAt(shotIndex);
                    layers.remove(bullet);
                    spiderTwo.setFrame(4);
                    spiderTwo.animationTimer++;
                    if (spiderTwo.animationTimer > 10) {
                        layers.remove(spiderTwo);
                        spiderTwoAlive = false;
                        spiderTwo = null;
                        score += 100;
                    }
                    break;
                }
            }
        }

        // Ghost homes in on the player.
        if (-camera.getOffsetX() + player.getX() > 820 && ghostAlive && ghostEnemy == null) {
            int[] ghostFrames = new int[]{0, 1, 2, 2, 3};
            ghostEnemy = new AnimSprite(ghostImage, 24, 34, ghostFrames, 0, 0, 24, 34);
            ghostEnemy.setPosition(900 + camera.getOffsetX(), 100 + camera.getOffsetY());
            ghostEnemy.setFrame(0);
            layers.insert(ghostEnemy, 1);
            ghostEnemy.defineReferencePixel(ghostEnemy.getWidth() >> 1, ghostEnemy.getHeight());
        }
        if (ghostEnemy != null) {
            ghostEnemy.advanceFrame(0, 2);
            spriteX = ghostEnemy.getX();
            spriteY = ghostEnemy.getY();
            if (playerX > spriteX) {
                ghostEnemy.setTransform(Sprite.TRANS_NONE);
                ghostEnemy.move(2, 0);
            }
            // Because an equal x also moves it left, the ghost never rests across: lined up with
            // the player it steps -2, then +2 the next frame, and so jitters in place. Vertically
            // it closes at 2 px per frame.
            if (playerX < spriteX || playerX == spriteX) {
                ghostEnemy.setTransform(Sprite.TRANS_MIRROR);
                ghostEnemy.move(-2, 0);
            }
            if (playerY < spriteY) {
                ghostEnemy.move(0, -2);
            }
            if (playerY > spriteY) {
                ghostEnemy.move(0, 2);
            }
            if (player.collidesWith(ghostEnemy, false)) {
                player.contactFrames++;
                if (player.contactFrames > 5) {
                    player.setFrame(9);
                    playerAlive = false;
                    player.contactFrames = 0;
                }
            }
            for (shotIndex = 0; shotIndex < playerBullets.size(); ++shotIndex) {
                AnimSprite bullet = (AnimSprite) playerBullets.elementAt(shotIndex);
                if (ghostEnemy.collidesWith(bullet, false)) {
                    ghostEnemy.setFrame(4);
                    playerBullets.removeElementAt(shotIndex);
                    layers.remove(bullet);
                    ghostEnemy.animationTimer++;
                    // Eleven hits kill the ghost for 250 points; a respawn also puts it back at
                    // level (900, 100) with its count cleared.
                    if (ghostEnemy.animationTimer > 10) {
                        layers.remove(ghostEnemy);
                        ghostAlive = false;
                        ghostEnemy = null;
                        score += 250;
                    }
                    break;
                }
            }
        }

        // After deeper progress apples fall in timed groups.
        if (-camera.getOffsetX() + player.getX() > 900) {
            if (System.currentTimeMillis() - lastGroupASpawn > 1200L) {
                lastGroupASpawn = System.currentTimeMillis();
                spawnAppleShot(null, 1155, 60, shotsGroupC);
                spawnAppleShot(null, 1365, 60, shotsGroupF);
            }
            if (System.currentTimeMillis() - lastGroupBSpawn > 1000L) {
                lastGroupBSpawn = System.currentTimeMillis();
                spawnAppleShot(null, 1120, 60, shotsGroupA);
                spawnAppleShot(null, 1195, 60, shotsGroupB);
                spawnAppleShot(null, 1315, 40, shotsGroupD);
                spawnAppleShot(null, 1435, 40, shotsGroupE);
            }
            // Each call moves every shot in a group by (dx, dy) per frame and drops it once its
            // counter passes the limit. From a counter of 0, lane A lasts 32 frames, drifting 64
            // px left while falling 160 px; lane C (limit 42) lasts 22 frames and falls 110 px
            // straight down.
            moveShots(enemyShotOne, shotsGroupA, 62, -2, 5);
            moveShots(enemyShotFour, shotsGroupB, 42, 2, 5);
            moveShots(enemyShotTwo, shotsGroupC, 42, 0, 5);
            moveShots(enemyShotThree, shotsGroupD, 62, -2, 4);
            moveShots(enemyShotSix, shotsGroupE, 62, 2, 4);
            moveShots(enemyShotFive, shotsGroupF, 52, 0, 4);
        }

        // Fish swims back and forth and leaps at a nearby player.
        if (-camera.getOffsetX() + player.getX() > 550 && fishEnemy == null) {
            final int[] fishFrames = new int[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2};
            fishEnemy = new AnimSprite(fishImage, 40, 29, fishFrames, 0, 10, 40, 19);
            fishEnemy.setPosition(700 + camera.getOffsetX(), 240 + camera.getOffsetY());
            fishEnemy.setFrame(0);
            layers.insert(fishEnemy, 1);
            fishEnemy.defineReferencePixel(fishEnemy.getWidth() >> 1, fishEnemy.getHeight());
        }
        if (fishEnemy != null) {
            fishEnemy.advanceFrame(0, 11);
            spriteX = fishEnemy.getX();
            spriteY = fishEnemy.getY();
            int fishSpeed = 0;
            // It patrols level x 650 to 1010 at 5 px per frame. Moving right, it dives instead of
            // stepping when all of these hold: it sits 20 to 40 px left of the player, the
            // player's y is greater than level y 100, and the fish is left of level x 950.
            if (fishRight) {
                if (spriteX < 1010 + camera.getOffsetX()) {
                    fishEnemy.setTransform(Sprite.TRANS_NONE);
                    if (spriteX >= playerX - 40 && spriteX <= playerX - 20 && playerY > 100 + camera.getOffsetY() && spriteX < 950 + camera.getOffsetX()) {
                        fishDivingRight = true;
                    } else {
                        fishEnemy.move(5, 0);
                    }
                } else {
                    fishRight = false;
                    fishLeft = true;
                }
            }
            if (fishLeft) {
                if (spriteX > 650 + camera.getOffsetX()) {
                    fishEnemy.setTransform(Sprite.TRANS_MIRROR);
                    // The leftward test mirrors it: the fish 20 to 40 px right of the player, the
                    // player's y greater than level y 100, and the fish right of level x 700.
                    if (spriteX <= playerX + 40 && spriteX >= playerX + 20 && playerY > 100 + camera.getOffsetY() && spriteX > 700 + camera.getOffsetX()) {
                        fishDivingLeft = true;
                    } else {
                        fishEnemy.move(-5, 0);
                    }
                } else {
                    fishRight = true;
                    fishLeft = false;
                }
            }
            if (player.collidesWith(fishEnemy, false)) {
                player.contactFrames++;
                // Fish, snake, boss bat and trap zones need only three frames of contact (above
                // 2); the bat, spiders, ghost and shooter need six.
                if (player.contactFrames > 2) {
                    player.setFrame(9);
                    playerAlive = false;
                    player.contactFrames = 0;
                }
            }
            // A dive plays fishOffsets one entry per frame, 6 px across and the entry's value
            // down. The running height goes -15, -25, -35, -45, then back through -15 and -5,
            // ending 10 px below the start after 12 frames and 72 px across. The next frame puts
            // it back at level y 240 and ends the dive. The patrol step above still runs during a
            // dive unless the trigger still holds.
            if (fishDivingRight) {
                if (fishOffsetIndex < fishOffsets.length) {
                    fishEnemy.move(6, fishOffsets[fishOffsetIndex]);
                    fishOffsetIndex++;
                } else {
                    fishOffsetIndex = 0;
                    fishDivingRight = false;
                    fishEnemy.setPosition(spriteX, 240 + camera.getOffsetY());
                }
            }
            if (fishDivingLeft) {
                if (fishOffsetIndex < fishOffsets.length) {
                    fishEnemy.move(-6, fishOffsets[fishOffsetIndex]);
                    fishOffsetIndex++;
                } else {
                    fishOffsetIndex = 0;
                    fishDivingLeft = false;
                    fishEnemy.setPosition(spriteX, 240 + camera.getOffsetY());
                }
            }
        }
        // The snake appears past level x 1010 at level (1280, 220) and patrols 1130 to 1300 at 5
        // px per frame. Its art is mirrored while moving right, the opposite of the spiders and
        // fish.
        if (-camera.getOffsetX() + player.getX() > 1010 && snakeAlive && snakeEnemy == null) {
            final int[] snakeFrames = new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 3};
            snakeEnemy = new AnimSprite(snakeImage, 24, 24, snakeFrames, 0, 0, 24, 24);
            snakeEnemy.setPosition(1280 + camera.getOffsetX(), 220 + camera.getOffsetY());
            snakeEnemy.setFrame(0);
            layers.insert(snakeEnemy, 1);
            snakeEnemy.defineReferencePixel(snakeEnemy.getWidth() >> 1, snakeEnemy.getHeight());
        }
        if (snakeEnemy != null) {
            snakeEnemy.advanceFrame(0, 8);
            spriteX = snakeEnemy.getX();
            if (snakeRight) {
                if (spriteX < 1300 + camera.getOffsetX()) {
                    snakeEnemy.setTransform(Sprite.TRANS_MIRROR);
                    snakeEnemy.move(5, 0);
                } else {
                    snakeRight = false;
                    snakeLeft = true;
                }
            }
            if (snakeLeft) {
                if (spriteX > 1130 + camera.getOffsetX()) {
                    snakeEnemy.setTransform(Sprite.TRANS_NONE);
                    snakeEnemy.move(-5, 0);
                } else {
                    snakeRight = true;
                    snakeLeft = false;
                }
            }
            if (player.collidesWith(snakeEnemy, false)) {
                player.contactFrames++;
                if (player.contactFrames > 2) {
                    player.setFrame(9);
                    playerAlive = false;
                    player.contactFrames = 0;
                }
            }
            for (shotIndex = 0; shotIndex < playerBullets.size(); ++shotIndex) {
                AnimSprite bullet = (AnimSprite) playerBullets.elementAt(shotIndex);
                if (snakeEnemy.collidesWith(bullet, false)) {
                    playerBullets.removeElementAt(shotIndex);
                    layers.remove(bullet);
                    snakeEnemy.setFrame(10);
                    snakeEnemy.animationTimer++;
                    // Six hits (above 5) kill the snake for 100 points; a respawn zeroes the
                    // count.
                    if (snakeEnemy.animationTimer > 5) {
                        layers.remove(snakeEnemy);
                        snakeAlive = false;
                        snakeEnemy = null;
                        score += 100;
                    }
                    break;
                }
            }
        }
        // The shooter reuses the ghost image with its own frame list. It appears past level x 1500
        // at level (1700, 100) and only tracks the player's height, at 2 px per frame.
        if (-camera.getOffsetX() + player.getX() > 1500 && shooterAlive && shooterEnemy == null) {
            final int[] shooterFrames = new int[]{0, 0, 1, 1, 2, 2, 2, 3};
            shooterEnemy = new AnimSprite(ghostImage, 24, 34, shooterFrames, 0, 0, 24, 34);
            shooterEnemy.setPosition(1700 + camera.getOffsetX(), 100 + camera.getOffsetY());
            shooterEnemy.setFrame(0);
            layers.insert(shooterEnemy, 1);
            shooterEnemy.defineReferencePixel(shooterEnemy.getWidth() >> 1, shooterEnemy.getHeight());
        }
        if (shooterEnemy != null) {
            shooterEnemy.advanceFrame(0, 5);
            spriteX = shooterEnemy.getX();
            spriteY = shooterEnemy.getY();
            // A shot sprite is built every frame at (10, 4) from the shooter's corner. It is added
            // to shooterBullets and the layers only when more than 1100 ms have passed since the
            // last shot; otherwise it is dropped.
            final int[] bulletFrames = new int[]{0, 0, 1, 1, 2, 2};
            shooterShot = new AnimSprite(bulletImage, 6, 6, bulletFrames, 0, 0, 6, 6);
            shooterShot.setPosition(spriteX + 10, spriteY + 4);
            if (System.currentTimeMillis() - lastShooterShot > 1100L) {
                lastShooterShot = System.currentTimeMillis();
                shooterBullets.addElement(shooterShot);
                layers.insert(shooterShot, 1);
            }
            if (playerY < spriteY) {
                shooterEnemy.move(0, -2);
            }
            if (playerY > spriteY) {
                shooterEnemy.move(0, 2);
            }
            if (player.collidesWith(shooterEnemy, false)) {
                player.contactFrames++;
                if (player.contactFrames > 5) {
                    player.setFrame(9);
                    playerAlive = false;
                    player.contactFrames = 0;
                }
            }
            for (shotIndex = 0; shotIndex < playerBullets.size(); ++shotIndex) {
                AnimSprite bullet = (AnimSprite) playerBullets.elementAt(shotIndex);
                if (shooterEnemy.collidesWith(bullet, false)) {
                    shooterEnemy.setFrame(7);
                    playerBullets.removeElementAt(shotIndex);
                    layers.remove(bullet);
                    shooterEnemy.animationTimer++;
                    // The third hit (above 2) removes the shooter without score and sets
                    // bossSpawned, which brings in the boss bat later in this same frame.
                    if (shooterEnemy.animationTimer > 2) {
                        layers.remove(shooterEnemy);
                        shooterAlive = false;
                        shooterEnemy = null;
                        bossSpawned = true;
                    }
                    break;
                }
            }
        }
        // Shooter bullets fly left 6 px per frame, with their travel kept in animationTimer; from
        // 0 they pass -120 after 21 frames, or 126 px. After a removal shotIndex is stepped back,
        // so the element that slides into the freed slot is not skipped.
        for (shotIndex = 0; shotIndex < shooterBullets.size(); ++shotIndex) {
            shooterBullet = (AnimSprite) shooterBullets.elementAt(shotIndex);
            shooterBullet.advanceFrame(0, 5);
            shooterBullet.move(-6, 0);
            shooterBullet.animationTimer = shooterBullet.animationTimer - 6;
            if (shooterBullet.animationTimer < -120 || shooterBullet.collidesWith(player, false)) {
                shooterBullets.removeElementAt(shotIndex);
                layers.remove(shooterBullet);
                shotIndex--;
            }
            // A bullet hit costs one face step at once, with no contactFrames delay.
            if (shooterBullet.collidesWith(player, false)) {
                player.setFrame(9);
                playerAlive = false;
            }
        }

        // Boss bat appears once the shooter is defeated and follows the player's height.
        if (bossSpawned && bossBat == null) {
            final int[] bossFrames = new int[]{0, 1, 2, 3, 3, 4};
            bossBat = new AnimSprite(batImage, 24, 24, bossFrames, 0, 0, 24, 24);
            bossBat.setPosition(1710 + camera.getOffsetX(), playerY);
            bossBat.setTransform(Sprite.TRANS_MIRROR);
            bossBat.setFrame(0);
            layers.insert(bossBat, 1);
            bossBat.defineReferencePixel(bossBat.getWidth() >> 1, bossBat.getHeight());
        }
        if (bossBat != null) {
            bossBat.advanceFrame(0, 3);
            spriteX = bossBat.getX();
            spriteY = bossBat.getY();

            // Repeatedly fire a boss projectile while it moves to match player height.
            final int[] bulletFrames = new int[]{0, 0, 1, 1, 2, 2};
            bossShot = new AnimSprite(bulletImage, 6, 6, bulletFrames, 0, 0, 6, 6);
            bossShot.setPosition(spriteX + 5, spriteY + 15);
            // As with the shooter, a shot is built each frame at (5, 15) from the boss's corner
            // and kept only if more than 800 ms have passed since the last one.
            if (System.currentTimeMillis() - lastBossShot > 800L) {
                lastBossShot = System.currentTimeMillis();
                bossBullets.addElement(bossShot);
                layers.insert(bossShot, 1);
            }
            if (playerY < spriteY) {
                bossBat.move(0, -2);
            }
            if (playerY > spriteY) {
                bossBat.move(0, 2);
            }
            if (player.collidesWith(bossBat, false)) {
                player.contactFrames++;
                if (player.contactFrames > 2) {
                    player.setFrame(9);
                    playerAlive = false;
                    player.contactFrames = 0;
                }
            }
            for (shotIndex = 0; shotIndex < playerBullets.size(); ++shotIndex) {
                AnimSprite bullet = (AnimSprite) playerBullets.elementAt(shotIndex);
                if (bossBat.collidesWith(bullet, false)) {
                    playerBullets.removeElementAt(shotIndex);
                    layers.remove(bullet);
                    bossBat.setFrame(5);
                    bossBat.animationTimer++;
                    // Six hits (above 5) end the fight: 100 points, with bossDefeated and
                    // endgameUnlocked set. Clearing bossSpawned while bossBat is null keeps the
                    // boss from being rebuilt.
                    if (bossBat.animationTimer > 5) {
                        layers.remove(bossBat);
                        bossSpawned = false;
                        bossBat = null;
                        score += 100;
                        bossDefeated = true;
                        endgameUnlocked = true;
                    }
                    break;
                }
            }
        }
        // Boss bullets follow the shooter's rules: 6 px left per frame, gone past -120 of travel
        // or on touching the player, and that touch is also an immediate hit.
        for (shotIndex = 0; shotIndex < bossBullets.size(); ++shotIndex) {
            bossBullet = (AnimSprite) bossBullets.elementAt(shotIndex);
            bossBullet.advanceFrame(0, 5);
            bossBullet.move(-6, 0);
            bossBullet.animationTimer = bossBullet.animationTimer - 6;
            if (bossBullet.animationTimer < -120 || bossBullet.collidesWith(player, false)) {
                bossBullets.removeElementAt(shotIndex);
                layers.remove(bossBullet);
                shotIndex--;
            }
            if (bossBullet.collidesWith(player, false)) {
                player.setFrame(9);
                playerAlive = false;
            }
        }

        // Trap zones, then respawn at the checkpoint of the player's stretch of the level.
        checkZoneHit(365, 400, 180, 220);
        checkZoneHit(750, 788, 80, 120);
        checkZoneHit(1685, 1720, 90, 130);
        // The player goes to the checkpoint of the range its cached playerX lies in. In level x
        // these ranges are (0,300), [300,520), [520,1050), [1050,1500) and [1500,1850).
        // setPosition does not change playerX, so at most one branch runs; from level x 1850 on,
        // the request stays pending.
        if (playerFell || !respawnArmed) {
            if (playerX < 300 + camera.getOffsetX() && playerX > 0 + camera.getOffsetX()) {
                player.setPosition(80 + camera.getOffsetX(), 195 + camera.getOffsetY());
                resetEnemyPositions();
                playerFell = false;
                respawnArmed = true;
            }
            if (playerX < 520 + camera.getOffsetX() && playerX >= 300 + camera.getOffsetX()) {
                player.setPosition(320 + camera.getOffsetX(), 190 + camera.getOffsetY());
                resetEnemyPositions();
                playerFell = false;
                respawnArmed = true;
            }
            if (playerX < 1050 + camera.getOffsetX() && playerX >= 520 + camera.getOffsetX()) {
                player.setPosition(575 + camera.getOffsetX(), 98 + camera.getOffsetY());
                resetEnemyPositions();
                playerFell = false;
                respawnArmed = true;
            }
            if (playerX < 1500 + camera.getOffsetX() && playerX >= 1050 + camera.getOffsetX()) {
                player.setPosition(1100 + camera.getOffsetX(), 195 + camera.getOffsetY());
                resetEnemyPositions();
                // Respawning in the last two ranges before the boss is beaten restarts the fight:
                // any boss bat is removed, shooterAlive lets the shooter spawn again, and a living
                // shooter loses its hit count. For example, losing a life at level x 1600
                // mid-fight puts the player at level (1545, 98), and the shooter returns.
                if (!endgameUnlocked) {
                    if (bossSpawned) {
                        bossSpawned = false;
                        layers.remove(bossBat);
                        bossBat = null;
                    }
                    if (!shooterAlive) {
                        shooterAlive = true;
                    }
                    if (shooterEnemy != null) {
                        shooterEnemy.animationTimer = 0;
                    }
                }
                playerFell = false;
                respawnArmed = true;
            }
            if (playerX < 1850 + camera.getOffsetX() && playerX >= 1500 + camera.getOffsetX()) {
                player.setPosition(1545 + camera.getOffsetX(), 98 + camera.getOffsetY());
                resetEnemyPositions();
                if (!endgameUnlocked) {
                    if (bossSpawned) {
                        bossSpawned = false;
                        layers.remove(bossBat);
                        bossBat = null;
                    }
                    if (!shooterAlive) {
                        shooterAlive = true;
                    }
                    if (shooterEnemy != null) {
                        shooterEnemy.animationTimer = 0;
                    }
                }
                playerFell = false;
                respawnArmed = true;
            }
        }

        // After the boss is down, touching the end zone flips the win state.
        if (bossDefeated) {
            // The win needs the boss beaten and camera.zoneAt to return 132 at the player's
            // top-left corner; gameWon then shows the ending overlay below.
            int zone = camera.zoneAt(player.getX(), player.getY());
            if (zone == 132) {
                gameWon = true;
            }
        }

        // Paint every layer.
        layers.paint(graphics, 0, 0);

        // Keep the camera and all scripted entities on the same scroll value.
        if (camera.scrollX(dx)) {
            player.move(dx, 0);
            if (batEnemy != null) {
                batEnemy.move(dx, 0);
            }
            if (spiderOne != null) {
                spiderOne.move(dx, 0);
            }
            if (spiderTwo != null) {
                spiderTwo.move(dx, 0);
            }
            if (ghostEnemy != null) {
                ghostEnemy.move(dx, 0);
            }
            if (fishEnemy != null) {
                fishEnemy.move(dx, 0);
            }
            if (snakeEnemy != null) {
                snakeEnemy.move(dx, 0);
            }
            if (shooterEnemy != null) {
                shooterEnemy.move(dx, 0);
            }
            if (bossBat != null) {
                bossBat.move(dx, 0);
            }
            if (pickupOne != null) {
                pickupOne.move(dx, 0);
            }
            if (pickupTwo != null) {
                pickupTwo.move(dx, 0);
            }
            if (powerOne != null) {
                powerOne.move(dx, 0);
            }
            if (powerTwo != null) {
                powerTwo.move(dx, 0);
            }
            for (int i = 0; i < shotsGroupA.size(); ++i) {
                enemyShotOne = (AnimSprite) shotsGroupA.elementAt(i);
                enemyShotOne.move(dx, 0);
            }
            for (int i = 0; i < shotsGroupC.size(); ++i) {
                enemyShotTwo = (AnimSprite) shotsGroupC.elementAt(i);
                enemyShotTwo.move(dx, 0);
            }
            for (int i = 0; i < shotsGroupB.size(); ++i) {
                enemyShotFour = (AnimSprite) shotsGroupB.elementAt(i);
                enemyShotFour.move(dx, 0);
            }
            for (int i = 0; i < shotsGroupD.size(); ++i) {
                enemyShotThree = (AnimSprite) shotsGroupD.elementAt(i);
                enemyShotThree.move(dx, 0);
            }
            for (int i = 0; i < shotsGroupF.size(); ++i) {
                enemyShotFive = (AnimSprite) shotsGroupF.elementAt(i);
                enemyShotFive.move(dx, 0);
            }
            for (int i = 0; i < shotsGroupE.size(); ++i) {
                enemyShotSix = (AnimSprite) shotsGroupE.elementAt(i);
                enemyShotSix.move(dx, 0);
            }
            for (int i = 0; i < shooterBullets.size(); ++i) {
                shooterBullet = (AnimSprite) shooterBullets.elementAt(i);
                shooterBullet.move(dx, 0);
            }
            for (int i = 0; i < bossBullets.size(); ++i) {
                bossBullet = (AnimSprite) bossBullets.elementAt(i);
                bossBullet.move(dx, 0);
            }
            for (int i = 0; i < playerBullets.size(); ++i) {
                ((AnimSprite) playerBullets.elementAt(i)).move(dx, 0);
            }
        }
        // The same moves for the vertical delta dy, each sprite null-checked as above.
        if (camera.scrollY(dy)) {
            player.move(0, dy);
            if (batEnemy != null) {
                batEnemy.move(0, dy);
            }
            if (spiderOne != null) {
                spiderOne.move(0, dy);
            }
            if (spiderTwo != null) {
                spiderTwo.move(0, dy);
            }
            if (ghostEnemy != null) {
                ghostEnemy.move(0, dy);
            }
            if (fishEnemy != null) {
                fishEnemy.move(0, dy);
            }
            if (snakeEnemy != null) {
                snakeEnemy.move(0, dy);
            }
            if (shooterEnemy != null) {
                shooterEnemy.move(0, dy);
            }
            if (bossBat != null) {
                bossBat.move(0, dy);
            }
            if (pickupOne != null) {
                pickupOne.move(0, dy);
            }
            if (pickupTwo != null) {
                pickupTwo.move(0, dy);
            }
            if (powerOne != null) {
                powerOne.move(0, dy);
            }
            if (powerTwo != null) {
                powerTwo.move(0, dy);
            }
            for (int i = 0; i < shotsGroupA.size(); ++i) {
                enemyShotOne = (AnimSprite) shotsGroupA.elementAt(i);
                enemyShotOne.move(0, dy);
            }
            for (int i = 0; i < shotsGroupC.size(); ++i) {
                enemyShotTwo = (AnimSprite) shotsGroupC.elementAt(i);
                enemyShotTwo.move(0, dy);
            }
            for (int i = 0; i < shotsGroupB.size(); ++i) {
                enemyShotFour = (AnimSprite) shotsGroupB.elementAt(i);
                enemyShotFour.move(0, dy);
            }
            for (int i = 0; i < shotsGroupD.size(); ++i) {
                enemyShotThree = (AnimSprite) shotsGroupD.elementAt(i);
                enemyShotThree.move(0, dy);
            }
            for (int i = 0; i < shotsGroupF.size(); ++i) {
                enemyShotFive = (AnimSprite) shotsGroupF.elementAt(i);
                enemyShotFive.move(0, dy);
            }
            for (int i = 0; i < shotsGroupE.size(); ++i) {
                enemyShotSix = (AnimSprite) shotsGroupE.elementAt(i);
                enemyShotSix.move(0, dy);
            }
            for (int i = 0; i < shooterBullets.size(); ++i) {
                shooterBullet = (AnimSprite) shooterBullets.elementAt(i);
                shooterBullet.move(0, dy);
            }
            for (int i = 0; i < bossBullets.size(); ++i) {
                bossBullet = (AnimSprite) bossBullets.elementAt(i);
                bossBullet.move(0, dy);
            }
            for (int i = 0; i < playerBullets.size(); ++i) {
                ((AnimSprite) playerBullets.elementAt(i)).move(0, dy);
            }
        }
        // Drawn last, over the world, with YES near the left corner and NO near the right; in
        // keyPressed, -6 while paused quits and -7 resumes.
        if (pauseOverlay) {
            Raaz_Midlet.charDraw.drawChars(graphics, "PAUSED", screenWidth / 2, 150, 1, 0, 1);
            Raaz_Midlet.charDraw.drawChars(graphics, "YES", 21, screenHeight - 18, 1, 0, 1);
            Raaz_Midlet.charDraw.drawChars(graphics, "NO", screenWidth - 20, screenHeight - 18, 1, 0, 1);
        }

        // Winning overlay draws after the world and before the return menu.
        if (gameWon) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, getWidth(), screenHeight);
            graphics.drawImage(endImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            Raaz_Midlet.charDraw.drawChars(graphics, "CONGRATS!", screenWidth / 2, screenHeight - 30, 1, 0, 1);
            Raaz_Midlet.charDraw.drawChars(graphics, "YOU HAVE SAVED NANDITA'S LIFE!!!", screenWidth / 2, screenHeight - 18, 1, 0, 1);
            // On the 11th win frame (above 10) the menu canvas is shown and the stage is torn
            // down: images are released, running is cleared and gameThread is dropped, so the loop
            // ends at its next check.
            ++frameCounter;
            if (frameCounter > 10) {
                midlet.splash = new GameCanvas2(midlet, Raaz_Midlet.startMenuScreen);
                Raaz_Midlet.display.setCurrent(midlet.splash);
                frameCounter = 0;
                releaseImages();
                System.gc();
                stopGame();
                if (gameThread != null) {
                    gameThread = null;
                }
            }
        }

        // Show defeat overlay and return to menu/name entry after a short delay.
        if (gameOver) {
            // The lose image is loaded on first use, at game over, and is set to null again during
            // cleanup; a failed load is only printed.
            try {
                if (loseImage == null) {
                    loseImage = Image.createImage("/lose.png");
                }
            } catch (Exception ex) {
                System.out.println("Excp 39" + ex);
            }
            if (player != null) {
                player.setVisible(false);
            }
            // In MIDP an anchor of 0 is treated as TOP | LEFT, so the image is drawn from the
            // top-left corner.
            graphics.drawImage(loseImage, 0, 0, 0);
            graphics.setColor(255, 225, 10);
            graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
            graphics.drawString("GAME OVER", screenWidth / 2, 30, Graphics.TOP | Graphics.HCENTER);
            ++frameCounter;
            // Sixteen game-over frames (above 15) pass before cleanup; the score is then handed as
            // a string to the name entry on a new menu canvas.
            if (frameCounter > 15) {
                frameCounter = 0;
                releaseImages();
                System.gc();
                stopGame();
                if (gameThread != null) {
                    gameThread = null;
                }
                if (loseImage != null) {
                    loseImage = null;
                }
                midlet.splash = new GameCanvas2(midlet, Raaz_Midlet.startMenuScreen);
                midlet.splash.showNameEntry(score + "");
            }
        }
    }

    // Release large images and collections so stage resources can be collected too.
    private void releaseImages() {
        // Drops every reference this screen holds so the objects can be collected, and each caller
        // follows with System.gc. paint and the helpers dereference these fields, so this is only
        // called when leaving the screen, together with clearing running.
        if (cpsText != null) {
            cpsText = null;
        }
        if (backgroundImage != null) {
            backgroundImage = null;
        }
        if (bulletImage != null) {
            bulletImage = null;
        }
        if (ghostImage != null) {
            ghostImage = null;
        }
        if (spiderImage != null) {
            spiderImage = null;
        }
        if (barFrameImage != null) {
            barFrameImage = null;
        }
        if (batImage != null) {
            batImage = null;
        }
        if (snakeImage != null) {
            snakeImage = null;
        }
        if (appleImage != null) {
            appleImage = null;
        }
        if (fishImage != null) {
            fishImage = null;
        }
        if (endImage != null) {
            endImage = null;
        }
        if (boxImage != null) {
            boxImage = null;
        }
        if (heroImage != null) {
            heroImage = null;
        }
        if (powerImage != null) {
            powerImage = null;
        }
        if (coinImage != null) {
            coinImage = null;
        }
        if (playerBullets != null) {
            playerBullets = null;
        }
        if (shotsGroupA != null) {
            shotsGroupA = null;
        }
        if (shotsGroupB != null) {
            shotsGroupB = null;
        }
        if (shotsGroupC != null) {
            shotsGroupC = null;
        }
        if (shotsGroupD != null) {
            shotsGroupD = null;
        }
        if (shotsGroupE != null) {
            shotsGroupE = null;
        }
        if (shotsGroupF != null) {
            shotsGroupF = null;
        }
        if (shooterBullets != null) {
            shooterBullets = null;
        }
        if (bossBullets != null) {
            bossBullets = null;
        }
        if (ghostEnemy != null) {
            ghostEnemy = null;
        }
        if (batEnemy != null) {
            batEnemy = null;
        }
        if (spiderOne != null) {
            spiderOne = null;
        }
        if (spiderTwo != null) {
            spiderTwo = null;
        }
        if (snakeEnemy != null) {
            snakeEnemy = null;
        }
        if (enemyShotOne != null) {
            enemyShotOne = null;
        }
        if (enemyShotTwo != null) {
            enemyShotTwo = null;
        }
        if (enemyShotThree != null) {
            enemyShotThree = null;
        }
        if (enemyShotFour != null) {
            enemyShotFour = null;
        }
        if (enemyShotFive != null) {
            enemyShotFive = null;
        }
        if (enemyShotSix != null) {
            enemyShotSix = null;
        }
        if (fishEnemy != null) {
            fishEnemy = null;
        }
        if (shooterEnemy != null) {
            shooterEnemy = null;
        }
        if (shooterShot != null) {
            shooterShot = null;
        }
        if (shooterBullet != null) {
            shooterBullet = null;
        }
        if (pickupOne != null) {
            pickupOne = null;
        }
        if (pickupTwo != null) {
            pickupTwo = null;
        }
        if (powerOne != null) {
            powerOne = null;
        }
        if (powerTwo != null) {
            powerTwo = null;
        }
        if (bossBat != null) {
            bossBat = null;
        }
        if (bossShot != null) {
            bossShot = null;
        }
        if (bossBullet != null) {
            bossBullet = null;
        }
        if (fishOffsets != null) {
            fishOffsets = null;
        }
        if (camera != null) {
            camera = null;
        }
        if (player != null) {
            player = null;
        }
        if (layers != null) {
            layers = null;
        }
    }

    // Put the bat and ghost back at their start and reset enemy hit counts.
    private void resetEnemyPositions() {
        // Only the bat and ghost are moved back to their spawn points in level coordinates. The
        // spiders and snake stay where they are and only lose their hit counts, and the bat's
        // count is left as is.
        if (batEnemy != null) {
            batEnemy.setPosition(330 + camera.getOffsetX(), 10 + camera.getOffsetY());
        }
        if (ghostEnemy != null) {
            ghostEnemy.setPosition(900 + camera.getOffsetX(), 100 + camera.getOffsetY());
            ghostEnemy.animationTimer = 0;
        }
        if (spiderOne != null) {
            spiderOne.animationTimer = 0;
        }
        if (spiderTwo != null) {
            spiderTwo.animationTimer = 0;
        }
        if (snakeEnemy != null) {
            snakeEnemy.animationTimer = 0;
        }
    }

    // Handle left/right soft-key menu actions for pause and return-to-menu.
    protected final void keyPressed(int keyCode) {
        // While paused, -6 quits to the menu. The return is needed: without it the next test would
        // see pauseActive just cleared and pause again.
        if (pauseActive && keyCode == -6) {
            pauseOverlay = false;
            pauseActive = false;
            releaseImages();
            System.gc();
            running = false;
            midlet.splash = new GameCanvas2(midlet, Raaz_Midlet.startMenuScreen);
            Raaz_Midlet.display.setCurrent(midlet.splash);
            return;
        }
        // When not paused, either key pauses: the music stops and running is cleared, so the loop
        // ends at its next check. repaint asks for a frame that, with running false, runs paint's
        // full body and draws the overlay. The return keeps -7 from reaching the resume branch in
        // the same press.
        if ((keyCode == -6 || keyCode == -7) && !pauseActive) {
            if (midlet.soundManager.isPlaying) {
                midlet.soundManager.stopSound();
            }
            pauseOverlay = true;
            running = false;
            pauseActive = true;
            repaint();
            return;
        }
        // Resume restarts the music and calls startGame, which starts a fresh game thread.
        if (pauseActive && keyCode == -7) {
            if (midlet.soundManager.isPlaying) {
                midlet.soundManager.stopSound();
            }
            if (Raaz_Midlet.isSoundOn) {
                midlet.soundManager.playSound("mgame");
            }
            pauseOverlay = false;
            pauseActive = false;
            startGame();
        }
    }

    // Auto-pause when the app loses focus.
    protected final void hideNotify() {
        // Losing visibility leaves the screen in the same paused state the pause key does, with
        // the overlay flag set; play resumes only through keyPressed.
        if (midlet.soundManager.isPlaying) {
            midlet.soundManager.stopSound();
        }
        pauseOverlay = true;
        pauseActive = true;
        repaint();
        running = false;
    }

    // Spawn an apple hazard into a chosen lane so the player must dodge a falling wave.
    private void spawnAppleShot(AnimSprite source, int x, int y, Vector group) {
        // The apple is placed at its level coordinate plus the current camera offset and inserted
        // at layer index 1, under the player. The group Vector holds it until moveShots removes
        // it.
        AnimSprite shot = new AnimSprite(appleImage, 0, 0, 4, 4);
        shot.setPosition(x + camera.getOffsetX(), y + camera.getOffsetY());
        group.addElement(shot);
        layers.insert(shot, 1);
    }

    // Move apple shots and remove them after their travel limit or on contact.
    private void moveShots(AnimSprite source, Vector shots, int limit, int dx, int dy) {
        for (int i = 0; i < shots.size(); ++i) {
            AnimSprite shot = (AnimSprite) shots.elementAt(i);
            shot.move(dx, dy);
            // animationCounter serves as the shot's age, rising 2 per frame whatever dx and dy
            // are, so limit sets a lifetime in frames; the shot goes on the first frame the count
            // passes limit.
            shot.animationCounter += 2;
            // Stepping i back after removeElementAt keeps the element that moves into slot i from
            // being skipped.
            if (shot.animationCounter > limit || shot.collidesWith(player, false)) {
                shots.removeElementAt(i);
                i--;
                layers.remove(shot);
            }
            // A touching shot, though already removed above, still counts here as an immediate hit
            // with no contactFrames delay.
            if (player.collidesWith(shot, false)) {
                player.setFrame(9);
                playerAlive = false;
            }
        }
    }

    // Hurt the player while standing inside a trap zone.
    private void checkZoneHit(int minX, int maxX, int minY, int maxY) {
        // The test is strict on all sides and uses level coordinates against the player's top-left
        // corner. For the zone (365, 400, 180, 220), a player at level (370, 200) is inside, while
        // level x exactly 365 or 400 is not.
        if (player.getX() > minX + camera.getOffsetX() && player.getX() < maxX + camera.getOffsetX() && player.getY() > minY + camera.getOffsetY() && player.getY() < maxY + camera.getOffsetY()) {
            player.contactFrames++;
            // Three frames inside (above 2) cost a face step, after which the shared count starts
            // again from 0.
            if (player.contactFrames > 2) {
                player.setFrame(9);
                playerAlive = false;
                player.contactFrames = 0;
            }
        }
    }
}
