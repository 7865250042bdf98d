/*
 * Runs one side-scrolling level: a dedicated thread reads keys, lets the hero update itself and
 * its bullets, then calls paint, which advances every hazard, resolves hits, lives, scrolling and
 * scoring, and draws the frame before flushGraphics shows it. Sprite positions are kept in screen
 * coordinates: world x is screen x minus camera.getOffsetX(), and each scroll moves every tracked
 * sprite by the same amount so it keeps its world spot. Turrets, traps and falling spikes appear
 * when their world range enters the view, and two ghosts wake when the hero passes set points; a
 * landing spike launches an arrow, and some arrows drop further spikes. Zone 130 hands lifeStage,
 * score and the life sprites to a GameLevel, and a third lost life shows a game-over screen
 * followed by name entry; both paths free the assets first. Pausing, or the canvas being hidden,
 * clears running so the loop ends, and resuming starts a new thread.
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
 * Both the simulation and the drawing live in paint: the game thread calls it once per pass with
 * the off-screen graphics. A rule change that should show in the same frame belongs ahead of the
 * layers.paint call.
 */
public final class GameScreen extends GameCanvas implements Runnable {

   
    /**
     * Set by zone 130. While it is true, each frame ends by drawing the loading screen, and the
     * 11th such frame hands over to nextLevel.
     */
    private boolean startLevel = false;
    private GameLevel nextLevel;

    /**
     * paused decides how keyPressed reads the two key codes; pauseShown only makes paint draw the
     * PAUSED, YES and NO text.
     */
    private boolean paused = false;
    private boolean pauseShown = false;

    private static boolean firstFrame = true;
    /**
     * Static, so it is shared by every GameScreen instance. Zone 65 sets it together with
     * playerAlive = false, and the next frame shows hero frame 9 before clearing it.
     */
    private static boolean deathPending = false;

    /**
     * The hero is appended first, so it sits at index 0 and is drawn over everything. Every insert
     * in this class goes to index 1: under the hero, but over the life bar and icon appended after
     * it.
     */
    private LayerManager layers;
    private ScrollCamera camera;
    private PlayerSprite hero;


    private Raaz_Midlet midlet;
    private Display display;
    private Thread gameThread;

    private int screenWidth;
    /**
     * Fixed at 320 rather than read from the canvas. The flush area, the fill, the vertical scroll
     * margins and the fall test at y 330 all assume a 320 px tall view.
     */
    private int screenHeight = 320;




    /**
     * Shot timers in ms. lastPlayerShotTime is shared by the turrets at world x 240 and 1248, and
     * lastRightShotTime by those at 288 and 1464. lastSpawnTime paces both falling-spike spawners
     * (groups A and B), lastFireTime both arrow launchers (D and E), and lastDropTime the group C
     * drops.
     */
    private long lastPlayerShotTime = 0;
    private long lastRightShotTime = 0;
    private long lastSpawnTime = 0;
    private long lastDropTime = 0;
    private long lastFireTime = 0;


    /**
     * Position in the three-shot volley of the turrets at 1248 and 1464; the firing code describes
     * the cycle.
     */
    private int volleyStepLeft = 0;
    private int volleyStepRight = 0;






/// ///////// Vector for Sprite and Bullets/////////
    
    private Vector playerBullets;
    /**
     * Turret bullets. Each hazard list is moved, hit-tested and trimmed in paint. A holds spikes
     * falling near world x 936 and D the arrows their landing fires; B holds spikes falling near x
     * 1560, E the arrows those fire, and C the spikes dropped when an E arrow finishes.
     */
    private Vector enemyBullets;
    private Vector enemyGroupA;
    private Vector enemyGroupB;
    private Vector enemyGroupC;
    private Vector enemyGroupD;
    private Vector enemyGroupE;
 
    
  
    /**
     * playerAlive = false marks a fatal hit this frame; paint sets it back to true and advances
     * the life bar. lifeStageOk = false means the bar has run out and a life is lost. respawnDone
     * = false asks paint to move the hero to a checkpoint, and respawnRequested is set by falling
     * off the bottom.
     */
    private boolean playerAlive = true;
    private boolean lifeStageOk = true;
    private boolean respawnDone = true;
    private boolean respawnRequested = false;
    private boolean gameOver = false;

    
    /**
     * Lives lost so far, 0 to 3. It picks the life icon frame, and 3 means game over. It is passed
     * on, with score, to the next level.
     */
    private short lifeStage = 0;
    private int score;

  
/// ///////// Bosses/////////    
    private boolean bossLeftActive = true;
    /**
     * Each ghost's Active flag goes false after enough bullet hits and is never set back, so a
     * killed ghost does not return. Each First flag makes its ghost be created only once.
     */
    private boolean bossLeftFirst = true;
    private boolean bossRightActive = true;
    private boolean bossRightFirst = true;
    private AnimSprite bossLeft = null;
    private AnimSprite bossRight = null;

    
    
    
    

/// ///////// Boxes/////////    
    private AnimSprite box1 = null;
    
    /**
     * Pickup and box sprites, created once when their world x comes into view and kept while this
     * screen lives.
     */
    private AnimSprite powerUp1 = null;
    
    private AnimSprite box2 = null;
    
    private AnimSprite box3 = null;
    private AnimSprite powerUp2 = null;
    private AnimSprite box4 = null;
    private AnimSprite box5 = null;
    
    
    /**
     * Hit flags are set on each frame the hero stands in a box's zone. The matching bonus flags
     * are armed only on the first such visit, and a matching Hit and bonus pair pays 100 points.
     */
    private boolean box1Hit = false;
    /**
     * Set when a ghost is killed; paint adds 250 points and clears it later in the same frame.
     */
    private boolean scoreAward = false;
    
    private boolean box2Hit = false;
    private boolean box3Hit = false;
    private boolean box4Hit = false;
    private boolean box5Hit = false;
  
    
    private boolean box2Bonus = false;
    private boolean box3Bonus = false;
    private boolean box4Bonus = false;
    private boolean box5Bonus = false;

    /**
     * Loop condition for run. Clearing it ends the current loop at its next check, and it also
     * lets paint run a full frame when called from another thread.
     */
    private boolean running = true;
    
    
///////////////////////////////////////////////////

///////// Trap/////////    
    private AnimSprite spikeTrapA = null;
    /**
     * Static spike sprites, created once their area comes into view.
     */
    private AnimSprite spikeTrapB = null;
    
    private boolean spikeTrapAActive = true;
    private boolean spikeTrapBActive = true;
    
    
    
///////////////////////////////////////////////////    
    
/// ///////// Images/////////

private Image heroImage;
private Image backgroundImage;
private Image graveImage;
private Image plantImage;
private Image treeImage;
private Image miniPlantImage;
private Image loseImage;
private Image spikeImage;
private Image boxImage;
private Image ghostImage;
private Image spikeImage2;
private Image spikeImage3;
private Image lifeBarImage;
private Image barFrameImage;
private Image lifeImage;
private Image powerImage;
private Image coinImage;
private Image bulletImage;

/**
 * These are left out of releaseAssets because they are handed to the next GameLevel together with
 * lifeStage and score.
 */
private Sprite lifeBar;
private Sprite lifeIcon;


    /**
     * Width in world px of each respawn checkpoint band. A respawn picks its spot from the band
     * that holds the camera's world x.
     */
    private int segmentWidth = 172; 
    /**
     * Frame counter for the loading and game-over screens: the level switch happens after 11
     * frames, and the name entry after 16.
     */
    private short loadingTicks = 0;

    
    /**
     * FPS bookkeeping in run: fpsWindowStart begins a one-second window, frameCount counts the
     * frames in it, and lastFps keeps the last full count.
     */
    private long fpsWindowStart = 0;
    private long lastFps = 0;
    private long frameCount = 0;
    private long frameTime = 0;
    
    private String fpsText = " ";

    /**
     * Screen band kept clear on each side. When the hero enters it, the camera scrolls by the
     * overshoot.
     */
    private int edgeMargin = 65;
    
    
    
    /**
     * True until the hero first enters the box's zone, so each box pays its 100 points at most
     * once.
     */
    private boolean box1Unclaimed = true;
    private boolean box1Award = false;
    private boolean box2Unclaimed = true;
    private boolean box3Unclaimed = true;
    private boolean box4Unclaimed = true;
    private boolean box5Unclaimed = true;
    
/**
 * Cleared just before handing over to the next level; from then on, paint returns at once.
 */
private boolean sceneVisible = true;

/**
 * Builds the canvas, loads the images, then creates the HUD sprites, the hero and the layer stack.
 * The world itself is not built here: boxes, ghosts, traps and hazards are made by paint when
 * their area comes into view.
 */
public GameScreen(Display display, Raaz_Midlet owner) {


        // true suppresses key events for game actions, so movement is read by polling getKeyStates
        // in run rather than through keyPressed.
        super(true);
        setFullScreenMode(true);

        this.display = display;
        midlet = owner;

        screenWidth = getWidth();
        screenHeight = 320;
      

       playerBullets = new Vector();
       enemyBullets = new Vector();
       enemyGroupA = new Vector();
       enemyGroupB = new Vector();
       enemyGroupC = new Vector();
       enemyGroupD = new Vector();
       enemyGroupE = new Vector();


       // All loads share one try block. The first failure prints a message and skips the rest,
       // leaving those fields null for the sprite constructors below.
       try {
        if (graveImage == null) graveImage = Image.createImage("/imges/grave.png");
        if (plantImage == null) plantImage = Image.createImage("/imges/plant.png");
        if (treeImage == null) treeImage = Image.createImage("/imges/tree.png");
        if (miniPlantImage == null) miniPlantImage = Image.createImage("/imges/miniplant.png");
        if (backgroundImage == null) backgroundImage = Image.createImage("/background.png");
       
        if (bulletImage == null) bulletImage = Image.createImage("/bullet.png");
        if (ghostImage == null) ghostImage = Image.createImage("/bhoot_2.png");
        if (spikeImage == null) spikeImage = Image.createImage("/spi.png");
        if (boxImage == null) boxImage = Image.createImage("/box.png");
        if (spikeImage2 == null) spikeImage2 = Image.createImage("/spi2.png");
        if (spikeImage3 == null) spikeImage3 = Image.createImage("/spi3.png");
        
        if (lifeBar == null) lifeBarImage = Image.createImage("/LifeBar.png");
        if (barFrameImage == null) barFrameImage = Image.createImage("/barFrame.png");
        if (heroImage == null) heroImage = Image.createImage("/hero1.png");
        if (lifeImage == null) lifeImage = Image.createImage("/life.png");
        if (powerImage == null) powerImage = Image.createImage("/power.png");
        if (coinImage == null) coinImage = Image.createImage("/coin.png");
    } catch (Exception e) {
    	 System.out.println("Image not load");
 
    }


    // The life bar image is cut into 72x5 frames and the icon into 30x9. The bar's frame counts
    // hits in the current life, and the icon's frame counts lives lost.
    lifeBar = new Sprite(lifeBarImage, 72, 5);
    lifeIcon = new Sprite(lifeImage, 30, 9);

    


        hero = new PlayerSprite(heroImage, 24, 24);
        // The reference pixel is at the bottom centre, (12, 24) for the 24x24 frame.
        hero.defineReferencePixel(
          hero.getWidth() >> 1,
          hero.getHeight());
        // Collision box inset 4 px from the left and 2 px from the top, 20x20. Every
        // collidesWith(..., false) test against the hero uses it.
        hero.defineCollisionRectangle( 4,2,20,20);

   camera = new ScrollCamera(1);
   camera.follow(hero, 129);


        layers = new LayerManager();
        layers.append(hero);
    
        layers.append(lifeBar);
        layers.append(lifeIcon);


        // HUD positions are screen coordinates. The scroll code never moves these two sprites, so
        // they stay fixed on screen.
        lifeBar.setPosition(2,2);
        lifeIcon.setPosition(screenWidth-35,2);


    }

    /**
     * Each call starts a new thread. A previous loop still running ends at its next check.
     */
    public final void startGame() {
        running = true;
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Only clears the flag; the loop thread exits at its next condition check.
     */
    private void stopGame() {
        running = false;
    }

    /**
     * One pass per frame: poll the keys, let the hero move and act on playerBullets, run paint for
     * logic and drawing, then flush the 320 px tall area.
     */
    public final void run() {
        
        Graphics g = getGraphics();
        
        // A newer thread from startGame replaces gameThread, so an older loop stops here even
        // after running is set true again.
        while (running && Thread.currentThread() == gameThread) {


            int keyState = getKeyStates();
			hero.update(keyState, layers,camera,bulletImage, playerBullets);	
            
			long time = System.currentTimeMillis();

            paint(g);
            flushGraphics(0, 0, getWidth(), screenHeight);
 
			// fpsWindowStart starts at 0, so the first pass opens a window. The pass that opens a
			// window is not counted, so lastFps is one less than the passes made in that second.
			if((System.currentTimeMillis()-fpsWindowStart)>1000) {
				// Intialize the FPS counter.
				fpsWindowStart = System.currentTimeMillis();
				lastFps=frameCount;
				frameCount=0;
			} else {
				// Increment the frames per second timer.
				frameCount++;
			}
       	 	fpsText =" cps "+lastFps;
       	 	
			frameTime=(System.currentTimeMillis()-time);
			// Frames that took under 50 ms then wait 100 ms, and slower frames continue at once. A
			// 30 ms frame thus takes about 130 ms in all, while a 60 ms frame takes 60 ms.
			if(50 > frameTime){
				try {
					Thread.sleep(100);
                } catch (Exception e) {
                    System.out.println("Excp 6" + e);
                }
                }

            
            }

    }



    /**
     * Runs one game step and draws it. The order is scenery, camera and HUD; then bullets,
     * pickups, turrets, ghosts, traps and hazards; then layers.paint, lives, respawn, scrolling,
     * zone actions, scoring and the overlay screens. Because it is synchronized, the loop and a
     * repaint cannot run a step at the same time.
     */
    public final synchronized void paint(Graphics g) {
        // MicroEmulator's flushGraphics repaints through this method. While the loop runs, only its
        // own call plays a frame; a repaint from elsewhere shows the frame the loop drew.
        if (running && Thread.currentThread() != gameThread) {
            super.paint(g);
            return;
        }

        // releaseAssets has nulled the fields by then, and with running false the thread guard
        // above no longer diverts other callers, so this early return keeps a later paint call
        // away from them.
        if (!sceneVisible) {
            return;
        }


        // The clip is a fixed 240x320 whatever the canvas width.
        g.setClip(0, 0, 240, 320);
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), screenHeight);
      

         g.setColor(0xff);
         // The background repeats every 352 px, and seven copies cover world x 0 to 2464. The
         // props below are anchored BOTTOM|LEFT, so their y is the bottom edge.
         g.drawImage(this.backgroundImage, ScrollCamera.worldOffset,0, Graphics.TOP | Graphics.LEFT);
         g.drawImage(this.backgroundImage, ScrollCamera.worldOffset+352,0, Graphics.TOP | Graphics.LEFT);
         g.drawImage(this.backgroundImage, ScrollCamera.worldOffset+704,0, Graphics.TOP | Graphics.LEFT);
         g.drawImage(this.backgroundImage, ScrollCamera.worldOffset+1056,0, Graphics.TOP | Graphics.LEFT);
   
        g.drawImage(this.backgroundImage, ScrollCamera.worldOffset+1408,0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.backgroundImage, ScrollCamera.worldOffset+1760,0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.backgroundImage, ScrollCamera.worldOffset+2112,0, Graphics.TOP | Graphics.LEFT);
          
        
        
        // Props are drawn straight onto g at worldOffset plus their world x, so they scroll with
        // the background and sit under the camera output and every layer.
        g.drawImage(this.miniPlantImage,ScrollCamera.worldOffset+72,170, Graphics.TOP | Graphics.LEFT);

        g.drawImage(this.treeImage,ScrollCamera.worldOffset+143,219, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.graveImage,ScrollCamera.worldOffset+163,219, Graphics.BOTTOM | Graphics.LEFT);
         
        g.drawImage(this.miniPlantImage, ScrollCamera.worldOffset+240,219, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.graveImage,ScrollCamera.worldOffset+260,219, Graphics.BOTTOM | Graphics.LEFT);
         
        g.drawImage(this.treeImage, ScrollCamera.worldOffset+336,195, Graphics.BOTTOM | Graphics.LEFT);

        g.drawImage(this.plantImage, ScrollCamera.worldOffset+360,269, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.treeImage,ScrollCamera.worldOffset+360+100,269, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.graveImage,ScrollCamera.worldOffset+360+20,269, Graphics.BOTTOM | Graphics.LEFT);
        
        g.drawImage(this.plantImage, ScrollCamera.worldOffset+360+120,269, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.graveImage,ScrollCamera.worldOffset+360+100,269, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.miniPlantImage,ScrollCamera.worldOffset+360+200,269, Graphics.BOTTOM | Graphics.LEFT);
        
        g.drawImage(this.treeImage, ScrollCamera.worldOffset+360+250,269, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.graveImage, ScrollCamera.worldOffset+360+150,269, Graphics.BOTTOM | Graphics.LEFT);

        g.drawImage(this.miniPlantImage, ScrollCamera.worldOffset+450,195, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.plantImage, ScrollCamera.worldOffset+360+120,195, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.graveImage, ScrollCamera.worldOffset+360+100,195, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.miniPlantImage, ScrollCamera.worldOffset+360+200,195, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.treeImage, ScrollCamera.worldOffset+360+250,195, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.graveImage, ScrollCamera.worldOffset+360+200,195, Graphics.BOTTOM | Graphics.LEFT);


        g.drawImage(this.treeImage, ScrollCamera.worldOffset+455, 75, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.plantImage, ScrollCamera.worldOffset+504, 75, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.miniPlantImage, ScrollCamera.worldOffset+600, 75, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.graveImage, ScrollCamera.worldOffset+550, 75, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.treeImage, ScrollCamera.worldOffset+650, 75, Graphics.BOTTOM | Graphics.LEFT);
        
        g.drawImage(this.miniPlantImage, ScrollCamera.worldOffset+676+50, 240, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.graveImage, ScrollCamera.worldOffset+760+50, 240, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.treeImage, ScrollCamera.worldOffset+776+50, 240, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.plantImage, ScrollCamera.worldOffset+826+50, 240, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.plantImage, ScrollCamera.worldOffset+856+90, 240, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.graveImage, ScrollCamera.worldOffset+800+50, 240, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.miniPlantImage, ScrollCamera.worldOffset+748+38, 195, Graphics.BOTTOM | Graphics.LEFT);

      
        g.drawImage(this.miniPlantImage, ScrollCamera.worldOffset+1125, 195, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.plantImage,ScrollCamera.worldOffset+1265, 195, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.graveImage, ScrollCamera.worldOffset+1255, 195, Graphics.BOTTOM | Graphics.LEFT);
        
        g.drawImage(this.treeImage, ScrollCamera.worldOffset+1365, 195, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.miniPlantImage,ScrollCamera.worldOffset+1415, 195, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.graveImage,ScrollCamera.worldOffset+1425, 195, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.treeImage,ScrollCamera.worldOffset+1440, 195, Graphics.BOTTOM | Graphics.LEFT);
        
        g.drawImage(this.miniPlantImage, ScrollCamera.worldOffset+1550, 195, Graphics.BOTTOM | Graphics.LEFT);
        
        
        g.drawImage(this.plantImage,ScrollCamera.worldOffset+1265-25, 266, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.graveImage, ScrollCamera.worldOffset+1255-25, 266, Graphics.BOTTOM | Graphics.LEFT);
        
        g.drawImage(this.treeImage, ScrollCamera.worldOffset+1365-25, 266, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.miniPlantImage,ScrollCamera.worldOffset+1415-25, 266, Graphics.BOTTOM | Graphics.LEFT);

       g.drawImage(this.plantImage,ScrollCamera.worldOffset+1350, 266, Graphics.BOTTOM | Graphics.LEFT);
       g.drawImage(this.graveImage,ScrollCamera.worldOffset+1350+75, 266, Graphics.BOTTOM | Graphics.LEFT);
       g.drawImage(this.treeImage,ScrollCamera.worldOffset+1450+75, 266, Graphics.BOTTOM | Graphics.LEFT);
       g.drawImage(this.miniPlantImage,ScrollCamera.worldOffset+1500+75, 266, Graphics.BOTTOM | Graphics.LEFT);
        
       g.drawImage(this.treeImage,ScrollCamera.worldOffset+1450+105,120, Graphics.BOTTOM | Graphics.LEFT);
       g.drawImage(this.miniPlantImage,ScrollCamera.worldOffset+1500+105,120, Graphics.BOTTOM | Graphics.LEFT);
         
        
       // The camera draws after the scenery and before the HUD frame and the layers.
       camera.setViewport(getWidth(), screenHeight);
       camera.update();
       camera.render(g);

       
        // The HUD frame, coin and score are drawn before layers.paint, so the life bar and icon
        // sprites appear on top of the frame.
        g.drawImage(this.barFrameImage, 0,0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.coinImage,80,2, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xffffff);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL));
        g.drawString(""+score,105,2, g.TOP|g.LEFT);


        // Bit 2 sends a bullet left and bit 4 sends it right, 12 px a frame, with animationTimer
        // tracking the distance travelled.
        for (int i = 0; i < playerBullets.size(); i++) {
            AnimSprite b = (AnimSprite) playerBullets.elementAt(i);
            if ((b.flags & 2) != 0){
            	b.move(-12,0);
            	b.animationTimer=b.animationTimer-12;
            	b.animationCounter=b.animationCounter;
            }
            else if ((b.flags & 4) != 0){
            	b.move(12,0);
            	b.animationTimer=b.animationTimer+12;
            	b.animationCounter=b.animationCounter;
            }

            // A bullet is dropped once its timer passes ±62. Counting from 0, that is the sixth
            // step, 72 px out, before it is drawn there. The break ends the loop, so at most one
            // bullet is dropped per frame, and bullets later in the list skip their move that
            // frame.
            if (b.animationTimer > 62) {
                playerBullets.removeElementAt(i);
                layers.remove(b);
                break;
            }
            if(b.animationTimer < -62){
            	 playerBullets.removeElementAt(i);
                 layers.remove(b);
                 break;
            	
            }
            if(b.animationCounter > 62){
            	 playerBullets.removeElementAt(i);
                 layers.remove(b);
                 break;
            	
            }
            if(b.animationCounter < -62){
            	 playerBullets.removeElementAt(i);
                 layers.remove(b);
                 break;
            	
            }
            

        }


           //////////////////////Boxes set and overide//////////////////
        
        
        int xx = (-camera.getOffsetX()) -24;

        // xx is the camera's world x minus the 24 px box width. The box is made once, when world x
        // 624 lies inside the view, and setPosition adds getOffsetX to turn world x into screen x.
        // With offset -500 and a 240 px wide view, 476 < 624 and 740 > 624, so box1 appears at
        // screen x 124.
        if(xx<624 && -camera.getOffsetX()+getWidth()>624 && box1 == null){
        	int[] boxFrames = {0,1,2};
        	box1 = new AnimSprite(boxImage, 24, 24,boxFrames,0,0,24,24);

        	box1.setPosition(624+camera.getOffsetX(),(camera.getOffsetY()+240));
        	box1.setFrame(0);
        	if(box1!=null)layers.insert(box1,1);
        }
        
        int xx1 = (-camera.getOffsetX()) -24;
        // Power-ups use a single frame and sit 72 px higher than the ground boxes.
        if(xx1<672 && -camera.getOffsetX()+getWidth()>672 && powerUp1 == null){
        	int[] boxFrames = {0};
        	powerUp1 = new AnimSprite(powerImage, 24, 24,boxFrames,0,0,24,24);
        	powerUp1.setPosition(672+camera.getOffsetX(),(camera.getOffsetY()+168));
        	powerUp1.setFrame(0);
        	if(powerUp1!=null)layers.insert(powerUp1,1);
        }
        int xx2 = (-camera.getOffsetX()) -24;
        if(xx2<984 && -camera.getOffsetX()+getWidth()>984 && box2 == null){

        	int[] boxFrames = {0,1,2};
        	box2 = new AnimSprite(boxImage, 24, 24,boxFrames,0,0,24,24);
        	box2.setPosition(984+camera.getOffsetX(),(camera.getOffsetY()+216));
        	box2.setFrame(0);
        	if(box2!=null)layers.insert(box2,1);
        }
        int xx3 = (-camera.getOffsetX()) -24;
        if(xx3<1368 && -camera.getOffsetX()+getWidth()>1368 && box3 == null){

        	int[] boxFrames = {0,1,2};
        	box3 = new AnimSprite(boxImage, 24, 24,boxFrames,0,0,24,24);
        	box3.setPosition(1368+camera.getOffsetX(),(camera.getOffsetY()+240));
        	box3.setFrame(0);
        	if(box3!=null)layers.insert(box3,1);
        }
        
        int xx4 = (-camera.getOffsetX()) -24;
        if(xx4<1584 && -camera.getOffsetX()+getWidth()>1584 && powerUp2 == null){

        	int[] boxFrames = {0};
        	powerUp2 = new AnimSprite(powerImage, 24, 24,boxFrames,0,0,24,24);
        	powerUp2.setPosition(1584+camera.getOffsetX(),(camera.getOffsetY()+168));
        	powerUp2.setFrame(0);
        	if(powerUp2!=null)layers.insert(powerUp2,1);
        }
        int xx5 = (-camera.getOffsetX()) -24;
        if(xx5<1680 && -camera.getOffsetX()+getWidth()>1680 && box4 == null){

        	int[] boxFrames = {0,1,2};
        	box4 = new AnimSprite(boxImage, 24, 24,boxFrames,0,0,24,24);
        	box4.setPosition(1680+camera.getOffsetX(),(camera.getOffsetY()+240));
        	box4.setFrame(0);
        	if(box4!=null)layers.insert(box4,1);
        }
        int xx6 = (-camera.getOffsetX()) -24;
        if(xx6<1464 && -camera.getOffsetX()+getWidth()>1464 && box5 == null){

        	int[] boxFrames = {0,1,2};
        	box5 = new AnimSprite(boxImage, 24, 24,boxFrames,0,0,24,24);
        	box5.setPosition(1464+camera.getOffsetX(),(camera.getOffsetY()+240));
        	box5.setFrame(0);
        	if(box5!=null)layers.insert(box5,1);
        }
        
        
        
        // Here animationTimer counts frames of contact. Once it passes 6, the power-up is hidden,
        // which also stops it colliding, and its one-time effect gives back one lost life. Icon
        // frame 1 goes to 0 with lifeStage 0, and frame 2 goes to 1 with lifeStage 1. Each branch
        // refills the bar to frame 0, and icon frame 3 is left alone.
        if(powerUp1 != null && hero.collidesWith(powerUp1, false)){

			powerUp1.animationTimer++;
			if(powerUp1.animationTimer>6){
				powerUp1.setVisible(false);
				if(lifeIcon.getFrame() >0 && lifeIcon.getFrame()<2){
				lifeIcon.setFrame(0);
				
				lifeBar.setFrame(0);
				lifeStage = 0;
				}
				else if(lifeIcon.getFrame() >1 && lifeIcon.getFrame()<3){
					lifeStage = 1;
					lifeIcon.setFrame(1);
					lifeBar.setFrame(0);
				}
				else if(lifeIcon.getFrame() ==0){
					lifeBar.setFrame(0);
				}
				}
			}
			
        
        
        // Same pickup rules as powerUp1.
        if(powerUp2 != null && hero.collidesWith(powerUp2, false)){

			powerUp2.animationTimer ++;
			if(powerUp2.animationTimer > 6){
				powerUp2.setVisible(false);
				if(lifeIcon.getFrame() >0 && lifeIcon.getFrame()<2){
				lifeStage = 0;
				lifeIcon.setFrame(0);
				
				lifeBar.setFrame(0);
				}
				else if(lifeIcon.getFrame() >1 && lifeIcon.getFrame()<3){
					lifeStage = 1;
					lifeIcon.setFrame(1);
					lifeBar.setFrame(0);
				}
				
				else if(lifeIcon.getFrame() ==0){
					lifeBar.setFrame(0);
				}
				}
			}
        
        
       
        
        
        /////////////////bullet from Bullet shooter position//////////////////
        
        
        if ((-camera.getOffsetX()+getWidth() >=216  && -camera.getOffsetX() <=240) && System.currentTimeMillis() - lastPlayerShotTime > 1000) { 
        	// The turret at world x 240 fires while x 216 to 240 overlaps the view: one bullet per
        	// second, heading down-right (flag 0x100).
        	lastPlayerShotTime = System.currentTimeMillis();
            int[] bulletFrames = {0, 1, 2};
            AnimSprite b = new AnimSprite(bulletImage, 6, 6, bulletFrames, 0, 0, 6, 6);
            b.flags |= 0x100;
            b.setPosition(240+camera.getOffsetX(), 144+camera.getOffsetY());
            enemyBullets.addElement(b); layers.insert(b, 1);
        }
        
        // Its partner at world x 288 fires down-left (flag 0x40) on its own one-second timer.
        if ((-camera.getOffsetX()+getWidth() >=288  && -camera.getOffsetX() <=312) && System.currentTimeMillis() - lastRightShotTime > 1000) { 
        	lastRightShotTime = System.currentTimeMillis();
            int[] bulletFrames = {0, 1, 2};
            AnimSprite b = new AnimSprite(bulletImage, 6, 6, bulletFrames, 0, 0, 6, 6);
            b.flags |= 0x40;
            b.setPosition(288+camera.getOffsetX(), 144+camera.getOffsetY());
            enemyBullets.addElement(b); layers.insert(b, 1);
        }
        
        // The turret at world x 1248 fires every 500 ms in a volley. volleyStepLeft starts at 0,
        // so the first tick only advances it. Steps 1, 2 and 3 then fire at world y 121, 97 and
        // 73, and step 3 resets the counter to 0, so the increment below restarts the cycle at 1.
        if ((-camera.getOffsetX()+getWidth() >=1248  && -camera.getOffsetX() <=1272) && System.currentTimeMillis() - lastPlayerShotTime > 500) { 
        	lastPlayerShotTime = System.currentTimeMillis();
            int[] bulletFrames = {0, 1, 2};
if(volleyStepLeft == 1){
             AnimSprite b = new AnimSprite(bulletImage, 6, 6, bulletFrames, 0, 0, 6, 6);
            b.flags |= 0x100;
            b.setPosition(1248+camera.getOffsetX(), 144+camera.getOffsetY()-23);
            enemyBullets.addElement(b); layers.insert(b, 1);
  }
 if(volleyStepLeft == 2){
	 AnimSprite b = new AnimSprite(bulletImage, 6, 6, bulletFrames, 0, 0, 6, 6);
	            b.flags |= 0x100;
	            b.setPosition(1248+camera.getOffsetX(), 120+camera.getOffsetY()-23);
	            enemyBullets.addElement(b); layers.insert(b, 1);
	  }

if(volleyStepLeft == 3){
	 AnimSprite b = new AnimSprite(bulletImage, 6, 6, bulletFrames, 0, 0, 6, 6);
	            b.flags |= 0x100;
	            b.setPosition(1248+camera.getOffsetX(), 96+camera.getOffsetY()-23);
	            enemyBullets.addElement(b); layers.insert(b, 1);
	            volleyStepLeft = 0;
	  }      
volleyStepLeft++;        
        }
        
        
        
// Mirror of the 1248 volley: down-left shots from 13 px right of world x 1464, at y 122, 98 and
// 74.
if ((-camera.getOffsetX()+getWidth() >=1464  && -camera.getOffsetX() <=1488) && System.currentTimeMillis() - lastRightShotTime > 500) { 
        	lastRightShotTime = System.currentTimeMillis();
            int[] bulletFrames = {0, 1, 2};
            if(volleyStepRight == 1){
                AnimSprite b = new AnimSprite(bulletImage, 6, 6, bulletFrames, 0, 0, 6, 6);
               b.flags |= 0x40;
               b.setPosition(1464+camera.getOffsetX()+13, 144+camera.getOffsetY()-22);
               enemyBullets.addElement(b); layers.insert(b, 1);
  }
 if(volleyStepRight == 2){
	 AnimSprite b = new AnimSprite(bulletImage, 6, 6, bulletFrames, 0, 0, 6, 6);
	            b.flags |= 0x40;
	            b.setPosition(1464+camera.getOffsetX()+13, 120+camera.getOffsetY()-22);
	            enemyBullets.addElement(b); layers.insert(b, 1);
	  }

if(volleyStepRight == 3){
	                  AnimSprite b = new AnimSprite(bulletImage, 6, 6, bulletFrames, 0, 0, 6, 6);
                        b.flags |= 0x40;
                        b.setPosition(1464+camera.getOffsetX()+13, 96+camera.getOffsetY()-22);
                        enemyBullets.addElement(b); layers.insert(b, 1);
            volleyStepRight = 0;
  }      
volleyStepRight++;        
        }



        // Turret bullets move 12 px down and 12 px sideways per frame. animationTimer tracks the
        // sideways travel and animationCounter the drop.
        for (int i = 0; i < enemyBullets.size(); i++) {


            AnimSprite b = (AnimSprite) enemyBullets.elementAt(i);
            
            if ((b.flags & 0x40) != 0){
            	b.move(-12,12);
            	b.animationTimer=b.animationTimer-12;
            	b.animationCounter=b.animationCounter+12;
            }
            else if ((b.flags & 0x100) != 0){
            	b.move(12,12);
            	b.animationTimer=b.animationTimer+12;
            	b.animationCounter=b.animationCounter+12;
            }

            // Both counters grow by 12 a frame, so the ±62 timer limit is met first, on the sixth
            // step, before the counter limits of 82 and -72 are reached. The same
            // one-removal-per-frame break applies.
            if (b.animationTimer > 62) {
                enemyBullets.removeElementAt(i);
                layers.remove(b);
                break;
            }
            if(b.animationTimer < -62){
            	 enemyBullets.removeElementAt(i);
                 layers.remove(b);
                 break;
            	
            }
            if(b.animationCounter > 82){
            	 enemyBullets.removeElementAt(i);
                 layers.remove(b);
                 break;
            	
            }
            if(b.animationCounter < -72){
            	 enemyBullets.removeElementAt(i);
                 layers.remove(b);
                 break;
            	
            }

          
           // Bullet hits count only while the hero's world x is in 0..315 or 1248..1464. A hit
           // kills at once, without the contactFrames delay.
           if(-camera.getOffsetX()+hero.getX()>0 && -camera.getOffsetX()+hero.getX()<315){
            if ( b.collidesWith(hero, false)) {
                playerAlive = false;
                hero.setFrame(9);
            }
           }
          
           if(-camera.getOffsetX()+hero.getX()>1248 && -camera.getOffsetX()+hero.getX()<1464){
            if ( b.collidesWith(hero, false)) {
                playerAlive = false;
                hero.setFrame(9);
            }
           }
        }

        // boss create and overried
        ///////////////////////////////////////////////////////////////
        
        if((-camera.getOffsetX()+hero.getX()+24)>=456){
        // Ghost one wakes when the hero's right edge (world x + 24) reaches 456, and it appears at
        // world (672, 128).
        if(bossLeftActive){
        	if(bossLeftFirst){
        		bossLeftFirst = false;
        		int[] bossFrames = {0,1,2,3};
        		bossLeft = new AnimSprite(ghostImage, 24, 34,bossFrames,0,0,24,34);

        		bossLeft.setPosition(672+camera.getOffsetX(),(camera.getOffsetY()+128));
        		
        		// The reference pixel is at the bottom centre, (12, 34) for the 24x34 frame.
        		bossLeft.defineReferencePixel(bossLeft.getWidth() >> 1,bossLeft.getHeight());
        		
        		layers.insert(bossLeft,1);
        	
        	}
        	
            
      		// The ghost chases at 2 px per axis per frame. Like bossRight, it is mirrored while
      		// moving right.
      		int bX = hero.getX();
      		int bY = hero.getY();

      		// Boss current X/Y
      		int kX = bossLeft.getX();
      		int kY = bossLeft.getY();

      		// Horizontal match
      		if (kX < bX){
      			bossLeft.move( 2,  0);
                bossLeft.setTransform(Sprite.TRANS_MIRROR);
            }
      		if (kX > bX){
      			bossLeft.move( -2,  0);
                bossLeft.setTransform(Sprite.TRANS_NONE);
            }

      		// Vertical match
      		if (kY < bY && kY<getWidth()){
      			bossLeft.move( 0,  2);
      		}
      		if (kY > bY && kY>0){
      			bossLeft.move( 0,  -2);
      			
      		}

      		

// Contact damages only while the hero's world x is strictly between 408 and 1728.
if((-camera.getOffsetX()+hero.getX()>408 && -camera.getOffsetX()+hero.getX()<1728)){
            if ( bossLeft.collidesWith(hero, false)) {
              
            	// contactFrames is one counter shared by every contact hazard (ghosts, spikes,
            	// arrows, zone 65). Damage lands only after several frames of contact, and contact
            	// with one hazard adds to the count of another. Only a threshold hit resets it.
            	hero.contactFrames++;
        		// Here the threshold is > 5, a kill on the sixth counted frame; the spike hazards
        		// use > 6.
        		if(hero.contactFrames>5){
        		hero.setFrame(9);
        		hero.contactFrames = 0;
        		playerAlive = false;
        		}
            }
}

        	
        }
        else{
        	// A killed ghost is taken off the layers here on a later frame, once bossLeftActive is
        	// false and the hero is still past 456.
        	if(bossLeft!=null){
        	layers.remove(bossLeft);
        	bossLeft = null;}
        }
        
        }
        
        else{
        	// With the hero back before 456, the ghost, killed or not, drifts 2 px per axis per
        	// frame toward world (672, 134).
        	if(bossLeft!=null){
            	
      		if (bossLeft.getX() < (672+camera.getOffsetX())){
      			bossLeft.move( 2,  0);
      			bossLeft.setTransform(Sprite.TRANS_MIRROR);
      		}
                   
      		if (bossLeft.getX() > (672+camera.getOffsetX())) {
      			bossLeft.move( -2,  0);
                bossLeft.setTransform(Sprite.TRANS_NONE);
      		}
                    // Vertical match
                    if (bossLeft.getY()<(134+camera.getOffsetY()) && bossLeft.getY()<getWidth()){
                  	   bossLeft.move( 0,  2);
                    }
                    if (bossLeft.getY()>(134+camera.getOffsetY()) && bossLeft.getY()>0){
                  	   bossLeft.move( 0,  -2);
                    }
        	
        	
            }
        }
 //////////////////////////////////////////////////////////////       
if((-camera.getOffsetX()+hero.getX()+24)>=1488){
    // Ghost two follows the same rules. It wakes when the hero's right edge reaches world x 1488,
    // appears at (1584, 206), and damages only for hero world x between 1416 and 1728.
    if(bossRightActive){
    	if(bossRightFirst){
    		bossRightFirst = false;
    		int[] bossFrames = {0,1,2,3};
            bossRight = new AnimSprite(ghostImage, 24, 34,bossFrames,0,0,24,34);

            bossRight.setPosition(1584+camera.getOffsetX(),(camera.getOffsetY()+206));
    		
            bossRight.defineReferencePixel(bossRight.getWidth() >> 1,bossRight.getHeight());
    		
    		layers.insert(bossRight,1);
   	
        }
    	
        
  		int bX = hero.getX();
  		int bY = hero.getY();

  		// Boss current X/Y
  		int kX = bossRight.getX();
  		int kY = bossRight.getY();

  		// Horizontal match
  		if (kX < bX){
  			bossRight.move( 2,  0);
  			bossRight.setTransform(Sprite.TRANS_MIRROR);
  		}
  		if (kX > bX){
  			bossRight.move( -2,  0);
  			bossRight.setTransform(Sprite.TRANS_NONE);
        }

  		// Vertical match
  		if (kY < bY && kY<getWidth()){
  			bossRight.move( 0,  2);
  		}
  		if (kY > bY && kY>0){
  			bossRight.move( 0,  -2);
  			
  		}

     

        
if(-camera.getOffsetX()+hero.getX()>1416 && -camera.getOffsetX()+hero.getX()<1728){
            if ( bossRight.collidesWith(hero, false)) {
            	hero.contactFrames++;
            	if(hero.contactFrames>5){
            	hero.setFrame(9);
            	playerAlive = false;
            	hero.contactFrames = 0;
            	}
            }
}
    	
    }
    else{
    	if(bossRight!=null){
    	layers.remove(bossRight);
    	bossRight = null;}
    }
    
    }
    
    else{
    	if(bossRight!=null){
    	
		if (bossRight.getX() < (1584+camera.getOffsetX())){
  			bossRight.move( 2,  0);
  			bossRight.setTransform(Sprite.TRANS_MIRROR);
  		}
               
  		if (bossRight.getX() > (1584+camera.getOffsetX())) {
  			bossRight.move( -2,  0);
            bossRight.setTransform(Sprite.TRANS_NONE);
  		}
                // Vertical match
                if (bossRight.getY()<(206+camera.getOffsetY()) && bossRight.getY()<getWidth()){
              	   bossRight.move( 0,  2);
                }
                if (bossRight.getY()>(206+camera.getOffsetY()) && bossRight.getY()>0){
                	bossRight.move( 0,  -2);
                }
    	
    	
        }
    }

   ////////////////////////////////////////////// 
        
   if((-camera.getOffsetX()+hero.getX()+24)>=456){
     // Each player bullet overlapping the ghost in a frame adds one to animationTimer, and the
     // bullet is not used up, so a bullet resting on it counts every frame. Past 10, the ghost is
     // marked killed and 250 points are queued. resetBossPositions sets the count back to 0 on
     // each respawn.
     if(bossLeftActive){ 
      for (int i = 0; i < playerBullets.size(); i++) {
    
           
            AnimSprite b = (AnimSprite) playerBullets.elementAt(i);
            if(bossLeft != null && bossLeft.collidesWith(b, false)) {
            	bossLeft.setFrame(3);
            	bossLeft.animationTimer++;
            	if(bossLeft.animationTimer>10){
            	bossLeftActive = false;
            	scoreAward = true;
            	}
 }
 
    }
   
}
   }

   if((-camera.getOffsetX()+hero.getX()+24)>=1488){
    if(bossRightActive){
    for (int i = 0; i < playerBullets.size(); i++) {
    
        
         AnimSprite b = (AnimSprite) playerBullets.elementAt(i);
         if(bossRight != null && bossRight.collidesWith(b, false)) {
         	bossRight.setFrame(3);
         	bossRight.animationTimer++;
         	if(bossRight.animationTimer>10){
         		bossRightActive = false;
                scoreAward = true;
            }
         }

 
 
    }
   
    }
   }     
        

//////////////////////////////// trap positons     
   if(-camera.getOffsetX()+getWidth() >=912  && -camera.getOffsetX() <=1008){          
        
 // spikeTrapA is made once, when world x 912 to 1008 overlaps the view, as a 48x48 sprite at world
 // (924, 84).
 if(spikeTrapAActive){ 
  if(spikeTrapA == null){
   	int[] spikeFrames = {0};
      spikeTrapA = new AnimSprite(spikeImage, 48, 48 ,spikeFrames,0,0,48,48);

      spikeTrapA.setPosition(924+camera.getOffsetX(),(camera.getOffsetY()+84));
   	
   	
    spikeTrapA.setFrame(0);
    
    
    layers.insert(spikeTrapA,1);
    
  }
 }
 else {
	 if(spikeTrapA != null) {
		 layers.remove(spikeTrapA);
		 spikeTrapA = null;
	 }
}
 

   }
 
   // spikeTrapB is made at world (1548, 12) once the view's right edge reaches 1536. There is no
   // upper bound, so it is kept afterwards.
   if(-camera.getOffsetX()+getWidth() >=1536){   
 if(spikeTrapBActive){ 
    if(spikeTrapB == null){
    	int[] spikeFrames = {0};
        spikeTrapB = new AnimSprite(spikeImage, 48, 48 ,spikeFrames,0,0,48,48);

        spikeTrapB.setPosition(1548+camera.getOffsetX(),(camera.getOffsetY()+12));
      
      
   
      spikeTrapB.setFrame(0);
      
      
      layers.insert(spikeTrapB,1);
      
    }
 }
 else {
	 if(spikeTrapB != null) {
		 layers.remove(spikeTrapB);
		 spikeTrapB = null;
	 }
}
   }
/////////////////////////////////////////// trap matched and animate
   
    
   if(-camera.getOffsetX()+getWidth() >=640 && -camera.getOffsetX() <=960){    
       // While world x 640 to 960 overlaps the view, a spike starts falling from world (936, 120)
       // every 3 s. This timer is shared with the group B spawner.
       if (System.currentTimeMillis() - lastSpawnTime > 3000) {
            lastSpawnTime = System.currentTimeMillis();
       int[] spikeArrow1 = {0, 1, 2};
       AnimSprite s = new AnimSprite(spikeImage3,24, 24,spikeArrow1,4,1,16,16);
       s.flags |= 0x10;
       s.setPosition(936+camera.getOffsetX(), 120+camera.getOffsetY());

       enemyGroupA.addElement(s);
       layers.insert(s,1);
        }
       
       // Two bullet-frames of contact destroy a spike: the bullet is hidden, which stops it
       // colliding, and the spike leaves the layers. Its counter is set to -100, so the movement
       // loop below adds 2 to get -98, finds it under -96, and removes it from the list.
       for (int i = 0; i < playerBullets.size(); i++) {
    	   for(int j = 0; j< enemyGroupA.size(); j++){
           AnimSprite b = (AnimSprite) playerBullets.elementAt(i);
           AnimSprite z = (AnimSprite) enemyGroupA.elementAt(j);

           
           if(z != null && z.collidesWith(b, false)) {
            
        	   z.setFrame(2);
        	   z.animationTimer++;
        	   if(z.animationTimer>1){
        		   b.setVisible(false);
        		   layers.remove(z);
        		   z.animationCounter = -100;
        		   
        	   }
           }
           }
       }
       
       for (int i = 0; i < enemyGroupA.size(); i++) {
          
           AnimSprite b = (AnimSprite) enemyGroupA.elementAt(i);

         // Every overlapping spike adds to the shared contactFrames, and once it passes 6 the hero
         // dies.
         if(hero.collidesWith(b, false)) {
        	 
        		 hero.contactFrames++;
        		if(hero.contactFrames>6){
        			hero.contactFrames = 0;
        		 playerAlive = false;
        		 hero.setFrame(9);
        		}
         }
       
   }
       /////////////////animation fire out///////////////
       
       for (int i = 0; i < enemyGroupA.size(); i++) {
           
           AnimSprite b = (AnimSprite) enemyGroupA.elementAt(i);
           // A falling spike's counter grows by 2 per frame, so from 0 it reads 96 after 48
           // frames. This check runs before that frame's move, and the next move takes it to 98
           // and removes it. Each landing therefore gets one chance to fire an arrow, taken only
           // if 3 s have passed since the last arrow from group A or B.
           if(b.animationCounter ==96){
        	   if(System.currentTimeMillis() - lastFireTime > 3000) {
                   lastFireTime = lastSpawnTime;
                   lastFireTime = System.currentTimeMillis();
                   int[] spikeArrow2 = {0, 1,2,3};
                   // The arrow is mirrored, carries flag 2 and is launched from world (936, 220).
                   AnimSprite s = new AnimSprite(spikeImage2, 24, 24,spikeArrow2,4,1,22,23);
                  s.setTransform(Sprite.TRANS_MIRROR);
                  s.flags |= 2;
                  s.setPosition(936+camera.getOffsetX(), 220+camera.getOffsetY());
                  
                  enemyGroupD.addElement(s);
                  layers.insert(s,1);  
        	   }
           }
           
       }
       
       // Two contacts kill an arrow. Its timer is set to -240, so the next leftward move (to -242)
       // passes the -235 limit and removes it from the list.
       for (int i = 0; i < playerBullets.size(); i++) {
    	   for(int j = 0; j< enemyGroupD.size(); j++){
           AnimSprite b = (AnimSprite) playerBullets.elementAt(i);
           AnimSprite z = (AnimSprite) enemyGroupD.elementAt(j);

           if(z != null && z.collidesWith(b, false)) {
            
        	   z.setFrame(3);
        	   z.animationCounter++;
        	   if(z.animationCounter>1){
        		   b.setVisible(false);
        		   z.animationTimer = -240;
        		   layers.remove(z);
        	   }
           }
       }
   }
       
       for (int i = 0; i < enemyGroupD.size(); i++) {
           
           AnimSprite b = (AnimSprite) enemyGroupD.elementAt(i);

         if(hero.collidesWith(b, false)) {
        	
        		 hero.contactFrames++;
        		if(hero.contactFrames>6){
        			hero.contactFrames = 0;
        			 playerAlive = false;
        			 hero.setFrame(9);
        		}
         }
       
   }
       
   }          
       
   // The movement loops sit outside the view-range blocks, so spikes and arrows keep moving and
   // expiring after their area leaves view. Only spawning, bullet hits and hero contact are
   // limited to the range.
   for (int i = 0; i < enemyGroupA.size(); i++) {
            
            AnimSprite b = (AnimSprite) enemyGroupA.elementAt(i);
            
            if ((b.flags & 0x10) != 0){
            	b.move(0,2);
            	b.animationTimer=b.animationTimer;
            	b.animationCounter=b.animationCounter+2;
            }

            // A spike falls 2 px a frame for 48 frames (96 px) and is removed at counter 98.
            // Because of the break, at most one is removed per frame.
            if (b.animationCounter > 96) {
                enemyGroupA.removeElementAt(i);
                layers.remove(b);
                break;
            }
            if(b.animationCounter < -96){
            	 enemyGroupA.removeElementAt(i);
                 layers.remove(b);
                 break;
            	
            }

          
        }   
     
   
// D arrows fly left 2 px a frame and are removed once the timer falls below -235, after 118 frames
// and 236 px.
for (int i = 0; i < enemyGroupD.size(); i++) {
     
     AnimSprite b = (AnimSprite) enemyGroupD.elementAt(i);
     
     if ((b.flags & 2) != 0){
     	b.move(-2,0);
     	b.animationTimer=b.animationTimer-2;
     	b.animationCounter=b.animationCounter;
     }

     if (b.animationTimer > 96) {
         enemyGroupD.removeElementAt(i);
         layers.remove(b);
         break;
     }
     if(b.animationTimer < -235){
     	 enemyGroupD.removeElementAt(i);
          layers.remove(b);
          break;
     	
     }

   
 }
 
   // Second spike column: while world x 1550 to 1632 overlaps the view, a spike falls from world
   // (1560, 48) at 1 px a frame.
   if(-camera.getOffsetX()+getWidth() >=1550  && -camera.getOffsetX() <=1632){
  
   if (System.currentTimeMillis() - lastSpawnTime > 3000) {
    lastSpawnTime = System.currentTimeMillis();
   
       int[] spikeArrow4 = {0, 1,2};
       AnimSprite s = new AnimSprite(spikeImage3, 24, 24,spikeArrow4,0,0,18,18);
    s.flags |= 0x10;
    s.setPosition(1560+camera.getOffsetX(), 48+camera.getOffsetY());
    
       enemyGroupB.addElement(s);
       layers.insert(s,1);
        }
    for (int i = 0; i < playerBullets.size(); i++) {
 	   for(int j = 0; j< enemyGroupB.size(); j++){
        AnimSprite b = (AnimSprite) playerBullets.elementAt(i);
        AnimSprite z = (AnimSprite) enemyGroupB.elementAt(j);
      
     
        if(z != null && z.collidesWith(b, false)) {
        	
        	z.setFrame(2);
        	z.animationTimer++;
        	if(z.animationTimer>1){
            	   b.setVisible(false);
            	   // -50 makes the next move (to -49) pass the -48 limit.
            	   z.animationCounter = -50;
            	   layers.remove(z);
               }
        	
         
        }
    }
 
    }

        for (int i = 0; i < enemyGroupB.size(); i++) {
       
        AnimSprite b = (AnimSprite) enemyGroupB.elementAt(i);
      
        if(hero.collidesWith(b, false)) {
        	 
        	hero.contactFrames++;
        		if(hero.contactFrames>6){
        			
        		 hero.contactFrames=0;	
        		 hero.setFrame(9);
        		playerAlive = false;}
        	 
        	}

    }
    /////////////////////////////////
    
    for (int i = 0; i < enemyGroupB.size(); i++) {
        
        AnimSprite b = (AnimSprite) enemyGroupB.elementAt(i);
       
        // B counters rise by 1 per frame, so this check sees 48 once, just before the move that
        // removes the spike. An arrow then flies right from world (1560, 96), sharing the 3 s
        // timer with group A's arrows.
        if(b.animationCounter == 48){
        if(System.currentTimeMillis() - lastFireTime > 3000) {
            lastFireTime =  System.currentTimeMillis();
           int[] spikeArrow6 = {0, 1,2,3};
           AnimSprite s = new AnimSprite(spikeImage2, 24, 24,spikeArrow6,0,0,20,12);
       	 s.flags |= 4;
	       s.setPosition(1560+camera.getOffsetX(), 96+camera.getOffsetY());
       
          enemyGroupE.addElement(s);
          layers.insert(s,1);  
       }
        }
    }
    
    for (int i = 0; i < playerBullets.size(); i++) {
   	   for(int j = 0; j< enemyGroupE.size(); j++){
          AnimSprite b = (AnimSprite) playerBullets.elementAt(i);
          AnimSprite z = (AnimSprite) enemyGroupE.elementAt(j);

          if(z != null && z.collidesWith(b, false)) {
           
       	   z.setFrame(3);
       	   z.animationCounter++;
       	   if(z.animationCounter>1){
       		   b.setVisible(false);
       		   // -70 plus the next move's 2 gives -68, below the -48 limit.
       		   z.animationTimer = -70;
       		   layers.remove(z);
       	   }
          }
      }
  }
    
   for (int i = 0; i < enemyGroupE.size(); i++) {
    
    AnimSprite b = (AnimSprite) enemyGroupE.elementAt(i);
   
    if(hero.collidesWith(b, false)) {
    	 
    	hero.contactFrames++;
		
		if(hero.contactFrames>6){
			hero.contactFrames = 0;
		 hero.setFrame(9);
    		playerAlive = false;}
    	 
    	}

}
    
   
   }
    
 // B spikes are removed at counter 49, after falling 48 px.
 for (int i = 0; i < enemyGroupB.size(); i++) {
        
        AnimSprite b = (AnimSprite) enemyGroupB.elementAt(i);
       
        if ((b.flags & 0x10) != 0){
        	b.move(0,1);
        	b.animationCounter++;
        }

        if (b.animationCounter > 48) {
            enemyGroupB.removeElementAt(i);
            layers.remove(b);
            break;
        }
        if(b.animationCounter < -48){
        	 enemyGroupB.removeElementAt(i);
             layers.remove(b);
             break;
        }

       
    }
 
 
 // E arrows fly right 2 px a frame and are removed at timer 98, after 98 px.
 for (int i = 0; i < enemyGroupE.size(); i++) {
     
     AnimSprite b = (AnimSprite) enemyGroupE.elementAt(i);
    
     if ((b.flags & 4) != 0){
     	b.move(2,0);
     	b.animationTimer=b.animationTimer+2;
     }

     if (b.animationTimer > 96) {
         enemyGroupE.removeElementAt(i);
         layers.remove(b);
         break;
     }
     if(b.animationTimer < -48){
     	 enemyGroupE.removeElementAt(i);
          layers.remove(b);
          break;
     }

    
 }
 
 
 // Once the view's right edge reaches world x 1656, an E arrow that has just reached timer 96
 // drops a spike at world (1656, 120), at most once per 3 s. This runs after the E moves, so it
 // sees 96 in the frame that value is reached.
 if(-camera.getOffsetX()+getWidth() >=1656){   
   
 for (int i = 0; i < enemyGroupE.size(); i++) {
    
    AnimSprite b = (AnimSprite) enemyGroupE.elementAt(i);
   
    if(b.animationTimer == 96){
    if(System.currentTimeMillis() - lastDropTime > 3000) {
        lastDropTime = System.currentTimeMillis();
        int[] spikeArrow5 = {0, 1,2};
        AnimSprite s = new AnimSprite(spikeImage3, 24, 24,spikeArrow5,0,0,20,12);
	    s.flags |= 0x10;
	    s.setPosition(1656+camera.getOffsetX(), 120+camera.getOffsetY());
	 
	   enemyGroupC.addElement(s);
	   layers.insert(s,1);  
   }
    }
}

 
 
for (int i = 0; i < playerBullets.size(); i++) {
	   for(int j = 0; j< enemyGroupC.size(); j++){
       AnimSprite b = (AnimSprite) playerBullets.elementAt(i);
       AnimSprite z = (AnimSprite) enemyGroupC.elementAt(j);

       if(z != null && z.collidesWith(b, false)) {
        	   
    	   z.setFrame(2);
    	   z.animationTimer++;
    	   if(z.animationTimer>1){
    		   b.setVisible(false);
    		   // -150 plus 2 gives -148, below the -96 limit, so the spike leaves both the list
    		   // and the layers on its next move.
    		   z.animationCounter = -150;
      }
       }
   }

	}
for (int i = 0; i < enemyGroupC.size(); i++) {
 
 AnimSprite b = (AnimSprite) enemyGroupC.elementAt(i);

 if(hero.collidesWith(b, false)) {
	 
		 hero.contactFrames++;
		if(hero.contactFrames>6){
			hero.contactFrames =0;
		 playerAlive = false;
		 hero.setFrame(9);
		}
 }

}

}
 
// C spikes fall 2 px a frame and are removed at counter 146, after 146 px.
for (int i = 0; i < enemyGroupC.size(); i++) {
    
    AnimSprite b = (AnimSprite) enemyGroupC.elementAt(i);
   
    if ((b.flags & 0x10) != 0){
    	b.move(0,2);
    	b.animationCounter=b.animationCounter+2;
    }

    if (b.animationCounter > 144) {
        enemyGroupC.removeElementAt(i);
        layers.remove(b);
        break;
    }
    if(b.animationCounter < -96){
    	 enemyGroupC.removeElementAt(i);
         layers.remove(b);
         break;
    }

  
}
 
 


    
    // Zone 65 sets deathPending late in a frame, and the hero frame for it is applied here in the
    // next frame, before the layers are drawn.
    if (deathPending) {

        hero.setFrame(9);
    	deathPending = false;
    	
    }

    // Everything above only moved sprites; this draws the layer stack, hero on top, over the
    // scenery and HUD.
    layers.paint(g, 0, 0);
    
    
 
 // Animation frames advance after drawing, so each change shows in the next frame.
 if(bossLeft!=null)   bossLeft.advanceFrame(0,1);
 if(bossRight!=null)    bossRight.advanceFrame(0,1);
    
    for (int i = 0; i < enemyGroupA.size(); i++) {
        AnimSprite s = (AnimSprite) enemyGroupA.elementAt(i);
        if(s!=null) s.advanceFrame(0,0);
    
    }
    
    for (int i = 0; i < enemyGroupB.size(); i++) {
        AnimSprite s = (AnimSprite) enemyGroupB.elementAt(i);
        if(s!=null)  s.advanceFrame(0,0);
    
    }
    
    for (int i = 0; i < enemyGroupC.size(); i++) {
        AnimSprite s = (AnimSprite) enemyGroupC.elementAt(i);
        if(s!=null) s.advanceFrame(0,0);
    
    }
    
    for (int i = 0; i < enemyGroupD.size(); i++) {
        AnimSprite s = (AnimSprite) enemyGroupD.elementAt(i);
        if(s!=null) s.advanceFrame(0,1);
    
    }
   
    for (int i = 0; i < enemyGroupE.size(); i++) {
        AnimSprite s = (AnimSprite) enemyGroupE.elementAt(i);
        if(s!=null) s.advanceFrame(0,1);
    
    }
    
    
    
    // Each fatal hit advances the life bar one frame, and reaching frame 9 ends the life: from
    // frame 0, that is the ninth hit. The bar resets to 0 unless lifeStage is 2, and lifeStageOk =
    // false makes the block below take a life.
    if(!playerAlive && !gameOver){
    	playerAlive = true;
    	lifeBar.nextFrame();
    	if(lifeBar.getFrame() ==9){
    		if(lifeStage !=2){
    		lifeBar.setFrame(0);
    		}
    	
    		lifeStageOk = false;
    	}
    	
    }
    
    // A hero whose screen y passes 330, below the 320 px view, has fallen out. That costs a whole
    // life at once, not a bar step.
    if (hero.getY() > 330) {
   
        respawnRequested = true;
    } 


 // lifeStage 1 and 2 refill the bar, set the icon and ask for a respawn, while 3 sets game over
 // without one. respawnRequested is cleared here, so the respawn below runs on respawnDone alone.
 if(!lifeStageOk || respawnRequested){
	respawnRequested = false;
 	lifeStageOk = true;
 	lifeStage++;
 	if(lifeStage>0 && lifeStage<4){

      switch (lifeStage) {
          case 1:
          lifeIcon.setFrame(1);
          lifeBar.setFrame(0);
          respawnDone = false;
          break;

          case 2:
          lifeIcon.setFrame(2);
          lifeBar.setFrame(0);   
          respawnDone = false;
          break;

          case 3:
          lifeIcon.setFrame(3);
          gameOver = true;
          break;
   
          }
 	}
 }


  
    // Scrolling keeps the hero out of the edgeMargin bands. With a 240 px wide view and the hero
    // at x 180, scrollX = 175 - 180 = -5, which shifts the world 5 px left.
    int heroX = hero.getX();
    int heroY = hero.getY();
    
    int scrollX = 0, scrollY = 0;

    if (heroX < edgeMargin) {
        scrollX = edgeMargin - heroX;
    } else if (heroX > getWidth() - edgeMargin) {
        scrollX = (getWidth() - edgeMargin) - heroX;
    }

    if (heroY < edgeMargin) {
        scrollY = edgeMargin - heroY;
    } else if (heroY > screenHeight - edgeMargin) {
        scrollY = (screenHeight - edgeMargin) - heroY;
    }

    // When camera.scrollX returns true, the hero and every tracked sprite move by the same amount.
    // Since positions are screen coordinates, this keeps each one at the same world spot, and a
    // sprite left out of these lists would drift with the view.
    if (camera.scrollX(scrollX)){
        hero.move(scrollX, 0);
        

        if(bossLeft != null) bossLeft.move(scrollX, 0);
        if(bossRight != null) bossRight.move(scrollX, 0);

        if(box1 != null) box1.move(scrollX, 0);
        if(powerUp1 != null) powerUp1.move(scrollX, 0);
        if(box2 != null) box2.move(scrollX, 0);
        if(box3 != null) box3.move(scrollX, 0);

        if(powerUp2 != null) powerUp2.move(scrollX, 0);
        if(box4 != null) box4.move(scrollX, 0);
        if(box5 != null) box5.move(scrollX, 0);
        
        if(spikeTrapA != null) spikeTrapA.move(scrollX,0);
        if(spikeTrapB != null) spikeTrapB.move(scrollX,0);
       
        for (int i = 0; i < playerBullets.size(); i++) {
            AnimSprite b = (AnimSprite) playerBullets.elementAt(i);
            b.move(scrollX, 0);
        }
        
        for (int i = 0; i < enemyBullets.size(); i++) {
            AnimSprite b = (AnimSprite) enemyBullets.elementAt(i);
            b.move(scrollX, 0);
        }
        
        for (int i = 0; i < enemyGroupA.size(); i++) {
            AnimSprite s = (AnimSprite) enemyGroupA.elementAt(i);
            s.move(scrollX, 0);
        
        }
        
        for (int i = 0; i < enemyGroupB.size(); i++) {
            AnimSprite s = (AnimSprite) enemyGroupB.elementAt(i);
          s.move(scrollX, 0);
        }
        
        for (int i = 0; i < enemyGroupD.size(); i++) {
            AnimSprite b = (AnimSprite) enemyGroupD.elementAt(i);
           b.move(scrollX, 0);
        }
        
        
        for (int i = 0; i < enemyGroupE.size(); i++) {
            AnimSprite b = (AnimSprite) enemyGroupE.elementAt(i);
          b.move(scrollX, 0);
        }
       
        
        for (int i = 0; i < enemyGroupC.size(); i++) {
            AnimSprite b = (AnimSprite) enemyGroupC.elementAt(i);
         b.move(scrollX, 0);
        }
        
    }
    
    // The same shift, applied vertically.
    if (camera.scrollY(scrollY)){
        hero.move(0, scrollY);
        
        if(bossLeft != null) bossLeft.move(0, scrollY);
        if(bossRight != null) bossRight.move(0, scrollY);
       
        
        if(box1 != null) box1.move(0, scrollY);
        if(powerUp1 != null) powerUp1.move(0, scrollY);
        if(box2 != null) box2.move(0, scrollY);
        if(box3 != null) box3.move(0, scrollY);

        if(powerUp2 != null) powerUp2.move(0, scrollY);
        if(box4 != null) box4.move(0, scrollY);
        if(box5 != null) box5.move(0, scrollY);
        
        
        if(spikeTrapA != null) spikeTrapA.move(0,scrollY);
        if(spikeTrapB != null) spikeTrapB.move(0,scrollY);
        
        for (int i = 0; i < playerBullets.size(); i++) {
            AnimSprite b = (AnimSprite) playerBullets.elementAt(i);
            b.move(0, scrollY);
        }
        
        for (int i = 0; i < enemyBullets.size(); i++) {
            AnimSprite b = (AnimSprite) enemyBullets.elementAt(i);
            b.move(0, scrollY);
        }
        
        for (int i = 0; i < enemyGroupA.size(); i++) {
            AnimSprite s = (AnimSprite) enemyGroupA.elementAt(i);
           s.move(0, scrollY);
        }
        
        for (int i = 0; i < enemyGroupD.size(); i++) {
            AnimSprite b = (AnimSprite) enemyGroupD.elementAt(i);
           b.move(0, scrollY);
        }
        
        for (int i = 0; i < enemyGroupE.size(); i++) {
            AnimSprite b = (AnimSprite) enemyGroupE.elementAt(i);
          b.move(0, scrollY);
        }
        
        
        for (int i = 0; i < enemyGroupB.size(); i++) {
            AnimSprite s = (AnimSprite) enemyGroupB.elementAt(i);
           s.move(0, scrollY);
        }
        
        for (int i = 0; i < enemyGroupC.size(); i++) {
            AnimSprite b = (AnimSprite) enemyGroupC.elementAt(i);
         b.move(0, scrollY);
        }
        
        
    }



    // Respawn puts the hero at a fixed world spot chosen by the camera's world x, in bands of
    // segmentWidth: at camera x 400, the 344 to 516 band gives world (350, 168). Where two bands
    // share an edge, both tests match and the later one wins. A camera x below -1 matches no band,
    // leaving respawnDone false, so the test repeats next frame.
    if (respawnRequested || !respawnDone) {

        // On every respawn, the ghosts go back to their home spots and lose their hit counts.
        resetBossPositions();

    if (-camera.getOffsetX() >= -1 && -camera.getOffsetX() < 48) {
    	 hero.setPosition(camera.getOffsetX()+24, camera.getOffsetY()+192);
        respawnRequested = false;
        respawnDone = true;
       
    }
    if (-camera.getOffsetX() >= 48 && -camera.getOffsetX() < segmentWidth) {
   	 hero.setPosition(camera.getOffsetX()+96, camera.getOffsetY()+168);
       respawnRequested = false;
       respawnDone = true;
    }
  
     if (-camera.getOffsetX() >= segmentWidth && -camera.getOffsetX() <= segmentWidth<<1) {
        respawnRequested = false;
        respawnDone = true;
         hero.setPosition(camera.getOffsetX()+168, camera.getOffsetY()+192);
        }

        if (-camera.getOffsetX() >= segmentWidth<<1 && -camera.getOffsetX() <= segmentWidth*3) {
            respawnRequested = false;
            respawnDone = true;
            hero.setPosition(camera.getOffsetX()+350, camera.getOffsetY()+168);
        }

        if (-camera.getOffsetX() >= segmentWidth*3 && -camera.getOffsetX() <= segmentWidth<<2) {
            respawnRequested = false;
            respawnDone = true;
            hero.setPosition(camera.getOffsetX()+564, camera.getOffsetY()+240);
        }

        
         if (-camera.getOffsetX() >= segmentWidth<<2 && -camera.getOffsetX() <= segmentWidth*5) {
            respawnRequested = false;
            respawnDone = true;
            hero.setPosition(camera.getOffsetX()+804, camera.getOffsetY()+168);
        }

         
         if (-camera.getOffsetX() >= segmentWidth*5 && -camera.getOffsetX() <= segmentWidth*6) {
             respawnRequested = false;
             respawnDone = true;
             hero.setPosition(camera.getOffsetX()+972, camera.getOffsetY()+216);
         }
       
         if (-camera.getOffsetX() >= segmentWidth*6 && -camera.getOffsetX() <= segmentWidth*7) {
             respawnRequested = false;
             respawnDone = true;
             hero.setPosition(camera.getOffsetX()+1140, camera.getOffsetY()+168);
         }
       
         if (-camera.getOffsetX() >= segmentWidth*7 && -camera.getOffsetX() <= segmentWidth<<3) {
             respawnRequested = false;
             respawnDone = true;
             hero.setPosition(camera.getOffsetX()+1260, camera.getOffsetY()+240);
         }
       
        
         // Past eight bands, with camera x over 1376, the hero goes to world (1452, 168).
         if (-camera.getOffsetX() > segmentWidth<<3) {
             respawnRequested = false;
             respawnDone = true;
             hero.setPosition(camera.getOffsetX()+1572-120, camera.getOffsetY()+168);
         }
        
        
        
    }

    
    // The camera maps the hero's position to an action code, and the cases below act on it.
    int actionCode = camera.zoneAt(hero.getX(), hero.getY());

    switch (actionCode) {
    
        // Box zones 33, 35, 36, 38 and 39 set the box's frame 2 and its Hit flag on every frame,
        // and the Unclaimed flag lets only the first visit arm the bonus.
        case 33:
        if(box1Unclaimed){
            box1Unclaimed = false;
            box1Award = true;
        }
        box1.setFrame(2);
        box1Hit = true;
            break;

        case 34:
            powerUp1.setFrame(0);  

            break;

        case 35:
        if(box2Unclaimed){
            box2Unclaimed = false;
            box2Bonus = true;
        }
     	box2.setFrame(2);
         box2Hit = true;
            break;


            case 36:
            if(box3Unclaimed){
                box3Unclaimed = false;
                box3Bonus = true;
            }
            box3.setFrame(2);
             box3Hit = true;
            break;

        case 37:
            powerUp2.setFrame(0);
            break;

            case 38:    
            if(box4Unclaimed){
                box4Unclaimed = false;
                box4Bonus = true;
            }
            box4.setFrame(2);
             box4Hit = true;   
            break;

            case 39: 
            if(box5Unclaimed){
                box5Unclaimed = false;
                box5Bonus = true;
            }
            box5.setFrame(2);
             box5Hit = true;
            break;
       // Zone 65 uses the shared contactFrames counter with the ghost threshold, > 5.
       case 65:
        hero.contactFrames++;
            if(hero.contactFrames>5){
            deathPending = true;
            playerAlive = false;
            hero.contactFrames=0;}
       break;
        // 130 starts the level switch; 131 and 132 shift the hero 72 px sideways and 36 px up or
        // down.
        case 130: startLevel = true; break;
        case 131: hero.move(72,-36); break;
        case 132: hero.move(-72,36); break;

        default: 
            break;
    }
    
    
    if(scoreAward){
        scoreAward = false;
        score =score + 250;
    }

    
    // The first visit to a box arms its bonus and sets its Hit flag in the same frame, so the 100
    // points are paid then, and all the flags reset together.
    if(((box1Award && box1Hit) || (box2Bonus && box2Hit) || (box3Bonus && box3Hit) || (box4Bonus && box4Hit) || (box5Bonus && box5Hit))){
        box1Award = false;
        box2Bonus = false;
        box3Bonus = false;
        box4Bonus = false;
        box5Bonus = false;
        box1Hit = false;
        box2Hit = false;
        box3Hit = false;
        box4Hit = false;
        box5Hit = false;
        score =score + 100;
    }
    

    // Drawn after layers.paint, so it sits over the sprites.
    if (pauseShown){
    Raaz_Midlet.charDraw.drawChars(g, "PAUSED", screenWidth/2,150, 1, 0, 1);
    Raaz_Midlet.charDraw.drawChars(g, "YES", 21,screenHeight-18, 1, 0, 1);
    Raaz_Midlet.charDraw.drawChars(g, "NO", screenWidth-20,screenHeight-18, 1, 0, 1);
	}


   // Loading screen for the next level, drawn over the frame for 11 frames.
   if(startLevel){
       g.setColor(0,0,0);
            g.fillRect(0, 0, getWidth(), screenHeight);


            g.setColor(0xffffff);
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
            g.drawString("Level Two", screenWidth/2 -40,screenHeight/2, Graphics.TOP |Graphics.LEFT);
            g.drawString(" Loading...", getWidth()/2-40, 270, Graphics.TOP |Graphics.LEFT);
    
            loadingTicks++;
            if(loadingTicks>10){

                // The order matters: hide the scene first, free this screen's assets and stop the
                // loop, reset the static worldOffset the next level also reads, then build
                // GameLevel with the carried lifeStage, score and life sprites, and start it.
                sceneVisible = false;
        loadingTicks = 0;
        releaseAssets();
        stopGame();

        ScrollCamera.worldOffset = 0;
        nextLevel = new GameLevel(display,midlet, lifeStage, score, lifeIcon, lifeBar);
        display.setCurrent(nextLevel);
        nextLevel.startGame();

               

                // Clearing gameThread also ends run's loop, whose thread no longer matches it.
                if (gameThread != null) {
        gameThread = null;
                }
        }

        
   }

   /////////////////////game over and save score//////////////////
   
            if(gameOver){

                // Game over loads the lose image on first use and shows it with the text on each
                // frame. After 16 frames, the assets are freed and a GameCanvas2 name entry gets
                // the score as text.
                try {
                    if (loseImage == null) {
                  loseImage = Image.createImage("/lose.png");
              }
          } catch (Exception e) {
                System.out.println("Excp 39" + e);
          }
                if(hero != null) hero.setVisible(false);
    // Graphics.drawImage treats anchor 0 as TOP|LEFT.
    g.drawImage(loseImage,0,0,0);         
    g.setColor(0xFFE10A);
    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_LARGE));
    g.drawString("GAME OVER",screenWidth/2,30,Graphics.HCENTER|Graphics.TOP);

    loadingTicks++;
    if(loadingTicks>15){
	                
	                loadingTicks = 0;
            
            releaseAssets();
            
	                System.gc();
	              stopGame();
	                if (gameThread != null) {
	                    
	                    gameThread = null;
	                }

	                if (loseImage != null) {
	                    loseImage = null;
	                }

	

	            midlet.splash = new GameCanvas2(midlet, Raaz_Midlet.startMenuScreen);
	            midlet.splash.showNameEntry(""+score);
                
            return;
           }
   }
   
}


    
    

/**
 * Drops references so the images, lists and sprites can be collected. lifeBar, lifeIcon and their
 * images are kept because they go to GameLevel. The level switch, game over and the quit key all
 * call it as they stop the loop.
 */
private void releaseAssets() {
    if (plantImage != null)    plantImage = null;
        if (miniPlantImage != null)    miniPlantImage = null;
        if (graveImage != null)    graveImage = null;
        if (treeImage != null)    treeImage = null;
        if (fpsText != null)    fpsText = null; 
        if (backgroundImage != null)    backgroundImage = null; 
        if (bulletImage != null)    bulletImage = null; 
        if (ghostImage != null)    ghostImage = null; 
        if (spikeImage != null)    spikeImage = null;
        if (boxImage != null)    boxImage = null;
        if (spikeImage2 != null)    spikeImage2 = null;
        if (spikeImage3 != null)    spikeImage3 = null;
        if (barFrameImage != null)    barFrameImage = null;
        if (heroImage != null)    heroImage = null;
        if (powerImage != null)    powerImage = null;
        if (coinImage != null)    coinImage = null;

        if (playerBullets != null)    playerBullets = null;
        if (enemyBullets != null)    enemyBullets = null;
        if (enemyGroupA != null)    enemyGroupA = null;
        if (enemyGroupB != null)    enemyGroupB = null;
        if (enemyGroupC != null)    enemyGroupC = null;
        if (enemyGroupD != null)    enemyGroupD = null;
        if (enemyGroupE != null)    enemyGroupE = null;
        if (bossLeft != null)    bossLeft = null;
        if (bossRight != null)    bossRight = null;
        if (box1 != null)    box1 = null;
        if (powerUp1 != null)    powerUp1 = null;
        if (box2 != null)    box2 = null;
        if (box3 != null)    box3 = null;
        if (powerUp2 != null)    powerUp2 = null;
        if (box4 != null)    box4 = null;
        if (box5 != null)    box5 = null;
        if (spikeTrapA != null)    spikeTrapA = null;
        if (spikeTrapB != null)    spikeTrapB = null;
        if (camera != null)    camera = null;
        if (hero != null)    hero = null;
        if (layers != null)    layers = null;
        
}




/**
 * Puts each existing ghost back at its home spot, world (672, 134) and (1584, 206), converted to
 * screen coordinates. It also clears the bullet-hit count that decides the ghost's kill.
 */
private void resetBossPositions() {
	
    if (bossLeft != null) {
        bossLeft.setPosition(672+camera.getOffsetX(), camera.getOffsetY()+134);
        bossLeft.animationTimer = 0;
    }
    if (bossRight != null) {
        bossRight.setPosition(1584+camera.getOffsetX(),camera.getOffsetY()+ 206);
        bossRight.animationTimer = 0;
    }
   
}



  /**
   * Key codes are compared as raw values. While paused, -6 frees the assets and opens the start
   * menu, and -7 resumes; while playing, either code pauses.
   */
  protected final void keyPressed(int keyCode) {
    	
    	 	if (paused && (keyCode == -6)) {

    	pauseShown = false;
    	paused = false;
   
  
    	releaseAssets(); 
    	running = false;
    
   
                   
                    midlet.splash = new GameCanvas2(midlet, Raaz_Midlet.startMenuScreen);
                    Raaz_Midlet.display.setCurrent(midlet.splash);
               
                    return;
    	
    }
    	 
    	 // Pausing stops the sound, clears running so the loop ends, and calls repaint. Because
    	 // running is false, that paint call is not diverted to super.paint; it runs one full
    	 // frame, which draws the PAUSED, YES and NO text.
    	 if((keyCode == -6 || keyCode == -7) && !paused){
                     
                     if (midlet.soundManager.isPlaying) {
                             midlet.soundManager.stopSound();
                         }
                     pauseShown = true;
         			running = false;
         			paused = true;
                     
                     repaint();
             } 
    	 
    	 else if(paused && keyCode == -7){

             
             if (midlet.soundManager.isPlaying) {
                     midlet.soundManager.stopSound();
                 }
             // Sound restarts only if it is switched on, and startGame then runs a new loop
             // thread.
             if (Raaz_Midlet.isSoundOn) {
                   midlet.soundManager.playSound("mgame");
                 }
             pauseShown = false;
             paused = false;
 			startGame();

 			
         }

    }
  
  
  /**
   * Called by the platform when the canvas leaves the screen. It pauses the same way the pause
   * codes do, so coming back needs -7 to resume.
   */
  protected final void hideNotify() {


      if (midlet.soundManager.isPlaying) {
              midlet.soundManager.stopSound();
          }

      	pauseShown = true;
          paused = true;  
          
         
          repaint();
         
          running = false;

  }
}
