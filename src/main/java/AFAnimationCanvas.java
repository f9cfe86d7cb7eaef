/*
 * Runs a single-enemy shooter on a Canvas. The constructor loads the sprites and starts a
 * java.util.Timer that runs an AFAnimateTimerTask every 100 ms, and showNotify lays out a play box
 * of about 110 by 110 px and resets the game. Each paint call both advances the state (countdown,
 * enemy wandering and growth, hit test, explosion frames, level change) and draws it, so every
 * counter in paint counts paint calls rather than time. Key handlers shift the scene under a fixed
 * plane and crosshair, and set the firing flag that paint reads. gameOver and reStartSA swap the
 * timer, and Close stops it and passes the score to the midlet.
 */
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

  public class AFAnimationCanvas extends Canvas implements CommandListener {
	  /**
	   * Receives the final score when Close is chosen.
	   */
	  private AirForceX midlet;
    private Command cmClose;

    private Random random;

    /**
     * Sprites filled in by initialiseItems; one that fails to load, or any that comes after a
     * failure, stays null.
     */
    Image bck = null;
    Image points = null;
    Image gameover = null;
    Image life = null;
    Image upperBar = null;
    Image lowerBar = null;
    Image blackout = null;
    Image levelComplete = null;

    Image ex1 = null;
    Image ex2 = null;
    Image ex3 = null;
    Image ex4 = null;
    Image ex5 = null;
    /**
     * user and enemy1 are not loaded themselves: they point at one of the loaded sprites and are
     * swapped by the key handlers and by paint as direction or size changes.
     */
    Image user = null;
    Image userLeft = null;
    Image userRight = null;
    Image userUp = null;
    Image userDown = null;
    Image userNorm = null;
    Image town = null;
    Image aim = null;
    Image fire1 = null;
    Image fire2 = null;
    Image fire = null;
    Image enemy1 = null;
    Image enemyLarge = null;
    Image enemyMediumLarge = null;
    Image enemyMediumSmall = null;
    Image enemySmallest = null;

    Image enemy1Left = null;
    Image enemy1Right = null;
    Image clockImage = null;
    Image enemyImage = null;

    /**
     * tm runs tt; gameOver and reStartSA replace both, since a cancelled java.util.Timer or
     * TimerTask cannot be scheduled again.
     */
    private Timer tm;
    private Timer m_scheduler;
    private AFAnimateTimerTask tt;

    /**
     * Screen size, read once in the constructor.
     */
    private int width;
    private int height;
    int gameAction;
    /**
     * Half of how far the screen falls short of 110 px in each direction, 0 when it is at least
     * 110.
     */
    private int heightDiff;
    private int widthDiff;

    /**
     * Edges of the play box, copied from the clip rectangle in showNotify.
     */
    int upperY;
    int lowerY;
    int rightX;
    int leftX;

    int bckgrndX;
    int bckgrndY;

    int actualSizeX;
    int actualSizeY;

    /**
     * Clip rectangle for the play box, about 110 by 110 and centred on the screen.
     */
    int startClipX = 0;
    int xSize = 0;
    int startClipY = 0;
    int ySize = 0;

    Font theFont;

    /**
     * Each int here has a String copy that paint rebuilds only when changeDisplay is set.
     */
    int theLife;
    String stringTheLife;
    int scorePosX;
    int scorePosY;
    int heartX;
    int heartY;
    int pointsX;
    int pointsY;

    int theScore;
    String stringTheScore;
    /**
     * Set by any change to score, kill count or time so that the next paint rebuilds the HUD
     * strings.
     */
    boolean changeDisplay = false;

    int userX;
    int userY;


    /**
     * Screen centre, used for both the game-over image and the level banner.
     */
    int gameOverX;
    int gameOverY;

    boolean gameOver = false;

    // Enemy start position origin
    int en1OriginX;
    /**
     * A new enemy appears at an offset of 0 to 90 px right of and below this point; keyPressed
     * shifts it with the scene.
     */
    int en1OriginY;

    // Enemy movement boundaries
    int en1LeftBound;
    /**
     * Reaching any of these ends the current move and makes the next move head back inwards;
     * keyPressed shifts them with the scene so they stay fixed relative to the towns.
     */
    int en1RightBound;
    int en1UpperBound;
    int en1LowerBound;

    // Hit tolerance
    int hitToleranceX;
    /**
     * Set in paint from the enemy size: 8 by 3 px for sizes 1 and 2, 12 by 6 px for sizes 3 and 4.
     */
    int hitToleranceY;

    int val9;
    int val10;

    int val11;
    int val12;

    int val13;
    int val14;

    int val15;
    int val16;

    int val17;
    int val18;

    int val19;
    int val20;

    int lifeBarImageX;
    int lifeBarImageY;

    int movingLifeBarImageX;

    int townX;
    int townY;
    int town2X;

    int aimX;
    int aimY;

    /**
     * Scroll steps taken by keyPressed, used to cap how far the scene can shift: counterY stays
     * within 0 to 21 and counterX within -11 to 11.
     */
    int counterY;
    int counterX;

    boolean moveAim = false;

    int fireX;
    int fireY;
    /**
     * 0 means the next paint shows fire1 and runs the hit test, 1 means it shows fire2.
     */
    int fireCycleImage;

    boolean userFired = false;

    boolean displayEnemy1 = false;
    /**
     * True asks the next paint to place a new enemy at a random spot; it starts true so the first
     * paint spawns one.
     */
    boolean resetEnemy1 = true;
    int enemy1X;
    int enemy1Y;
    /**
     * 1 to 4, smallest to largest sprite; sizes 3 and 4 move 2 px a step instead of 1.
     */
    int enemy1Size;
    /**
     * 0 to 7, clockwise from north: 0 north, 2 east, 4 south, 6 west, odd values the diagonals
     * between them.
     */
    int enemy1Dir;
    /**
     * The enemy alternates between waiting, counted by en1DelayCounter, and moving, counted by
     * en1MoveCounter; en1OutBoundary and the four en1Near flags record which boundary stopped the
     * last move.
     */
    boolean en1MoveAircraft = false;
    int en1MoveCounter;
    int en1MoveCounterLimit;
    boolean en1OutBoundary = false;
    int en1DelayCounter;
    int en1DelayCounterLimit;
    boolean en1NearLeft=false;
    boolean en1NearRight=false;
    boolean en1NearUpper=false;
    boolean en1NearLower=false;

    boolean displayEn1Explosion = false;
    /**
     * Which of the five explosion frames the next paint draws, at en1ExX, en1ExY.
     */
    int en1ExCycle;
    int en1ExX;
    int en1ExY;
    int proxX;
    int proxY;

    // Size Level Helpers
    int en1SizeCounter;
    int en1SizeCounterLimit;

    /**
     * Kills still needed to finish the level; it starts at levelLimit and the level ends when it
     * reaches 0.
     */
    int enemyDestroyed;
    String enemyDestroyedString;
    int enemyDestroyedStringX;

    /**
     * Kill target per level: 10, then 15, 20 and so on.
     */
    int levelLimit;

    boolean displayLevelComplete = false;
    /**
     * Paints the level banner has been shown; after 11 paints it hides and sets resetLevel.
     */
    int displayLevelCompleteCounter;
    boolean resetLevel = false;

    int clockImageX;
    int clockImageY;

    int enemyImageX;
    int enemyImageY;

    /**
     * timerCounter counts paints toward the next one-second decrement of timeCounterSecs.
     */
    int timerCounter;
    int timeCounterSecs;

    String levelTimeString;
    int levelTimeStringX;
    /**
     * Seconds allowed for the current level: 60 at first, then 30 more for each level cleared.
     */
    int levelTime;

    /**
     * Width and height are read only here, so showNotify lays out with these values even if the
     * canvas is later resized. The timer starts at once with no initial delay.
     */
    public AFAnimationCanvas(AirForceX midlet) {
        this.midlet = midlet;

        width = getWidth();
        height = getHeight();

        random = new Random();
        cmClose = new Command("Close", Command.SCREEN, 1);
        addCommand(cmClose);
        setCommandListener(this);
        initialiseItems();

        tm = new Timer();

        tt = new AFAnimateTimerTask(this);
        tm.schedule(tt, 0L, 100L);
    }

    /**
     * Runs every time the canvas is shown and resets score, life, kill target, time and all
     * positions, so showing it again starts a fresh game. It uses the width and height cached by
     * the constructor.
     */
    protected void showNotify() {
        theFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

        // Example: a height of 100 gives heightDiff 5, half of the 10 px shortfall; a height of
        // 110 or more gives 0.
        if (height < 110) {
            heightDiff = 110 - height;
            heightDiff = heightDiff / 2;
        } else {
            heightDiff = 0;
        }

        if (width < 110) {
            widthDiff = 110 - width;
            widthDiff = widthDiff / 2;
        } else {
            widthDiff = 0;
        }

        // Integer division truncates toward zero, so the box is about 110 px wide: width 176 gives
        // actualSizeX 33, startClipX 33 and xSize 110; width 177 gives xSize 111; width 100 gives
        // actualSizeX -5 and xSize 110, a box wider than the screen.
        actualSizeX = (width - 110) / 2;
        startClipX = 0 + actualSizeX;
        xSize = width - (actualSizeX * 2);

        actualSizeY = (height - 110) / 2;
        startClipY = 0 + actualSizeY;
        ySize = height - (actualSizeY * 2);

        // Most positions below are offsets from these edges, nudged by heightDiff and widthDiff on
        // screens under 110 px.
        upperY = startClipY;
        lowerY = startClipY + ySize;

        leftX = startClipX;
        rightX = startClipX + xSize;

        // The background image is drawn centred on this point.
        bckgrndX = (width / 2) + widthDiff;
        bckgrndY = (height / 2) - heightDiff;

        lifeBarImageX = leftX + (3 + 10) + widthDiff;
        lifeBarImageY = upperY + (3 + 2) + heightDiff;

        movingLifeBarImageX = leftX + (3 + 10) + widthDiff;

        // scorePosY is the text row shared by all three HUD strings.
        scorePosY = upperY + (0 + heightDiff);
        scorePosX = leftX + (80 - widthDiff);

        pointsX = leftX + (95 - widthDiff);
        pointsY = upperY + (5 + heightDiff);

        gameOverX = (width / 2);
        gameOverY = (height / 2);

        stringTheScore = "0";
        theScore = 0;

        theLife = 4;
        stringTheLife = "4";

        userX = (width / 2);
        // The plane sits 20 px above the bottom of the box, the aim 35 px above the plane and the
        // bullet 15 px above it.
        userY = lowerY - (10 + 10) - heightDiff;

        townX = leftX + (0 + widthDiff);
        // Two town images 110 px apart, so together they span the box width; both scroll with the
        // scene.
        town2X = leftX + (110 + widthDiff);
        townY = lowerY - (10 + 10) - heightDiff;

        aimX = (width / 2);
        aimY = userY - 35;
        counterX = 0;
        counterY = 0;

        fireX = (width / 2);
        fireY = userY - (5 + 10);

        enemy1Size = 0;
        enemy1Dir = 0;

        en1OriginX = leftX + (0 + 10) + widthDiff;
        // The enemy wanders 10 px inside the side edges, from 40 px above the top edge down to 60
        // px above the bottom. The origin lies on the left and upper bounds, so a spawn offset of
        // 0 puts the enemy on a bound and its first move already counts as out of bounds.
        en1OriginY = upperY - (30 + 10) - heightDiff;

        en1MoveCounter = 0;
        // An enemy moves for 20 paints and then waits 11 (delay limit 10) before the next move;
        // each level cleared shortens the wait.
        en1MoveCounterLimit = 20;

        en1LeftBound = leftX + (0 + 10) + widthDiff;
        en1RightBound = rightX - (0 + 10) - widthDiff;
        en1UpperBound = upperY - (30 + 10) - heightDiff;
        en1LowerBound = lowerY - (10 + 50) - heightDiff;

        en1DelayCounter = 0;
        en1DelayCounterLimit = 10;
        en1SizeCounter = 0;
        // The enemy grows one size every 31 moving paints until it reaches size 4.
        en1SizeCounterLimit = 30;

        en1ExCycle = 0;

        hitToleranceX = 0;
        hitToleranceY = 0;

        // Level 1 needs 10 kills within 60 seconds.
        enemyDestroyed = 10;
        enemyDestroyedString = "10";
        enemyDestroyedStringX = (leftX + (40 + 10)) + widthDiff;
        levelLimit = 10;

        clockImageX = leftX + (0 + 10) + widthDiff;
        clockImageY = upperY + (3 + 2) + heightDiff;


        enemyImageX = (leftX + (30 + 10)) + widthDiff;
        enemyImageY = upperY + (5 + 2) + heightDiff;

        timerCounter = 0;

        levelTimeString = "60";
        levelTime = 60;
        timeCounterSecs = levelTime;
        levelTimeStringX = leftX + (10 + 10) + widthDiff;

    }

    public void initialiseItems() {
        // One try covers every load, so the first failure skips all later images and leaves them
        // null; the error is only printed.
        try {

            bck = Image.createImage("/sky.png");
            gameover = Image.createImage("/gameover.png");

            levelComplete = Image.createImage("/nextWave.png");

            ex1 = Image.createImage("/ex1.png");
            ex2 = Image.createImage("/ex2.png");
            ex3 = Image.createImage("/ex3.png");
            ex4 = Image.createImage("/ex4.png");
            ex5 = Image.createImage("/ex5.png");


            userLeft = Image.createImage("/userPlaneLeftB.png");
            userRight = Image.createImage("/userPlaneRightB.png");
            userUp = Image.createImage("/userPlaneUpB.png");
            userDown = Image.createImage("/userPlaneDownB.png");
            userNorm = Image.createImage("/userPlane1B.png");

            town = Image.createImage("/town.png");
            aim = Image.createImage("/aim2.png");
            fire1 = Image.createImage("/bullet1.png");
            fire2 = Image.createImage("/bullet2.png");

            enemyLarge = Image.createImage("/bomber1.png");
            enemyMediumLarge = Image.createImage("/bomber2.png");
            enemyMediumSmall = Image.createImage("/bomber3.png");
            enemySmallest = Image.createImage("/bomber4.png");

            enemy1Left = Image.createImage("/bomberLeft.png");
            enemy1Right = Image.createImage("/bomberRight.png");


            clockImage = Image.createImage("/clock.png");
            enemyImage = Image.createImage("/planeIcon.png");

        } catch (Exception e) {
            System.out.println("error with image load: " + e);
        }
        // Set after the try so they are assigned even when a load failed, though then possibly to
        // null.
        user = userNorm;
        enemy1 = enemySmallest;
    }

    public void paint(Graphics g) {
        // Black fills the whole screen first; the clip set next keeps all later drawing inside the
        // box, so the area outside it stays black.
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, width, height);
        g.setClip(startClipX, startClipY, xSize, ySize);
        g.drawImage(bck, bckgrndX, bckgrndY, g.HCENTER | g.VCENTER);
        g.drawImage(town, townX, townY, g.HCENTER | g.VCENTER);
        g.drawImage(town, town2X, townY, g.HCENTER | g.VCENTER);

        // Ending the game only sets the flag and swaps the timer; the rest of paint still runs and
        // the game-over image is drawn last. gameOver() is called again on every paint while the
        // condition holds.
        if (theLife <= 0) {
            // Game over reached
            gameOver = true;
            gameOver();
        }

        // Level cleared. This runs before the respawn step below, so clearing resetEnemy1 here
        // stops the enemy queued by the last hit from reappearing until the banner ends.
        if (enemyDestroyed <= 0) {
            displayEnemy1 = false;
            resetEnemy1 = false;

            displayLevelComplete = true;
            displayLevelCompleteCounter = 0;

            // Example: level 1 asks for 10 kills in 60 s, the next 15 kills in 90 s, then 20 kills
            // in 120 s; each level cleared adds 100 points.
            levelLimit = levelLimit + 5;
            enemyDestroyed = levelLimit;
            theScore = theScore + 100;

            levelTime = levelTime + 30;
            timeCounterSecs = levelTime;

            changeDisplay = true;
            timerCounter = 0;

            // Shorten the delay between enemy moves
            if (en1DelayCounterLimit > 1) {
                // Falls 10, 8, 6, 4, 2, 0 and then stays at 0, since the test is greater than 1.
                en1DelayCounterLimit = en1DelayCounterLimit - 2;
            }
        }

        // Set when the level banner finishes; it comes before the respawn step so the new enemy
        // appears on this same paint.
        if (resetLevel) {
            resetLevel = false;
            resetEnemy1 = true;
            changeDisplay = true;
        }

        // One countdown second is 11 paints: timerCounter runs 0 to 10, and the paint that finds
        // 10 resets it and takes a second off.
        if (timerCounter >= 10) {
            timerCounter = 0;
            --timeCounterSecs;
            changeDisplay = true;
        } else {
            ++timerCounter;
        }

        if (timeCounterSecs <= 0) {
            gameOver = true;
            gameOver();
        }

        // Spawn: place the enemy at a random spot near the origin at the smallest size and clear
        // all movement state.
        if (resetEnemy1) {
            resetEnemy1 = false;
            displayEnemy1 = true;

            // Set random start position
            enemy1X = ((random.nextInt() >>> 1) % 10) * 10;
            enemy1X = en1OriginX + enemy1X;
            // The unsigned shift clears the sign bit so that % 10 yields 0 to 9; as for x, this
            // gives an offset of 0 to 90 px from the origin in steps of 10.
            enemy1Y = ((random.nextInt() >>> 1) % 10) * 10;
            enemy1Y = en1OriginY + enemy1Y;
            enemy1Size = 1;
            en1NearLeft = false;
            en1NearRight = false;
            en1NearUpper = false;
            en1NearLower = false;
            en1OutBoundary = false;
            en1MoveAircraft = false;
            enemy1Size = 1;
            enemy1 = enemySmallest;
        }

        if (displayEnemy1) // Moving Objects
        {
            // First delay counter
            if (en1MoveAircraft == false) {
                // Waiting phase: once the delay is up, pick a direction and start a move. After a
                // boundary hit the direction points back inside and the enemy is first nudged 3 px
                // away from that side; otherwise any of the eight directions is picked at random.
                if (en1DelayCounter >= en1DelayCounterLimit) {
                    if (en1OutBoundary) {
                        // Only one flag is acted on, in the order left, right, upper, lower; all
                        // of them are cleared afterwards.
                        if (en1NearLeft) {
                            enemy1Dir = 3;
                            enemy1X = enemy1X + 3;
                            enemy1Y = enemy1Y + 3;
                        } else if (en1NearRight) {
                            enemy1Dir = 5;
                            enemy1X = enemy1X - 3;
                            enemy1Y = enemy1Y + 3;
                        } else if (en1NearUpper) {
                            enemy1Dir = 4;
                            enemy1Y = enemy1Y + 3;
                        } else if (en1NearLower) {
                            enemy1Dir = 0;
                            enemy1Y = enemy1Y - 3;
                        }

                        en1NearLeft = false;
                        en1NearRight = false;
                        en1NearUpper = false;
                        en1NearLower = false;
                        en1OutBoundary = false;
                    } else {
                        // The same unsigned shift as the spawn, giving 0 to 7.
                        enemy1Dir = ((random.nextInt() >>> 1) % 8);
                    }

                    en1MoveAircraft = true;
                    en1DelayCounter = 0;
                    en1MoveCounter = 0;
                } else {
                    ++en1DelayCounter;
                }
            } else if (en1MoveAircraft == true) {
                // Moving phase: the enemy moves on 20 paints, and the paint that finds the counter
                // at 20 ends the move without moving it.
                if (en1MoveCounter >= en1MoveCounterLimit) {
                    en1MoveAircraft = false;
                    en1MoveCounter = 0;
                } else {
                    ++en1MoveCounter;

                    // Check if in boundary
                    if (enemy1X <= en1LeftBound) {
                        // Reaching a bound ends the move and records the side, but this paint
                        // still runs the size and direction steps below, so the enemy takes one
                        // more step past the bound.
                        en1OutBoundary = true;
                        en1MoveAircraft = false;
                        en1MoveCounter = 0;
                        en1NearLeft = true;
                    } else if (enemy1X >= en1RightBound) {
                        en1OutBoundary = true;
                        en1MoveAircraft = false;
                        en1MoveCounter = 0;
                        en1NearRight = true;
                    } else if (enemy1Y <= en1UpperBound) {
                        en1OutBoundary = true;
                        en1MoveAircraft = false;
                        en1MoveCounter = 0;
                        en1NearUpper = true;
                    } else if (enemy1Y >= en1LowerBound) {
                        en1OutBoundary = true;
                        en1MoveAircraft = false;
                        en1MoveCounter = 0;
                        en1NearLower = true;
                    }

                    // Size advances only while moving, so a waiting enemy does not grow.
                    if (enemy1Size != 4) {
                        // Check size counter
                        if (en1SizeCounter >= en1SizeCounterLimit) {
                            if (enemy1Size == 1) {
                                enemy1Size = 2;
                                enemy1 = enemyMediumSmall;
                            } else if (enemy1Size == 2) {
                                enemy1Size = 3;
                                enemy1 = enemyMediumLarge;
                            } else if (enemy1Size == 3) {
                                enemy1Size = 4;
                                enemy1 = enemyLarge;
                            }
                            en1SizeCounter = 0;
                        } else {
                            ++en1SizeCounter;
                        }
                    }


                    // Check direction
                    //------North-------//
                    if (enemy1Dir == 0) {

                        // Each direction moves 1 px a step at sizes 1 and 2 and 2 px at sizes 3
                        // and 4; y grows downward, so north subtracts from y. Only at size 4 does
                        // the sprite follow the direction: east and west use the side views and
                        // the rest use enemyLarge.
                        if (enemy1Size == 4 & enemy1 != enemyLarge) {
                            enemy1 = enemyLarge;
                        }
                        if (enemy1Size == 1 || enemy1Size == 2) {
                            enemy1Y = enemy1Y - 1;
                        } else if (enemy1Size == 3 || enemy1Size == 4) {
                            enemy1Y = enemy1Y - 2;
                        }
                    }//------North-------//
                    //------North-East-------//
                    else if (enemy1Dir == 1) {

                        if (enemy1Size == 4 & enemy1 != enemyLarge) {
                            enemy1 = enemyLarge;
                        }

                        if (enemy1Size == 1 || enemy1Size == 2) {
                            enemy1X = enemy1X + 1;
                            enemy1Y = enemy1Y - 1;
                        } else if (enemy1Size == 3 || enemy1Size == 4) {
                            enemy1X = enemy1X + 2;
                            enemy1Y = enemy1Y - 2;
                        }
                    }//------North-East-------//
                    //------East-------//
                    else if (enemy1Dir == 2) {
                        // Heading east at size 4 swaps in the right-facing sprite; a later move in
                        // any non-west direction swaps back to enemyLarge.
                        if (enemy1Size == 4 & enemy1 != enemy1Right) {
                            enemy1 = enemy1Right;
                        }
                        if (enemy1Size == 1 || enemy1Size == 2) {
                            enemy1X = enemy1X + 1;
                        } else if (enemy1Size == 3 || enemy1Size == 4) {
                            enemy1X = enemy1X + 2;
                        }
                    }//------East-------//
                    //------South-East-------//
                    else if (enemy1Dir == 3) {

                        if (enemy1Size == 4 & enemy1 != enemyLarge) {
                            enemy1 = enemyLarge;
                        }

                        if (enemy1Size == 1 || enemy1Size == 2) {
                            enemy1Y = enemy1Y + 1;
                            enemy1X = enemy1X + 1;

                        } else if (enemy1Size == 3 || enemy1Size == 4) {
                            enemy1Y = enemy1Y + 2;
                            enemy1X = enemy1X + 2;
                        }
                    }//------South-East-------//
                    //------South-------//
                    else if (enemy1Dir == 4) {

                        if (enemy1Size == 4 & enemy1 != enemyLarge) {
                            enemy1 = enemyLarge;
                        }

                        if (enemy1Size == 1 || enemy1Size == 2) {
                            enemy1Y = enemy1Y + 1;
                        } else if (enemy1Size == 3 || enemy1Size == 4) {
                            enemy1Y = enemy1Y + 2;
                        }
                    }//------South-------//
                    //------South-West-------//
                    else if (enemy1Dir == 5) {

                        if (enemy1Size == 4 & enemy1 != enemyLarge) {
                            enemy1 = enemyLarge;
                        }
                        if (enemy1Size == 1 || enemy1Size == 2) {
                            enemy1Y = enemy1Y + 1;
                            enemy1X = enemy1X - 1;
                        } else if (enemy1Size == 3 || enemy1Size == 4) {
                            enemy1Y = enemy1Y + 2;
                            enemy1X = enemy1X - 2;
                        }
                    }//------South-West-------//
                    //------West-------//
                    else if (enemy1Dir == 6) {

                        // Heading west at size 4 swaps in the left-facing sprite.
                        if (enemy1Size == 4 & enemy1 != enemy1Left) {
                            enemy1 = enemy1Left;
                        }

                        if (enemy1Size == 1 || enemy1Size == 2) {
                            enemy1X = enemy1X - 1;
                        } else if (enemy1Size == 3 || enemy1Size == 4) {
                            enemy1X = enemy1X - 2;
                        }
                    }//------West-------//
                    //------North-West-------//
                    else if (enemy1Dir == 7) {
                        if (enemy1Size == 4 & enemy1 != enemyLarge) {
                            enemy1 = enemyLarge;
                        }

                        if (enemy1Size == 1 || enemy1Size == 2) {
                            enemy1X = enemy1X - 1;
                            enemy1Y = enemy1Y - 1;
                        } else if (enemy1Size == 3 || enemy1Size == 4) {
                            enemy1X = enemy1X - 2;
                            enemy1Y = enemy1Y - 2;
                        }
                    }//------North-West-------//

                }// else move counter < limit
            }// else en1MoveAircraft == true
        }// if display enemy1

        if (userFired) {
            // The hit test runs only on frames that show fire1, so on every other paint while fire
            // is held. No hit is checked while an explosion is playing or no enemy is shown.
            if (fireCycleImage == 0) {
                fireCycleImage = 1;
                fire = fire1;
                if (displayEnemy1 & displayEn1Explosion == false) {
                    // Distance from the crosshair to the enemy centre, compared with a size-based
                    // box. Example: aim at (88, 110) and a size 2 enemy at (95, 108) give 7 and 2,
                    // inside 8 by 3, so it counts as a hit.
                    proxX = Math.abs(aimX - enemy1X);
                    proxY = Math.abs(aimY - enemy1Y);

                    if (enemy1Size == 1 || enemy1Size == 2) {
                        hitToleranceX = 8;
                        hitToleranceY = 3;
                    } else if (enemy1Size == 3 || enemy1Size == 4) {
                        hitToleranceX = 12;
                        hitToleranceY = 6;
                    }

                    if (proxX <= hitToleranceX & proxY <= hitToleranceY) {
                        // A hit hides the enemy, queues a respawn for the next paint and starts
                        // the explosion at that spot; it scores 20 points and takes one kill off
                        // the level target.
                        resetEnemy1 = true;
                        displayEnemy1 = false;
                        en1ExX = enemy1X;
                        en1ExY = enemy1Y;
                        en1ExCycle = 0;
                        displayEn1Explosion = true;
                        theScore = theScore + 20;
                        changeDisplay = true;

                        enemyDestroyed--;
                    }
                }

            } else if (fireCycleImage == 1) {
                fireCycleImage = 0;
                fire = fire2;
            }
        }//userFired

        // Drawing order sets layering: enemy, explosion, bullet, plane, crosshair, banner, then
        // HUD text and icons, with the game-over image on top.
        if (displayEnemy1) {
            g.drawImage(enemy1, enemy1X, enemy1Y, g.HCENTER | g.VCENTER);
        }

        if (displayEn1Explosion) {

            // Five frames over five paints, ex1 to ex5; after ex5 the explosion turns off and the
            // cycle returns to 0.
            if (en1ExCycle == 0) {
                g.drawImage(ex1, en1ExX, en1ExY, g.HCENTER | g.VCENTER);
                en1ExCycle++;
            } else if (en1ExCycle == 1) {
                g.drawImage(ex2, en1ExX, en1ExY, g.HCENTER | g.VCENTER);
                en1ExCycle++;
            } else if (en1ExCycle == 2) {
                g.drawImage(ex3, en1ExX, en1ExY, g.HCENTER | g.VCENTER);
                en1ExCycle++;
            } else if (en1ExCycle == 3) {
                g.drawImage(ex4, en1ExX, en1ExY, g.HCENTER | g.VCENTER);
                en1ExCycle++;
            } else if (en1ExCycle == 4) {
                g.drawImage(ex5, en1ExX, en1ExY, g.HCENTER | g.VCENTER);
                en1ExCycle = 0;
                displayEn1Explosion = false;
            }

        }

        // fire holds fire1 or fire2 as set above and is drawn only while firing is on.
        if (userFired) {
            g.drawImage(fire, fireX, fireY, g.HCENTER | g.VCENTER);
        }

        g.drawImage(user, userX, userY, g.HCENTER | g.VCENTER);

        g.drawImage(aim, aimX, aimY, g.HCENTER | g.VCENTER);

        if (displayLevelComplete) {
            // The banner shows for 11 paints (counter 0 to 10); resetLevel then brings on the next
            // enemy at the following paint.
            if (displayLevelCompleteCounter >= 10) {
                displayLevelCompleteCounter = 0;
                displayLevelComplete = false;

                // Reset Stuff here
                resetLevel = true;
            } else {
                displayLevelCompleteCounter++;
            }
            g.drawImage(levelComplete, gameOverX, gameOverY, g.HCENTER | g.VCENTER);
        }

        // HUD strings are rebuilt only here, so any code that changes theScore, theLife,
        // enemyDestroyed or timeCounterSecs must also set changeDisplay or the old text stays on
        // screen.
        if (changeDisplay) {
            stringTheScore = Integer.toString(theScore);
            stringTheLife = Integer.toString(theLife);
            enemyDestroyedString = Integer.toString(enemyDestroyed);
            levelTimeString = Integer.toString(timeCounterSecs);
            changeDisplay = false;
        }

        g.setColor(0, 0, 0);

        g.setFont(theFont);

        // All three strings share scorePosY; the clip set at the top of paint still applies, so
        // any text outside the box is cut off.
        g.drawString(stringTheScore, scorePosX, scorePosY, g.TOP | g.LEFT);
        g.drawString(enemyDestroyedString, enemyDestroyedStringX, scorePosY, g.TOP | g.LEFT);

        g.drawString(levelTimeString, levelTimeStringX, scorePosY, g.TOP | g.LEFT);

        g.drawImage(enemyImage, enemyImageX, enemyImageY, g.HCENTER | g.VCENTER);

        g.drawImage(clockImage, clockImageX, clockImageY, g.HCENTER | g.VCENTER);


        if (gameOver) {
            g.drawImage(gameover, gameOverX, gameOverY, g.HCENTER | g.VCENTER);
        }
    }

    /**
     * Stops the repeating timer and starts a new one that runs a single AFAnimateTimerTask after
     * 100000 ms, 100 s. A new Timer and task are needed because cancelled ones cannot be scheduled
     * again.
     */
    public void gameOver() {
        tt.cancel();
        tm.cancel();

        tm = new Timer();
        tt = new AFAnimateTimerTask(this);
        tm.schedule(tt, 100000L);
    }

    /**
     * Starts a fresh 100 ms repeating timer and clears the flags that would keep the game-over
     * image, firing, the banner or an old enemy on screen; resetEnemy1 makes the next paint spawn
     * a new enemy. Score, life, kill target, time and positions are left as they are; showNotify
     * resets those.
     */
    public void reStartSA() {
        tm = new Timer();
        tt = new AFAnimateTimerTask(this);
        tm.schedule(tt, 0L, 100L);

        changeDisplay = false;
        gameOver = false;
        moveAim = false;
        userFired = false;
        displayEnemy1 = false;
        resetEnemy1 = true;
        en1MoveAircraft = false;
        en1OutBoundary = false;
        en1NearLeft = false;
        en1NearRight = false;
        en1NearUpper = false;
        en1NearLower = false;
        displayEn1Explosion = false;
        displayLevelComplete = false;
        resetLevel = false;
        user = userNorm;
        enemy1 = enemySmallest;

    }

    /**
     * Empty, so the timer keeps running while the canvas is hidden unless Close has stopped it.
     */
    protected void hideNotify() {
    }

    /**
     * Only cmClose is acted on; any other command is ignored.
     */
    public void commandAction(Command c, Displayable s) {
        // The timer is cancelled before the score goes to midlet.setLatestScore and
        // midlet.RMSScore is called.
        if (c == cmClose) {
            tt.cancel();
            tm.cancel();
            hideNotify();
            midlet.setLatestScore(theScore);
            midlet.RMSScore();

        }
    }

    /**
     * Repeat events, where the platform reports them, only pass the key code to the timer task
     * through repeatKey and m_keyCode; keyPressed has already moved the scene once.
     */
    protected void keyRepeated(int keyCode) {
        if (hasRepeatEvents()) {
            tt.repeatKey = true;
            tt.m_keyCode = keyCode;
        }
    }

    /**
     * The plane stays put, and a move shifts the world 5 px the other way. The enemy, towns, spawn
     * origin (en1OriginX, en1OriginY) and enemy boundaries (en1LeftBound to en1LowerBound) shift
     * together, so the boundaries keep their place in the scene.
     */
    protected void keyPressed(int keyCode) {
        gameAction = getGameAction(keyCode);
        switch (gameAction) {

            // UP is refused once counterY is above 20, so the scene moves at most 21 steps of 5
            // px, 105 px, from the start.
            case UP:
                if (counterY > 20) {
                    break;
                }
                if (user != userUp) {
                    user = userUp;
                }

                if (displayEnemy1) {
                    enemy1Y = enemy1Y + 5;
                }

                townY = townY + 5;
                en1OriginY = en1OriginY + 5;
                en1UpperBound = en1UpperBound + 5;
                en1LowerBound = en1LowerBound + 5;

                counterY = counterY + 1;

                break;

            case DOWN:
                // DOWN only undoes UP steps: counterY never goes below 0.
                if (counterY <= 0) {
                    break;
                }
                if (user != userDown) {
                    user = userDown;
                }

                if (displayEnemy1) {
                    enemy1Y = enemy1Y - 5;
                }

                townY = townY - 5;
                en1OriginY = en1OriginY - 5;
                en1UpperBound = en1UpperBound - 5;
                en1LowerBound = en1LowerBound - 5;
                counterY = counterY - 1;
                break;

            case LEFT:
                // LEFT stops once counterX is below -10 and RIGHT once it is above 10, so the
                // scene moves at most 11 steps, 55 px, either way.
                if (counterX < -10) {
                    break;
                }
                if (user != userLeft) {
                    user = userLeft;
                }

                if (displayEnemy1) {
                    enemy1X = enemy1X + 5;
                }

                townX = townX + 5;
                town2X = town2X + 5;
                en1OriginX = en1OriginX + 5;
                en1LeftBound = en1LeftBound + 5;
                en1RightBound = en1RightBound + 5;
                counterX = counterX - 1;
                break;

            case RIGHT:
                if (counterX > 10) {
                    break;
                }
                if (user != userRight) {
                    user = userRight;
                }

                if (displayEnemy1) {
                    enemy1X = enemy1X - 5;
                }

                townX = townX - 5;
                town2X = town2X - 5;
                en1OriginX = en1OriginX - 5;

                en1LeftBound = en1LeftBound - 5;
                en1RightBound = en1RightBound - 5;
                counterX = counterX + 1;
                break;

            case FIRE:
                // Starting at cycle 0 makes the first paint show fire1 and test for a hit.
                if (!userFired) {
                    userFired = true;
                    fireCycleImage = 0;
                }
                break;

            default:
                break;
        }

        // Reached by every key, including blocked moves and unmapped keys, since break only leaves
        // the switch.
        tt.repeatKey = true;
        tt.m_keyCode = keyCode;
    }

    /**
     * Any key release, not only FIRE, stops firing and restores the level sprite; key repeat in
     * the timer task is turned off as well.
     */
    protected void keyReleased(int keyCode) {
        tt.repeatKey = false;
        if (user != userNorm) {
            user = userNorm;
        }
        if (userFired) {
            userFired = false;
        }
    }
}
