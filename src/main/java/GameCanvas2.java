/*
 * Drives the startup screens and the front-end menu on a fixed 240 by 320 layout: a logo screen, a
 * splash where a clipped green logo shrinks away over a red one, then a main menu whose entries
 * open text pages, options, high scores, about and an exit prompt. A thread started in showNotify
 * runs run, which times the screen changes and steps the highlight slide frames. keyPressed
 * changes the shared flags, the sub-screen number and the static focus indices, and paint reads
 * them on each repaint. High scores live in the record store "quest" as a UTF name followed by an
 * int score; storeScoreRecord adds one after comparing it with up to five stored scores, and
 * drawHighScores reloads them on every paint. Choosing the first menu entry builds and shows a
 * GameScreen and drops the menu images, so loadMenuResources must run again before the menu can be
 * drawn.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Ticker;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Canvas that is also its own Runnable for the animation thread and a RecordComparator whose
 * compare puts higher scores first; commandAction has an empty body, so commands do nothing here.
 */
public final class GameCanvas2 extends Canvas implements Runnable,
        CommandListener, RecordComparator {

    // Screen state tracking for menu system
    private short subScreen = 9;

    // Main screen state machine (logo, splash, menu, etc.)
    private short screenType = Raaz_Midlet.startSplashScreen;

    // Highlight rectangle frame indices used by the selection animation
    private short slideStart, slideEnd;

    // Screen dimensions
    private int screenWidth;
    /**
     * Both dimensions are set to 240 and 320 in the constructor rather than read from the canvas,
     * and every coordinate in paint assumes that size.
     */
    private int screenHeight;

    // Animation coordinates for splash screen
    private int splashLogoY;
    /**
     * Height of the clip window through which the green logo is drawn over the red one; it starts
     * at the green logo's full height, and run lowers it by 2 every 100 ms until none of the green
     * part shows.
     */
    private int splashSlideY;

    // Menu navigation mapping
    private int[] menuIndexMap;

    // State flags
    private boolean running = false;
    /**
     * keyPressed ignores every key unless this is set; loadMenuResources sets it and nothing in
     * this class clears it.
     */
    private boolean menuActive = false;
    /**
     * Set by an UP press that leaves the highlight on the bottom slot, and cleared by run when the
     * slide animation finishes.
     */
    private boolean highlightChanged = false;
    /**
     * Set by UP; it makes drawArrows overlay the highlighted left arrow and tells the animated
     * main-menu paint which slot the highlight left. run clears it after the slide or after a 200
     * ms hold.
     */
    private boolean upPressed = false;
    /**
     * DOWN counterpart of upPressed: it highlights the right arrow and run clears it the same way.
     */
    private boolean showRightArrow = false;
    /**
     * Set by UP and DOWN on the main menu and options screens; while it is true, paint draws the
     * frames chosen by slideStart and slideEnd, and run steps those frames and then clears it.
     */
    private boolean animating = false;

    // Image resources
    private Image logoImage = null;
    /**
     * drawBackground draws this at y 60 over menuBackgroundAlt, which it places at the origin
     * first; drawSecondaryBackground draws only the alternate one.
     */
    private Image menuBackground = null;
    private Image menuBackgroundAlt = null;
    private Image splashBackground = null;
    private Image redLogo = null;
    /**
     * The red logo is drawn whole, and this one is drawn over it through a clip of height
     * splashSlideY.
     */
    private Image greenLogo = null;

    // Arrays for menu images
    private Image[] menuItemImages = null;   // Menu entries
    /**
     * Five frames. When nothing moves, paint puts index 0 on the selected slot and index 4 on idle
     * slots, and during a selection change run sweeps slideStart and slideEnd through the middle
     * frames.
     */
    private Image[] rectImages = null;       // Selection rectangles
    /**
     * Four images for the options screen: the two row labels and the on and off sound indicators.
     */
    private Image[] optionImages = null;     // Option screen images
    /**
     * Indexes 0 and 1 are the plain left and right arrows; 2 and 3 are drawn over them at the same
     * spots to show a recent UP or DOWN press.
     */
    private Image[] arrowImages = null;      // Navigation arrows

    // Core application references
    private Raaz_Midlet midlet = null;
    /**
     * run keeps looping only while this field refers to the thread running it, so stopLoop
     * clearing it ends that thread at its next check.
     */
    private Thread thread = null;

    // High score data storage
    private String[] scoreNames = new String[5];
    /**
     * Parallel to scoreNames: entry i is drawn on row i of the high score screen, and
     * drawHighScores rewrites both arrays on each paint.
     */
    private int[] scoreValues = new int[5];

    // Name entry form for high scores
    private NameEntryForm nameEntryForm;

    // Record store variables
    private byte[] recordBytes;
    /**
     * Replaced by the array getRecord returns for each record read, so the initial 50-byte array
     * only matters until the first read.
     */
    private byte[] recordData = new byte[50];
    /**
     * ID returned by the most recent addRecord on this canvas, or 0 before any add.
     */
    private int lastRecordId;

    // Top position of the high score list
    private int scoreTopY = 100;

    // Persistent storage for game data
    private RecordStore recordStore;

    // Game canvas reference
    private GameScreen gameScreen;

    /**
     * Sets full-screen mode, fixes the screen size and loads only what the starting screen needs:
     * splash images plus logo offsets for the splash start, or menu images for the menu start. For
     * any other start value nothing is loaded here, and paint loads the logo itself for the logo
     * screen.
     */
    public GameCanvas2(Raaz_Midlet midlet, short screenType) {
        Ticker ticker = new Ticker("You Have a High score!");

        // Full-screen mode hides the system soft-key bar, which is why paint draws its own
        // soft-key labels along the bottom edge.
        setFullScreenMode(true);

        // Reference midlet
        this.midlet = midlet;

        // Set screen type and dimensions
        this.screenType = screenType;
        screenWidth = 240;
        screenHeight = 320;

        // Initialize resources based on screen type
        if (this.screenType == Raaz_Midlet.startSplashScreen) {
            loadSplashResources();  // Only load splash screen images

            // Initialize splash screen positions
            splashLogoY = screenHeight - (greenLogo.getHeight() + 12);
            // The clip starts at the full logo height, so at first the green logo covers the red
            // one completely. For example, a green logo 40 pixels high gives splashLogoY 320 - 52
            // = 268 and an initial clip of 40 rows.
            splashSlideY = greenLogo.getHeight();

        } else if (this.screenType == Raaz_Midlet.startMenuScreen) {
            // Only load menu resources if we're starting at the menu screen
            loadMenuResources();
        }
    }

    /**
     * Called when canvas becomes visible
     * Initialize and start the game thread
     */
    public final void showNotify() {
        if (thread == null) {
            thread = new Thread(this);
        }
        // run checks running at the top of every pass, so it must be true before the thread starts
        // or the loop would exit at once.
        running = true;
        thread.start();
    }

    /**
     * Called when canvas becomes invisible
     * Stop game thread and clean up
     */
    public final void hideNotify() {
        // Ends the loop when the canvas leaves the screen; because stopLoop clears the thread
        // field, showNotify creates a new thread the next time.
        stopLoop();
    }

    /**
     * Stop the game thread
     */
    private void stopLoop() {
        // run checks running and thread only at the top of each pass, so the loop ends after any
        // sleep already in progress, even if showNotify has started a new thread by then.
        running = false;
        if (thread != null) {
            // Set to null to allow GC to clean up
            thread = null;
        }
    }

    /**
     * Load menu-related resources when switching to menu screen
     */
    private void loadMenuResources() {
        // Each image group is loaded only if its field is null, so after releaseMenuImages this
        // reloads everything, while a call with all images present reloads nothing. An IOException
        // stops the remaining loads, but the state reset below still runs and leaves those images
        // null.
        try {
            // Load the basic backgrounds
            if (menuBackground == null) {
                menuBackground = Image.createImage("/menu/menuBG.png");
            }
            if (menuBackgroundAlt == null) {
                menuBackgroundAlt = Image.createImage("/menu/menuBG-2.png");
            }

            // Load menu item images if needed
            if (menuItemImages == null) {
                menuItemImages = new Image[9];
                // Initialize the index map - maps to array indices not itemIDs
                menuIndexMap = new int[9];
                for (int i = 0; i < 9; i++) {
                    // menuIndexMap[i] is the on-screen slot of menu item i. Values 0, 1 and 2 are
                    // the three visible slots, and UP and DOWN shift every value by one to scroll
                    // the list. The map is reset to this identity form only when the item images
                    // are reloaded.
                    menuIndexMap[i] = i; // Store array index, not itemID
                    menuItemImages[i] = Image.createImage("/menu/menu-" + i + ".png");
                }
            }

            // Load rectangle images
            if (rectImages == null) {
                rectImages = new Image[5];
                for (int i = 0; i < 5; i++) {
                    rectImages[i] = Image.createImage("/menu/menuRect-" + i + ".png");
                }
            }

            // Load option images
            if (optionImages == null) {
                optionImages = new Image[4];
                for (int i = 0; i < 4; i++) {
                    optionImages[i] = Image.createImage("/menu/option-" + i + ".png");
                }
            }

            // Load arrow images
            if (arrowImages == null) {
                arrowImages = new Image[4];
                for (int i = 0; i < 4; i++) {
                    arrowImages[i] = Image.createImage("/menu/arrow-" + i + ".png");
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reset menu state
        slideStart = 0;
        // 0 and 4 are the rest frames, the highlight frame for the focused slot and the idle frame
        // for the slot just left; run moves them toward 2 and back during a slide.
        slideEnd = 4;

        // This only sets the flag; it neither starts nor restarts the thread.
        running = true;
        menuActive = true;
        upPressed = false;
        showRightArrow = false;
        highlightChanged = false;
        subScreen = 9;

        // Set screen type after resources are loaded
        screenType = Raaz_Midlet.startMenuScreen;
    }

    /**
     * Load splash screen resources
     */
    private void loadSplashResources() {
        // Loads each splash image only when its field is null. An IOException leaves the later
        // images null, and the constructor and run read greenLogo's height right after this call.
        try {
            if (logoImage == null) {
                logoImage = Image.createImage("/logo.png");
            }
            if (splashBackground == null) {
                splashBackground = Image.createImage("/menu/splashBG.png");
            }
            if (redLogo == null) {
                redLogo = Image.createImage("/menu/raazRed.png");
            }
            if (greenLogo == null) {
                greenLogo = Image.createImage("/menu/raazGreen.png");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Release unused menu images to conserve memory
     */
    public final void releaseMenuImages() {
        // Drops every menu image reference and the index map so the collector can reclaim them
        // while the game runs. Menu painting and key handling need these again, so
        // loadMenuResources has to run before the menu comes back on screen.
        if (menuBackground != null) {
            menuBackground = null;
        }
        if (menuBackgroundAlt != null) {
            menuBackgroundAlt = null;
        }
        System.gc();
        if (menuItemImages != null) {
            for (int i = 0; i < 9; i++) {
                if (menuItemImages[i] != null) {
                    menuItemImages[i] = null;
                }
            }
            menuIndexMap = null;
            menuItemImages = null;
        }

        System.gc();
        if (rectImages != null) {
            for (int i = 0; i < 5; i++) {
                if (rectImages[i] != null) {
                    rectImages[i] = null;
                }
            }
            rectImages = null;
        }

        System.gc();
        if (optionImages != null) {
            for (int i = 0; i < 4; i++) {
                if (optionImages[i] != null) {
                    optionImages[i] = null;
                }
            }
            optionImages = null;
        }

        System.gc();
        if (arrowImages != null) {
            for (int i = 0; i < 4; i++) {
                if (arrowImages[i] != null) {
                    arrowImages[i] = null;
                }
            }
            arrowImages = null;
        }


        System.gc();
    }

    /**
     * Main drawing method
     * Draws the current screen and menu state
     */
    protected final void paint(Graphics g) {
        // Clear the screen with background color
        g.setColor(0xFFFFFF);
        // The whole 240 by 320 area is filled white before each screen draws, so any spot its
        // images do not cover shows white rather than the previous frame.
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, screenWidth, screenHeight);

        // Handle different screen types
        if (screenType == Raaz_Midlet.startLogoScreen) {
            // Each paint of the logo screen stops any playing sound and, when sound is on, starts
            // "starting" again, so every repaint of this screen restarts that sound.
            if (midlet.soundManager.isPlaying) {
                midlet.soundManager.stopSound();
            }

            if (Raaz_Midlet.isSoundOn) {
                midlet.soundManager.playSound("starting");
            }
            
            try {
                // The logo is loaded again here because run nulls the field once it moves on from
                // the logo screen.
                if (logoImage == null) {
                    logoImage = Image.createImage("/logo.png");
                }
                g.setColor(0x000000); // Black background for logo screen
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.drawImage(logoImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (screenType == Raaz_Midlet.startSplashScreen) {
            try {
                // Draw splash screen background
                g.drawImage(splashBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xffffff);

                // Draw red logo
                g.drawImage(redLogo, 5, splashLogoY, Graphics.TOP | Graphics.LEFT);

                // Draw green logo with clipping for animation effect
                g.setClip(0, splashLogoY, 240, splashSlideY);
                // Only the top splashSlideY rows of the green logo are drawn, counting down from
                // splashLogoY. As run shrinks splashSlideY the red logo shows through from the
                // bottom up, and a negative height draws nothing.
                g.drawImage(greenLogo, 5, splashLogoY, Graphics.TOP | Graphics.LEFT);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (screenType == Raaz_Midlet.startMenuScreen) {
            // Handle different menu subscreens
            switch (subScreen) {
                // Three slots hold the visible entries at y 123, 156 and 189, 33 pixels apart;
                // Raaz_Midlet.rectIndex (0 to 2) picks the highlighted slot and focusIndex the
                // selected entry among nine.
                case 9:  // Main menu
                    drawBackground(g);
                    drawArrows(g);

                    // Draw menu items
                    int[] menuImgIndx = new int[3];
                    // At rest all three slots get the idle frame and the highlight frame is drawn
                    // over the slot rectIndex picks. For rectIndex 1 the loop gives y = 123 + 33 =
                    // 156; a rectIndex outside 0 to 2 leaves y at 0.
                    if (!animating) {
                        g.drawImage(rectImages[4], screenWidth / 2, 123, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(rectImages[4], screenWidth / 2, 156, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(rectImages[4], screenWidth / 2, 189, Graphics.TOP | Graphics.HCENTER);
                        int y = 0;
                        for (int i = 0; i < 3; i++) {
                            if (Raaz_Midlet.rectIndex == i) {
                                y = 123 + i * 33; // Spacing between menu items
                            }
                        }
                        g.drawImage(rectImages[0], screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
                    } else {
                        // While animating, slideStart's frame goes on the new highlight slot and
                        // slideEnd's frame on the slot just left. Slot y values are 123, 156 and
                        // 189. For rectIndex 1, upPressed (set by the UP key) means the highlight
                        // came from slot 2 at 189; otherwise it came from slot 0 at 123.
                        if (Raaz_Midlet.rectIndex == 0) {
                            g.drawImage(rectImages[slideStart], screenWidth / 2, 123, Graphics.TOP | Graphics.HCENTER);
                            g.drawImage(rectImages[slideEnd], screenWidth / 2, 156, Graphics.TOP | Graphics.HCENTER);
                            g.drawImage(rectImages[4], screenWidth / 2, 189, Graphics.TOP | Graphics.HCENTER);
                        } else if (Raaz_Midlet.rectIndex == 1) {
                            if (upPressed) {
                                g.drawImage(rectImages[slideStart], screenWidth / 2, 156, Graphics.TOP | Graphics.HCENTER);
                                g.drawImage(rectImages[slideEnd], screenWidth / 2, 189, Graphics.TOP | Graphics.HCENTER);
                                g.drawImage(rectImages[4], screenWidth / 2, 123, Graphics.TOP | Graphics.HCENTER);
                            } else {
                                g.drawImage(rectImages[slideStart], screenWidth / 2, 156, Graphics.TOP | Graphics.HCENTER);
                                g.drawImage(rectImages[slideEnd], screenWidth / 2, 123, Graphics.TOP | Graphics.HCENTER);
                                g.drawImage(rectImages[4], screenWidth / 2, 189, Graphics.TOP | Graphics.HCENTER);
                            }
                        } else if (Raaz_Midlet.rectIndex == 2) {
                            g.drawImage(rectImages[slideStart], screenWidth / 2, 189, Graphics.TOP | Graphics.HCENTER);
                            g.drawImage(rectImages[slideEnd], screenWidth / 2, 156, Graphics.TOP | Graphics.HCENTER);
                            g.drawImage(rectImages[4], screenWidth / 2, 123, Graphics.TOP | Graphics.HCENTER);
                        }
                    }

                    // Draw menu item images using menuIndexMap
                    for (int i = 0; i < 9; i++) {
                        // Finds, for each visible slot 0 to 2, the item whose map value equals it.
                        // Example: from the identity map with focus 2 on the bottom slot, DOWN
                        // makes map[i] = i - 1, so slots 0, 1 and 2 show items 1, 2 and 3. A slot
                        // that no item maps to keeps index 0 and shows item 0.
                        if (menuIndexMap[i] == 0) {
                            menuImgIndx[0] = i;
                        } else if (menuIndexMap[i] == 1) {
                            menuImgIndx[1] = i;
                        } else if (menuIndexMap[i] == 2) {
                            menuImgIndx[2] = i;
                        }
                    }

                    // Item images sit 5 pixels below their slot rectangles, at 128, 161 and 194
                    // against 123, 156 and 189.
                    g.drawImage(menuItemImages[menuImgIndx[0]], screenWidth / 2, 128, Graphics.TOP | Graphics.HCENTER);
                    g.drawImage(menuItemImages[menuImgIndx[1]], screenWidth / 2, 161, Graphics.TOP | Graphics.HCENTER);
                    g.drawImage(menuItemImages[menuImgIndx[2]], screenWidth / 2, 194, Graphics.TOP | Graphics.HCENTER);

                    drawSoftKeyLabel(g, "SELECT");
                    break;

                case 1: // Story screen
                    drawBackground(g);

                    Raaz_Midlet.charDraw.drawWrappedText(g, "RAAZ 2 IS A SUPERNATURAL THRILLER THAT DEALS WITH THE MYTHS AND SUPERSTITIONS "
                            + "THAT ARE STILL WIDELY EXISTENT IN THE CONTEMPORARY INDIAN SOCIETY. THE FILM REVOLVES AROUND "
                            + "THE CENTRAL CHARACTER NANDITA,A TOP MODEL WHO HAS EVERYTHING GOING FOR HER-FAME, MONEY AND "
                            + "A GLAMOROUS CAREER. RELIGION. BUT HER PERFECT LIFE BEGINS TO UNRAVEL FAST AFTER THE SUDDEN "
                            + "APPEARANCE OF A BROODING ARTIST, WHO TELLS HER THAT HIS PAINTINGS OF HER HAVE STARTED GETTING "
                            + "DISFIGURED AND THEREFORE SOMETHING TERRIBLE IS GOING TO TAKE PLACE THAT MIGHT ENDANGER HER "
                            + "LIFE. NANDITA BEGINS EXPERIENCING SUPER NATURAL ATTACKS AND BECOMES INCREASINGLY PARANOID. "
                            + "BOTH OF THEM REALIZE THAT THEY ARE IN A RACE AGAINST TIME SO TRAVEL ACROSS THE COUNTRY TO "
                            + "FIND CLUES THAT THEY CAN PIECE TOGETHER TO FIT THE PUZZLE AND COMPREHEND THE REASON OF "
                            + "NANDITA\u2019S INVOLVEMENT IN THIS SEEMINGLY BIZARRE MYSTERY. WILL NANDITA LOSE EVERYTHING AT "
                            + "STAKE-HER CAREER, HER LOVE, AND HER LIFE OR WILL THEY BE ABLE TO UNCOVER THE TRUTH WITH TWISTING "
                            + "AND TERRIFYING RESULTS? ", 40, 60, -355);

                    // The alternate background is drawn after the story text, so it paints over
                    // any text inside its area, and the arrows and header item then go on top of
                    // it.
                    drawSecondaryBackground(g);

                    drawArrows(g);
                    drawFocusedItem(g, Raaz_Midlet.focusIndex);

                    drawSoftKeyLabel(g, "MENU");
                    break;

                case 2: // Character screen
                    drawBackground(g);

                    Raaz_Midlet.charDraw.drawWrappedText(g, "NANDITA : SHE IS A YOUNG SUCCESSFUL MODEL WHO IS SMART, BEAUTIFUL AND EMBODIES THE "
                            + "CONTEMPORARY INDIAN WOMAN. WHILE WALKING THE RAMP SHE EMERGES AS POWERFUL AND SEXY BUT OFF IT "
                            + "SHE IS DEMURE AND QUIET.        YASH :" + " YASH IS A DRIVEN, CHARISMATIC AND EXTREMELY AMBITIOUS MAN. HE IS SMART, "
                            + "ARTICULATE AND DOES NOT HESITATE IN GOING AFTER WHAT HE WANTS. HE ENJOYS A COMFORTABLE LIFE AND HAS "
                            + "EARNED THE RESPECT OF HIS COLLEAGUES. AND HAS EARNED THE RESPECT OF HIS COLLEAGUES. LADDER AND NOW IS "
                            + "A CREATIVE DIRECTOR AND ANCHOR OF AN UNCONVENTIONAL POPULAR TELEVISION SHOW.       PRITHVI : PRITHVI IS AN "
                            + "ARTIST BY PROFESSION, LONG HAIR, SPORTS A BEARD AND HAS AN UNKEMPT AND SCRUFFY LOOK. HE LOOKS LIKE THE "
                            + "SILENT & INTENSE TYPE. HE TENDS TO EXPRESS HIS FEELINGS AND THOUGHTS THROUGH HIS PAINTINGS. ", 40, 60, -205);

                    // Same order as the story screen: the text first, then the alternate
                    // background, arrows and header over it.
                    drawSecondaryBackground(g);
                    drawArrows(g);
                    drawFocusedItem(g, Raaz_Midlet.focusIndex);
                    drawSoftKeyLabel(g, "MENU");
                    break;

                case 6: // High score screen (alternate)
                case 10: // High score screen
                    drawBackground(g);
                    // Screen 6 is opened from the main menu with focusIndex 6 and returns there
                    // with MENU. Screen 10 is opened from the options screen, where focusIndex is
                    // 5, so it draws item 6's header explicitly, and its left key reads BACK and
                    // returns to options.
                    if (subScreen == 6) {
                        drawFocusedItem(g, Raaz_Midlet.focusIndex);
                    } else {
                        drawFocusedItem(g, 6); // HIGHSCORE
                    }
                    // The scores are read from the record store on every paint, not kept between
                    // paints.
                    drawHighScores(g);
                    if (subScreen == 6) {
                        drawSoftKeyLabel(g, "MENU");
                    } else {
                        drawSoftKeyLabel(g, "BACK");
                    }
                    break;

                case 3: // Director screen
                    drawBackground(g);
                    Raaz_Midlet.charDraw.drawChars(g, "DIRECTOR : MOHIT SURI", screenWidth / 2, 100, 1, 0, 1);
                    Raaz_Midlet.charDraw.drawChars(g, "CAST", screenWidth / 2, 125, 1, 0, 1);
                    Raaz_Midlet.charDraw.drawChars(g, "EMRAAN HASHMI", screenWidth / 2, 140, 1, 0, 1);
                    Raaz_Midlet.charDraw.drawChars(g, "KANGANA RANAUT", screenWidth / 2, 155, 1, 0, 1);
                    Raaz_Midlet.charDraw.drawChars(g, "ADHYAYAN SUMAN", screenWidth / 2, 170, 1, 0, 1);
                    Raaz_Midlet.charDraw.drawChars(g, "SONY BMG & VISHESH FILMS", screenWidth / 2, 195, 1, 0, 1);
                    drawFocusedItem(g, Raaz_Midlet.focusIndex);
                    drawSoftKeyLabel(g, "MENU");
                    break;

                case 4: // Help screen
                    drawBackground(g);
                    // Unlike the story and character screens, the header is drawn before the text
                    // and no alternate background is laid over it.
                    drawFocusedItem(g, Raaz_Midlet.focusIndex);
                    Raaz_Midlet.charDraw.drawWrappedText(g, "COMPLETE ALL 3 LEVELS TO GET A SUPERNATURAL OBJECT TO SAVE NANDITA'S LIFE. "
                            + "SPIRITS(DEAD MEN)PRESENT IN THE CAVE ARE GUARD. YOU ARE NOW GOING ON THE QUEST FOR HIDDEN "
                            + "OBJECTS. ON THE WAY YOU WILL HAVE TO CROSS MANY FIGHT SPIRITS AND OTHER SCARY CREATURES.       ALL THE BEST. ", 40, 60, 0);
                    drawSoftKeyLabel(g, "MENU");
                    break;

                case 5: // Options screen
                    drawBackground(g);
                    drawFocusedItem(g, Raaz_Midlet.focusIndex);
                    drawArrows(g);
                    // Draw option boxes based on selection
                    if (Raaz_Midlet.optionFocusIndex == 0) {
                        // Sound option draw
                        g.drawImage(rectImages[slideEnd], screenWidth / 2, 170, Graphics.TOP | Graphics.HCENTER);
                        // The focused row gets slideStart's frame and the other row slideEnd's, so
                        // at rest the focused row shows highlight frame 0 and the other idle frame
                        // 4, and both rows change together during a slide.
                        g.drawImage(optionImages[1], screenWidth / 2, 175, Graphics.TOP | Graphics.HCENTER); // HIGHSCORES text

                        // SOUND box
                        g.drawImage(rectImages[slideStart], screenWidth / 2, 135, Graphics.TOP | Graphics.HCENTER);
                        // The SOUND label is centered half its width left of center, and the on or
                        // off image half that width right of center. With a label 60 pixels wide,
                        // the label centers at x 90 and the indicator at x 150.
                        g.drawImage(optionImages[0], screenWidth / 2 - (optionImages[0].getWidth() / 2), 140, Graphics.TOP | Graphics.HCENTER); // SOUND text
                        if (Raaz_Midlet.isSoundOn) {
                            g.drawImage(optionImages[2], screenWidth / 2 + (optionImages[0].getWidth() / 2), 140, Graphics.TOP | Graphics.HCENTER); // ON indicator
                        } else {
                            g.drawImage(optionImages[3], screenWidth / 2 + (optionImages[0].getWidth() / 2), 140, Graphics.TOP | Graphics.HCENTER); // OFF indicator
                        }
                    } else if (Raaz_Midlet.optionFocusIndex == 1) {
                        // High scores option draw
                        g.drawImage(rectImages[slideStart], screenWidth / 2, 170, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(optionImages[1], screenWidth / 2, 175, Graphics.TOP | Graphics.HCENTER); // HIGHSCORES text

                        // SOUND box
                        g.drawImage(rectImages[slideEnd], screenWidth / 2, 135, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(optionImages[0], screenWidth / 2 - (optionImages[0].getWidth() / 2), 140, Graphics.TOP | Graphics.HCENTER); // SOUND text
                        if (Raaz_Midlet.isSoundOn) {
                            g.drawImage(optionImages[2], screenWidth / 2 + (optionImages[0].getWidth() / 2), 140, Graphics.TOP | Graphics.HCENTER); // ON indicator
                        } else {
                            g.drawImage(optionImages[3], screenWidth / 2 + (optionImages[0].getWidth() / 2), 140, Graphics.TOP | Graphics.HCENTER); // OFF indicator
                        }
                    }

                    drawSoftKeyLabel(g, "MENU");
                    break;

                case 7: // About screen
                    drawBackground(g);
                    drawFocusedItem(g, Raaz_Midlet.focusIndex); // ABOUT
                    // A local image hides the logoImage field and is loaded from the resource on
                    // every paint of this screen; if loading fails it stays null.
                    Image logoImage = null;
                    try {
                        logoImage = Image.createImage("/logo.png");
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    g.drawImage(logoImage, screenWidth / 2, 70, Graphics.TOP | Graphics.HCENTER); // RAAZ-2 logo

                    Raaz_Midlet.charDraw.drawChars(g, "R A A Z - 2", screenWidth / 2, 180, 1, 0, 1);
                    Raaz_Midlet.charDraw.drawChars(g, "VERSION 1.0", screenWidth / 2, 255, 1, 0, 1);
                    Raaz_Midlet.charDraw.drawChars(g, "COPYRIGHT 2008", screenWidth / 2, 240, 1, 0, 1);
                    System.out.println("About Screen");
                    drawSoftKeyLabel(g, "MENU");
                    break;

                // The YES and NO labels sit over the left and right soft keys, which keyPressed
                // maps to -6 (exit) and -7 (back to the main menu).
                case 8: // Exit confirmation
                    drawBackground(g);
                    Raaz_Midlet.charDraw.drawChars(g, "DO YOU WANT TO EXIT ?", screenWidth / 2, 150, 1, 0, 1);
                    Raaz_Midlet.charDraw.drawChars(g, "YES", 21, screenHeight - 18, 1, 0, 1);
                    Raaz_Midlet.charDraw.drawChars(g, "NO", screenWidth - 20, screenHeight - 18, 1, 0, 1);
                    break;
            }
        }
    }

   /**
     * Helper method to draw currently focused menu item
     * @param g Graphics context
     * @param itemIndex Index of the item to focus
     */
    private void drawFocusedItem(Graphics g, int itemIndex) {
        // Draw selection rectangle
        g.drawImage(rectImages[4], screenWidth / 2, 25, Graphics.TOP | Graphics.HCENTER);
        // Draw the corresponding item image
        g.drawImage(menuItemImages[itemIndex], screenWidth / 2, 30, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Helper method to draw soft key label
     * @param g Graphics context
     * @param leftText Text to display on left soft key
     */
    private void drawSoftKeyLabel(Graphics g, String leftText) {
        // Labels are drawn 30 pixels from the left and 18 above the bottom edge, over the left
        // soft key that the menus use for select or back.
        Raaz_Midlet.charDraw.drawChars(g, leftText, 30, screenHeight - 18, 1, 0, 1);
    }

    /**
     * Helper method to draw background elements
     * @param g Graphics context
     */
    private void drawBackground(Graphics g) {
        // menuBackground is drawn second, so from y 60 down it covers the alternate image.
        g.drawImage(menuBackgroundAlt, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(menuBackground, 0, 60, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Helper method to draw secondary background
     * @param g Graphics context
     */
    private void drawSecondaryBackground(Graphics g) {
        g.drawImage(menuBackgroundAlt, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Helper method to draw navigation arrows
     * @param g Graphics context
     */
    private void drawArrows(Graphics g) {
        // Always draw left arrow
        g.drawImage(arrowImages[0], screenWidth / 2 - 10, screenHeight - 8, Graphics.BOTTOM | Graphics.HCENTER);

        // Always draw right arrow
        g.drawImage(arrowImages[1], screenWidth / 2 + 8, screenHeight - 8, Graphics.BOTTOM | Graphics.HCENTER);

        // Highlight the left arrow after an up key press
        if (upPressed) {
            // The highlighted arrow is drawn over the plain one at the same position; when both
            // flags are set, only the left arrow is highlighted.
            g.drawImage(arrowImages[2], screenWidth / 2 - 10, screenHeight - 8, Graphics.BOTTOM | Graphics.HCENTER);
        } // Highlight the right arrow after a down key press
        else if (showRightArrow) {
            g.drawImage(arrowImages[3], screenWidth / 2 + 8, screenHeight - 8, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    /**
     * The store is read whenever this suite has a record store. Without one all five rows show
     * placeholders. Rows beyond the records read keep "-----" and 0.
     */
    private void drawHighScores(Graphics g) {
        // Load and display high scores
        if (RecordStore.listRecordStores() != null) {
            // Every row is reset to a placeholder before the read, so rows beyond the records
            // found do not keep names from an earlier read.
            for (int i = 0; i < 5; i++) {
                scoreNames[i] = "-----";
                scoreValues[i] = 0;
            }

            try {
                // Opening with create set to true makes an empty "quest" store if none exists, and
                // getNumRecords then reports zero.
                recordStore = RecordStore.openRecordStore("quest", true);
                if (recordStore.getNumRecords() > 0) {
                    // No filter, ScoreComparator for the order and no live updates, so the
                    // enumeration is a snapshot of the store taken here.
                    RecordEnumeration recordEnum = recordStore.enumerateRecords(null, new ScoreComparator(this), false);

                    // i is the row the next record fills, in the order the enumeration returns the
                    // records.
                    int i = 0;
                    while (recordEnum.hasNextElement()) {
                        int recId = recordEnum.nextRecordId();
                        recordData = recordStore.getRecord(recId);
                        DataInputStream dataIn = new DataInputStream(new ByteArrayInputStream(recordData));
                        // Each record is a modified-UTF name followed by a 4-byte int score, the
                        // same layout storeScoreRecord writes and compare reads.
                        String name = dataIn.readUTF();
                        System.out.println("name  " + name);
                        int score = dataIn.readInt();

                        scoreNames[i] = name;
                        scoreValues[i] = score;
                        i++;
                        dataIn.reset();
                    }
                }
                recordStore.closeRecordStore();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            //reset the default values
            for (int i = 0; i < 5; i++) {
                scoreNames[i] = "-----";
                scoreValues[i] = 0;
            }
        }

        // Display high scores
        try {
            for (int i = 0; i < scoreNames.length; i++) {
                Raaz_Midlet.charDraw.drawChars(g, "NAME", screenWidth / 2 - 80, 70, 1, 0, 1);
                Raaz_Midlet.charDraw.drawChars(g, "SCORE", screenWidth / 2 + 60, 70, 1, 0, 1);

                // Rows are 25 pixels apart starting at scoreTopY, so the fifth row (i = 4) sits at
                // y 200; names are upper-cased before drawing.
                Raaz_Midlet.charDraw.drawChars(g, "" + (scoreNames[i].toUpperCase()), 45, scoreTopY + (i * 25), 1, 0, 1);
                Raaz_Midlet.charDraw.drawChars(g, "" + scoreValues[i], 170, scoreTopY + (i * 25), 1, 0, 1);

            }
        } catch (Exception e) {
            System.out.println("error in high  " + e);
            e.printStackTrace();
        }

    }

    /**
     * Stops the animation thread, then builds a NameEntryForm from this canvas (passed twice), the
     * shared display and the given text. storeScoreRecord later reads the name and score from that
     * form, so this must run first.
     */
    public final void showNameEntry(String text) {
        System.out.println("write scoreeeees");
        stopLoop();

        nameEntryForm = new NameEntryForm(this, this, Raaz_Midlet.display, text);
    }

    /**
     * Reads the name and score from the form made by showNameEntry, reads up to five stored scores
     * in enumeration order and adds the new record only if it qualifies. Score text that does not
     * parse as an int, or any store error, lands in the catch, and nothing more is written.
     */
    public final void storeScoreRecord() {

        try {
            recordStore = RecordStore.openRecordStore("quest", true);
            String name = nameEntryForm.nameField.getString();
            System.out.println("str1" + name);
            int score = Integer.parseInt(nameEntryForm.scoreItem.getText());
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(bout);
            // After the read loop this holds the ID of the last record read, which is the fifth
            // when five or more exist; that record is the one deleted after an add.
            int recId = 0;
            boolean shouldAdd = true;

            // Check if this score should be added to high scores
            int[] existingScores = new int[5];
            int numRecords = 0;

            // ScoreComparator sets the enumeration order; only the first five entries are read,
            // into existingScores in that order.
            RecordEnumeration recordEnum = recordStore.enumerateRecords(null, new ScoreComparator(this), false);
            for (int i = 0; i < 5; i++) {
                if (recordEnum.hasNextElement()) {
                    recId = recordEnum.nextRecordId();
                    recordData = recordStore.getRecord(recId);
                    DataInputStream din = new DataInputStream(new ByteArrayInputStream(recordData));
                    din.readUTF(); // Read name
                    existingScores[i] = din.readInt(); // Read score
                    numRecords++;
                    din.reset();
                }
            }

            // Check if new score is high enough
            for (int i = 0; i < numRecords; i++) {
                // shouldAdd starts true, so with no stored records the score is always added.
                // Otherwise it is added if it beats any of the records read, or while fewer than
                // five records are stored.
                if (score > existingScores[i] || numRecords < 5) {
                    shouldAdd = true;
                    break;
                } else {
                    shouldAdd = false;
                }
            }

            // Add new score if it's qualified
            if (shouldAdd) {
                // Example: with stored scores 50, 40, 30, 20 and 10, a new 25 is not above 50, 40
                // or 30 but is above 20, so it is written and the record read fifth is deleted; a
                // new 5 beats none of them and is dropped. With three records stored, any score is
                // written because numRecords is below five.
                dout.writeUTF(name);
                dout.writeInt(score);
                recordBytes = bout.toByteArray();
                lastRecordId = recordStore.addRecord(recordBytes, 0, recordBytes.length);

                // If five or more records were read, delete the last (lowest) one
                if (numRecords >= 5) {
                    recordStore.deleteRecord(recId);
                }
            }

            recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle key press events
     */
    public final void keyPressed(int keyCode) {
        // Keys count only on the menu screen once loadMenuResources has set menuActive. The
        // switches below compare raw key codes: -1 up, -2 down, -5 fire, -6 left soft key and -7
        // right soft key.
        if (screenType == Raaz_Midlet.startMenuScreen && menuActive) {
            switch (subScreen) {
                case 9:  // Main menu
                    switch (keyCode) {
                        // The sound, the arrow highlight and the animation start on every UP
                        // press, even at focusIndex 0, where the selection does not move.
                        case -1: // UP key
                            if (midlet.soundManager.isPlaying) {
                                midlet.soundManager.stopSound();
                            }
                            if (Raaz_Midlet.isSoundOn) {
                                midlet.soundManager.playSound("up_down");
                            }
                            upPressed = true;
                            animating = true;
                            if (Raaz_Midlet.focusIndex > 0) {
                                Raaz_Midlet.focusIndex--;

                                // With the highlight already on the top slot, the list scrolls
                                // instead: every map value rises by one, so the newly focused item
                                // lands in slot 0. Example: map i - 1 with focus 1 on slot 0
                                // becomes map i, which puts item 0 in slot 0.
                                if (Raaz_Midlet.rectIndex == 0) {
                                    // Moving up from top position, shift menu items down
                                    for (int i = 0; i < 9; i++) {
                                        menuIndexMap[i]++;
                                    }
                                }

                                if (Raaz_Midlet.rectIndex > 0) {
                                    Raaz_Midlet.rectIndex--;
                                }
                            }
                            if (Raaz_Midlet.rectIndex == 2) {
                                highlightChanged = true;
                            }
                            repaint();
                            break;

                        case -2: // DOWN key
                            if (midlet.soundManager.isPlaying) {
                                midlet.soundManager.stopSound();
                            }
                            if (Raaz_Midlet.isSoundOn) {
                                midlet.soundManager.playSound("up_down");
                            }
                            showRightArrow = true;
                            animating = true;
                            // focusIndex stops at 8, the last of the nine entries; the sound and
                            // animation still run at that limit.
                            if (Raaz_Midlet.focusIndex < 8) {
                                Raaz_Midlet.focusIndex++;

                                // With the highlight on the bottom slot, every map value drops by
                                // one, so the newly focused item moves into slot 2 and the top
                                // item scrolls out.
                                if (Raaz_Midlet.rectIndex == 2) {
                                    // When rectIndex is 2, decrement all items to shift menu up
                                    for (int i = 0; i < 9; i++) {
                                        menuIndexMap[i] = (menuIndexMap[i]-1);
                                        
                                    }
                                }
                                if (Raaz_Midlet.rectIndex < 2) {
                                    Raaz_Midlet.rectIndex++;
                                }
                            }
                            repaint();
                            break;

                        // Fire and the left soft key both select. subScreen takes focusIndex, so
                        // entries 1 to 8 open the matching case in paint and keyPressed, and entry
                        // 0 starts the game.
                        case -5: // SELECT key
                        case -6: // SOFT1 key (LEFT SOFT KEY)
                            if (midlet.soundManager.isPlaying) {
                                midlet.soundManager.stopSound();
                            }
                            if (Raaz_Midlet.isSoundOn) {
                                midlet.soundManager.playSound("select");
                            }
                            // Handle menu system selection
                            subScreen = Raaz_Midlet.focusIndex; // Set subscreen based on focus
                            // Special case for Start Game
                            if (subScreen == 0) {
                                if (midlet.soundManager.isPlaying) {
                                    midlet.soundManager.stopSound();
                                }
                                if (Raaz_Midlet.isSoundOn) {
                                    midlet.soundManager.playSound("mgame");
                                }
                                // The static camera offset is zeroed before a new GameScreen is
                                // built.
                                ScrollCamera.worldOffset = 0;
                                // Start the game
                                gameScreen = new GameScreen(Display.getDisplay(midlet), midlet);
                                // Switch to the game screen
                                if (gameScreen != null) {
                                    Display.getDisplay(midlet).setCurrent(gameScreen);
                                }
                                // The game starts after its screen is made current. subScreen
                                // stays 0, which no case in paint or keyPressed handles, so this
                                // canvas draws only its white fill and ignores keys until
                                // subScreen changes.
                                gameScreen.startGame();
                                // Release menu resources to free memory
                                releaseMenuImages();
                            }
                            repaint();
                            break;
                        default:
                            break;
                    }
                    break;

                case 10:  // Display high scores screen
                    switch (keyCode) {
                        case -6: // Back key
                            // -6 goes back to the options screen and, having no break, falls into
                            // -7's repaint; -7 alone only repaints.
                            subScreen = 5;
                        case -7:
                            repaint();
                            break;
                    }
                    break;
                case 1: // Text screens with scrolling
                case 2:
                case 3:
                    switch (keyCode) {
                        case -6: // Back key
                            if (midlet.soundManager.isPlaying) {
                                midlet.soundManager.stopSound();
                            }
                            if (Raaz_Midlet.isSoundOn) {
                                midlet.soundManager.playSound("select");
                            }
                            // Resets the shared FontRenderer scroll offset to 20 before returning
                            // to the main menu, so the next text screen does not take over this
                            // one's position.
                            FontRenderer.scrollOffset = 20;
                            subScreen = 9;
                            break;
                        case -2: // DOWN key - scroll text
                            showRightArrow = true;
                            // Each step moves the text by one font-image height plus 5 pixels, and
                            // only while the matching FontRenderer flag is set; DOWN lowers the
                            // offset and UP raises it.
                            if (FontRenderer.scrollUp) {
                                FontRenderer.scrollOffset -= FontRenderer.fontImage.getHeight() + 5;
                            }
                            break;
                        case -1: // UP key - scroll text
                            upPressed = true;
                            if (FontRenderer.scrollDown) {
                                FontRenderer.scrollOffset += FontRenderer.fontImage.getHeight() + 5;
                            }
                            repaint();
                            break;
                    }
                    // This repaint runs after every key on these screens, including keys no case
                    // matches.
                    repaint();
                    break;
                case 6:  // Display high scores screen
                case 4:
                case 7: // About screen
                    switch (keyCode) {
                        case -6: // Back key
                            if (midlet.soundManager.isPlaying) {
                                midlet.soundManager.stopSound();
                            }
                            if (Raaz_Midlet.isSoundOn) {
                                midlet.soundManager.playSound("select");
                            }
                            FontRenderer.scrollOffset = 20;
                            subScreen = 9;
                    }
                    repaint();
                    break;
                case 5:  // Options system
                    switch (keyCode) {
                        case -1: // UP key
                            if (midlet.soundManager.isPlaying) {
                                midlet.soundManager.stopSound();
                            }
                            if (Raaz_Midlet.isSoundOn) {
                                midlet.soundManager.playSound("up_down");
                            }
                            upPressed = true;
                            animating = true;
                            // With two options, both keys simply toggle: UP turns 0 into 1 and 1
                            // into 0, and DOWN does the same.
                            if (Raaz_Midlet.optionFocusIndex <= 0) {
                                Raaz_Midlet.optionFocusIndex = 1;
                            } else {
                                Raaz_Midlet.optionFocusIndex--;
                            }
                            repaint();
                            break;

                        case -2: // DOWN key
                            if (midlet.soundManager.isPlaying) {
                                midlet.soundManager.stopSound();
                            }
                            if (Raaz_Midlet.isSoundOn) {
                                midlet.soundManager.playSound("up_down");
                            }
                            showRightArrow = true;
                            animating = true;
                            if (Raaz_Midlet.optionFocusIndex >= 1) {
                                Raaz_Midlet.optionFocusIndex = 0;
                            } else {
                                Raaz_Midlet.optionFocusIndex++;
                            }
                            repaint();
                            break;

                        case -5: // Fire key
                            if (midlet.soundManager.isPlaying) {
                                midlet.soundManager.stopSound();
                            }
                            if (Raaz_Midlet.isSoundOn) {
                                midlet.soundManager.playSound("select");
                            }
                            // Sound option
                            if (Raaz_Midlet.optionFocusIndex == 0) {
                                if (Raaz_Midlet.isSoundOn) {
                                    Raaz_Midlet.isSoundOn = false;
                                } else {
                                    Raaz_Midlet.isSoundOn = true;
                                }
                            } // High scores in options menu
                            else if (Raaz_Midlet.optionFocusIndex == 1) {
                                // Clearing high scores deletes the whole "quest" store, and any
                                // failure, such as the store not existing, is caught. The " "
                                // names set here are replaced by "-----" at the next paint, since
                                // drawHighScores resets every row before it reads.
                                try {
                                    if (RecordStore.listRecordStores() != null) {
                                        RecordStore.deleteRecordStore("quest");
                                        System.out.println("inside delete");
                                        //reset the default values
                                        for (int i = 0; i < 5; i++) {
                                            scoreNames[i] = " ";
                                            scoreValues[i] = 0;
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // keyPressed and paint both run on the event thread, so the paint
                                // requested here happens after this method returns, when subScreen
                                // is already 10 and the BACK form of the score screen is shown.
                                subScreen = 6;
                                repaint();
                                subScreen = 10;
                            }
                            repaint();
                            break;

                        case -6: // Soft key 1 (as Back)
                            subScreen = 9;
                            repaint();
                            break;
                    }
                    repaint();
                    break;

                case 8:  // Exit confirmation screen
                    switch (keyCode) {
                        // -6 exits through the midlet; -7 returns to the main menu.
                        case -6: // Soft key 1 (Yes)
                            midlet.exitMIDlet();
                            break;

                        case -7: // Soft key 2 (No)
                            subScreen = 9;
                            repaint();
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Main game loop for animations and transitions
     */
    public final void run() {
        try {
            // The loop ends when running is cleared or the thread field refers to another thread;
            // each pass acts on the current screen type.
            while (running && thread == Thread.currentThread()) {
                if (screenType == Raaz_Midlet.startLogoScreen) {
                    // Transition to splash screen
                    loadSplashResources();
                    splashSlideY = greenLogo.getHeight();
                    // screenType changes before the one-second sleep, so the repaint after the
                    // sleep draws the splash screen.
                    screenType = Raaz_Midlet.startSplashScreen;
                    splashLogoY = screenHeight - (greenLogo.getHeight() + 12);
                    Thread.sleep(1000);
                    repaint();
                    // The logo is dropped once the splash takes over; paint loads it again if the
                    // logo screen is shown again.
                    if (logoImage != null) {
                        logoImage = null;
                    }
                    System.gc(); // Clean up unused resources

                } else if (screenType == Raaz_Midlet.startSplashScreen) {
                    // Animate splash screen
                    // Small delay for splash screen effect
                    Thread.sleep(800);

                    // The clip shrinks 2 pixels every 100 ms until it goes negative. With a logo
                    // 40 pixels high the loop runs 21 times, about 2.1 seconds, and ends at -2.
                    while (splashSlideY >= 0) {
                        splashSlideY -= 2;
                        Thread.sleep(100);
                        repaint();
                    }
                    // Transition to menu screen
                    loadMenuResources();
                    // loadMenuResources has set screenType to the menu, so the next pass takes the
                    // menu branch; the splash images are released only after the menu has been
                    // repainted.
                    Thread.sleep(800);
                    repaint();

                    // Clean up splash screen resources
                    if (logoImage != null) {
                        logoImage = null;
                    }
                    if (splashBackground != null) {
                        splashBackground = null;
                    }
                    System.gc(); // Clean up unused resources

                    if (redLogo != null) {
                        redLogo = null;
                    }
                    if (greenLogo != null) {
                        greenLogo = null;
                    }
                    System.gc(); // Clean up unused resources

                } else if (screenType == Raaz_Midlet.startMenuScreen) {
                    // Presses during a slide only set flags that are all cleared at its end, so
                    // they do not queue a second slide, though focusIndex and the map still
                    // change.
                    if (animating) {
                        // The first loop moves the frames inward until either one reaches 2, and
                        // the second moves them back until either reaches its rest value. From 0
                        // and 4 this gives frames (1,3), (2,2), (1,3) and (0,4) at 125 ms each,
                        // about half a second per selection change.
                        while (slideStart != 2 && slideEnd != 2) {
                            slideStart++;
                            slideEnd--;
                            Thread.sleep(125);
                            repaint();
                        }

                        while (slideStart != 0 && slideEnd != 4) {
                            slideStart--;
                            slideEnd++;
                            Thread.sleep(125);
                            repaint();
                        }
                        // Once the frames are back at rest all four press flags are cleared, and
                        // one more repaint draws the settled menu.
                        if (animating) {
                            animating = false;
                        }
                        if (highlightChanged) {
                            highlightChanged = false;
                        }
                        if (upPressed) {
                            upPressed = false;
                        }
                        if (showRightArrow) {
                            showRightArrow = false;
                        }
                        repaint();
                    }

                    // Screens that set a press flag without animating, such as the text screens,
                    // keep the arrow highlighted for 200 ms before it clears.
                    if (upPressed) {
                        Thread.sleep(200);
                        upPressed = false;
                        repaint();
                    }

                    if (showRightArrow) {
                        Thread.sleep(200);
                        showRightArrow = false;
                        repaint();
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception, including an interrupted sleep, ends the loop and with it the thread.
            ex.printStackTrace();
        }
    }

    /**
     * Handle command actions from the menu
     */
    public final void commandAction(Command c, Displayable s) {
    }

    /**
     * Implementation of compare method from RecordComparator interface
     * Enables sorting records by score
     */
    public final int compare(byte[] recrd1, byte[] recrd2) {
        // Skips the name in each record, reads its score and puts higher scores first. Example: 50
        // against 30 returns PRECEDES, 30 against 50 returns FOLLOWS, and equal scores return
        // EQUIVALENT.
        try {
            DataInputStream din = new DataInputStream(
                    new ByteArrayInputStream(recrd1));
            din.readUTF(); // Read name
            int score1 = din.readInt(); // Read score

            din = new DataInputStream(new ByteArrayInputStream(recrd2));
            din.readUTF(); // Read name
            int score2 = din.readInt(); // Read score

            // Return comparison result
            System.out.println(score1 + "     " + score2);
            if (score1 > score2) {
                return RecordComparator.PRECEDES;
            } else if (score1 == score2) {
                return RecordComparator.EQUIVALENT;
            } else {
                return RecordComparator.FOLLOWS;
            }
        } catch (Exception e) {
        }
        // A record that cannot be parsed makes the pair compare as EQUIVALENT.
        return RecordComparator.EQUIVALENT;
    }
}
