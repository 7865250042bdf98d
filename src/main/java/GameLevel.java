/*
 * Runs one side-scrolling level of a MIDP game on a GameCanvas. A dedicated thread polls the keys,
 * hands PlayerSprite the key state, the bullet image and the bullets list, and then calls paint,
 * which performs a whole game tick before flushGraphics shows it. Hazards are placed by world
 * coordinates plus the camera's scroll offsets, so sprites live in screen coordinates; whenever
 * ScrollCamera accepts a scroll step, the same offset is applied to the player and to every
 * tracked enemy, item and shot. Damage from any source becomes one life-bar step, and a spent bar
 * costs a life and respawns the player at the checkpoint of the current 172-pixel section.
 * Reaching tile 131 hands lives, score and the two HUD sprites to GameScreen2, while a third lost
 * life shows the game-over picture and opens name entry with the score.
 */
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

/**
 * Implements Runnable so the level object is itself the loop body; the thread stored in gameThread
 * decides which run() loop may keep going.
 */
public final class GameLevel extends GameCanvas implements Runnable {
   /**
    * Set when the player's position maps to tile 131; from then on each tick draws the loading
    * screen, and on the eleventh such tick the level switches to GameScreen2.
    */
   private boolean levelComplete = false;
   private GameScreen2 nextGameScreen;
   /**
    * paused tells keyPressed to treat -6 as quit and -7 as resume; pauseMenuVisible only controls
    * whether paint draws the PAUSED, YES and NO text.
    */
   private boolean paused = false;
   private boolean pauseMenuVisible = false;
   /**
    * Patrol state of the snake1 guard: exactly one of the two direction flags is true at a time,
    * and the guard starts heading left.
    */
   private boolean snake1Alive = true;
   private boolean snake1MovingRight = false;
   private boolean snake1MovingLeft = true;
   /**
    * The four Killed flags are set by the guard hit checks and cleared by the scoring step of the
    * same tick.
    */
   private boolean bat2Killed = false;
   private boolean snake2Killed = false;
   private static boolean spareStaticFlag1 = true;
   private static boolean spareStaticFlag2 = false;
   private LayerManager layerManager;
   private ScrollCamera camera;
   private PlayerSprite player;
   private Raaz_Midlet raaz;
   private Display display;
   private Thread gameThread;
   private int width;
   private int height = this.getHeight();
   /**
    * Timestamps from System.currentTimeMillis() of the last turret shot or spawn. Starting at 0
    * makes the first interval check pass at once, so each source fires on its first eligible tick.
    */
   private long turretShotTime1 = 0L;
   private long turretShotTime2 = 0L;
   private long snakeSpawnTime = 0L;
   private long batSpawnTime = 0L;
   private long spiderSpawnTime = 0L;
   private long crawlerSpawnTime = 0L;
   /**
    * Position of each turret in its three-shot cycle; the firing blocks in paint explain how the
    * count moves.
    */
   private int turretShotCount1 = 0;
   private int turretShotCount2 = 0;
   /**
    * ghostNAlive stays true until the ghost takes 11 bullet hits; spawnGhostN is cleared when the
    * ghost is created, so each ghost is created at most once per level.
    */
   private boolean ghost1Alive = true;
   private boolean spawnGhost1 = true;
   private boolean ghost2Alive = true;
   private boolean spawnGhost2 = true;
   /**
    * Guard enemies and items are held in single fields that stay null until created; guard and
    * ghost fields are set back to null when the enemy dies, crates and power-ups are not.
    */
   private AnimSprite ghost1 = null;
   private AnimSprite ghost2 = null;
   private AnimSprite spareSprite1 = null;
   private AnimSprite spareSprite2 = null;
   private AnimSprite snake2 = null;
   private AnimSprite snake1 = null;
   private AnimSprite bat1 = null;
   private AnimSprite bat2 = null;
   private boolean bat1Alive = true;
   private boolean bat2Alive = true;
   /**
    * Direction flags shared by bat1 and bat2: when either bat reaches an end of its patrol both
    * flags flip, so the other bat turns with it.
    */
   private boolean batsMovingRight = false;
   private boolean batsMovingLeft = true;
   private boolean bat1Killed = false;
   private boolean snake2Alive = true;
   private boolean snake2MovingRight = true;
   private boolean snake2MovingLeft = false;
   private boolean snake1Killed = false;
   private AnimSprite spareSprite3 = null;
   private AnimSprite spareSprite4 = null;
   private AnimSprite spareSprite5 = null;
   private AnimSprite spareSprite6 = null;
   private AnimSprite spareSprite7 = null;
   private AnimSprite spareSprite8 = null;
   private AnimSprite spareSprite9 = null;
   private AnimSprite crate1 = null;
   private AnimSprite crate2 = null;
   private AnimSprite powerUp1 = null;
   private AnimSprite crate3 = null;
   private AnimSprite powerUp2 = null;
   private AnimSprite spareSprite10 = null;
   private AnimSprite spareSprite11 = null;
   private Image heroImage;
   private Image backgroundImage;
   private Image loseImage;
   private Image spiderImage;
   private Image boxImage;
   private Image ghostImage;
   private Image spider2Image;
   private Image spider3Image;
   private Image barFrameImage;
   private Image lifeImage;
   private Image powerImage;
   private Image coinImage;
   private Image batImage;
   private Image snakeImage;
   /**
    * HUD sprites passed in by the caller and passed on to GameScreen2. lifeBar frames count damage
    * steps and reaching frame 9 costs a life; livesIndicator frames 0 to 3 mirror livesLost.
    */
   private Sprite lifeBar;
   private Sprite livesIndicator;
   /**
    * Width of one level section in world pixels; spawn zones and respawn checkpoints are multiples
    * of it, e.g. sectionWidth << 2 = 688 and sectionWidth * 6 = 1032.
    */
   private int sectionWidth = 172;
   /**
    * Counts frames of the loading or game-over screen before the screen change; a short is ample
    * for the 11 or 16 frames needed.
    */
   private short transitionTicks = 0;
   /**
    * Frame-rate bookkeeping for run(): cycleCount counts passes in the current one-second window,
    * lastCycleCount keeps the previous window's total, and cpsText is rebuilt from it every pass.
    */
   private long fpsTimer = 0L;
   private long lastCycleCount = 0L;
   private long cycleCount = 0L;
   private long frameDuration = 0L;
   private String cpsText = " ";
   /**
    * How close, in pixels, the player may come to each screen edge before the world scrolls.
    */
   private int scrollMargin = 75;
   private Image bulletImage;
   /**
    * Lists of live shots and stream enemies. Each element is an AnimSprite whose flags bit gives
    * its direction and whose animationTimer and animationCounter hold the distance moved, which
    * the loops in paint use to retire it.
    */
   private Vector bullets;
   private Vector turretBullets;
   private Vector droppingSpiders;
   private Vector spareList1;
   private Vector spareList2;
   private Vector crawlingSpiders;
   private Vector spareList3;
   private Vector bats;
   private Vector snakes1;
   private Vector snakes2;
   /**
    * Per-tick status: healthy is cleared by any damage and turned into one life-bar step, alive is
    * cleared when the bar is spent, positioned is false until the player is placed at a
    * checkpoint, fellOff marks a fall below the screen, and gameOver starts the game-over screen.
    */
   private boolean healthy = true;
   private boolean alive = true;
   private boolean positioned = true;
   private boolean fellOff = false;
   private boolean gameOver = false;
   /**
    * Current length of each animated laser beam in pixels; each grows by a fixed step and drops to
    * 0 when it equals its limit exactly.
    */
   private int laserLength1 = 24;
   private int laserLength2 = 24;
   private int laserLength3 = 24;
   /**
    * Lives already lost, from 0 to 3; it is carried in from the previous level and out to the next
    * one, and 3 ends the game.
    */
   private short livesLost = 0;
   private int score;
   private boolean ghostKilled = false;
   /**
    * Crate bookkeeping: Available makes each crate's bonus one-off, and Bonus and Opened must both
    * be true in the same tick for the 100 points.
    */
   private boolean crate2Bonus = false;
   private boolean crate1Opened = false;
   private boolean crate3Opened = false;
   private boolean crate2Opened = false;
   private boolean crate1Bonus = false;
   private boolean crate3Bonus = false;
   private boolean running = true;
   private boolean crate1Available = true;
   private boolean crate2Available = true;
   private boolean crate3Available = true;

   /**
    * Receives the carried-over lives, score and HUD sprites. super(true) keeps game-action keys
    * out of keyPressed, so movement is read by polling getKeyStates in run, while other codes such
    * as -6 and -7 still arrive as events.
    */
   public GameLevel(Display display, Raaz_Midlet raaz, short livesLost, int score, Sprite livesIndicator, Sprite lifeBar) {
      super(true);
      this.setFullScreenMode(true);
      this.display = display;
      this.raaz = raaz;
      this.livesLost = livesLost;
      this.score = score;
      this.livesIndicator = livesIndicator;
      this.lifeBar = lifeBar;
      // Width and height are read again after setFullScreenMode(true), which can change the canvas
      // size.
      this.width = this.getWidth();
      this.height = this.getHeight();
      this.bullets = new Vector();
      this.turretBullets = new Vector();
      this.droppingSpiders = new Vector();
      this.spareList1 = new Vector();
      this.spareList2 = new Vector();
      this.crawlingSpiders = new Vector();
      this.spareList3 = new Vector();
      this.bats = new Vector();
      this.snakes1 = new Vector();
      this.snakes2 = new Vector();

      // All images load in one try block: the first failure prints its stack trace and leaves that
      // image and every image after it null.
      try {
         if (this.backgroundImage == null) {
            this.backgroundImage = Image.createImage("/background2.png");
         }

         if (this.bulletImage == null) {
            this.bulletImage = Image.createImage("/bullet.png");
         }

         if (this.ghostImage == null) {
            this.ghostImage = Image.createImage("/bhoot_2.png");
         }

         if (this.spiderImage == null) {
            this.spiderImage = Image.createImage("/spi.png");
         }

         if (this.boxImage == null) {
            this.boxImage = Image.createImage("/box.png");
         }

         if (this.spider2Image == null) {
            this.spider2Image = Image.createImage("/spi2.png");
         }

         if (this.spider3Image == null) {
            this.spider3Image = Image.createImage("/spi3.png");
         }

         if (lifeBar == null) {
            Image.createImage("/LifeBar.png");
         }

         if (this.barFrameImage == null) {
            this.barFrameImage = Image.createImage("/barFrame.png");
         }

         if (this.batImage == null) {
            this.batImage = Image.createImage("/bat.png");
         }

         if (this.snakeImage == null) {
            this.snakeImage = Image.createImage("/snake.png");
         }

         if (this.heroImage == null) {
            this.heroImage = Image.createImage("/hero1.png");
         }

         if (this.lifeImage == null) {
            this.lifeImage = Image.createImage("/life.png");
         }

         if (this.powerImage == null) {
            this.powerImage = Image.createImage("/power.png");
         }

         if (this.coinImage == null) {
            this.coinImage = Image.createImage("/coin.png");
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      // The reference pixel is the bottom centre of the 24x24 hero, so the spike and laser checks
      // that use getRefPixelX/Y test the feet; sprite collisions use the inner 20x20 box offset by
      // (4, 2).
      this.player = new PlayerSprite(this.heroImage, 24, 24);
      this.player.defineReferencePixel(this.player.getWidth() >> 1, this.player.getHeight());
      this.player.defineCollisionRectangle(4, 2, 20, 20);
      this.camera = new ScrollCamera(2);
      this.camera.follow(this.player, 129);
      // The player is appended first and so sits at index 0, the top layer. Every enemy, item and
      // shot is later inserted at index 1, which draws it just under the player and above the two
      // HUD sprites and anything inserted earlier.
      this.layerManager = new LayerManager();
      this.layerManager.append(this.player);
      this.layerManager.append(lifeBar);
      this.layerManager.append(livesIndicator);
      // The HUD sprites are left out of the scroll shift, so these screen positions stay fixed:
      // the life bar at the top left, the lives indicator 35 pixels in from the right edge.
      lifeBar.setPosition(2, 2);
      livesIndicator.setPosition(this.width - 35, 2);
   }

   /**
    * Restarts the level music and a fresh loop thread; keyPressed calls it again to resume after a
    * pause.
    */
   public final void startGame() {
      if (this.raaz.soundManager.isPlaying) {
         this.raaz.soundManager.stopSound();
      }

      if (Raaz_Midlet.isSoundOn) {
         this.raaz.soundManager.playSound("mgame");
      }

      // Each call starts a new thread; a loop ends when running is false or a newer thread has
      // replaced it.
      this.running = true;
      this.gameThread = new Thread(this);
      this.gameThread.start();
   }

   private void stopGameLoop() {
      this.running = false;
   }

   /**
    * The Graphics from getGraphics is fetched once and reused every frame. Each pass polls keys,
    * lets the player act, runs the tick in paint and copies the off-screen buffer to the display.
    */
   public final void run() {
      Graphics graphics = this.getGraphics();

      while(this.running && Thread.currentThread() == this.gameThread) {
         int keyStates = this.getKeyStates();
         // The player acts before the tick, so paint works on the player state and bullets list as
         // update leaves them.
         this.player.update(keyStates, this.layerManager, this.camera, this.bulletImage, this.bullets);
         long startTime = System.currentTimeMillis();
         this.paint(graphics);
         this.flushGraphics(0, 0, this.getWidth(), this.height);
         // A pass more than a second after fpsTimer closes the window: its count moves to
         // lastCycleCount and counting restarts. The closing pass itself is not counted, and
         // fpsTimer starting at 0 makes the very first pass close an empty window.
         if (System.currentTimeMillis() - this.fpsTimer > 1000L) {
            this.fpsTimer = System.currentTimeMillis();
            this.lastCycleCount = this.cycleCount;
            this.cycleCount = 0L;
         } else {
            ++this.cycleCount;
         }

         this.cpsText = " cps " + this.lastCycleCount;
         // Only drawing and flushing are timed. A pass under 50 ms is followed by a 100 ms sleep,
         // so a 20 ms pass gives about one tick per 120 ms; a pass of 50 ms or more starts the
         // next one at once. An interrupted sleep is ignored.
         this.frameDuration = System.currentTimeMillis() - startTime;
         if (50L > this.frameDuration) {
            try {
               Thread.sleep(100L);
            } catch (Exception e) {
            }
         }
      }

   }

   /**
    * Runs one whole game tick, not just drawing: clear, move bullets, update enemies and hazards,
    * scroll, draw, resolve damage and lives, respawn, check the exit, score, then the overlays and
    * screen changes. Because of this, a repaint() while the loop is stopped (the pause overlay)
    * also advances the game by one tick.
    */
   public final synchronized void paint(Graphics graphics) {
      // MicroEmulator's flushGraphics repaints through this method. While the loop runs, only its
      // own call plays a frame; a repaint from elsewhere shows the frame the loop drew.
      if (this.running && Thread.currentThread() != this.gameThread) {
         super.paint(graphics);
         return;
      }
      // The clip is reset to the whole canvas because the same Graphics is reused every tick, and
      // the white fill and the unscrolled background image go down before anything else.
      graphics.setClip(0, 0, this.getWidth(), this.getHeight());
      graphics.setColor(16777215);
      graphics.fillRect(0, 0, this.getWidth(), this.height);
      graphics.setColor(255);
      // The viewport is set from the current canvas size on every tick before the camera updates.
      this.camera.setViewport(this.getWidth(), this.height);
      this.camera.update();
      graphics.drawImage(this.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

      // player bullets: flag 2 flies left, flag 4 flies right
      for(int i = 0; i < this.bullets.size(); ++i) {
         AnimSprite bullet = (AnimSprite)this.bullets.elementAt(i);
         if ((bullet.flags & 2) != 0) {
            bullet.move(-12, 0);
            bullet.animationTimer -= 12;
         } else if ((bullet.flags & 4) != 0) {
            bullet.move(12, 0);
            bullet.animationTimer += 12;
         }

         // animationTimer holds the signed distance flown: a right-moving bullet reads 72 after
         // six moves and is retired on that sixth tick, so shots reach 72 px. The break retires at
         // most one bullet per tick and leaves the bullets after it unmoved until the next tick.
         if (bullet.animationTimer > 62) {
            this.bullets.removeElementAt(i);
            this.layerManager.remove(bullet);
            break;
         }

         if (bullet.animationTimer < -62) {
            this.bullets.removeElementAt(i);
            this.layerManager.remove(bullet);
            break;
         }

         if (bullet.animationCounter > 62) {
            this.bullets.removeElementAt(i);
            this.layerManager.remove(bullet);
            break;
         }

         if (bullet.animationCounter < -62) {
            this.bullets.removeElementAt(i);
            this.layerManager.remove(bullet);
            break;
         }
      }

      // bat1 appears while the world x of the right screen edge (-scrollX + width) is between 43
      // and 687, provided it was never created or killed. Its world point (96, 156) becomes a
      // screen position by adding the scroll offsets, as every placement here does.
      if (-this.camera.getScrollX() + this.getWidth() >= this.sectionWidth / 4 && -this.camera.getScrollX() + this.getWidth() < this.sectionWidth << 2 && this.bat1Alive && this.bat1 == null) {
         int[] frames = new int[]{0, 1, 2, 3, 4};
         this.bat1 = new AnimSprite(this.batImage, 24, 24, frames, 0, 0, 24, 24);
         this.bat1.setPosition(96 + this.camera.getScrollX(), this.camera.getScrollY() + 168 - 12);
         this.layerManager.insert(this.bat1, 1);
         this.bat1.defineReferencePixel(this.bat1.getWidth() >> 1, this.bat1.getHeight());
      }

      if (this.bat1 != null) {
         this.bat1.advanceFrame(0, 2);
         int batX = this.bat1.getX();
         // Both direction checks use batX read before moving, so a bat that reaches an end flips
         // and moves back in the same tick: at world x 408 moving right, it turns and steps 6 px
         // left. The patrol runs from world x 72 to 408.
         if (this.batsMovingRight) {
            if (batX < 408 + this.camera.getScrollX()) {
               this.bat1.setTransform(Sprite.TRANS_NONE);
               this.bat1.move(6, 0);
            } else {
               this.batsMovingRight = false;
               this.batsMovingLeft = true;
            }
         }

         if (this.batsMovingLeft) {
            if (batX > 72 + this.camera.getScrollX()) {
               this.bat1.setTransform(Sprite.TRANS_MIRROR);
               this.bat1.move(-6, 0);
            } else {
               this.batsMovingLeft = false;
               this.batsMovingRight = true;
            }
         }

         // contactFrames counts frames of contact. Every fifth frame of overlap (above 4) costs one
         // life-bar step, then the count restarts. contactFrames is shared by every hazard, so
         // touching two at once reaches the threshold sooner.
         if (this.player.collidesWith(this.bat1, false)) {
            ++this.player.contactFrames;
            if (this.player.contactFrames > 4) {
               this.healthy = false;
               this.player.setFrame(9);
               this.player.contactFrames = 0;
            }
         }

         // Each bullet touching bat1 is removed at once and counts one hit in animationTimer; the
         // ninth hit (count above 8) kills it for good, flags 50 points and nulls the field. The
         // break handles only one bullet per tick.
         for(int i = 0; i < this.bullets.size(); ++i) {
            AnimSprite bullet = (AnimSprite)this.bullets.elementAt(i);
            if (this.bat1.collidesWith(bullet, false)) {
               this.bullets.removeElementAt(i);
               this.layerManager.remove(bullet);
               this.bat1.setFrame(4);
               ++this.bat1.animationTimer;
               if (this.bat1.animationTimer > 8) {
                  this.bat1Killed = true;
                  bullet.setVisible(false);
                  this.layerManager.remove(this.bat1);
                  this.bat1 = null;
                  this.bat1Alive = false;
               }
               break;
            }
         }
      }

      // While the right screen edge lies between world x 0 and 687, a new bat is launched every 5
      // seconds from world (264, 180), mirrored and flying left.
      if (-this.camera.getScrollX() + this.getWidth() >= 0 && -this.camera.getScrollX() + this.getWidth() < this.sectionWidth << 2) {
         if (System.currentTimeMillis() - this.batSpawnTime > 5000L) {
            this.batSpawnTime = System.currentTimeMillis();
            int[] frames = new int[]{0, 1, 2, 3, 4};
            AnimSprite bat = new AnimSprite(this.batImage, 24, 24, frames, 0, 0, 24, 24);
            bat.flags |= 2;
            bat.setTransform(Sprite.TRANS_MIRROR);
            bat.setPosition(264 + this.camera.getScrollX(), 168 + this.camera.getScrollY() + 12);
            this.bats.addElement(bat);
            this.layerManager.insert(bat, 1);
         }

         // A stream bat dies after three ticks of bullet overlap (animationCounter above 2). It is
         // taken off the layers and animationTimer is set to -290 so the loop below retires it:
         // one more step of -2 gives -292, below -288. The bullet is only hidden, and hidden
         // sprites never collide, so it stays listed until its range runs out.
         for(int i = 0; i < this.bullets.size(); ++i) {
            for(int j = 0; j < this.bats.size(); ++j) {
               AnimSprite bullet = (AnimSprite)this.bullets.elementAt(i);
               AnimSprite bat = (AnimSprite)this.bats.elementAt(j);
               if (bat != null && bat.collidesWith(bullet, false)) {
                  bat.setFrame(4);
                  ++bat.animationCounter;
                  if (bat.animationCounter > 2) {
                     bullet.setVisible(false);
                     bat.animationTimer = -290;
                     this.layerManager.remove(bat);
                  }
               }
            }
         }

         // This contact check sits inside the zone test, so stream bats hurt the player only while
         // the spawn zone is in view; outside it they still move but are harmless.
         for(int i = 0; i < this.bats.size(); ++i) {
            AnimSprite bat = (AnimSprite)this.bats.elementAt(i);
            if (this.player.collidesWith(bat, false)) {
               ++this.player.contactFrames;
               if (this.player.contactFrames > 4) {
                  this.player.setFrame(9);
                  this.healthy = false;
                  this.player.contactFrames = 0;
               }
            }
         }
      }

      // Movement and retirement run every tick, in the zone or not. A left-flying bat retires once
      // animationTimer drops below -288, e.g. after 145 steps of 2 from a count of 0, that is 290
      // px. The break retires at most one bat per tick and skips moving the ones after it.
      for(int i = 0; i < this.bats.size(); ++i) {
         AnimSprite bat = (AnimSprite)this.bats.elementAt(i);
         if ((bat.flags & 2) != 0) {
            bat.move(-2, 0);
            bat.animationTimer -= 2;
         }

         if (bat.animationTimer > 216) {
            this.bats.removeElementAt(i);
            this.layerManager.remove(bat);
            break;
         }

         if (bat.animationTimer < -288) {
            this.bats.removeElementAt(i);
            this.layerManager.remove(bat);
            break;
         }
      }

      // bat2 appears once the left screen edge has scrolled past world x 946 (five and a half
      // sections) and while it is still below 1376, at world (1344, 132).
      if (-this.camera.getScrollX() >= this.sectionWidth * 5 + this.sectionWidth / 2 && -this.camera.getScrollX() < this.sectionWidth << 3 && this.bat2Alive && this.bat2 == null) {
         int[] frames = new int[]{0, 1, 2, 3, 4};
         this.bat2 = new AnimSprite(this.batImage, 24, 24, frames, 0, 0, 24, 24);
         this.bat2.setPosition(1344 + this.camera.getScrollX(), 132 + this.camera.getScrollY());
         this.layerManager.insert(this.bat2, 1);
         this.bat2.defineReferencePixel(this.bat2.getWidth() >> 1, this.bat2.getHeight());
      }

      // bat2 patrols world x 1176 to 1368 at 3 px per tick, turning on the same shared flags as
      // bat1.
      if (this.bat2 != null) {
         this.bat2.advanceFrame(0, 2);
         int batX = this.bat2.getX();
         if (this.batsMovingRight) {
            if (batX < 1368 + this.camera.getScrollX()) {
               this.bat2.setTransform(Sprite.TRANS_NONE);
               this.bat2.move(3, 0);
            } else {
               this.batsMovingRight = false;
               this.batsMovingLeft = true;
            }
         }

         if (this.batsMovingLeft) {
            if (batX > 1176 + this.camera.getScrollX()) {
               this.bat2.setTransform(Sprite.TRANS_MIRROR);
               this.bat2.move(-3, 0);
            } else {
               this.batsMovingLeft = false;
               this.batsMovingRight = true;
            }
         }

         if (this.player.collidesWith(this.bat2, false)) {
            ++this.player.contactFrames;
            if (this.player.contactFrames > 4) {
               this.healthy = false;
               this.player.setFrame(9);
               this.player.contactFrames = 0;
            }
         }

         // Same hit handling as bat1, but bat2 takes 11 hits (count above 10).
         for(int i = 0; i < this.bullets.size(); ++i) {
            AnimSprite bullet = (AnimSprite)this.bullets.elementAt(i);
            if (this.bat2.collidesWith(bullet, false)) {
               this.bullets.removeElementAt(i);
               this.layerManager.remove(bullet);
               this.bat2.setFrame(4);
               ++this.bat2.animationTimer;
               if (this.bat2.animationTimer > 10) {
                  this.bat2Killed = true;
                  bullet.setVisible(false);
                  this.layerManager.remove(this.bat2);
                  this.bat2 = null;
                  this.bat2Alive = false;
               }
               break;
            }
         }
      }

      // The first snake stream runs while the right screen edge is between world x 344 and 516,
      // launching a left-moving snake every 5 seconds from world (408, 192). snakeSpawnTime is
      // shared with the second stream, so a spawn from either one restarts the wait for both.
      if (-this.camera.getScrollX() + this.getWidth() >= this.sectionWidth << 1 && -this.camera.getScrollX() + this.getWidth() <= this.sectionWidth * 3) {
         if (System.currentTimeMillis() - this.snakeSpawnTime > 5000L) {
            this.snakeSpawnTime = System.currentTimeMillis();
            int[] frames = new int[]{0, 1, 2, 3};
            AnimSprite snake = new AnimSprite(this.snakeImage, 24, 24, frames, 0, 0, 12, 12);
            snake.flags |= 2;
            snake.setPosition(408 + this.camera.getScrollX(), 192 + this.camera.getScrollY());
            this.snakes1.addElement(snake);
            this.layerManager.insert(snake, 1);
         }

         // Three ticks of bullet overlap kill a snake: animationTimer -170 becomes -172 on the
         // next move, below the -96 limit, so the loop below retires it.
         for(int i = 0; i < this.bullets.size(); ++i) {
            for(int j = 0; j < this.snakes1.size(); ++j) {
               AnimSprite bullet = (AnimSprite)this.bullets.elementAt(i);
               AnimSprite snake = (AnimSprite)this.snakes1.elementAt(j);
               if (snake != null && snake.collidesWith(bullet, false)) {
                  snake.setFrame(3);
                  ++snake.animationCounter;
                  if (snake.animationCounter > 2) {
                     bullet.setVisible(false);
                     snake.animationTimer = -170;
                     this.layerManager.remove(snake);
                  }
               }
            }
         }

         for(int i = 0; i < this.snakes1.size(); ++i) {
            AnimSprite snake = (AnimSprite)this.snakes1.elementAt(i);
            if (this.player.collidesWith(snake, false)) {
               ++this.player.contactFrames;
               if (this.player.contactFrames > 4) {
                  this.healthy = false;
                  this.player.setFrame(9);
                  this.player.contactFrames = 0;
               }
            }
         }
      }

      // A stream snake walks left 2 px per tick and, from a count of 0, retires after 49 steps
      // (-98 < -96), about 98 px.
      for(int i = 0; i < this.snakes1.size(); ++i) {
         AnimSprite snake = (AnimSprite)this.snakes1.elementAt(i);
         if ((snake.flags & 2) != 0) {
            snake.move(-2, 0);
            snake.animationTimer -= 2;
         }

         if (snake.animationTimer > 96) {
            this.snakes1.removeElementAt(i);
            this.layerManager.remove(snake);
            break;
         }

         if (snake.animationTimer < -96) {
            this.snakes1.removeElementAt(i);
            this.layerManager.remove(snake);
            break;
         }
      }

      // The second stream runs while the left screen edge is between world x 689 and 1375 and
      // spawns at world (1320, 216); its snakes retire below -192, so they walk about 194 px.
      if (-this.camera.getScrollX() > this.sectionWidth << 2 && -this.camera.getScrollX() < this.sectionWidth << 3) {
         if (System.currentTimeMillis() - this.snakeSpawnTime > 5000L) {
            this.snakeSpawnTime = System.currentTimeMillis();
            int[] frames = new int[]{0, 1, 2, 3};
            AnimSprite snake = new AnimSprite(this.snakeImage, 24, 24, frames, 0, 0, 12, 12);
            snake.flags |= 2;
            snake.setPosition(1320 + this.camera.getScrollX(), 216 + this.camera.getScrollY());
            this.snakes2.addElement(snake);
            this.layerManager.insert(snake, 1);
         }

         // -195 becomes -197 after one move, below the -192 limit, so the loop below retires the
         // snake.
         for(int i = 0; i < this.bullets.size(); ++i) {
            for(int j = 0; j < this.snakes2.size(); ++j) {
               AnimSprite bullet = (AnimSprite)this.bullets.elementAt(i);
               AnimSprite snake = (AnimSprite)this.snakes2.elementAt(j);
               if (snake != null && snake.collidesWith(bullet, false)) {
                  snake.setFrame(3);
                  ++snake.animationCounter;
                  if (snake.animationCounter > 2) {
                     bullet.setVisible(false);
                     snake.animationTimer = -195;
                     this.layerManager.remove(snake);
                  }
               }
            }
         }

         for(int i = 0; i < this.snakes2.size(); ++i) {
            AnimSprite snake = (AnimSprite)this.snakes2.elementAt(i);
            if (this.player.collidesWith(snake, false)) {
               ++this.player.contactFrames;
               if (this.player.contactFrames > 4) {
                  this.healthy = false;
                  this.player.setFrame(9);
                  this.player.contactFrames = 0;
               }
            }
         }
      }

      for(int i = 0; i < this.snakes2.size(); ++i) {
         AnimSprite snake = (AnimSprite)this.snakes2.elementAt(i);
         if ((snake.flags & 2) != 0) {
            snake.move(-2, 0);
            snake.animationTimer -= 2;
         }

         if (snake.animationTimer > 192) {
            this.snakes2.removeElementAt(i);
            this.layerManager.remove(snake);
            break;
         }

         if (snake.animationTimer < -192) {
            this.snakes2.removeElementAt(i);
            this.layerManager.remove(snake);
            break;
         }
      }

      // snake1 is created once the left screen edge passes world x 1032, only if it was never
      // killed, at world (1680, 240); it patrols world x 1434 to 1680 at 5 px per tick.
      if (-this.camera.getScrollX() > this.sectionWidth * 6 && this.snake1Alive && this.snake1 == null) {
         int[] frames = new int[]{0, 1, 2, 3};
         this.snake1 = new AnimSprite(this.snakeImage, 24, 24, frames, 0, 0, 24, 24);
         this.snake1.setPosition(1680 + this.camera.getScrollX(), 240 + this.camera.getScrollY());
         this.layerManager.insert(this.snake1, 1);
         this.snake1.defineReferencePixel(this.snake1.getWidth() >> 1, this.snake1.getHeight());
      }

      if (this.snake1 != null) {
         this.snake1.advanceFrame(0, 1);
         int snakeX = this.snake1.getX();
         if (this.snake1MovingRight) {
            if (snakeX < 1680 + this.camera.getScrollX()) {
               this.snake1.setTransform(Sprite.TRANS_MIRROR);
               this.snake1.move(5, 0);
            } else {
               this.snake1MovingRight = false;
               this.snake1MovingLeft = true;
            }
         }

         if (this.snake1MovingLeft) {
            if (snakeX > 1434 + this.camera.getScrollX()) {
               this.snake1.setTransform(Sprite.TRANS_NONE);
               this.snake1.move(-5, 0);
            } else {
               this.snake1MovingLeft = false;
               this.snake1MovingRight = true;
            }
         }

         if (this.player.collidesWith(this.snake1, false)) {
            ++this.player.contactFrames;
            if (this.player.contactFrames > 4) {
               this.healthy = false;
               this.player.setFrame(9);
               this.player.contactFrames = 0;
            }
         }

         // Six hits kill the guard (count above 5), adding 50 points through snake1Killed; the
         // break handles one bullet per tick.
         for(int i = 0; i < this.bullets.size(); ++i) {
            AnimSprite bullet = (AnimSprite)this.bullets.elementAt(i);
            if (this.snake1.collidesWith(bullet, false)) {
               this.bullets.removeElementAt(i);
               this.layerManager.remove(bullet);
               this.snake1.setFrame(3);
               ++this.snake1.animationTimer;
               if (this.snake1.animationTimer > 5) {
                  this.snake1Killed = true;
                  bullet.setVisible(false);
                  this.layerManager.remove(this.snake1);
                  this.snake1 = null;
                  this.snake1Alive = false;
               }
               break;
            }
         }
      }

      // snake2 is created under the same condition as snake1 at world (1680, 192) and patrols
      // world x 1482 to 1680.
      if (-this.camera.getScrollX() > this.sectionWidth * 6 && this.snake2Alive && this.snake2 == null) {
         int[] frames = new int[]{0, 1, 2, 3};
         this.snake2 = new AnimSprite(this.snakeImage, 24, 24, frames, 0, 0, 24, 24);
         this.snake2.setPosition(1680 + this.camera.getScrollX(), 192 + this.camera.getScrollY());
         this.layerManager.insert(this.snake2, 1);
         this.snake2.defineReferencePixel(this.snake2.getWidth() >> 1, this.snake2.getHeight());
      }

      // snake2 starts heading right but already sits on its right bound, so on its first tick 1680
      // < 1680 fails, it flips, and the left check moves it 5 px the same tick.
      if (this.snake2 != null) {
         this.snake2.advanceFrame(0, 1);
         int snakeX = this.snake2.getX();
         if (this.snake2MovingRight) {
            if (snakeX < 1680 + this.camera.getScrollX()) {
               this.snake2.setTransform(Sprite.TRANS_MIRROR);
               this.snake2.move(5, 0);
            } else {
               this.snake2MovingRight = false;
               this.snake2MovingLeft = true;
            }
         }

         if (this.snake2MovingLeft) {
            if (snakeX > 1482 + this.camera.getScrollX()) {
               this.snake2.setTransform(Sprite.TRANS_NONE);
               this.snake2.move(-5, 0);
            } else {
               this.snake2MovingLeft = false;
               this.snake2MovingRight = true;
            }
         }

         if (this.player.collidesWith(this.snake2, false)) {
            ++this.player.contactFrames;
            if (this.player.contactFrames > 4) {
               this.healthy = false;
               this.player.setFrame(9);
               this.player.contactFrames = 0;
            }
         }

         for(int i = 0; i < this.bullets.size(); ++i) {
            AnimSprite bullet = (AnimSprite)this.bullets.elementAt(i);
            if (this.snake2.collidesWith(bullet, false)) {
               this.bullets.removeElementAt(i);
               this.layerManager.remove(bullet);
               this.snake2.setFrame(3);
               ++this.snake2.animationTimer;
               if (this.snake2.animationTimer > 5) {
                  this.snake2Killed = true;
                  bullet.setVisible(false);
                  this.layerManager.remove(this.snake2);
                  this.snake2 = null;
                  this.snake2Alive = false;
               }
               break;
            }
         }
      }

      // spike hazards
      if (this.player.getRefPixelX() >= this.camera.getScrollX() + 672 + 24 && this.player.getRefPixelX() <= this.camera.getScrollX() + 672 + 48 && this.player.getRefPixelY() >= this.camera.getScrollY() + 168 && this.player.getRefPixelY() <= this.camera.getScrollY() + 168 + 24) {
         // The first spike covers the feet at world x 696 to 720 and y 168 to 192; three ticks
         // inside (above 2) cost one life-bar step through the shared contactFrames.
         ++this.player.contactFrames;
         if (this.player.contactFrames > 2) {
            this.player.setFrame(9);
            this.healthy = false;
            this.player.contactFrames = 0;
         }
      }

      // Second spike: world x 744 to 768, with the same height band and threshold.
      if (this.player.getRefPixelX() >= this.camera.getScrollX() + 672 + 72 && this.player.getRefPixelX() <= this.camera.getScrollX() + 672 + 96 && this.player.getRefPixelY() >= this.camera.getScrollY() + 168 && this.player.getRefPixelY() <= this.camera.getScrollY() + 168 + 24) {
         ++this.player.contactFrames;
         if (this.player.contactFrames > 2) {
            this.player.setFrame(9);
            this.healthy = false;
            this.player.contactFrames = 0;
         }
      }

      // Each item is created the first time its world x falls inside the visible span: crate1 at
      // world x 408 appears once -scrollX - 24 < 408 and -scrollX + width > 408. Item fields are
      // not set back to null in paint, so each item is placed once.
      if (-this.camera.getScrollX() - 24 < 408 && -this.camera.getScrollX() + this.getWidth() > 408 && this.crate1 == null) {
         int[] frames = new int[]{0, 1, 2};
         this.crate1 = new AnimSprite(this.boxImage, 24, 24, frames, 0, 0, 24, 24);
         // World positions: crate1 (408, 192), crate2 (552, 168), power-up 1 (792, 168), crate3
         // (1320, 216), power-up 2 (1704, 192).
         this.crate1.setPosition(this.camera.getScrollX() + 624 - 216, this.camera.getScrollY() + 240 - 48);
         this.crate1.setFrame(0);
         if (this.crate1 != null) {
            this.layerManager.insert(this.crate1, 1);
         }
      }

      if (-this.camera.getScrollX() - 24 < 552 && -this.camera.getScrollX() + this.getWidth() > 552 && this.crate2 == null) {
         int[] frames = new int[]{0, 1, 2};
         this.crate2 = new AnimSprite(this.boxImage, 24, 24, frames, 0, 0, 24, 24);
         this.crate2.setPosition(this.camera.getScrollX() + 624 - 72, this.camera.getScrollY() + 240 - 72);
         this.crate2.setFrame(0);
         if (this.crate2 != null) {
            this.layerManager.insert(this.crate2, 1);
         }
      }

      if (-this.camera.getScrollX() - 24 < 792 && -this.camera.getScrollX() + this.getWidth() > 792 && this.powerUp1 == null) {
         int[] frames = new int[]{0};
         this.powerUp1 = new AnimSprite(this.powerImage, 24, 24, frames, 0, 0, 24, 24);
         this.powerUp1.setPosition(this.camera.getScrollX() + 672 + 120, this.camera.getScrollY() + 168);
         this.powerUp1.setFrame(0);
         if (this.powerUp1 != null) {
            this.layerManager.insert(this.powerUp1, 1);
         }
      }

      if (-this.camera.getScrollX() - 24 < 1320 && -this.camera.getScrollX() + this.getWidth() > 1320 && this.crate3 == null) {
         int[] frames = new int[]{0, 1, 2};
         this.crate3 = new AnimSprite(this.boxImage, 24, 24, frames, 0, 0, 24, 24);
         this.crate3.setPosition(this.camera.getScrollX() + 984 + 336, this.camera.getScrollY() + 216);
         this.crate3.setFrame(0);
         if (this.crate3 != null) {
            this.layerManager.insert(this.crate3, 1);
         }
      }

      if (-this.camera.getScrollX() - 24 < 1608 && -this.camera.getScrollX() + this.getWidth() > 1608 && this.powerUp2 == null) {
         int[] frames = new int[]{0};
         this.powerUp2 = new AnimSprite(this.powerImage, 24, 24, frames, 0, 0, 24, 24);
         this.powerUp2.setPosition(this.camera.getScrollX() + 1368 + 336, this.camera.getScrollY() + 240 - 48);
         this.powerUp2.setFrame(0);
         if (this.powerUp2 != null) {
            this.layerManager.insert(this.powerUp2, 1);
         }
      }

      // animationTimer counts ticks of player contact; on the seventh (above 6) the first crate
      // shows frame 2 and grants its bonus once, because crate1Available is cleared.
      if (this.crate1 != null && this.player.collidesWith(this.crate1, false)) {
         ++this.crate1.animationTimer;
         if (this.crate1.animationTimer > 6 && this.crate1Available) {
            this.crate1Available = false;
            this.crate1Bonus = true;
            this.crate1Opened = true;
            this.crate1.setFrame(2);
         }
      }

      // The second crate marks its bonus on first contact but counts as opened only after seven
      // ticks of contact, and the score needs both.
      if (this.crate2 != null && this.player.collidesWith(this.crate2, false)) {
         if (this.crate2Available) {
            this.crate2Bonus = true;
            this.crate2Available = false;
         }

         ++this.crate2.animationTimer;
         if (this.crate2.animationTimer > 6) {
            this.crate2Opened = true;
            this.crate2.setFrame(2);
         }
      }

      // The third crate grants its bonus on the seventh contact tick; later ticks keep setting
      // crate3Opened, but with crate3Bonus spent no more points follow.
      if (this.crate3 != null && this.player.collidesWith(this.crate3, false)) {
         ++this.crate3.animationTimer;
         if (this.crate3.animationTimer > 6) {
            if (this.crate3Available) {
               this.crate3Bonus = true;
               this.crate3Available = false;
            }

            this.crate3Opened = true;
            this.crate3.setFrame(2);
         }
      }

      // power-ups give back one lost life and refill the life bar
      if (this.powerUp1 != null && this.player.collidesWith(this.powerUp1, false)) {
         ++this.powerUp1.animationTimer;
         // The lives indicator frame picks the effect: frame 1 goes back to 0 lives lost, frame 2
         // to 1 lost, and frame 0 only refills the bar; any other frame gives nothing.
         if (this.powerUp1.animationTimer > 6) {
            // Hiding ends the effect: an invisible sprite never collides, so the restore below
            // runs once, on the seventh contact tick.
            this.powerUp1.setVisible(false);
            if (this.livesIndicator.getFrame() > 0 && this.livesIndicator.getFrame() < 2) {
               this.livesLost = 0;
               this.livesIndicator.setFrame(0);
               this.lifeBar.setFrame(0);
            } else if (this.livesIndicator.getFrame() > 1 && this.livesIndicator.getFrame() < 3) {
               this.livesLost = 1;
               this.livesIndicator.setFrame(1);
               this.lifeBar.setFrame(0);
            } else if (this.livesIndicator.getFrame() == 0) {
               this.lifeBar.setFrame(0);
            }
         }
      }

      if (this.powerUp2 != null && this.player.collidesWith(this.powerUp2, false)) {
         ++this.powerUp2.animationTimer;
         if (this.powerUp2.animationTimer > 6) {
            this.powerUp2.setVisible(false);
            if (this.livesIndicator.getFrame() > 0 && this.livesIndicator.getFrame() < 2) {
               this.livesLost = 0;
               this.livesIndicator.setFrame(0);
               this.lifeBar.setFrame(0);
            } else if (this.livesIndicator.getFrame() > 1 && this.livesIndicator.getFrame() < 3) {
               this.livesLost = 1;
               this.livesIndicator.setFrame(1);
               this.lifeBar.setFrame(0);
            } else if (this.livesIndicator.getFrame() == 0) {
               this.lifeBar.setFrame(0);
            }
         }
      }

      // The first turret, at world x 1494, fires every 500 ms once the right screen edge reaches
      // world x 1416, with no upper bound. Its count runs 0, 1, 2, 3: 0 fires nothing, 1 fires
      // from y 98, 2 and 3 from y 74, and 3 resets to 0 before the increment, so the cycle repeats
      // as 1, 2, 3.
      if (-this.camera.getScrollX() + this.getWidth() >= 1416 && System.currentTimeMillis() - this.turretShotTime1 > 500L) {
         this.turretShotTime1 = System.currentTimeMillis();
         int[] frames = new int[]{0, 1, 2};
         if (this.turretShotCount1 == 1) {
            AnimSprite shot = new AnimSprite(this.bulletImage, 6, 6, frames, 0, 0, 6, 6);
            shot.flags |= 256;
            shot.setPosition(1494 + this.camera.getScrollX(), 98 + this.camera.getScrollY());
            this.turretBullets.addElement(shot);
            this.layerManager.insert(shot, 1);
         }

         if (this.turretShotCount1 == 3) {
            AnimSprite shot = new AnimSprite(this.bulletImage, 6, 6, frames, 0, 0, 6, 6);
            shot.flags |= 256;
            shot.setPosition(1494 + this.camera.getScrollX(), 74 + this.camera.getScrollY());
            this.turretBullets.addElement(shot);
            this.layerManager.insert(shot, 1);
            this.turretShotCount1 = 0;
         }

         if (this.turretShotCount1 == 2) {
            AnimSprite shot = new AnimSprite(this.bulletImage, 6, 6, frames, 0, 0, 6, 6);
            shot.flags |= 256;
            shot.setPosition(1494 + this.camera.getScrollX(), 74 + this.camera.getScrollY());
            this.turretBullets.addElement(shot);
            this.layerManager.insert(shot, 1);
         }

         ++this.turretShotCount1;
      }

      // The second turret, at world x 1620, fires only while the left screen edge is at most 1656;
      // its cycle fires from y 98, 74 and 50.
      if (-this.camera.getScrollX() + this.getWidth() >= 1416 && -this.camera.getScrollX() <= 1656 && System.currentTimeMillis() - this.turretShotTime2 > 500L) {
         this.turretShotTime2 = System.currentTimeMillis();
         int[] frames = new int[]{0, 1, 2};
         if (this.turretShotCount2 == 1) {
            AnimSprite shot = new AnimSprite(this.bulletImage, 6, 6, frames, 0, 0, 6, 6);
            shot.flags |= 64;
            shot.setPosition(1620 + this.camera.getScrollX(), 98 + this.camera.getScrollY());
            this.turretBullets.addElement(shot);
            this.layerManager.insert(shot, 1);
         }

         if (this.turretShotCount2 == 3) {
            AnimSprite shot = new AnimSprite(this.bulletImage, 6, 6, frames, 0, 0, 6, 6);
            shot.flags |= 64;
            shot.setPosition(1620 + this.camera.getScrollX(), 50 + this.camera.getScrollY());
            this.turretBullets.addElement(shot);
            this.layerManager.insert(shot, 1);
            this.turretShotCount2 = 0;
         }

         if (this.turretShotCount2 == 2) {
            AnimSprite shot = new AnimSprite(this.bulletImage, 6, 6, frames, 0, 0, 6, 6);
            shot.flags |= 64;
            shot.setPosition(1620 + this.camera.getScrollX(), 74 + this.camera.getScrollY());
            this.turretBullets.addElement(shot);
            this.layerManager.insert(shot, 1);
         }

         ++this.turretShotCount2;
      }

      // turret shots: flag 64 falls down-left, flag 256 falls down-right
      for(int i = 0; i < this.turretBullets.size(); ++i) {
         AnimSprite shot = (AnimSprite)this.turretBullets.elementAt(i);
         if ((shot.flags & 64) != 0) {
            shot.move(-12, 12);
            shot.animationTimer -= 12;
            shot.animationCounter += 12;
         } else if ((shot.flags & 256) != 0) {
            shot.move(12, 12);
            shot.animationTimer += 12;
            shot.animationCounter += 12;
         }

         // Each move adds 12 to both counts, so a shot is retired after its sixth move, 72 px
         // across and 72 px down; the break retires at most one per tick.
         if (shot.animationTimer > 62) {
            this.turretBullets.removeElementAt(i);
            this.layerManager.remove(shot);
            break;
         }

         if (shot.animationTimer < -62) {
            this.turretBullets.removeElementAt(i);
            this.layerManager.remove(shot);
            break;
         }

         if (shot.animationCounter > 62) {
            this.turretBullets.removeElementAt(i);
            this.layerManager.remove(shot);
            break;
         }

         if (shot.animationCounter < -62) {
            this.turretBullets.removeElementAt(i);
            this.layerManager.remove(shot);
            break;
         }

         // Turret shots skip contactFrames: every tick a shot overlaps the player inside the
         // turret zone clears healthy.
         if (-this.camera.getScrollX() + this.getWidth() >= 1416 && -this.camera.getScrollX() <= 1656 && shot.collidesWith(this.player, false)) {
            this.healthy = false;
            this.player.setFrame(9);
         }
      }

      // Ghost 1 wakes when the player's right edge in world coordinates (-scrollX + x + 24)
      // reaches 984; it is created once at world (1008, 134) with 24x34 frames.
      if (-this.camera.getScrollX() + this.player.getX() + 24 >= 984) {
         if (this.ghost1Alive) {
            if (this.spawnGhost1) {
               this.spawnGhost1 = false;
               int[] frames = new int[]{0, 1, 2, 3};
               this.ghost1 = new AnimSprite(this.ghostImage, 24, 34, frames, 0, 0, 24, 34);
               this.ghost1.setPosition(1008 + this.camera.getScrollX(), 134 + this.camera.getScrollY());
               this.ghost1.defineReferencePixel(this.ghost1.getWidth() >> 1, this.ghost1.getHeight());
               this.layerManager.insert(this.ghost1, 1);
            }

            // the ghost chases the player
            int playerX = this.player.getX();
            int playerY = this.player.getY();
            int ghostX = this.ghost1.getX();
            int ghostY = this.ghost1.getY();
            // The chase compares top-left corners and closes in 2 px per axis per tick, mirroring
            // the sprite while it moves right.
            if (ghostX < playerX) {
               this.ghost1.move(2, 0);
               this.ghost1.setTransform(Sprite.TRANS_MIRROR);
            }

            if (ghostX > playerX) {
               this.ghost1.move(-2, 0);
               this.ghost1.setTransform(Sprite.TRANS_NONE);
            }

            if (ghostY < playerY && ghostY < this.getWidth()) {
               this.ghost1.move(0, 2);
            }

            if (ghostY > playerY && ghostY > 0) {
               this.ghost1.move(0, -2);
            }

            // Ghost contact counts only while the player's world x is between 901 and 1727; six
            // ticks of overlap (above 5) cost one life-bar step.
            if (-this.camera.getScrollX() + this.player.getX() > 900 && -this.camera.getScrollX() + this.player.getX() < 1728 && this.ghost1.collidesWith(this.player, false)) {
               ++this.player.contactFrames;
               if (this.player.contactFrames > 5) {
                  this.player.setFrame(9);
                  this.player.contactFrames = 0;
                  this.healthy = false;
               }
            }
         } else if (this.ghost1 != null) {
            // A killed ghost is taken off the layers here, on the next tick the player is past
            // world x 984.
            this.layerManager.remove(this.ghost1);
            this.ghost1 = null;
         }
      } else if (this.ghost1 != null) {
         // the ghost drifts back to its home spot
         if (this.ghost1.getX() < 1080 + this.camera.getScrollX()) {
            this.ghost1.move(2, 0);
            this.ghost1.setTransform(Sprite.TRANS_MIRROR);
         }

         if (this.ghost1.getX() > 1080 + this.camera.getScrollX()) {
            this.ghost1.move(-2, 0);
            this.ghost1.setTransform(Sprite.TRANS_NONE);
         }

         // With the player back left of world x 984, the ghost drifts 2 px per axis per tick
         // toward world (1080, 134), which differs from its spawn point (1008, 134).
         if (this.ghost1.getY() < 134 + this.camera.getScrollY() && this.ghost1.getY() < this.getWidth()) {
            this.ghost1.move(0, 2);
         }

         if (this.ghost1.getY() > 134 + this.camera.getScrollY() && this.ghost1.getY() > 0) {
            this.ghost1.move(0, -2);
         }
      }

      // Ghost 2 follows the same pattern with the trigger at world x 1488 and spawn at world
      // (1584, 206).
      if (-this.camera.getScrollX() + this.player.getX() + 24 >= 1488) {
         if (this.ghost2Alive) {
            if (this.spawnGhost2) {
               this.spawnGhost2 = false;
               int[] frames = new int[]{0, 1, 2, 3};
               this.ghost2 = new AnimSprite(this.ghostImage, 24, 34, frames, 0, 0, 24, 34);
               this.ghost2.setPosition(1584 + this.camera.getScrollX(), 206 + this.camera.getScrollY());
               this.ghost2.defineReferencePixel(this.ghost2.getWidth() >> 1, this.ghost2.getHeight());
               this.layerManager.insert(this.ghost2, 1);
            }

            int playerX = this.player.getX();
            int playerY = this.player.getY();
            int ghostX = this.ghost2.getX();
            int ghostY = this.ghost2.getY();
            if (ghostX < playerX) {
               this.ghost2.move(2, 0);
               this.ghost2.setTransform(Sprite.TRANS_MIRROR);
            }

            if (ghostX > playerX) {
               this.ghost2.move(-2, 0);
               this.ghost2.setTransform(Sprite.TRANS_NONE);
            }

            if (ghostY < playerY && ghostY < this.getWidth()) {
               this.ghost2.move(0, 2);
            }

            if (ghostY > playerY && ghostY > 0) {
               this.ghost2.move(0, -2);
            }

            // Ghost 2 hurts only while the player's world x is between 1417 and 1727, again after
            // six ticks of overlap.
            if (-this.camera.getScrollX() + this.player.getX() > 1416 && -this.camera.getScrollX() + this.player.getX() < 1728 && this.ghost2.collidesWith(this.player, false)) {
               ++this.player.contactFrames;
               if (this.player.contactFrames > 5) {
                  this.player.contactFrames = 0;
                  this.player.setFrame(9);
                  this.healthy = false;
               }
            }
         } else if (this.ghost2 != null) {
            this.layerManager.remove(this.ghost2);
            this.ghost2 = null;
         }
      } else if (this.ghost2 != null) {
         // Ghost 2's home point is its spawn point, world (1584, 206).
         if (this.ghost2.getX() < 1584 + this.camera.getScrollX()) {
            this.ghost2.move(2, 0);
            this.ghost2.setTransform(Sprite.TRANS_MIRROR);
         }

         if (this.ghost2.getX() > 1584 + this.camera.getScrollX()) {
            this.ghost2.move(-2, 0);
            this.ghost2.setTransform(Sprite.TRANS_NONE);
         }

         if (this.ghost2.getY() < 206 + this.camera.getScrollY() && this.ghost2.getY() < this.getWidth()) {
            this.ghost2.move(0, 2);
         }

         if (this.ghost2.getY() > 206 + this.camera.getScrollY() && this.ghost2.getY() > 0) {
            this.ghost2.move(0, -2);
         }
      }

      // Each tick, every bullet overlapping the ghost adds one to its hit count; bullets are
      // neither hidden nor removed here, so one bullet passing through can add several. The
      // eleventh count (above 10) kills it and adds 250 points. This check opens from world x 456
      // but finds nothing until the ghost exists.
      if (-this.camera.getScrollX() + this.player.getX() + 24 >= 456 && this.ghost1Alive) {
         for(int i = 0; i < this.bullets.size(); ++i) {
            AnimSprite bullet = (AnimSprite)this.bullets.elementAt(i);
            if (this.ghost1 != null && this.ghost1.collidesWith(bullet, false)) {
               this.ghost1.setFrame(3);
               ++this.ghost1.animationTimer;
               if (this.ghost1.animationTimer > 10) {
                  this.ghost1Alive = false;
                  this.ghostKilled = true;
               }
            }
         }
      }

      if (-this.camera.getScrollX() + this.player.getX() + 24 >= 1488 && this.ghost2Alive) {
         for(int i = 0; i < this.bullets.size(); ++i) {
            AnimSprite bullet = (AnimSprite)this.bullets.elementAt(i);
            if (this.ghost2 != null && this.ghost2.collidesWith(bullet, false)) {
               this.ghost2.setFrame(3);
               ++this.ghost2.animationTimer;
               if (this.ghost2.animationTimer > 10) {
                  this.ghost2Alive = false;
                  this.ghostKilled = true;
               }
            }
         }
      }

      // The spider nest is active while the view overlaps world x 840 to 1056: right screen edge
      // at least 840 and left edge at most 1056.
      if (-this.camera.getScrollX() + this.getWidth() >= 840 && -this.camera.getScrollX() <= 1056) {
         // A dropping spider starts at world (1008, 120) every 3 seconds.
         if (System.currentTimeMillis() - this.spiderSpawnTime > 3000L) {
            this.spiderSpawnTime = System.currentTimeMillis();
            int[] frames = new int[]{0, 1, 2};
            AnimSprite spider = new AnimSprite(this.spider3Image, 24, 24, frames, 0, 0, 24, 24);
            spider.flags |= 16;
            spider.setPosition(1008 + this.camera.getScrollX(), 120 + this.camera.getScrollY());
            this.droppingSpiders.addElement(spider);
            this.layerManager.insert(spider, 1);
         }

         // Four ticks of bullet overlap (above 3) kill a dropping spider: animationCounter -100
         // becomes -98 on the next drop, below -48, so the drop loop retires it.
         for(int i = 0; i < this.bullets.size(); ++i) {
            for(int j = 0; j < this.droppingSpiders.size(); ++j) {
               AnimSprite bullet = (AnimSprite)this.bullets.elementAt(i);
               AnimSprite spider = (AnimSprite)this.droppingSpiders.elementAt(j);
               if (spider != null && spider.collidesWith(bullet, false)) {
                  spider.setFrame(2);
                  ++spider.animationTimer;
                  if (spider.animationTimer > 3) {
                     bullet.setVisible(false);
                     this.layerManager.remove(spider);
                     spider.animationCounter = -100;
                  }
               }
            }
         }

         for(int i = 0; i < this.droppingSpiders.size(); ++i) {
            AnimSprite spider = (AnimSprite)this.droppingSpiders.elementAt(i);
            // Spiders of both kinds hurt after seven ticks of contact (above 6), and only while
            // the nest zone is in view.
            if (this.player.collidesWith(spider, false)) {
               ++this.player.contactFrames;
               if (this.player.contactFrames > 6) {
                  this.healthy = false;
                  this.player.setFrame(9);
                  this.player.contactFrames = 0;
               }
            }
         }

         // a spider that reached the ground releases a crawling spider
         for(int i = 0; i < this.droppingSpiders.size(); ++i) {
            AnimSprite spider = (AnimSprite)this.droppingSpiders.elementAt(i);
            // A spider whose drop count is exactly 48 has fallen 24 steps to world y 168. On the
            // next tick this check may release a crawler there if 3 seconds have passed since the
            // last one; the drop loop then takes the count to 50 and retires the dropper, so each
            // dropper gets one chance.
            if (spider.animationCounter == 48 && System.currentTimeMillis() - this.crawlerSpawnTime > 3000L) {
               this.crawlerSpawnTime = System.currentTimeMillis();
               int[] frames = new int[]{0, 1, 2, 3};
               AnimSprite crawler = new AnimSprite(this.spider2Image, 24, 24, frames, 0, 0, 24, 24);
               crawler.flags |= 4;
               crawler.setPosition(1008 + this.camera.getScrollX(), 168 + this.camera.getScrollY());
               this.crawlingSpiders.addElement(crawler);
               this.layerManager.insert(crawler, 1);
            }
         }

         for(int i = 0; i < this.bullets.size(); ++i) {
            for(int j = 0; j < this.crawlingSpiders.size(); ++j) {
               AnimSprite bullet = (AnimSprite)this.bullets.elementAt(i);
               AnimSprite crawler = (AnimSprite)this.crawlingSpiders.elementAt(j);
               // The bullet is hidden on first contact and hidden sprites never collide, so each
               // bullet counts once and three bullets are needed (count above 2). animationTimer
               // -240 plus the next +2 step stays below -96, so the crawl loop retires it.
               if (crawler != null && crawler.collidesWith(bullet, false)) {
                  crawler.setFrame(3);
                  bullet.setVisible(false);
                  ++crawler.animationCounter;
                  if (crawler.animationCounter > 2) {
                     bullet.setVisible(false);
                     crawler.animationTimer = -240;
                     this.layerManager.remove(crawler);
                  }
               }
            }
         }

         for(int i = 0; i < this.crawlingSpiders.size(); ++i) {
            AnimSprite crawler = (AnimSprite)this.crawlingSpiders.elementAt(i);
            if (this.player.collidesWith(crawler, false)) {
               ++this.player.contactFrames;
               if (this.player.contactFrames > 6) {
                  this.player.contactFrames = 0;
                  this.healthy = false;
                  this.player.setFrame(9);
               }
            }
         }
      }

      // Droppers fall 2 px per tick with animationCounter as the distance fallen; a dropper
      // retires above 48, or below -48 once shot.
      for(int i = 0; i < this.droppingSpiders.size(); ++i) {
         AnimSprite spider = (AnimSprite)this.droppingSpiders.elementAt(i);
         if ((spider.flags & 16) != 0) {
            spider.move(0, 2);
            spider.animationCounter += 2;
         }

         if (spider.animationCounter > 48) {
            this.droppingSpiders.removeElementAt(i);
            this.layerManager.remove(spider);
            break;
         }

         if (spider.animationCounter < -48) {
            this.droppingSpiders.removeElementAt(i);
            this.layerManager.remove(spider);
            break;
         }
      }

      // Crawlers walk right 2 px per tick and retire after 49 steps (98 > 96) or once shot.
      for(int i = 0; i < this.crawlingSpiders.size(); ++i) {
         AnimSprite crawler = (AnimSprite)this.crawlingSpiders.elementAt(i);
         if ((crawler.flags & 4) != 0) {
            crawler.move(2, 0);
            crawler.animationTimer += 2;
         }

         if (crawler.animationTimer > 96) {
            this.crawlingSpiders.removeElementAt(i);
            this.layerManager.remove(crawler);
            break;
         }

         if (crawler.animationTimer < -96) {
            this.crawlingSpiders.removeElementAt(i);
            this.layerManager.remove(crawler);
            break;
         }
      }

      // scroll the world when the player leaves the central area
      int playerX = this.player.getX();
      int playerY = this.player.getY();
      int dx = 0;
      int dy = 0;
      // The player is kept within scrollMargin of each edge: with a width of 240, a player at x
      // 180 is past 165, so dx = -15 scrolls the world 15 px left and brings the player back to x
      // 165.
      if (playerX < this.scrollMargin) {
         dx = this.scrollMargin - playerX;
      } else if (playerX > this.getWidth() - this.scrollMargin) {
         dx = this.getWidth() - this.scrollMargin - playerX;
      }

      if (playerY < this.scrollMargin) {
         dy = this.scrollMargin - playerY;
      } else if (playerY > this.height - this.scrollMargin) {
         dy = this.height - this.scrollMargin - playerY;
      }

      // The shift happens only when the camera accepts the scroll; then the player and every
      // tracked enemy, item and shot get the same offset so world positions hold. A new kind of
      // sprite must be added here and to the vertical list, or it would stay put on screen while
      // the world moves.
      if (this.camera.scrollX(dx)) {
         this.player.move(dx, 0);
         if (this.bat1 != null) {
            this.bat1.move(dx, 0);
         }

         if (this.bat2 != null) {
            this.bat2.move(dx, 0);
         }

         if (this.snake2 != null) {
            this.snake2.move(dx, 0);
         }

         if (this.snake1 != null) {
            this.snake1.move(dx, 0);
         }

         if (this.ghost1 != null) {
            this.ghost1.move(dx, 0);
         }

         if (this.ghost2 != null) {
            this.ghost2.move(dx, 0);
         }

         if (this.crate2 != null) {
            this.crate2.move(dx, 0);
         }

         if (this.powerUp1 != null) {
            this.powerUp1.move(dx, 0);
         }

         if (this.crate3 != null) {
            this.crate3.move(dx, 0);
         }

         if (this.powerUp2 != null) {
            this.powerUp2.move(dx, 0);
         }

         if (this.crate1 != null) {
            this.crate1.move(dx, 0);
         }

         for(int i = 0; i < this.bullets.size(); ++i) {
            ((AnimSprite)this.bullets.elementAt(i)).move(dx, 0);
         }

         for(int i = 0; i < this.bats.size(); ++i) {
            ((AnimSprite)this.bats.elementAt(i)).move(dx, 0);
         }

         for(int i = 0; i < this.snakes1.size(); ++i) {
            ((AnimSprite)this.snakes1.elementAt(i)).move(dx, 0);
         }

         for(int i = 0; i < this.snakes2.size(); ++i) {
            ((AnimSprite)this.snakes2.elementAt(i)).move(dx, 0);
         }

         for(int i = 0; i < this.turretBullets.size(); ++i) {
            ((AnimSprite)this.turretBullets.elementAt(i)).move(dx, 0);
         }

         for(int i = 0; i < this.droppingSpiders.size(); ++i) {
            ((AnimSprite)this.droppingSpiders.elementAt(i)).move(dx, 0);
         }

         for(int i = 0; i < this.crawlingSpiders.size(); ++i) {
            ((AnimSprite)this.crawlingSpiders.elementAt(i)).move(dx, 0);
         }
      }

      // The vertical scroll repeats the same shift on the y axis.
      if (this.camera.scrollY(dy)) {
         this.player.move(0, dy);
         if (this.bat1 != null) {
            this.bat1.move(0, dy);
         }

         if (this.bat2 != null) {
            this.bat2.move(0, dy);
         }

         if (this.snake1 != null) {
            this.snake1.move(0, dy);
         }

         if (this.snake2 != null) {
            this.snake2.move(0, dy);
         }

         if (this.ghost1 != null) {
            this.ghost1.move(0, dy);
         }

         if (this.ghost2 != null) {
            this.ghost2.move(0, dy);
         }

         if (this.crate2 != null) {
            this.crate2.move(0, dy);
         }

         if (this.powerUp1 != null) {
            this.powerUp1.move(0, dy);
         }

         if (this.crate3 != null) {
            this.crate3.move(0, dy);
         }

         if (this.powerUp2 != null) {
            this.powerUp2.move(0, dy);
         }

         if (this.crate1 != null) {
            this.crate1.move(0, dy);
         }

         for(int i = 0; i < this.bullets.size(); ++i) {
            ((AnimSprite)this.bullets.elementAt(i)).move(0, dy);
         }

         for(int i = 0; i < this.bats.size(); ++i) {
            ((AnimSprite)this.bats.elementAt(i)).move(0, dy);
         }

         for(int i = 0; i < this.snakes1.size(); ++i) {
            ((AnimSprite)this.snakes1.elementAt(i)).move(0, dy);
         }

         for(int i = 0; i < this.snakes2.size(); ++i) {
            ((AnimSprite)this.snakes2.elementAt(i)).move(0, dy);
         }

         for(int i = 0; i < this.turretBullets.size(); ++i) {
            ((AnimSprite)this.turretBullets.elementAt(i)).move(0, dy);
         }

         for(int i = 0; i < this.droppingSpiders.size(); ++i) {
            ((AnimSprite)this.droppingSpiders.elementAt(i)).move(0, dy);
         }

         for(int i = 0; i < this.crawlingSpiders.size(); ++i) {
            ((AnimSprite)this.crawlingSpiders.elementAt(i)).move(0, dy);
         }
      }

      // The camera draws after both scroll steps, and the lasers, HUD and layers are painted over
      // what it draws.
      this.camera.render(graphics);
      // The reset needs an exact match, so the step must divide the gap between start and limit
      // (24 to 72 in steps of 6 here); a value that skips the limit would stop the length
      // changing.
      if (this.laserLength1 < 72) {
         this.laserLength1 += 6;
      } else if (this.laserLength1 == 72) {
         this.laserLength1 = 0;
      }

      if (this.laserLength2 < 96) {
         this.laserLength2 += 6;
      } else if (this.laserLength2 == 96) {
         this.laserLength2 = 0;
      }

      graphics.setColor(255, 255, 125);
      // Laser 1 hangs at world x 516 from y 124 to 192 - laserLength1, laser 2 at x 612 from y 100
      // to 192 - laserLength2; at length 24, laser 1 ends at y 168.
      graphics.drawLine(this.camera.getScrollX() + 624 - 108, this.camera.getScrollY() + 240 - 72 - 44, this.camera.getScrollX() + 624 - 108, this.camera.getScrollY() + 192 - this.laserLength1);
      graphics.drawLine(this.camera.getScrollX() + 624 - 12, this.camera.getScrollY() + 240 - 72 - 48 - 20, this.camera.getScrollX() + 624 - 12, this.camera.getScrollY() + 192 - this.laserLength2);
      // Laser 1 hurts feet at world x 504 to 528 and from y 72 down to 204 - laserLength1, three
      // ticks inside (above 2) per step; laser 2's box is x 600 to 624, y 96 to 204 -
      // laserLength2.
      if (this.player.getRefPixelX() >= this.camera.getScrollX() + 624 - 120 && this.player.getRefPixelX() <= this.camera.getScrollX() + 624 - 96 && this.player.getRefPixelY() >= this.camera.getScrollY() + 72 && this.player.getRefPixelY() <= this.camera.getScrollY() + 204 - this.laserLength1) {
         ++this.player.contactFrames;
         if (this.player.contactFrames > 2) {
            this.player.setFrame(9);
            this.healthy = false;
            this.player.contactFrames = 0;
         }
      }

      if (this.player.getRefPixelX() >= this.camera.getScrollX() + 624 - 24 && this.player.getRefPixelX() <= this.camera.getScrollX() + 624 && this.player.getRefPixelY() >= this.camera.getScrollY() + 96 && this.player.getRefPixelY() <= this.camera.getScrollY() + 204 - this.laserLength2) {
         ++this.player.contactFrames;
         if (this.player.contactFrames > 2) {
            this.player.setFrame(9);
            this.healthy = false;
            this.player.contactFrames = 0;
         }
      }

      // Laser 3 grows in steps of 12 up to 96, hangs at world x 1692 from y 124 to 216 -
      // laserLength3, and hurts feet in x 1652 to 1700, y 144 to 216 - laserLength3.
      if (this.laserLength3 < 96) {
         this.laserLength3 += 12;
      } else if (this.laserLength3 == 96) {
         this.laserLength3 = 0;
      }

      graphics.setColor(255, 255, 125);
      graphics.drawLine(this.camera.getScrollX() + 1700 - 8, this.camera.getScrollY() + 244 - 72 - 48, this.camera.getScrollX() + 1700 - 8, this.camera.getScrollY() + 216 - this.laserLength3);
      if (this.player.getRefPixelX() >= this.camera.getScrollX() + 1700 - 48 && this.player.getRefPixelX() <= this.camera.getScrollX() + 1700 && this.player.getRefPixelY() >= this.camera.getScrollY() + 144 && this.player.getRefPixelY() <= this.camera.getScrollY() + 216 - this.laserLength3) {
         ++this.player.contactFrames;
         if (this.player.contactFrames > 2) {
            this.player.setFrame(9);
            this.healthy = false;
            this.player.contactFrames = 0;
         }
      }

      // The bar frame, coin and score are drawn before the layers, so the life bar and lives
      // sprites from the layer manager land on top of the frame.
      graphics.drawImage(this.barFrameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
      graphics.drawImage(this.coinImage, 80, 2, Graphics.TOP | Graphics.LEFT);
      graphics.setColor(255, 255, 255);
      graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      graphics.drawString("" + this.score, 105, 2, Graphics.TOP | Graphics.LEFT);
      // LayerManager paints from the highest index down, so the player at index 0 is drawn last.
      this.layerManager.paint(graphics, 0, 0);
      // These animation frames advance after painting, so the new frames appear on the next tick.
      if (this.ghost1 != null) {
         this.ghost1.advanceFrame(0, 1);
      }

      if (this.ghost2 != null) {
         this.ghost2.advanceFrame(0, 1);
      }

      for(int i = 0; i < this.droppingSpiders.size(); ++i) {
         AnimSprite spider = (AnimSprite)this.droppingSpiders.elementAt(i);
         if (spider != null) {
            spider.advanceFrame(0, 0);
         }
      }

      for(int i = 0; i < this.crawlingSpiders.size(); ++i) {
         AnimSprite crawler = (AnimSprite)this.crawlingSpiders.elementAt(i);
         if (crawler != null) {
            crawler.advanceFrame(0, 1);
         }
      }

      for(int i = 0; i < this.bats.size(); ++i) {
         AnimSprite bat = (AnimSprite)this.bats.elementAt(i);
         if (bat != null) {
            bat.advanceFrame(0, 2);
         }
      }

      for(int i = 0; i < this.snakes1.size(); ++i) {
         AnimSprite snake = (AnimSprite)this.snakes1.elementAt(i);
         if (snake != null) {
            snake.advanceFrame(0, 1);
         }
      }

      for(int i = 0; i < this.snakes2.size(); ++i) {
         AnimSprite snake = (AnimSprite)this.snakes2.elementAt(i);
         if (snake != null) {
            snake.advanceFrame(0, 1);
         }
      }

      // healthy is a single flag, so any number of hits in one tick cost one life-bar step; once
      // gameOver is set, damage is ignored.
      if (!this.healthy && !this.gameOver) {
         this.healthy = true;
         this.lifeBar.nextFrame();
         // A bar that reaches frame 9 is spent: it is refilled to frame 0 unless two lives are
         // already gone, and alive is cleared for the life-loss step below.
         if (this.lifeBar.getFrame() == 9) {
            if (this.livesLost != 2) {
               this.lifeBar.setFrame(0);
            }

            this.alive = false;
         }
      }

      // A fall counts once the player's top edge is more than 10 px below the screen.
      if (this.player.getY() > this.getHeight() + 10) {
         this.fellOff = true;
      }

      // Each lost life bumps livesLost and shows it on the lives indicator. The first and second
      // losses refill the bar and ask for a respawn; the third sets gameOver instead, so no
      // respawn follows.
      if (!this.alive || this.fellOff) {
         this.fellOff = false;
         this.alive = true;
         ++this.livesLost;
         if (this.livesLost > 0 && this.livesLost < 4) {
            switch(this.livesLost) {
            case 1:
               this.livesIndicator.setFrame(1);
               this.lifeBar.setFrame(0);
               this.positioned = false;
               break;
            case 2:
               this.livesIndicator.setFrame(2);
               this.lifeBar.setFrame(0);
               this.positioned = false;
               break;
            case 3:
               this.livesIndicator.setFrame(3);
               this.gameOver = true;
               break;
            default:
               break;
            }
         }
      }

      // respawn the player at the checkpoint of the current section
      if (this.fellOff || !this.positioned) {
         // fellOff was already cleared by the block above, so this runs while positioned is false;
         // resetEnemies puts stream bats and both ghosts back first.
         this.resetEnemies();
         // The checkpoint depends on -scrollX: up to 48 gives world (72, 192), to 172 gives 144,
         // to 344 gives 216, to 516 gives (470, 168), to 688 gives 576, to 860 gives 818, to 1204
         // gives 972, to 1376 gives (1236, 144), beyond that (1452, 144). Example: -scrollX 500
         // puts the top-left at world (470, 168).
         if (-this.camera.getScrollX() >= 0 && -this.camera.getScrollX() <= 48) {
            this.fellOff = false;
            this.positioned = true;
            this.player.setPosition(this.camera.getScrollX() + 72, this.camera.getScrollY() + 192);
         }

         if (-this.camera.getScrollX() >= 48 && -this.camera.getScrollX() <= this.sectionWidth) {
            this.player.setPosition(this.camera.getScrollX() + 144, this.camera.getScrollY() + 192);
            this.fellOff = false;
            this.positioned = true;
         }

         // Ranges share their end points and later blocks win: at -scrollX = 172 this block and
         // the one before both match, and the player ends at world x 216.
         if (-this.camera.getScrollX() >= this.sectionWidth && -this.camera.getScrollX() <= this.sectionWidth << 1) {
            this.fellOff = false;
            this.positioned = true;
            this.player.setPosition(this.camera.getScrollX() + 216, this.camera.getScrollY() + 192);
         }

         if (-this.camera.getScrollX() >= this.sectionWidth << 1 && -this.camera.getScrollX() <= this.sectionWidth * 3) {
            this.fellOff = false;
            this.positioned = true;
            this.player.setPosition(this.camera.getScrollX() + 350 + 96 + 24, this.camera.getScrollY() + 168);
         }

         if (-this.camera.getScrollX() >= this.sectionWidth * 3 && -this.camera.getScrollX() <= this.sectionWidth << 2) {
            this.fellOff = false;
            this.positioned = true;
            this.player.setPosition(this.camera.getScrollX() + 564 + 12, this.camera.getScrollY() + 168);
         }

         if (-this.camera.getScrollX() >= this.sectionWidth << 2 && -this.camera.getScrollX() <= this.sectionWidth * 5) {
            this.fellOff = false;
            this.positioned = true;
            this.player.setPosition(this.camera.getScrollX() + 804 + 10 + 4, this.camera.getScrollY() + 168);
         }

         if (-this.camera.getScrollX() >= this.sectionWidth * 5 && -this.camera.getScrollX() <= this.sectionWidth * 6) {
            this.fellOff = false;
            this.positioned = true;
            this.player.setPosition(this.camera.getScrollX() + 972, this.camera.getScrollY() + 168);
         }

         if (-this.camera.getScrollX() >= this.sectionWidth * 6 && -this.camera.getScrollX() <= this.sectionWidth * 7) {
            this.fellOff = false;
            this.positioned = true;
            this.player.setPosition(this.camera.getScrollX() + 972, this.camera.getScrollY() + 168);
         }

         if (-this.camera.getScrollX() >= this.sectionWidth * 7 && -this.camera.getScrollX() <= this.sectionWidth << 3) {
            this.fellOff = false;
            this.positioned = true;
            this.player.setPosition(this.camera.getScrollX() + 1260 - 24, this.camera.getScrollY() + 168 - 24);
         }

         // A negative -scrollX matches no range, so positioned stays false and placement is tried
         // again on the next tick.
         if (-this.camera.getScrollX() > this.sectionWidth << 3) {
            this.fellOff = false;
            this.positioned = true;
            this.player.setPosition(this.camera.getScrollX() + 1260 + 72 + 48 + 48 + 24, this.camera.getScrollY() + 168 - 24);
         }
      }

      // tile 131 marks the level exit
      int tile = this.camera.zoneAt(this.player.getX(), this.player.getY());
      // zoneAt gets the player's screen position; other tiles leave levelComplete unchanged, so
      // once set it stays set.
      switch(tile) {
      case 131:
         this.levelComplete = true;
         break;
      default:
         break;
      }

      // Kill awards are collected once per tick from the flags the hit checks set.
      if (this.ghostKilled) {
         this.ghostKilled = false;
         this.score += 250;
      }

      // All four guard flags are cleared together, so two guards killed in the same tick still add
      // only 50.
      if (this.bat1Killed || this.snake1Killed || this.bat2Killed || this.snake2Killed) {
         this.score += 50;
         this.bat1Killed = false;
         this.snake1Killed = false;
         this.bat2Killed = false;
         this.snake2Killed = false;
      }

      // One award clears the flags of all three crates, not only the crate that scored.
      if (this.crate1Bonus && this.crate1Opened || this.crate2Bonus && this.crate2Opened || this.crate3Bonus && this.crate3Opened) {
         this.score += 100;
         this.crate1Bonus = false;
         this.crate2Bonus = false;
         this.crate3Bonus = false;
         this.crate1Opened = false;
         this.crate3Opened = false;
         this.crate2Opened = false;
      }

      // Drawn over the finished tick, so it shows on the frame repainted after pausing.
      if (this.pauseMenuVisible) {
         Raaz_Midlet.charDraw.drawChars(graphics, "PAUSED", this.width / 2, 150, 1, 0, 1);
         Raaz_Midlet.charDraw.drawChars(graphics, "YES", 21, this.height - 18, 1, 0, 1);
         Raaz_Midlet.charDraw.drawChars(graphics, "NO", this.width - 20, this.height - 18, 1, 0, 1);
      }

      // After the exit is reached the game keeps running underneath, and this black loading screen
      // is painted over it on every tick.
      if (this.levelComplete) {
         graphics.setColor(0, 0, 0);
         graphics.fillRect(0, 0, this.getWidth(), this.height);
         graphics.setColor(255, 255, 255);
         graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
         graphics.drawString("Level Three", this.width / 2 - 40, this.height / 2, Graphics.TOP | Graphics.LEFT);
         graphics.drawString(" Loading...", this.getWidth() / 2 - 40, this.getHeight() - 50, Graphics.TOP | Graphics.LEFT);
         ++this.transitionTicks;
         if (this.transitionTicks > 10) {
            // The next screen is built and started and the loop stopped in the same tick; running
            // false and the cleared gameThread end run() before its next pass would call update on
            // the released player.
            this.releaseResources();
            System.gc();
            this.nextGameScreen = new GameScreen2(this.display, this.raaz, this.livesLost, this.score, this.livesIndicator, this.lifeBar);
            this.display.setCurrent(this.nextGameScreen);
            this.nextGameScreen.startGame();
            this.stopGameLoop();
            if (this.gameThread != null) {
               this.gameThread = null;
            }
         }
      }

      // Shown for 16 frames. Then the static ScrollCamera.worldOffset is reset to 0 and the score
      // goes to name entry. Anchor 0 means TOP | LEFT.
      if (this.gameOver) {
         try {
            // lose.png is loaded on the first game-over tick only; a failure is printed and the
            // screen continues.
            if (this.loseImage == null) {
               this.loseImage = Image.createImage("/lose.png");
            }
         } catch (Exception e) {
            System.out.println("Excp 39" + e);
         }

         // A hidden player is neither drawn by the layer manager nor able to collide while the
         // game-over screen shows.
         if (this.player != null) {
            this.player.setVisible(false);
         }

         graphics.drawImage(this.loseImage, 0, 0, 0);
         graphics.setColor(255, 225, 10);
         graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
         graphics.drawString("GAME OVER", this.width / 2, 30, Graphics.TOP | Graphics.HCENTER);
         ++this.transitionTicks;
         // Stopping the loop here, right after releaseResources, ends run() before another tick
         // could touch the nulled camera, player and lists.
         if (this.transitionTicks > 15) {
            this.transitionTicks = 0;
            this.releaseResources();
            System.gc();
            this.stopGameLoop();
            ScrollCamera.worldOffset = 0;
            if (this.gameThread != null) {
               this.gameThread = null;
            }

            if (this.loseImage != null) {
               this.loseImage = null;
            }

            this.raaz.splash = new GameCanvas2(this.raaz, Raaz_Midlet.startMenuScreen);
            this.raaz.splash.showNameEntry("" + this.score);
         }
      }
   }

   /**
    * Drops the references to images, lists, sprites, camera, player and layer manager so they can
    * be collected; lifeBar and livesIndicator are kept because they go on to the next level. A
    * later tick would use the nulled fields, so each caller also stops the loop.
    */
   private void releaseResources() {
      if (this.cpsText != null) {
         this.cpsText = null;
      }

      if (this.backgroundImage != null) {
         this.backgroundImage = null;
      }

      if (this.bulletImage != null) {
         this.bulletImage = null;
      }

      if (this.ghostImage != null) {
         this.ghostImage = null;
      }

      if (this.spiderImage != null) {
         this.spiderImage = null;
      }

      if (this.boxImage != null) {
         this.boxImage = null;
      }

      if (this.spider2Image != null) {
         this.spider2Image = null;
      }

      if (this.spider3Image != null) {
         this.spider3Image = null;
      }

      if (this.barFrameImage != null) {
         this.barFrameImage = null;
      }

      if (this.batImage != null) {
         this.batImage = null;
      }

      if (this.snakeImage != null) {
         this.snakeImage = null;
      }

      if (this.heroImage != null) {
         this.heroImage = null;
      }

      if (this.powerImage != null) {
         this.powerImage = null;
      }

      if (this.coinImage != null) {
         this.coinImage = null;
      }

      if (this.bullets != null) {
         this.bullets = null;
      }

      if (this.turretBullets != null) {
         this.turretBullets = null;
      }

      if (this.droppingSpiders != null) {
         this.droppingSpiders = null;
      }

      if (this.spareList1 != null) {
         this.spareList1 = null;
      }

      if (this.spareList2 != null) {
         this.spareList2 = null;
      }

      if (this.crawlingSpiders != null) {
         this.crawlingSpiders = null;
      }

      if (this.spareList3 != null) {
         this.spareList3 = null;
      }

      if (this.bats != null) {
         this.bats = null;
      }

      if (this.snakes1 != null) {
         this.snakes1 = null;
      }

      if (this.snakes2 != null) {
         this.snakes2 = null;
      }

      if (this.ghost1 != null) {
         this.ghost1 = null;
      }

      if (this.ghost2 != null) {
         this.ghost2 = null;
      }

      if (this.snake2 != null) {
         this.snake2 = null;
      }

      if (this.snake1 != null) {
         this.snake1 = null;
      }

      if (this.bat1 != null) {
         this.bat1 = null;
      }

      if (this.bat2 != null) {
         this.bat2 = null;
      }

      if (this.crate1 != null) {
         this.crate1 = null;
      }

      if (this.crate2 != null) {
         this.crate2 = null;
      }

      if (this.powerUp1 != null) {
         this.powerUp1 = null;
      }

      if (this.crate3 != null) {
         this.crate3 = null;
      }

      if (this.powerUp2 != null) {
         this.powerUp2 = null;
      }

      if (this.camera != null) {
         this.camera = null;
      }

      if (this.player != null) {
         this.player = null;
      }

      if (this.layerManager != null) {
         this.layerManager = null;
      }
   }

   /**
    * Sends stream bats back to their launch point and both ghosts to their spawn points, zeroing
    * the ghosts' hit counts so each needs 11 hits again; snakes, spiders and guards keep their
    * state.
    */
   private void resetEnemies() {
      for(int i = 0; i < this.bats.size(); ++i) {
         AnimSprite bat = (AnimSprite)this.bats.elementAt(i);
         if (bat != null) {
            bat.setPosition(264 + this.camera.getScrollX(), 168 + this.camera.getScrollY() + 12);
         }
      }

      if (this.ghost1 != null) {
         this.ghost1.setPosition(1008 + this.camera.getScrollX(), 134 + this.camera.getScrollY());
         this.ghost1.animationTimer = 0;
      }

      if (this.ghost2 != null) {
         this.ghost2.setPosition(1584 + this.camera.getScrollX(), 206 + this.camera.getScrollY());
         this.ghost2.animationTimer = 0;
      }

   }

   /**
    * While paused, -6 quits to the start menu: resources are released, the loop stays stopped, and
    * a new GameCanvas2 becomes current through the static Raaz_Midlet.display.
    */
   protected final void keyPressed(int keyCode) {
      if (this.paused && keyCode == -6) {
         this.pauseMenuVisible = false;
         this.paused = false;
         this.releaseResources();
         System.gc();
         this.running = false;
         this.raaz.splash = new GameCanvas2(this.raaz, Raaz_Midlet.startMenuScreen);
         Raaz_Midlet.display.setCurrent(this.raaz.splash);
         return;
      }

      // Any key other than -6 or -7 while playing, and any key but -7 while paused, is ignored.
      // While paused, -7 restarts the music, hides the menu and starts a fresh loop thread through
      // startGame.
      if (keyCode != -6 && keyCode != -7 || this.paused) {
         if (this.paused && keyCode == -7) {
            if (this.raaz.soundManager.isPlaying) {
               this.raaz.soundManager.stopSound();
            }

            if (Raaz_Midlet.isSoundOn) {
               this.raaz.soundManager.playSound("mgame");
            }

            this.pauseMenuVisible = false;
            this.paused = false;
            this.startGame();
         }
         return;
      }

      // While playing, -6 or -7 pauses: the music stops, running false ends the loop after its
      // current pass, and repaint draws one frame with the PAUSED overlay, which also runs one
      // game tick.
      if (this.raaz.soundManager.isPlaying) {
         this.raaz.soundManager.stopSound();
      }

      this.pauseMenuVisible = true;
      this.running = false;
      this.paused = true;
      this.repaint();
   }

   /**
    * Called when the canvas leaves the screen; it pauses exactly as the pause keys do, so only -7
    * in keyPressed resumes play.
    */
   protected final void hideNotify() {
      if (this.raaz.soundManager.isPlaying) {
         this.raaz.soundManager.stopSound();
      }

      this.pauseMenuVisible = true;
      this.paused = true;
      this.repaint();
      this.running = false;
   }
}
