/*
 * Runs a side-scrolling motorbike game on a fixed 240×320 MIDP canvas. The constructor starts one
 * thread whose run loop takes about 70 ms per frame: it reads the command left in inputCommand,
 * updates the menu, the ride or the score screen according to state, and repaints. setGameState
 * does the entry work for each state: 5 builds a level's track, obstacles and sprites and shows a
 * start prompt, 1 starts the ride, 4 shows the score and saves progress, and 0 hands drawing and
 * input to MenuScreen. During a ride the bike either follows a polyline track piece using integer
 * sine and angle tables, or flies free under rise and fall speeds until it locks onto a segment
 * again; the landing tilt, obstacles and falling off the screen cause a crash. Key and pointer
 * callbacks mostly set fields such as inputCommand and the held-button flags, which the loop acts
 * on in its next frame.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * All game state lives in fields shared by the game thread (run) and the UI callbacks (paint, key
 * and pointer events); the callbacks mostly set commands or flags that run reads on its next
 * frame.
 */
public final class BikeGameCanvas extends Canvas implements Runnable {
	/**
	 * Owning MIDlet, used here for short and long vibration on landing and crash and for quitting
	 * from the menu.
	 */
	NinjaMidlet midlet;
	/**
	 * Draws the level number, speed and score digits; the constructor also gives the same instance
	 * to MenuScreen.
	 */
	private DigitPainter textPainter;
	/**
	 * While state is 0, paint and the pointer handlers read and write this MenuScreen's fields
	 * directly: its state, selection, buttons and images.
	 */
	MenuScreen menu;
	/**
	 * run keeps looping only while the thread running it is the one stored here, so replacing this
	 * field ends the loop after the current frame.
	 */
	private Thread gameThread;
	/**
	 * Duration of the last frame's work; run sleeps for whatever is left of 70 ms.
	 */
	private long frameTime;
	private long frameStart;
	/**
	 * Screen state: 0 menu, 1 riding, 4 score screen, 5 level loaded and waiting for a press.
	 * paint has empty cases for 2 and 3.
	 */
	private int state;
	private int viewWidth;
	private int viewHeight;
	/**
	 * Counts frames, and is set back to 0 at every takeoff. The air logic waits until it passes 5
	 * before testing for a landing, its parity paces brake draining and its multiples of 3 pace
	 * throttle and rise decay. The menu splash also reads it.
	 */
	private int frameCount;
	/**
	 * Current command. It holds a digit key code, pauseCommand, resumeCommand, or 200 while the
	 * touch gas button is held. keyReleased, pointerReleased and setGameState clear it, so a held
	 * key acts again on every frame until release.
	 */
	int inputCommand;
	/**
	 * Command values 6 and 7 do not clash with the digit key codes that inputCommand otherwise
	 * holds.
	 */
	int pauseCommand;
	int resumeCommand;
	int screenWidth;
	int screenHeight;
	/**
	 * Used only by the constructor, which opens and closes the store; setGameState(4) opens its
	 * own local handle to the same store.
	 */
	private RecordStore saveStore;
	private Image continueImage;
	private Image winImage;
	private Button exitButton;
	private Button homeButton;
	private Image scoreTopImage;
	private Button nextButton;
	private Button replayButton;
	private Image rampUpImage;
	private Image rampDownImage;
	private Image flatImage;
	private Image groundImage;
	private Image peopleImage;
	private Image skyImage;
	private Image lightImage;
	private Image cityImage;
	private Button accelButton;
	private Button leftTiltButton;
	private Button rightTiltButton;
	private Image speedBarImage;
	private Image speedBarBackImage;
	private Image levelIconImage;
	/**
	 * World x of the finish. setGameState(5) sets it per level, and updateCamera ends the run once
	 * bikeX passes levelLength - 50.
	 */
	private int levelLength;
	/**
	 * Only bounds cameraY in updateCamera.
	 */
	private int levelHeight;
	/**
	 * Camera offsets in world pixels. paint translates by their negatives for the scenery, bike
	 * and obstacles, while the parallax background is drawn in screen space.
	 */
	private int cameraX;
	private int cameraY;
	/**
	 * Counts frames and resets to 1 at every multiple of 500.
	 */
	private int tickCounter;
	/**
	 * Highlighted score-screen entry: 0 is replay and 1 is next. After a crash or after level 10
	 * it is held at 0.
	 */
	private int menuSelection;
	/**
	 * Scroll offsets (0 to screenWidth - 1) and screen y of each background layer. updateCamera
	 * and prepareStartScreen set them, and only drawBackground reads them.
	 */
	private int groundOffsetX;
	private int groundY;
	private int peopleOffsetX;
	private int peopleY;
	private int cityOffsetX;
	private int cityY;
	private int skyOffsetX;
	private int lightOffsetX;
	private int lightY;
	/**
	 * Every bike, fly, rider and crash sprite is placed at bikeX - 46 horizontally and about bikeY
	 * - 92 vertically, so (bikeX, bikeY) is the bottom centre of the drawn bike.
	 */
	private int bikeWidth;
	private int bikeHeight;
	/**
	 * World position of the bike. On the track it is recomputed every frame from the segment start
	 * and segmentProgress.
	 */
	private int bikeX;
	private int bikeY;
	/**
	 * Drawn pose: 0 riding on track, 1 airborne with the fly frames, 2 the three rider frames
	 * after takeoff, 3 crashed.
	 */
	private int poseMode;
	/**
	 * Length of the current segment, in the units of computeStepLength.
	 */
	private int segmentLength;
	/**
	 * Distance covered along the current segment, from 0 to segmentLength. throttle adds to it
	 * each frame and brakeAmount takes from it.
	 */
	private int segmentProgress;
	/**
	 * Direction of the current segment as given by computeAngle (0 to 359): 1..89 slopes down the
	 * screen, 271..359 slopes up, and 0 is flat.
	 */
	private int segmentAngle;
	/**
	 * Index, within trackX[trackIndex], of the point where the current segment starts.
	 */
	private int segmentIndex;
	/**
	 * True while the bike follows a segment; false in the air, where the landing test can set it
	 * again.
	 */
	private boolean onTrack;
	/**
	 * Touch hold flags. pointerPressed sets them and every pointer release clears all three; run
	 * acts on them each frame.
	 */
	private boolean gasHeld;
	private boolean tiltLeftHeld;
	private boolean tiltRightHeld;
	/**
	 * Forward speed in pixels per frame. The gas input raises it by 1 per frame up to 22; near the
	 * finish it is pinned to 10.
	 */
	private int throttle;
	/**
	 * Backward speed. It is taken off segmentProgress on the track and off bikeX in the air, and
	 * gas first drains it before throttle can rise.
	 */
	private int brakeAmount;
	/**
	 * Upward speed after a takeoff, which decays by 1 every third frame.
	 */
	private int riseSpeed;
	/**
	 * Downward speed once the rise is spent; it grows by 1 per frame up to 30.
	 */
	private int fallSpeed;
	/**
	 * Frame sets. bikeSprites is indexed by lean (bikeType 0..4). The tyre frames are loaded twice
	 * so rear and front can be placed apart. flySprites is indexed by air tilt (flyFrame 0..14),
	 * and flyRiderSprites holds the three takeoff frames.
	 */
	private Sprite[] bikeSprites;
	private Sprite[] rearTyreSprites;
	private Sprite[] frontTyreSprites;
	private Sprite[] flySprites;
	private Sprite[] flyRiderSprites;
	private Sprite deadSprite;
	private Sprite riderSprite;
	/**
	 * Frame counts set by setGameState(5). They size the sprite arrays and also wrap the animation
	 * indices.
	 */
	private int bikeCount;
	/**
	 * Lean frame drawn while riding. run steps it by one per frame toward targetBikeType: 0 on
	 * downward slopes, 2 on flat ground, 4 on upward slopes.
	 */
	private int bikeType;
	private int targetBikeType;
	private int flyFrameCount;
	private int tyreFrameCount;
	/**
	 * Tyre animation frame, advanced by updateBikeSprites.
	 */
	private int tyreFrame;
	/**
	 * Air tilt, 0 to 14 with 7 level. Values below 7 match a downward slope and values above 7 an
	 * upward one. Keys and tilt buttons change it only while off the track.
	 */
	private int flyFrame;
	/**
	 * Counts riding frames; updateBikeSprites paces the tyre animation with it.
	 */
	private int animTick;
	/**
	 * Rider frame for pose 2. setPose sets it to -1 and run raises it to a maximum of 2.
	 */
	private int riderFrame;
	/**
	 * HUD values derived from throttle each frame: the visible width of the red speed bar and the
	 * number drawn beside it.
	 */
	private int speedBarWidth;
	private int speedValue;
	/**
	 * Track of the current level as pieces: trackX[p][i] and trackY[p][i] are point i of piece p
	 * in world pixels, with y growing downward. Consecutive points of a piece form rideable
	 * segments, and the gaps between pieces are jumps.
	 */
	private int[][] trackX;
	private int[][] trackY;
	/**
	 * loadTrackPoints leaves this as the number of pieces. From then on, setGameState(5) and every
	 * landing set it to the number of points in the current piece, which is the value the riding
	 * code uses.
	 */
	private int segmentCount;
	/**
	 * Piece the bike is riding or last rode.
	 */
	private int trackIndex;
	/**
	 * Obstacles as parallel arrays: top-left world position and an index into objectImages.
	 */
	private int[] objectX;
	private int[] objectY;
	private int[] objectType;
	private Image[] objectImages;
	/**
	 * Milliseconds spent in state 1, accumulated per frame from lastFrameMillis.
	 */
	private int elapsedTime;
	private long lastFrameMillis;
	/**
	 * Score shown during the score screen's count-up.
	 */
	private int displayedScore;
	/**
	 * Current level, 1 to 10. After a finish setGameState(4) advances it, so it reaches 11 after
	 * level 10.
	 */
	int level;
	/**
	 * Frames spent on the score screen. Below 15 paint counts the score up; above 15 the buttons
	 * take touches.
	 */
	private int scoreAnimTicks;
	/**
	 * The level-select grid shows index i as a button when i < selectedLevel. The constructor sets
	 * it from bestLevel, and each finish sets it to the advanced level.
	 */
	int selectedLevel;
	/**
	 * Highest level reached. It is stored as one int in record 1 of the "bikesave" record store.
	 */
	int bestLevel;
	/**
	 * Score of the current run: the sum of throttle over all ride frames before a crash.
	 */
	private int scoreTotal;
	/**
	 * Sound played on the score screen. It is created once and reused until stopMusic closes it
	 * and sets it to null.
	 */
	private Player musicPlayer;
	private VolumeControl volumeControl;
	/**
	 * Set true when the crash pose is reached, and false on a finish. setGameState(4) and the
	 * score screen use it to tell a crash from a finish.
	 */
	private boolean levelComplete;
	/**
	 * Frames since the crash. After 10 of them run opens the score screen.
	 */
	private int completeTicks;
	/**
	 * Where the last ride press landed, kept for pointerDragged.
	 */
	private int pointerX;
	private int pointerY;
	private int dragX;
	private int dragY;
	/**
	 * Sine of 0 to 90 degrees, indexed by degree and scaled by 16384 (sineTable[30] = 8192,
	 * sineTable[90] = 16384). sine() mirrors it over the whole circle.
	 */
	private static short[] sineTable = { 0, 286, 572, 857, 1143, 1428, 1713,
			1997, 2280, 2563, 2845, 3126, 3406, 3686, 3964, 4240, 4516, 4790,
			5063, 5334, 5604, 5872, 6138, 6402, 6664, 6924, 7182, 7438, 7692,
			7943, 8192, 8438, 8682, 8923, 9162, 9397, 9630, 9860, 10087, 10311,
			10531, 10749, 10963, 11174, 11381, 11585, 11786, 11982, 12176,
			12365, 12551, 12733, 12911, 13085, 13255, 13421, 13583, 13741,
			13894, 14044, 14189, 14330, 14466, 14598, 14726, 14849, 14968,
			15082, 15191, 15296, 15396, 15491, 15582, 15668, 15749, 15826,
			15897, 15964, 16026, 16083, 16135, 16182, 16225, 16262, 16294,
			16322, 16344, 16362, 16374, 16382, 16384 };
	/**
	 * Indexed by degrees 0 to 45 and rising to 1024 at 45. computeAngle compares the ratio of the
	 * shorter to the longer side, scaled by 1024, against it and takes the first index whose entry
	 * is not below that ratio as the angle.
	 */
	private static short[] angleTable = { 0, 18, 36, 54, 72, 90, 108, 126, 144,
			162, 181, 199, 218, 236, 255, 274, 294, 313, 333, 353, 373, 393,
			414, 435, 456, 477, 499, 522, 544, 568, 591, 615, 640, 665, 691,
			717, 744, 772, 800, 829, 859, 890, 922, 955, 989, 1024 };

	/**
	 * The layout is fixed at 240×320 whatever the device reports; paint draws nothing but a
	 * message when the canvas width is not 240.
	 */
	public BikeGameCanvas(NinjaMidlet midlet) {
		inputCommand = 0;
		pauseCommand = 6;
		resumeCommand = 7;
		tickCounter = 0;
		bikeWidth = 92;
		bikeHeight = 92;
		selectedLevel = 1;
		bestLevel = 1;
		setFullScreenMode(true);
		this.midlet = midlet;
		screenWidth = 240;
		screenHeight = 320;
		viewWidth = 240;
		viewHeight = 320;

		// Progress is a single int in record 1. A new store gets 1 written at once, so record 1
		// exists from then on. A failure is only printed, and bestLevel keeps 1 or the value
		// already read.
		try {
			saveStore = RecordStore.openRecordStore("bikesave", true);
			if (saveStore.getNumRecords() > 0) {
				byte[] b = saveStore.getRecord(1);
				DataInputStream dataIn = new DataInputStream(
						new ByteArrayInputStream(b));
				bestLevel = dataIn.readInt();
				dataIn.close();
			} else {
				ByteArrayOutputStream byteOut = new ByteArrayOutputStream(60);
				DataOutputStream dataOut;
				dataOut = new DataOutputStream(byteOut);
				bestLevel = 1;
				dataOut.writeInt(bestLevel);
				dataOut.flush();
				dataOut.close();
				byte[] b = byteOut.toByteArray();
				dataOut.close();
				saveStore.addRecord(b, 0, b.length);
			}
			saveStore.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The level grid unlocks by selectedLevel, so starting it at bestLevel shows every level
		// reached so far.
		selectedLevel = bestLevel;
		System.out.println("lvl:"+selectedLevel);
		if (menu == null) {
			if (textPainter == null)
				textPainter = new DigitPainter();
			menu = new MenuScreen(this, textPainter);
		}
		// Logos are loaded before the thread starts, because paint's splash branch draws menu.logo
		// in the first frames.
		menu.loadLogos();
		// The thread is started last, after every field it reads has its initial value.
		gameThread = new Thread(this);
		gameThread.start();
	}

	/**
	 * Loads the touch or key variant of the continue image, and keeps an already loaded image only
	 * if it is 457 pixels wide; a failed load leaves continueImage as it was. It sets state to 5
	 * directly, without setGameState's level setup, so a level and its sprites must already be
	 * loaded.
	 */
	public final void prepareContinuePrompt() {
		if (continueImage == null
				|| (continueImage != null && continueImage.getWidth() != 457)) {
			try {
				if (hasPointerEvents())
					continueImage = Image
							.createImage("/res/touchToContinue.png");
				else
					continueImage = Image
							.createImage("/res/touchToContinue2.png");
			} catch (Exception e) {
			}
		}
		state = 5;
	}

	/**
	 * Fills trackX and trackY for the current level. Levels 1 to 5 use two pieces: a flat run
	 * ending at a ramp top, then a landing ramp leading into a flat run. Levels 6 to 10 chain more
	 * pieces at different heights. The tile x positions in drawLevelScenery follow these points,
	 * so the two must be edited together. A level outside 1 to 10 matches no case and leaves the
	 * previous level's arrays in place.
	 */
	private void loadTrackPoints() {

		switch (level) {
		case 1:
			segmentCount = 2;
			trackX = new int[segmentCount][];
			trackY = new int[trackX.length][];
			trackX[0] = new int[5];
			trackY[0] = new int[trackX[0].length];
			trackX[1] = new int[4];
			trackY[1] = new int[trackX[1].length];
			// Level 1: flat at y 303 up to x 523, then a rise to the ramp top at (690, 264). Piece
			// 1 starts across a 229 px gap at (919, 264).
			trackX[0][0] = -20;
			trackY[0][0] = 303;
			trackX[0][1] = 50;
			trackY[0][1] = 303;
			trackX[0][2] = 259;
			trackY[0][2] = 303;
			trackX[0][3] = 523;
			trackY[0][3] = 303;
			trackX[0][4] = 690;
			trackY[0][4] = 264;
			trackX[1][0] = 919;
			trackY[1][0] = 264;
			trackX[1][1] = 1085;
			trackY[1][1] = 303;
			trackX[1][2] = 1185;
			trackY[1][2] = 303;
			trackX[1][3] = 1700;
			trackY[1][3] = 303;
			break;
		case 2:
			segmentCount = 2;
			trackX = new int[segmentCount][];
			trackY = new int[trackX.length][];
			trackX[0] = new int[5];
			trackY[0] = new int[trackX[0].length];
			trackX[1] = new int[4];
			trackY[1] = new int[trackX[1].length];
			// Level 2 has the same shape, with a higher ramp top at (757, 254) and a gap of 374 px
			// to 1131.
			trackX[0][0] = -20;
			trackY[0][0] = 303;
			trackX[0][1] = 50;
			trackY[0][1] = 303;
			trackX[0][2] = 259;
			trackY[0][2] = 303;
			trackX[0][3] = 558;
			trackY[0][3] = 303;
			trackX[0][4] = 757;
			trackY[0][4] = 254;
			trackX[1][0] = 1131;
			trackY[1][0] = 254;
			trackX[1][1] = 1330;
			trackY[1][1] = 303;
			trackX[1][2] = 1585;
			trackY[1][2] = 303;
			trackX[1][3] = 1950;
			trackY[1][3] = 303;
			break;
		case 3:
			segmentCount = 2;
			trackX = new int[segmentCount][];
			trackY = new int[trackX.length][];
			trackX[0] = new int[5];
			trackY[0] = new int[trackX[0].length];
			trackX[1] = new int[4];
			trackY[1] = new int[trackX[1].length];
			// Level 3: the ground is at y 308, the ramp top at (919, 237), and the gap to 1328 is
			// 409 px.
			trackX[0][0] = -20;
			trackY[0][0] = 308;
			trackX[0][1] = 50;
			trackY[0][1] = 308;
			trackX[0][2] = 259;
			trackY[0][2] = 308;
			trackX[0][3] = 620;
			trackY[0][3] = 308;
			trackX[0][4] = 919;
			trackY[0][4] = 237;
			trackX[1][0] = 1328;
			trackY[1][0] = 237;
			trackX[1][1] = 1626;
			trackY[1][1] = 308;
			trackX[1][2] = 1785;
			trackY[1][2] = 308;
			trackX[1][3] = 2300;
			trackY[1][3] = 308;
			break;
		case 4:
			segmentCount = 2;
			trackX = new int[segmentCount][];
			trackY = new int[trackX.length][];
			trackX[0] = new int[5];
			trackY[0] = new int[trackX[0].length];
			trackX[1] = new int[4];
			trackY[1] = new int[trackX[1].length];
			// Level 4: the ramp top is at (950, 229) and the landing at 1499, a 549 px gap.
			trackX[0][0] = -20;
			trackY[0][0] = 308;
			trackX[0][1] = 50;
			trackY[0][1] = 308;
			trackX[0][2] = 259;
			trackY[0][2] = 308;
			trackX[0][3] = 618;
			trackY[0][3] = 308;
			trackX[0][4] = 950;
			trackY[0][4] = 229;
			trackX[1][0] = 1499;
			trackY[1][0] = 229;
			trackX[1][1] = 1831;
			trackY[1][1] = 308;
			trackX[1][2] = 2085;
			trackY[1][2] = 308;
			trackX[1][3] = 2500;
			trackY[1][3] = 308;
			break;
		case 5:
			segmentCount = 2;
			trackX = new int[segmentCount][];
			trackY = new int[trackX.length][];
			trackX[0] = new int[5];
			trackY[0] = new int[trackX[0].length];
			trackX[1] = new int[4];
			trackY[1] = new int[trackX[1].length];
			// Level 5: the ramp climbs to (1121, 184) and the landing starts at (1870, 188), a 749
			// px gap and the only level whose landing is 4 px lower than its takeoff.
			trackX[0][0] = -20;
			trackY[0][0] = 308;
			trackX[0][1] = 50;
			trackY[0][1] = 308;
			trackX[0][2] = 259;
			trackY[0][2] = 308;
			trackX[0][3] = 622;
			trackY[0][3] = 308;
			trackX[0][4] = 1121;
			trackY[0][4] = 184;
			trackX[1][0] = 1870;
			trackY[1][0] = 188;
			trackX[1][1] = 2368;
			trackY[1][1] = 308;
			trackX[1][2] = 2785;
			trackY[1][2] = 308;
			trackX[1][3] = 3300;
			trackY[1][3] = 308;
			break;
		case 6:
			// Level 6 has four pieces: the ramp to (941, 240); a raised run at y 236 climbing to
			// (1724, 172); a run from (2105, 172) down to (2764, 214); and a descent from (3021,
			// 239) to the ground at 308.
			segmentCount = 4;
			trackX = new int[segmentCount][];
			trackY = new int[trackX.length][];
			trackX[0] = new int[5];
			trackY[0] = new int[trackX[0].length];
			trackX[1] = new int[4];
			trackY[1] = new int[trackX[1].length];
			trackX[2] = new int[4];
			// Pieces 2 and 3 take their y array length from piece 1. This works only while every
			// later piece has four points, as piece 1 does.
			trackY[2] = new int[trackX[1].length];
			trackX[3] = new int[4];
			trackY[3] = new int[trackX[1].length];

			trackX[0][0] = -20;
			trackY[0][0] = 308;
			trackX[0][1] = 50;
			trackY[0][1] = 308;
			trackX[0][2] = 259;
			trackY[0][2] = 308;
			trackX[0][3] = 642;
			trackY[0][3] = 308;
			trackX[0][4] = 941;
			trackY[0][4] = 240;

			trackX[1][0] = 1196;
			trackY[1][0] = 236;
			trackX[1][1] = 1280;
			trackY[1][1] = 236;
			trackX[1][2] = 1458;
			trackY[1][2] = 236;
			trackX[1][3] = 1724;
			trackY[1][3] = 172;

			trackX[2][0] = 2105;
			trackY[2][0] = 172;
			trackX[2][1] = 2370;
			trackY[2][1] = 236;
			trackX[2][2] = 2665;
			trackY[2][2] = 236;
			trackX[2][3] = 2764;
			trackY[2][3] = 214;

			trackX[3][0] = 3021;
			trackY[3][0] = 239;
			trackX[3][1] = 3319;
			trackY[3][1] = 308;
			trackX[3][2] = 3720;
			trackY[3][2] = 308;
			trackX[3][3] = 4500;
			trackY[3][3] = 308;
			break;
		case 7:
			// Level 7 has five pieces, with gaps at 990 to 1244, 1508 to 1761, 2660 to 3105 and
			// 3800 to 4090.
			segmentCount = 5;
			trackX = new int[segmentCount][];
			trackY = new int[trackX.length][];
			trackX[0] = new int[5];
			trackY[0] = new int[trackX[0].length];
			trackX[1] = new int[4];
			trackY[1] = new int[trackX[1].length];
			trackX[2] = new int[4];
			trackY[2] = new int[trackX[1].length];
			trackX[3] = new int[4];
			trackY[3] = new int[trackX[1].length];
			trackX[4] = new int[4];
			trackY[4] = new int[trackX[1].length];

			trackX[0][0] = -20;
			trackY[0][0] = 308;
			trackX[0][1] = 50;
			trackY[0][1] = 308;
			trackX[0][2] = 259;
			trackY[0][2] = 308;
			trackX[0][3] = 691;
			trackY[0][3] = 308;
			trackX[0][4] = 990;
			trackY[0][4] = 236;

			trackX[1][0] = 1244;
			trackY[1][0] = 232;
			trackX[1][1] = 1380;
			trackY[1][1] = 232;
			trackX[1][2] = 1458;
			trackY[1][2] = 232;
			trackX[1][3] = 1508;
			trackY[1][3] = 232;

			trackX[2][0] = 1761;
			trackY[2][0] = 236;
			trackX[2][1] = 1960;
			trackY[2][1] = 283;
			trackX[2][2] = 2224;
			trackY[2][2] = 283;
			trackX[2][3] = 2660;
			trackY[2][3] = 176;

			trackX[3][0] = 3105;
			trackY[3][0] = 176;
			trackX[3][1] = 3370;
			trackY[3][1] = 232;
			trackX[3][2] = 3634;
			trackY[3][2] = 232;
			trackX[3][3] = 3800;
			trackY[3][3] = 198;

			trackX[4][0] = 4090;
			trackY[4][0] = 236;
			trackX[4][1] = 4389;
			trackY[4][1] = 308;
			trackX[4][2] = 4580;
			trackY[4][2] = 308;
			trackX[4][3] = 5000;
			trackY[4][3] = 308;
			break;
		case 8:
			// Same pieces as level 6, except that the last piece ends with points at 3520 and 4600
			// instead of 3720 and 4500.
			segmentCount = 4;
			trackX = new int[segmentCount][];
			trackY = new int[trackX.length][];
			trackX[0] = new int[5];
			trackY[0] = new int[trackX[0].length];
			trackX[1] = new int[4];
			trackY[1] = new int[trackX[1].length];
			trackX[2] = new int[4];
			trackY[2] = new int[trackX[1].length];
			trackX[3] = new int[4];
			trackY[3] = new int[trackX[1].length];

			trackX[0][0] = -20;
			trackY[0][0] = 308;
			trackX[0][1] = 50;
			trackY[0][1] = 308;
			trackX[0][2] = 259;
			trackY[0][2] = 308;
			trackX[0][3] = 642;
			trackY[0][3] = 308;
			trackX[0][4] = 941;
			trackY[0][4] = 240;

			trackX[1][0] = 1196;
			trackY[1][0] = 236;
			trackX[1][1] = 1280;
			trackY[1][1] = 236;
			trackX[1][2] = 1458;
			trackY[1][2] = 236;
			trackX[1][3] = 1724;
			trackY[1][3] = 172;

			trackX[2][0] = 2105;
			trackY[2][0] = 172;
			trackX[2][1] = 2370;
			trackY[2][1] = 236;
			trackX[2][2] = 2665;
			trackY[2][2] = 236;
			trackX[2][3] = 2764;
			trackY[2][3] = 214;

			trackX[3][0] = 3021;
			trackY[3][0] = 239;
			trackX[3][1] = 3319;
			trackY[3][1] = 308;
			trackX[3][2] = 3520;
			trackY[3][2] = 308;
			trackX[3][3] = 4600;
			trackY[3][3] = 308;
			break;
		// Same pieces as level 7, except that the last point of piece 3 is at y 202 instead of
		// 198.
		case 9:
			segmentCount = 5;
			trackX = new int[segmentCount][];
			trackY = new int[trackX.length][];
			trackX[0] = new int[5];
			trackY[0] = new int[trackX[0].length];
			trackX[1] = new int[4];
			trackY[1] = new int[trackX[1].length];
			trackX[2] = new int[4];
			trackY[2] = new int[trackX[1].length];
			trackX[3] = new int[4];
			trackY[3] = new int[trackX[1].length];
			trackX[4] = new int[4];
			trackY[4] = new int[trackX[1].length];

			trackX[0][0] = -20;
			trackY[0][0] = 308;
			trackX[0][1] = 50;
			trackY[0][1] = 308;
			trackX[0][2] = 259;
			trackY[0][2] = 308;
			trackX[0][3] = 691;
			trackY[0][3] = 308;
			trackX[0][4] = 990;
			trackY[0][4] = 236;

			trackX[1][0] = 1244;
			trackY[1][0] = 232;
			trackX[1][1] = 1380;
			trackY[1][1] = 232;
			trackX[1][2] = 1458;
			trackY[1][2] = 232;
			trackX[1][3] = 1508;
			trackY[1][3] = 232;

			trackX[2][0] = 1761;
			trackY[2][0] = 236;
			trackX[2][1] = 1960;
			trackY[2][1] = 283;
			trackX[2][2] = 2224;
			trackY[2][2] = 283;
			trackX[2][3] = 2660;
			trackY[2][3] = 176;

			trackX[3][0] = 3105;
			trackY[3][0] = 176;
			trackX[3][1] = 3370;
			trackY[3][1] = 232;
			trackX[3][2] = 3634;
			trackY[3][2] = 232;
			trackX[3][3] = 3800;
			trackY[3][3] = 202;

			trackX[4][0] = 4090;
			trackY[4][0] = 236;
			trackX[4][1] = 4389;
			trackY[4][1] = 308;
			trackX[4][2] = 4580;
			trackY[4][2] = 308;
			trackX[4][3] = 5000;
			trackY[4][3] = 308;
			break;
		case 10:
			// Level 10 has six pieces: a ramp to (1070, 219), a flat run at y 190, a climb to
			// (2950, 94), a high flat run at y 44, another run at y 190, and a descent from (4673,
			// 236) to the ground.
			segmentCount = 6;
			trackX = new int[segmentCount][];
			trackY = new int[trackX.length][];
			trackX[0] = new int[5];
			trackY[0] = new int[trackX[0].length];
			trackX[1] = new int[4];
			trackY[1] = new int[trackX[1].length];
			trackX[2] = new int[4];
			trackY[2] = new int[trackX[1].length];
			trackX[3] = new int[4];
			trackY[3] = new int[trackX[1].length];
			trackX[4] = new int[4];
			trackY[4] = new int[trackX[1].length];
			trackX[5] = new int[4];
			trackY[5] = new int[trackX[1].length];

			trackX[0][0] = -20;
			trackY[0][0] = 308;
			trackX[0][1] = 50;
			trackY[0][1] = 308;
			trackX[0][2] = 259;
			trackY[0][2] = 308;
			trackX[0][3] = 705;
			trackY[0][3] = 308;
			trackX[0][4] = 1070;
			trackY[0][4] = 219;

			trackX[1][0] = 1268;
			trackY[1][0] = 190;
			trackX[1][1] = 1480;
			trackY[1][1] = 190;
			trackX[1][2] = 1758;
			trackY[1][2] = 190;
			trackX[1][3] = 1956;
			trackY[1][3] = 190;
			trackX[2][0] = 2147;
			trackY[2][0] = 190;
			trackX[2][1] = 2352;
			trackY[2][1] = 190;
			trackX[2][2] = 2552;
			trackY[2][2] = 190;
			trackX[2][3] = 2950;
			trackY[2][3] = 94;

			trackX[3][0] = 3188;
			trackY[3][0] = 44;
			trackX[3][1] = 3370;
			trackY[3][1] = 44;
			trackX[3][2] = 3634;
			trackY[3][2] = 44;
			trackX[3][3] = 3877;
			trackY[3][3] = 44;

			trackX[4][0] = 4106;
			trackY[4][0] = 190;
			trackX[4][1] = 4233;
			trackY[4][1] = 190;
			trackX[4][2] = 4380;
			trackY[4][2] = 190;
			trackX[4][3] = 4437;
			trackY[4][3] = 190;

			trackX[5][0] = 4673;
			trackY[5][0] = 236;
			trackX[5][1] = 4972;
			trackY[5][1] = 308;
			trackX[5][2] = 5400;
			trackY[5][2] = 308;
			trackX[5][3] = 6000;
			trackY[5][3] = 308;
			break;
		}
	}

	/**
	 * Resets the per-run counters and lays out the parallax layers from their image heights:
	 * ground at the bottom of the screen, people standing on it, the city half hidden behind the
	 * people, and lights standing on the ground. It reads groundImage and the other layer images,
	 * so it must run after setGameState(5) has loaded them, as it does there.
	 */
	public final void prepareStartScreen() {
		if (continueImage == null
				|| (continueImage != null && continueImage.getWidth() != 457)) {
			try {
				if (hasPointerEvents())
					continueImage = Image.createImage("/res/touchToStart.png");
				else
					continueImage = Image.createImage("/res/touchToStart2.png");
			} catch (Exception e) {
			}
		}
		completeTicks = 0;
		scoreTotal = 0;
		levelComplete = false;
		elapsedTime = 0;
		displayedScore = 0;
		groundOffsetX = 0;
		groundY = screenHeight - groundImage.getHeight();
		peopleOffsetX = 0;
		peopleY = groundY - peopleImage.getHeight();
		cityOffsetX = 0;
		cityY = peopleY - (cityImage.getHeight() / 2);
		skyOffsetX = 0;
		lightOffsetX = 0;
		lightY = groundY - lightImage.getHeight();
	}

	/**
	 * Does the entry work for newState, then stores the new state and requests a repaint.
	 * inputCommand is cleared first, so a key still held from the old state does not act in the
	 * new one.
	 */
	public final void setGameState(int newState) {
		inputCommand = 0;
		switch (newState) {
		case 0:
			// The menu layout is rebuilt every time the menu is entered, including from a pause.
			menu.layoutMenu();
			break;
		case 1:
			try {
				// The ride does not draw these menu images, so they are dropped before play to
				// free memory; setGameState(4) loads them again for the score screen.
				menu.background = null;
				menu.patchImage = null;
			} catch (Exception e) {
			}
			System.gc();
			// Restarting the clock here keeps time spent on other screens out of elapsedTime.
			lastFrameMillis = System.currentTimeMillis();
			break;
		case 4:
			try {
				// The score screen draws the menu background and patch image, which were dropped
				// when play began, so they are reloaded here.
				menu.background = Image.createImage("/res/menu/menubg.jpg");
				menu.patchImage = Image.createImage("/res/menu/patch.png");
			} catch (Exception e) {
			}
			// The sound plays only after a finish (not a crash) and only with sound on. The player
			// is created once and restarted only when it is not already playing.
			if (!levelComplete && menu.soundOn) {
				try {
					if (musicPlayer == null) {
						musicPlayer = Manager.createPlayer(getClass()
								.getResourceAsStream(
										"/res/sounds/Correct-08.wav"),
								"audio/x-wav");
					}
					if (musicPlayer.getState() != Player.STARTED) {
						musicPlayer.realize();
						musicPlayer.prefetch();
						volumeControl = (VolumeControl) (musicPlayer
								.getControl("VolumeControl"));
						// VolumeControl levels run from 0 to 100.
						volumeControl.setLevel(80);
						musicPlayer.start();
					}
				} catch (Exception e) {
				}
			}
			menuSelection = 0;
			scoreAnimTicks = 0;
			displayedScore = 0;
			// Only a finish advances the level. Finishing level 10 gives 11, which the score
			// screen treats as the end: next is hidden, the win image shows, and replay starts
			// again at level 1.
			if (!levelComplete && level <= 10) {
				level = level + 1;
				selectedLevel = level;
				// Progress is written only when it grows. Example: finishing level 3 with
				// bestLevel 3 sets level, selectedLevel and bestLevel to 4 and writes 4 to record
				// 1.
				if (selectedLevel > bestLevel) {
					bestLevel = selectedLevel;
					try {
						RecordStore saveStore = RecordStore.openRecordStore(
								"bikesave", true);
						byte[] b;
						DataOutputStream dataOut;
						ByteArrayOutputStream byteOut = new ByteArrayOutputStream(
								60);
						dataOut = new DataOutputStream(byteOut);
						dataOut.writeInt(bestLevel);
						dataOut.flush();
						dataOut.close();
						b = byteOut.toByteArray();
						dataOut.close();
						// Record 1 is replaced when the store holds any record; otherwise the new
						// record is added, which makes it record 1.
						if (saveStore.getNumRecords() > 0) {
							saveStore.setRecord(1, b, 0, b.length);
						} else {
							saveStore.addRecord(b, 0, b.length);
						}
						saveStore.closeRecordStore();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// The score buttons are created only once, both horizontally centered: replay at y 165
			// and next at y 205.
			if (scoreTopImage == null) {
				try {
					scoreTopImage = Image.createImage("/res/scoretop.png");
					nextButton = new Button(screenWidth - 43, 2,
							"/res/next.png", null);
					replayButton = new Button(screenWidth - 43, 2,
							"/res/replay.png", null);
					nextButton.setPosition((screenWidth - nextButton.width) >> 1,
							205);
					replayButton.setPosition(
							(screenWidth - replayButton.width) >> 1, 165);
				} catch (Exception e) {
				}
			}
			// The home button is built again on every entry to the score screen, at the bottom
			// right.
			homeButton = new Button(screenWidth - 36, screenHeight - 30,
					"/res/game/homeIcon2.png", "/res/game/homeIcon.png");
			homeButton.posY = screenHeight - 30;
			break;
		case 5:
			MenuScreen localMenuScreen;
			// Every menu image and button is dropped before a level loads, leaving memory for the
			// level graphics. Any exception while clearing is ignored.
			try {
				localMenuScreen = menu;
				localMenuScreen.background = null;
				localMenuScreen.continueButton = null;
				localMenuScreen.playButton = null;
				localMenuScreen.optionButton = null;
				localMenuScreen.helpButton = null;
				localMenuScreen.aboutButton = null;
				localMenuScreen.exitButton = null;
				localMenuScreen.helpTopImage = null;
				localMenuScreen.levelTopImage = null;
				localMenuScreen.optionPatchImage = null;
				localMenuScreen.levelImage = null;
				localMenuScreen.patchImage = null;
				localMenuScreen.optionTopImage = null;
				localMenuScreen.soundOnButton = null;
				localMenuScreen.soundOffButton = null;
				localMenuScreen.vibrateOnButton = null;
				localMenuScreen.vibrateOffButton = null;
				localMenuScreen.aboutLogo = null;
				System.gc();
				System.out.println("menuCleared!");
			} catch (Exception e) {
			}
			try {
				menu.background = null;
				menu.patchImage = null;
			} catch (Exception e) {
			}
			System.gc();
			exitButton = new Button(5, screenHeight - 27,
					"/res/game/homeIcon2.png", "/res/game/homeIcon.png");
			try {
				winImage = Image.createImage("/res/win.png");
			} catch (Exception e) {
			}
			// Defaults that each level case below overrides. In every level the last track point
			// lies beyond levelLength, so the finish comes before the track runs out.
			levelLength = 5000;
			levelHeight = 600;
			cameraY = 0;
			cameraX = 0;
			scoreTotal = 0;
			// Obstacle images load once and must exist before the level switch below, which sizes
			// its stacks from their heights; objectType values index this array.
			if (objectImages == null) {
				try {
					objectImages = new Image[7];
					objectImages[0] = Image.createImage("/res/game/level/barrel.png");
					objectImages[1] = Image.createImage("/res/game/level/bigbox.png");
					objectImages[2] = Image.createImage("/res/game/level/bigtyre.png");
					objectImages[3] = Image.createImage("/res/game/level/smalltyre.png");
					objectImages[4] = Image.createImage("/res/game/level/car.png");
					objectImages[5] = Image.createImage("/res/game/level/truck.png");
					objectImages[6] = Image.createImage("/res/game/level/container.png");
					rampUpImage = Image
							.createImage("/res/game/level/ramp1.png");
					rampDownImage = Image
							.createImage("/res/game/level/ramp2.png");
					flatImage = Image.createImage("/res/game/level/flat.png");

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Each case fills the obstacle arrays for one level. In every level each obstacle's x
			// lies inside a gap between two track pieces, under a jump. Stacked rows take their y
			// from the image heights of the rows below.
			switch (level) {
			case 1:
				levelLength = 1500;
				objectX = new int[4];
				objectY = new int[4];
				objectType = new int[4];
				// Level 1: the four obstacles at x 714 to 864 lie between the ramp top at 690 and
				// the landing at 919.
				objectX[0] = 714;
				objectX[1] = 763;
				objectX[2] = 814;
				objectX[3] = 864;
				objectY[0] = objectY[1] = objectY[2] = objectY[3] = screenHeight - 70;
				objectType[0] = objectType[1] = objectType[2] = objectType[3] = 0;
				break;
			case 2:
				levelLength = 1800;
				objectX = new int[10];
				objectY = new int[10];
				objectType = new int[10];
				objectX[0] = 770;
				objectX[1] = 840;
				objectX[2] = 911;
				objectX[3] = 978;
				objectX[4] = 1047;
				objectX[5] = 770;
				objectX[6] = 840;
				objectX[7] = 911;
				objectX[8] = 978;
				objectX[9] = 1047;
				objectY[0] = screenHeight - 67;
				objectY[1] = screenHeight - 49;
				objectY[2] = screenHeight - 67;
				objectY[3] = screenHeight - 49;
				objectY[4] = screenHeight - 67;
				// Each type 3 object sits a third of its own height down into the type 2 object
				// below it.
				objectY[5] = objectY[0] - (objectImages[3].getHeight() / 3);
				objectY[6] = objectY[1] - (objectImages[3].getHeight() / 3);
				objectY[7] = objectY[0] - (objectImages[3].getHeight() / 3);
				objectY[8] = objectY[1] - (objectImages[3].getHeight() / 3);
				objectY[9] = objectY[0] - (objectImages[3].getHeight() / 3);
				objectType[0] = objectType[1] = objectType[2] = objectType[3] = objectType[4] = 2;
				objectType[5] = objectType[6] = objectType[7] = objectType[8] = objectType[9] = 3;
				break;
			case 3:
				levelLength = 2100;
				objectX = new int[11];
				objectY = new int[11];
				objectType = new int[11];
				objectX[0] = 956;
				objectX[1] = 1014;
				objectX[2] = 1074;
				objectX[3] = 1135;
				objectX[4] = 1194;
				objectX[5] = 1253;
				objectX[6] = 975;
				objectX[7] = 1035;
				objectX[8] = 1096;
				objectX[9] = 1155;
				objectX[10] = 1217;
				objectY[0] = screenHeight - 64;
				objectY[1] = screenHeight - 64;
				objectY[2] = screenHeight - 64;
				objectY[3] = screenHeight - 64;
				objectY[4] = screenHeight - 64;
				objectY[5] = screenHeight - 64;
				// Five type 1 objects rest on a row of six type 0 objects, each overlapping the
				// row below by 5 px.
				objectY[6] = objectY[0] + 5 - objectImages[1].getHeight();
				objectY[7] = objectY[0] + 5 - objectImages[1].getHeight();
				objectY[8] = objectY[0] + 5 - objectImages[1].getHeight();
				objectY[9] = objectY[0] + 5 - objectImages[1].getHeight();
				objectY[10] = objectY[0] + 5 - objectImages[1].getHeight();
				objectType[0] = objectType[1] = objectType[2] = objectType[3] = objectType[4] = objectType[5] = 0;
				objectType[6] = objectType[7] = objectType[8] = objectType[9] = objectType[10] = 1;
				break;
			case 4:
				levelLength = 2400;
				objectX = new int[23];
				objectY = new int[23];
				objectType = new int[23];
				objectX[0] = 976;
				objectX[1] = 976;
				objectX[2] = 976;
				objectX[3] = 976;
				objectX[4] = 1052;
				objectX[5] = 1112;
				objectX[6] = 1172;
				objectX[7] = 1231;
				objectX[8] = 1291;
				objectX[9] = 1351;
				objectX[10] = 1072;
				objectX[11] = 1132;
				objectX[12] = 1195;
				objectX[13] = 1253;
				objectX[14] = 1314;
				objectX[15] = 1101;
				objectX[16] = 1162;
				objectX[17] = 1224;
				objectX[18] = 1283;
				objectX[19] = 1398;
				objectX[20] = 1398;
				objectX[21] = 1398;
				objectX[22] = 1398;

				// Two towers of alternating types 2 and 3 stand at x 976 and 1398, with a
				// three-row stack of types 0 and 1 between them.
				objectY[0] = screenHeight - 46;
				objectY[1] = objectY[0] - (objectImages[3].getHeight() / 3);
				objectY[2] = objectY[1] - objectImages[3].getHeight();
				objectY[3] = objectY[2] - (objectImages[3].getHeight() / 3);

				objectY[4] = screenHeight - 64;
				objectY[5] = screenHeight - 64;
				objectY[6] = screenHeight - 64;
				objectY[7] = screenHeight - 64;
				objectY[8] = screenHeight - 64;
				objectY[9] = screenHeight - 64;
				objectY[10] = objectY[9] + 5 - objectImages[1].getHeight();
				objectY[11] = objectY[9] + 5 - objectImages[1].getHeight();
				objectY[12] = objectY[9] + 5 - objectImages[1].getHeight();
				objectY[13] = objectY[9] + 5 - objectImages[1].getHeight();
				objectY[14] = objectY[9] + 5 - objectImages[1].getHeight();
				objectY[15] = objectY[14] - objectImages[1].getHeight();
				objectY[16] = objectY[14] - objectImages[1].getHeight();
				objectY[17] = objectY[14] - objectImages[1].getHeight();
				objectY[18] = objectY[14] - objectImages[1].getHeight();

				objectY[19] = screenHeight - 46;
				objectY[20] = objectY[19] - (objectImages[3].getHeight() / 3);
				objectY[21] = objectY[20] - objectImages[3].getHeight();
				objectY[22] = objectY[21] - (objectImages[3].getHeight() / 3);

				objectType[0] = objectType[2] = objectType[19] = objectType[21] = 2;
				objectType[1] = objectType[3] = objectType[20] = objectType[22] = 3;
				objectType[4] = objectType[5] = objectType[6] = objectType[7] = objectType[8] = objectType[9] = 0;
				objectType[10] = objectType[11] = objectType[12] = objectType[13] = objectType[14] = 1;
				objectType[15] = objectType[16] = objectType[17] = objectType[18] = 1;
				break;
			case 5:
				levelLength = 3000;
				objectX = new int[4];
				objectY = new int[4];
				objectType = new int[4];
				objectX[0] = 1192;
				objectX[1] = 1346;
				objectX[2] = 1504;
				objectX[3] = 1661;
				// Four type 5 objects stand 180 px above the bottom of the screen, spread along
				// the long gap between 1121 and 1870.
				objectY[0] = objectY[1] = objectY[2] = objectY[3] = screenHeight - 180;
				objectType[0] = objectType[1] = objectType[2] = objectType[3] = 5;
				break;
			case 6:
				levelLength = 4300;
				objectX = new int[30];
				objectY = new int[30];
				objectType = new int[30];
				objectX[0] = 960;
				objectX[1] = 960;
				objectX[2] = 960;
				objectX[3] = 960;
				objectX[4] = 1033;
				objectX[5] = 1033;
				objectX[6] = 1106;
				objectX[7] = 1106;
				objectX[8] = 1106;
				objectX[9] = 1106;

				objectX[10] = 1745;
				objectX[11] = 1805;
				objectX[12] = 1865;
				objectX[13] = 1925;
				objectX[14] = 1985;
				objectX[15] = 2045;
				objectX[16] = 1766;
				objectX[17] = 1826;
				objectX[18] = 1887;
				objectX[19] = 1946;
				objectX[20] = 2007;
				objectX[21] = 1795;
				objectX[22] = 1855;
				objectX[23] = 1915;
				objectX[24] = 1976;
				objectX[25] = 1829;
				objectX[26] = 1888;
				objectX[27] = 1950;

				objectX[28] = 2780;
				objectX[29] = 2898;

				// Level 6: towers four, two and four high at x 960, 1033 and 1106 fill the first
				// gap (941 to 1196). A four-row stack fills the second gap, and two type 4 objects
				// sit in the third gap.
				objectY[0] = screenHeight - 46;
				objectY[1] = objectY[0] - (objectImages[3].getHeight() / 3);
				objectY[2] = objectY[1] - objectImages[3].getHeight();
				objectY[3] = objectY[2] - (objectImages[3].getHeight() / 3);

				objectY[4] = screenHeight - 46;
				objectY[5] = objectY[4] - (objectImages[3].getHeight() / 3);

				objectY[6] = screenHeight - 46;
				objectY[7] = objectY[6] - (objectImages[3].getHeight() / 3);
				objectY[8] = objectY[7] - (objectImages[3].getHeight());
				objectY[9] = objectY[8] - (objectImages[3].getHeight() / 3);

				objectY[10] = screenHeight - 64;
				objectY[11] = screenHeight - 64;
				objectY[12] = screenHeight - 64;
				objectY[13] = screenHeight - 64;
				objectY[14] = screenHeight - 64;
				objectY[15] = screenHeight - 64;
				objectY[16] = objectY[15] + 5 - objectImages[1].getHeight();
				objectY[17] = objectY[15] + 5 - objectImages[1].getHeight();
				objectY[18] = objectY[15] + 5 - objectImages[1].getHeight();
				objectY[19] = objectY[15] + 5 - objectImages[1].getHeight();
				objectY[20] = objectY[15] + 5 - objectImages[1].getHeight();
				objectY[21] = objectY[20] - objectImages[1].getHeight();
				objectY[22] = objectY[20] - objectImages[1].getHeight();
				objectY[23] = objectY[20] - objectImages[1].getHeight();
				objectY[24] = objectY[20] - objectImages[1].getHeight();
				objectY[25] = objectY[24] - objectImages[1].getHeight();
				objectY[26] = objectY[24] - objectImages[1].getHeight();
				objectY[27] = objectY[24] - objectImages[1].getHeight();

				objectY[28] = screenHeight - 94;
				objectY[29] = screenHeight - 94;

				objectType[0] = objectType[2] = objectType[4] = objectType[6] = objectType[8] = 2;
				objectType[1] = objectType[3] = objectType[5] = objectType[7] = objectType[9] = 3;
				objectType[10] = objectType[11] = objectType[12] = objectType[13] = objectType[14] = objectType[15] = 0;
				objectType[16] = objectType[17] = objectType[18] = objectType[19] = objectType[20] = 1;
				objectType[21] = objectType[22] = objectType[23] = objectType[24] = objectType[25] = 1;
				objectType[26] = objectType[27] = 1;
				objectType[28] = objectType[29] = 4;
				break;
			case 7:
				levelLength = 4600;
				objectX = new int[8];
				objectY = new int[8];
				objectType = new int[8];
				objectX[0] = 1006;
				objectX[1] = 1116;
				objectX[2] = 1522;
				objectX[3] = 1634;
				objectX[4] = 2744;
				objectX[5] = 2884;
				objectX[6] = 2812;
				objectX[7] = 3895;

				objectY[0] = screenHeight - 80;
				objectY[1] = screenHeight - 80;
				objectY[2] = screenHeight - 80;
				objectY[3] = screenHeight - 80;
				objectY[4] = screenHeight - 80;
				objectY[5] = screenHeight - 80;
				// Object 6 is placed so that its bottom lies 5 px below the top of object 5.
				objectY[6] = objectY[5] + 5 - objectImages[4].getHeight();
				objectY[7] = screenHeight - 175;

				objectType[0] = objectType[1] = objectType[2] = objectType[3] = 4;
				objectType[4] = objectType[5] = objectType[6] = 4;
				objectType[7] = 5;
				break;
			case 8:
				levelLength = 4200;
				objectX = new int[22];
				objectY = new int[22];
				objectType = new int[22];
				objectX[0] = 960;
				objectX[1] = 960;
				objectX[2] = 1745;
				objectX[3] = 1805;
				objectX[4] = 1865;
				objectX[5] = 1925;
				objectX[6] = 1985;
				objectX[7] = 2045;
				objectX[8] = 1766;
				objectX[9] = 1826;
				objectX[10] = 1887;
				objectX[11] = 1946;
				objectX[12] = 2007;
				objectX[13] = 1795;
				objectX[14] = 1855;
				objectX[15] = 1915;
				objectX[16] = 1976;
				objectX[17] = 1829;
				objectX[18] = 1888;
				objectX[19] = 1950;
				objectX[20] = 2780;
				objectX[21] = 2898;

				objectY[0] = screenHeight - 94;
				objectY[1] = screenHeight - 94;
				objectY[2] = screenHeight - 64;
				objectY[3] = screenHeight - 64;
				objectY[4] = screenHeight - 64;
				objectY[5] = screenHeight - 64;
				objectY[6] = screenHeight - 64;
				objectY[7] = screenHeight - 64;
				objectY[8] = objectY[7] + 5 - objectImages[1].getHeight();
				objectY[9] = objectY[7] + 5 - objectImages[1].getHeight();
				objectY[10] = objectY[7] + 5 - objectImages[1].getHeight();
				objectY[11] = objectY[7] + 5 - objectImages[1].getHeight();
				objectY[12] = objectY[7] + 5 - objectImages[1].getHeight();
				objectY[13] = objectY[12] - objectImages[1].getHeight();
				objectY[14] = objectY[12] - objectImages[1].getHeight();
				objectY[15] = objectY[12] - objectImages[1].getHeight();
				objectY[16] = objectY[12] - objectImages[1].getHeight();
				objectY[17] = objectY[16] - objectImages[1].getHeight();
				objectY[18] = objectY[16] - objectImages[1].getHeight();
				objectY[19] = objectY[16] - objectImages[1].getHeight();
				objectY[20] = screenHeight - 94;
				objectY[21] = screenHeight - 94;

				objectType[2] = objectType[3] = objectType[4] = objectType[5] = objectType[6] = objectType[7] = 0;
				objectType[8] = objectType[9] = objectType[10] = objectType[11] = objectType[12] = 1;
				objectType[13] = objectType[14] = objectType[15] = objectType[16] = objectType[17] = 1;
				objectType[18] = objectType[19] = 1;
				objectType[0] = objectType[1] = objectType[20] = objectType[21] = 4;
				break;
			case 9:
				levelLength = 4600;
				objectX = new int[9];
				objectY = new int[9];
				objectType = new int[9];
				objectX[0] = 1006;
				objectX[1] = 1116;
				objectX[2] = 1522;
				objectX[3] = 1634;
				objectX[4] = 2735;
				objectX[5] = 2882;
				objectX[6] = 3830;
				objectX[7] = 3960;
				objectX[8] = 3891;

				objectY[0] = screenHeight - 80;
				objectY[1] = screenHeight - 80;
				objectY[2] = screenHeight - 80;
				objectY[3] = screenHeight - 80;
				objectY[4] = screenHeight - 175;
				objectY[5] = screenHeight - 175;
				objectY[6] = screenHeight - 80;
				objectY[7] = screenHeight - 80;
				// Object 8 sits on object 6 in the same way, with a 5 px overlap.
				objectY[8] = objectY[6] + 5 - objectImages[4].getHeight();

				objectType[0] = objectType[1] = objectType[2] = objectType[3] = 4;
				objectType[6] = objectType[7] = objectType[8] = 4;
				objectType[4] = objectType[5] = 5;
				break;
			case 10:
				levelLength = 5900;
				objectX = new int[10];
				objectY = new int[10];
				objectType = new int[10];
				objectX[0] = 1090;
				objectX[1] = 1188;
				objectX[2] = 1118;
				objectX[3] = 2003;
				objectX[4] = 2063;
				objectX[5] = 2025;
				objectX[6] = 2994;
				objectX[7] = 3924;
				objectX[8] = 4445;
				objectX[9] = 4555;

				objectY[0] = screenHeight - 52;
				objectY[1] = screenHeight - 52;
				// Object 2 (type 4) sits on object 1 with its bottom 5 px below object 1's top,
				// and object 5 sits on object 4 in the same way.
				objectY[2] = objectY[1] + 5 - objectImages[4].getHeight();
				objectY[3] = screenHeight - 64;
				objectY[4] = screenHeight - 64;
				objectY[5] = objectY[4] + 5 - objectImages[1].getHeight();
				objectY[6] = screenHeight - 175;
				objectY[7] = screenHeight - 175;
				objectY[8] = screenHeight - 80;
				objectY[9] = screenHeight - 80;

				objectType[0] = objectType[1] = 1;
				objectType[2] = 4;
				objectType[3] = objectType[4] = 0;
				objectType[5] = 1;
				objectType[6] = objectType[7] = 5;
				objectType[8] = objectType[9] = 4;
				break;
			}
			loadTrackPoints();
			gasHeld = false;
			bikeCount = 5;
			flyFrameCount = 15;
			tyreFrameCount = 5;
			bikeType = 0;
			tyreFrame = 0;
			riderFrame = -1;
			flyFrame = 7;
			animTick = 0;
			trackIndex = 0;
			// From here on segmentCount is the point count of the current piece, which the riding
			// code uses to wrap segmentIndex.
			segmentCount = trackX[trackIndex].length;
			// The bike starts on point 1 of piece 0, but with onTrack false. The landing test in
			// run therefore locks it onto the first segment once frameCount is above 5, and
			// frameCount is not reset here.
			bikeX = 50;
			bikeY = 200;
			segmentAngle = 0;
			onTrack = false;
			segmentIndex = 1;
			bikeX = trackX[trackIndex][segmentIndex];
			bikeY = trackY[trackIndex][segmentIndex];
			// For level 1 the start segment runs from (50, 303) to (259, 303): computeAngle gives
			// 0, and computeStepLength gives (209 << 14) / sine(90) = 209.
			segmentAngle = computeAngle(trackX[trackIndex][segmentIndex],
					trackY[trackIndex][segmentIndex],
					trackX[trackIndex][(segmentIndex + 1)],
					trackY[trackIndex][(segmentIndex + 1)]);
			segmentLength = computeStepLength(trackX[trackIndex][segmentIndex],
					trackY[trackIndex][segmentIndex],
					trackX[trackIndex][(segmentIndex + 1)],
					trackY[trackIndex][(segmentIndex + 1)], segmentAngle);
			segmentProgress = 0;
			brakeAmount = 0;
			throttle = 0;
			riseSpeed = 0;
			fallSpeed = 0;
			segmentProgress = 0;
			tiltRightHeld = false;
			tiltLeftHeld = false;
			poseMode = 0;

			// Layer images, controls and bike frames load the first time any level starts and are
			// kept for later levels. The tilt buttons are always created but are drawn only on
			// touch devices.
			if (groundImage == null) {
				try {
					groundImage = Image.createImage("/res/game/level/ground.png");
					skyImage = Image.createImage("/res/game/level/sky.png");
					peopleImage = Image.createImage("/res/game/level/people.png");
					lightImage = Image.createImage("/res/game/level/light.png");
					cityImage = Image.createImage("/res/game/level/city.png");
					if (hasPointerEvents()) {
						accelButton = new Button(0, 0, "/res/game/accel.png",
								"/res/game/accel.png");
						accelButton.setPosition(screenWidth
								- accelButton.width, screenHeight
								- accelButton.height);
					} else {
						accelButton = new Button(0, 0, "/res/game/accel2.png",
								"/res/game/accel2.png");
						accelButton.setPosition(screenWidth - 149,
								(screenHeight - 59) + 38);
					}
					speedBarImage = Image.createImage("/res/game/redbar.png");
					speedBarBackImage = Image
							.createImage("/res/game/blackbar.png");
					levelIconImage = Image.createImage("/res/game/level.png");
					leftTiltButton = new Button(0, 0, "/res/game/ltilt.png",
							"/res/game/ltilt.png");
					rightTiltButton = new Button(0, 0, "/res/game/rtilt.png",
							"/res/game/rtilt.png");
					// This second setPosition puts the accelerate button at the bottom right in
					// both layouts, overriding the position set just above.
					accelButton.setPosition(screenWidth - accelButton.width,
							screenHeight - accelButton.height);
					leftTiltButton.setPosition(1, (screenHeight - leftTiltButton.height) >> 1);
					rightTiltButton.setPosition(
							(screenWidth - 1) - rightTiltButton.width,
							(screenHeight - rightTiltButton.height) >> 1);
					rearTyreSprites = new Sprite[tyreFrameCount];
					frontTyreSprites = new Sprite[tyreFrameCount];
					flySprites = new Sprite[flyFrameCount];
					flyRiderSprites = new Sprite[3];
					bikeSprites = new Sprite[bikeCount];
					// A single loop over the 15 fly frames also loads the first 5 tyre frames
					// (twice, as separate rear and front sprites), the 5 bike frames and the 3
					// rider frames.
					for (int k = 0; k < flyFrameCount; k++) {
						flySprites[k] = new Sprite(Image
								.createImage("/res/game/bike/fly/" + (k)
										+ ".png"));
						if (k < tyreFrameCount) {
							rearTyreSprites[k] = new Sprite(Image
									.createImage("/res/game/bike/tyre/" + (k)
											+ ".png"));
							frontTyreSprites[k] = new Sprite(Image
									.createImage("/res/game/bike/tyre/" + (k)
											+ ".png"));
						}
						if (k < bikeCount)
							bikeSprites[k] = new Sprite(Image
									.createImage("/res/game/bike/bike" + (k)
											+ ".png"));
						if (k < 3)
							flyRiderSprites[k] = new Sprite(Image
									.createImage("/res/game/bike/fly2/" + (k)
											+ ".png"));
					}
					deadSprite = new Sprite(Image
							.createImage("/res/game/bike/die.png"));
					riderSprite = new Sprite(Image
							.createImage("/res/game/bike/man.png"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The bike sprite must be placed before updateBikeSprites, which positions the rider
			// and tyres relative to it.
			flySprites[flyFrame].setPosition(bikeX - (bikeWidth >> 1), bikeY
					- bikeHeight - 16);
			bikeSprites[bikeType].setPosition(bikeX - (bikeWidth >> 1), bikeY
					- bikeHeight);
			updateBikeSprites();
			// prepareStartScreen needs the layer images loaded above, and updateCamera needs the
			// start position, so both come last.
			prepareStartScreen();
			updateCamera();
		}
		// The state changes only after the entry work, so the new state's data is in place before
		// the loop acts on it.
		state = newState;
		refresh();
	}

	/**
	 * If the canvas is hidden during a ride, the ride is paused to the menu with its continue
	 * entry; in every other state nothing changes.
	 */
	protected final void hideNotify() {
		if (state != 5) {
			if (state == 1)
				pauseGame();
		}
	}

	/**
	 * Stops and releases the player only when it exists, is playing and sound is on. Setting
	 * musicPlayer to null makes the next score screen create a new one.
	 */
	private void stopMusic() {
		try {
			if (musicPlayer != null
					&& musicPlayer.getState() == Player.STARTED
					&& menu.soundOn == true) {
				musicPlayer.stop();
				musicPlayer.deallocate();
				musicPlayer.close();
				musicPlayer = null;
			}
		} catch (Exception e) {
		}
		System.gc();
	}

	/**
	 * Leaves the ride for the menu with submenu set, which makes the menu draw and accept its
	 * continue button. The level's fields are left untouched.
	 */
	private void pauseGame() {
		stopMusic();
		menu.submenu = true;
		setGameState(0);
	}

	/**
	 * Goes to the menu with submenu cleared, so no continue entry appears. The score screen's home
	 * button and the resume key there use it.
	 */
	private void resumeGame() {
		menu.submenu = false;
		stopMusic();
		setGameState(0);
	}

	/**
	 * Places the camera and the background for the current position, and ends the run at the
	 * finish. There are three zones by bikeX: near the start the camera stays at 0, in the middle
	 * it keeps the bike 70 px from the left edge, and in the last half screen it stops at
	 * levelLength - 190. Example for level 1 (levelLength 1500): cameraX is bikeX - 70 up to bikeX
	 * 1380 and 1310 after that; the throttle is pinned from 1260, and the run ends past 1450.
	 */
	private void updateCamera() {
		if (bikeX < (viewWidth >> 1) - 50) {
			cameraX = 0;
			// The layers scroll at different rates, each wrapped to the screen width: sky at a
			// fifth of bikeX, city at a third, and lights, people and ground at twice bikeX.
			// Example: bikeX 300 gives sky 60, city 100, and 600 % 240 = 120 for the ground.
			skyOffsetX = (((bikeX << 1) / 10) % screenWidth);
			cityOffsetX = (((bikeX << 1) / 6) % screenWidth);
			lightOffsetX = peopleOffsetX = groundOffsetX = ((bikeX << 1) % screenWidth);
		} else if (bikeX > (levelLength - (screenWidth >> 1))) {
			// In the end zone the offsets are not updated, so the background stops scrolling while
			// the bike crosses the fixed view.
			cameraX = levelLength - (screenWidth - 50);
			if (bikeX > levelLength - 50) {
				// levelComplete false marks this as a finish, so setGameState(4) advances the
				// level and may save progress.
				levelComplete = false;
				setGameState(4);
			}
		} else {
			cameraX = bikeX - ((viewWidth >> 1) - 50);
			skyOffsetX = (((bikeX << 1) / 10) % screenWidth);
			cityOffsetX = (((bikeX << 1) / 6) % screenWidth);
			lightOffsetX = peopleOffsetX = groundOffsetX = ((bikeX << 1) % screenWidth);
		}
		// Within the last screen width the throttle is pinned to 10, so the bike reaches the
		// finish at a fixed speed whatever the input.
		if (bikeX > levelLength - screenWidth)
			throttle = 10;
		// The camera stays at 0 while the bike is lower than y 150 on screen; above that, cameraY
		// = bikeY - 150 keeps the bike 150 px from the top.
		if (bikeY > 150)
			cameraY = 0;
		else if (bikeY < -(levelHeight - viewHeight))
			cameraY = levelHeight - viewHeight;
		else
			cameraY = bikeY - 150;
	}

	/**
	 * Advances the tyre animation and fixes the rider and tyres to the current bike frame, in the
	 * riding pose only. Going forward, the tyre frame steps every frame at throttle 16 or more,
	 * every second frame at 8 to 15, and every third frame at 1 to 7, cycling through 0 to 3.
	 * While braking it steps backward every third tick, cycling from 4 down to 1.
	 */
	private void updateBikeSprites() {
		if (poseMode == 0) {
			animTick++;
			if (brakeAmount > 0) {
				if (animTick % 3 == 0)
					tyreFrame--;
				if (tyreFrame <= 0)
					tyreFrame = tyreFrameCount - 1;
			} else {
				if (throttle >= 16 && throttle > 0)
					tyreFrame++;
				if (throttle < 16 && throttle >= 8 && throttle > 0
						&& animTick % 2 == 0)
					tyreFrame++;
				if (throttle < 8 && throttle > 0 && animTick % 3 == 0)
					tyreFrame++;
				if (tyreFrame >= tyreFrameCount - 1)
					tyreFrame = 0;
			}
			// Each lean frame has its own wheel positions, so these offsets must match the bike
			// image with that index; bikeType 4 takes the final else branch.
			if (bikeType == 0) {
				riderSprite.setPosition(
						bikeSprites[bikeType].getX() + 24,
						bikeSprites[bikeType].getY()+3);
				rearTyreSprites[tyreFrame].setPosition(
						bikeSprites[bikeType].getX(),
						bikeSprites[bikeType].getY() + 37+1);
				frontTyreSprites[tyreFrame].setPosition(
						bikeSprites[bikeType].getX() + 56,
						bikeSprites[bikeType].getY() + 51);
			} else if (bikeType == 1) {
				riderSprite.setPosition(
						bikeSprites[bikeType].getX() + 24,
						bikeSprites[bikeType].getY()+3);
				rearTyreSprites[tyreFrame].setPosition(
						bikeSprites[bikeType].getX() + 2,
						bikeSprites[bikeType].getY() + 39+1);
				frontTyreSprites[tyreFrame].setPosition(
						bikeSprites[bikeType].getX() + 59,
						bikeSprites[bikeType].getY() + 48);
			} else if (bikeType == 2) {
				riderSprite.setPosition(
						bikeSprites[bikeType].getX() + 24,
						bikeSprites[bikeType].getY()+3);
				rearTyreSprites[tyreFrame].setPosition(
						bikeSprites[bikeType].getX() + 2,
						bikeSprites[bikeType].getY() + 44+1);
				frontTyreSprites[tyreFrame].setPosition(
						bikeSprites[bikeType].getX() + 60,
						bikeSprites[bikeType].getY() + 46);
			} else if (bikeType == 3) {
				riderSprite.setPosition(
						bikeSprites[bikeType].getX() + 24,
						bikeSprites[bikeType].getY()+3);
				rearTyreSprites[tyreFrame].setPosition(
						bikeSprites[bikeType].getX() + 8,
						bikeSprites[bikeType].getY() + 47+1+2);
				frontTyreSprites[tyreFrame].setPosition(
						bikeSprites[bikeType].getX() + 66+1,
						bikeSprites[bikeType].getY() + 44);
			} else {
				riderSprite.setPosition(
						bikeSprites[bikeType].getX() + 24,
						bikeSprites[bikeType].getY()+3);
				rearTyreSprites[tyreFrame].setPosition(
						bikeSprites[bikeType].getX() + 8+2,
						bikeSprites[bikeType].getY() + 49+1+2);
				frontTyreSprites[tyreFrame].setPosition(
						bikeSprites[bikeType].getX() + 67+1,
						bikeSprites[bikeType].getY() + 41-2);
			}
		}
	}

	/**
	 * Switches the drawn pose and places that pose's sprite at the bike. Pose 0, entered on
	 * landing, also judges the landing from flyFrame and the segment: flat ground needs 3 to 10, a
	 * downward slope 3 to 6, an upward slope 8 to 10. Anything else calls setPose(3), the crash.
	 * Example: landing flat with flyFrame 12 crashes, while flyFrame 9 sets the target lean to 4.
	 * The branches print debug lines.
	 */
	private void setPose(int pose) {
		this.poseMode = pose;
		switch (poseMode) {
		case 0:
			// When a branch calls setPose(3), poseMode ends as 3. The bike-sprite placement after
			// the branches still runs, but paint then draws the crash frame.
			if (segmentAngle == 0) {
				System.out.println("tF1:"+flyFrame);
				if (flyFrame == 7)
					targetBikeType = 2;
				else if (flyFrame < 7) {
					if (flyFrame > 2)
						targetBikeType = 0;
					else
						setPose(3);
				} else if (flyFrame > 7) {
					if (flyFrame < 11)
						targetBikeType = 4;
					else
						setPose(3);
				}
			} else if (segmentAngle > 0 && segmentAngle < 90) {
				System.out.println("tF2:"+flyFrame);
				if (flyFrame < 7) {
					if (flyFrame > 2) {
						targetBikeType = 0;
						// On a downward slope the lean jumps straight to frame 0; in the other
						// cases only the target is set, and run steps bikeType toward it.
						bikeType = targetBikeType;
					} else
						setPose(3);
				} else
					setPose(3);
			} else if (segmentAngle > 270 && segmentAngle < 360) {
				System.out.println("tF3:"+flyFrame);
				if (flyFrame > 7) {
					if (flyFrame < 11)
						targetBikeType = 4;
					else
						setPose(3);
				} else
					setPose(3);
			}
			bikeSprites[bikeType].setPosition(bikeX - (bikeWidth >> 1), bikeY
					- bikeHeight);
			break;
		case 1:
			// The fly frame starts matched to the slope just left: 5 for a downward slope, 9 for
			// an upward one, 7 otherwise.
			if (segmentAngle > 0 && segmentAngle < 90)
				flyFrame = 5;
			else if (segmentAngle > 270 && segmentAngle < 360)
				flyFrame = 9;
			else
				flyFrame = 7;
			flySprites[flyFrame].setPosition(bikeX - (bikeWidth >> 1), bikeY
					- bikeHeight - 16);
			break;
		case 2:
			// run raises riderFrame from -1 to 0 before drawing it, and paint moves on to pose 1
			// once frame 2 has been drawn.
			riderFrame = -1;
			flyRiderSprites[0].setPosition(bikeX - (bikeWidth >> 1), bikeY
					- bikeHeight - 16);
			break;
		case 3:
			// The crash frame is drawn 15 px lower than the bike frame.
			deadSprite.setPosition(bikeX - (bikeWidth >> 1), bikeY - bikeHeight
					+ 15);
			break;
		}
	}

	/**
	 * Sets the takeoff speeds when the bike leaves a piece. With throttle, riseSpeed is throttle /
	 * 3 + 1, so 22 gives 8. Without throttle there is no rise, and the fall starts at brakeAmount.
	 * A trackIndex above 4 matches no case and keeps the current speeds. Any rise switches to pose
	 * 2, the rider frames leading into flight.
	 */
	private void updateJumpState() {
		switch (trackIndex) {
		case 0:
			if (throttle > 0)
				riseSpeed = throttle / 3 + 1;
			else {
				riseSpeed = 0;
				fallSpeed = brakeAmount;
			}
			break;
		case 1:
			if (throttle > 0)
				riseSpeed = throttle / 3 + 1;
			else {
				riseSpeed = 0;
				fallSpeed = brakeAmount;
			}
			break;
		case 2:
			if (throttle > 0)
				riseSpeed = throttle / 3 + 1;
			else {
				riseSpeed = 0;
				fallSpeed = brakeAmount;
			}
			break;
		case 3:
			if (throttle > 0)
				riseSpeed = throttle / 3 + 1;
			else {
				riseSpeed = 0;
				fallSpeed = brakeAmount;
			}
			break;
		case 4:
			if (throttle > 0)
				riseSpeed = throttle / 3 + 1;
			else {
				riseSpeed = 0;
				fallSpeed = brakeAmount;
			}
			break;
		}
		if (riseSpeed > 0)
			setPose(2);
	}

	public final void refresh() {
		repaint();
	}

	public final void requestPlatformUrl() {
		try {
			String purl = null;
			try {
				purl = (String) ((Vector) (null))
						.elementAt(1);
			} catch (Exception e) {
			}
			// Only a non-empty string reaches platformRequest, and its result is only printed.
			if (purl != null && !purl.equals("")) {
				boolean val = NinjaMidlet.instance
						.platformRequest(purl);
				System.out.println("platformRequest - the midlet should be close? "
						+ val);
			}
		} catch (Exception e) {
		}
	}

	// THE GAME LOOP
	public final void run() {
		// Runs until gameThread is replaced. Each pass handles the pending command for the state,
		// updates the state, repaints, and sleeps so that a frame lasts at least 70 ms. Any
		// exception is printed and the loop carries on with the next frame.
		Thread localThread = Thread.currentThread();
		while (localThread == gameThread) {
			frameStart = System.currentTimeMillis();
			try {
				// Frames are processed only while NinjaMidlet.instance.canvas is shown; while it is
				// hidden the thread waits a frame and looks again.
				if (!NinjaMidlet.instance.canvas.isShown()) {
					Thread.sleep(70L);
					continue;
				}
				// frameCount also restarts at 0 on each takeoff. The menu splash reads it counting
				// from the start of the program.
				frameCount++;
				tickCounter++;
				// Wraps the counter so it never grows without bound.
				if (tickCounter % 500 == 0)
					tickCounter = 1;
				// handle Key Input
				switch (state) {
				case 0:
					menu.handleKey(inputCommand);
					break;
				case 1:
					// The command stays set until the key is released, so a held key acts on every
					// frame: NUM6 and NUM4 move the air tilt one fly frame per frame, and NUM5
					// accelerates.
					if (inputCommand == pauseCommand) {
						pauseGame();
					} else if (inputCommand != resumeCommand && inputCommand != Canvas.KEY_NUM2) {
						if (inputCommand == Canvas.KEY_NUM6) {
							if (!onTrack)
								if (--flyFrame <= 0)
									flyFrame = 0;
						} else if (inputCommand == Canvas.KEY_NUM4) {
							if (!onTrack)
								if (++flyFrame >= 14)
									flyFrame = 14;
						} else if (inputCommand == Canvas.KEY_NUM5) {
							// On level 5 the gas also works in the air. On every other level it
							// works only on the track, and a press made in the air is discarded,
							// so it must be pressed again after landing.
							if (level == 5) {
								if (!levelComplete) {
									// Gas first drains any backward speed, one step every second
									// frame, and only then raises throttle, up to 22.
									if (brakeAmount > 0) {
										if (frameCount % 2 == 0)
											--brakeAmount;
									} else if (throttle < 22)
										++throttle;
								}
							} else {
								if (!onTrack)
									inputCommand = 0;
								if (!levelComplete && onTrack) {
									if (brakeAmount > 0) {
										if (frameCount % 2 == 0)
											--brakeAmount;
									} else if (throttle < 22)
										++throttle;
								}
							}
						}
					}
					break;
				case 4:
					// After the last level (level 11) there is no next, so the highlight stays on
					// replay as after a crash.
					if (inputCommand == Canvas.KEY_NUM2) {
						if (levelComplete || level > 10) {
							if (menuSelection > 0) {
								menuSelection--;
							} else {
								menuSelection = 0;
							}
						} else {
							// With a next entry available, up and down both toggle between replay
							// (0) and next (1), wrapping at either end.
							if (menuSelection > 0) {
								menuSelection--;
							} else {
								menuSelection = 1;
							}
						}
					} else if (inputCommand == Canvas.KEY_NUM8) {
						if (levelComplete || level > 10) {
							if (menuSelection < 0) {
								menuSelection++;
							} else {
								menuSelection = 0;
							}
						} else {
							if (menuSelection <= 0) {
								menuSelection++;
							} else {
								menuSelection = 0;
							}
						}
					} else if (inputCommand == Canvas.KEY_NUM5) {
						// After a crash the level was not advanced, so entry 0 replays the same
						// level.
						if (levelComplete) {
							if (menuSelection == 0) {
								setGameState(5);
							} else {
								requestPlatformUrl();
							}
						} else {
							// After a finish the level has already been advanced. Replay steps it
							// back (or sets it to 1 after level 10), while next keeps it; both
							// reload through state 5.
							if (menuSelection == 0) {
								if (level > 10) {
									if (!levelComplete)
										level = 1;
								} else {
									if (!levelComplete)
										level = level - 1;
								}
								setGameState(5);
							} else {
								if (menuSelection == 1) {
									menuSelection = 1;
									setGameState(5);
								} else {
									requestPlatformUrl();
								}
							}
						}
					} else if (inputCommand == resumeCommand)
						resumeGame();
					// Commands on this screen act once, because the command is cleared after every
					// frame.
					inputCommand = 0;
					break;
				case 5:
					// Fire on the start prompt starts the ride.
					if (inputCommand == Canvas.KEY_NUM5)
						setGameState(1);
					inputCommand = 0;
					break;
				}

				// update game state
				switch (state) {
				case 0:
					MenuScreen localMenuScreen;
					// The splash lasts 60 frames, about 4 s at 70 ms per frame. Its background is
					// then dropped and the menu moves to its state 1.
					switch ((localMenuScreen = menu).state) {
					case 0:
						if (localMenuScreen.canvas.frameCount > 60) {
							localMenuScreen.background = null;
							localMenuScreen.setState(1);
						}
						break;
					}
					break;
				case 1: {
					long l;
					// Adds the real time since the last frame, so elapsedTime stays correct even
					// when frames run long.
					elapsedTime += (l = System.currentTimeMillis())
							- lastFrameMillis;
					lastFrameMillis = l;
					// After a crash the ride stops updating: 10 more frames pass, then the score
					// screen opens.
					if (levelComplete) {
						completeTicks++;
						if (completeTicks > 10) {
							setGameState(4);
						}
						break;
					}

					// A held touch gas button acts like NUM5 on every frame. The 200 only keeps
					// inputCommand non-zero, so the coasting and roll-back rules that test for 0
					// do not apply.
					if (gasHeld) {
						inputCommand = 200;
						if (level == 5) {
							if (!levelComplete) {
								if (brakeAmount > 0) {
									if (frameCount % 2 == 0)
										--brakeAmount;
								} else if (throttle < 22)
									++throttle;
							}
						} else {
							if (!onTrack)
								inputCommand = 0;
							if (!levelComplete && onTrack) {
								if (brakeAmount > 0) {
									if (frameCount % 2 == 0)
										--brakeAmount;
								} else if (throttle < 22)
									++throttle;
							}
						}
					}

					// Touch tilt works only in the air: left raises flyFrame toward 14 and right
					// lowers it toward 0, the same as NUM4 and NUM6.
					if (tiltLeftHeld) {
						if (!onTrack)
							if (++flyFrame >= 14)
								flyFrame = 14;
					} else if (tiltRightHeld)
						if (!onTrack)
							if (--flyFrame <= 0)
								flyFrame = 0;
					if (onTrack) {
						if (throttle > 0) {
							// Past the end of a segment the index moves on. Taking it modulo
							// segmentCount - 1, the number of segments, turns the step past the
							// last segment into 0, which means leaving the piece. Example: a
							// 5-point piece has segments 0 to 3, and 3 + 1 wraps to 0.
							if (segmentIndex < segmentCount) {
								if (segmentProgress >= segmentLength) {
									segmentIndex = ((segmentIndex + 1) % (segmentCount - 1));
									if (segmentIndex == 0) {
										// end of the track piece: the bike takes off
										onTrack = false;
										// frameCount 0 makes the landing test wait 5 frames, so
										// the bike cannot lock straight back onto the piece it has
										// just left.
										frameCount = 0;
										updateJumpState();
									} else {
										// The next segment starts exactly at its first point;
										// progress past the end of the old segment is dropped.
										bikeX = trackX[trackIndex][segmentIndex];
										bikeY = trackY[trackIndex][segmentIndex];
										segmentAngle = computeAngle(
												trackX[trackIndex][segmentIndex],
												trackY[trackIndex][segmentIndex],
												trackX[trackIndex][(segmentIndex + 1)],
												trackY[trackIndex][(segmentIndex + 1)]);
										segmentLength = computeStepLength(
												trackX[trackIndex][segmentIndex],
												trackY[trackIndex][segmentIndex],
												trackX[trackIndex][(segmentIndex + 1)],
												trackY[trackIndex][(segmentIndex + 1)],
												segmentAngle);
										segmentProgress = 0;
									}
								}
								// With no input, a downward slope steeper than 5 degrees holds
								// throttle at 5, so the bike rolls down by itself.
								if (inputCommand == 0
										&& segmentAngle > 5
										&& segmentAngle < 90)
									throttle = 5;
								if (onTrack) {
									segmentProgress += throttle;
									// Position is the segment start plus progress along the
									// segment. sine(90 - a) supplies cos(a) for x and sine(a)
									// supplies sin(a) for y, both scaled by 16384. Example: 172
									// along the 346 degree ramp moves x by 172 * 15826 >> 14 = 166
									// and y by 172 * -3964 >> 14 = -42.
									bikeX = (trackX[trackIndex][segmentIndex] + (segmentProgress
											* sine(90 - segmentAngle) >> 14));
									bikeY = (trackY[trackIndex][segmentIndex] + (segmentProgress
											* sine(segmentAngle) >> 14));
								}
							}
						} else if (brakeAmount > 0) {
							// Rolling backward along the track: brakeAmount is taken off
							// segmentProgress, and on an upward slope with no input it is held at
							// 3.
							if ((segmentIndex >= 0)
									&& (segmentProgress > 0)) {
								if ((inputCommand == 0)
										&& (segmentAngle > 270)
										&& (segmentAngle < 360))
									brakeAmount = 3;
								segmentProgress -= brakeAmount;
								bikeX = (trackX[trackIndex][segmentIndex] + (segmentProgress
										* sine(90 - segmentAngle) >> 14));
								bikeY = (trackY[trackIndex][segmentIndex] + (segmentProgress
										* sine(segmentAngle) >> 14));
								// Rolling back past the start of segment 0 sends the bike into the
								// air backward. Past any other segment start it continues from the
								// end point of the previous segment with full progress.
								if (segmentProgress <= 0) {
									if (segmentIndex == 0) {
										onTrack = false;
										frameCount = 0;
										updateJumpState();
									} else {
										segmentIndex -= 1;
										if ((segmentIndex >= 0)) {
											segmentAngle = computeAngle(
													trackX[trackIndex][segmentIndex],
													trackY[trackIndex][segmentIndex],
													trackX[trackIndex][(segmentIndex + 1)],
													trackY[trackIndex][(segmentIndex + 1)]);
											segmentLength = computeStepLength(
													trackX[trackIndex][segmentIndex],
													trackY[trackIndex][segmentIndex],
													trackX[trackIndex][(segmentIndex + 1)],
													trackY[trackIndex][(segmentIndex + 1)],
													segmentAngle);

											segmentProgress = segmentLength;
											bikeX = trackX[trackIndex][(segmentIndex + 1)];
											bikeY = trackY[trackIndex][(segmentIndex + 1)];
										} else {
											segmentIndex = 0;
											segmentProgress = 0;
										}
									}
								}
							}
						} else if ((inputCommand == 0)
								&& (segmentAngle > 270)
								&& (segmentAngle < 360))
							brakeAmount = 5;
						else if ((inputCommand == 0)
								&& (segmentAngle > 10)
								&& (segmentAngle < 90))
							throttle = 3;

						// When neither speed is set, the branch above starts a roll back at 5 on
						// an upward slope, or forward motion at 3 on a downward slope steeper than
						// 10 degrees, when there is no input. After that, with no input, backward
						// speed drops by 1 every frame, and otherwise throttle drops by 1 every
						// third frame.
						if (inputCommand == 0) {
							if (brakeAmount > 0)
								brakeAmount -= 1;
							else if ((throttle > 0)
									&& (frameCount % 3 == 0))
								throttle -= 1;
						}
					} else {
						// In the air, from frame 6 after takeoff, every segment of every piece is
						// tested whose x range covers the point half a bike width right of bikeX,
						// at bikeY. The bike locks on when that point is within 10 px of the
						// segment.
						if (frameCount > 5) {
							for (int k = 0; k < trackX.length; k++)
								for (int m = 0; m < trackX[k].length - 1; m++)
									if (((bikeX + bikeWidth / 2 >= trackX[k][m]) && (bikeX
											+ bikeWidth
											/ 2 <= trackX[k][(m + 1)]))
											|| (bikeX
													+ bikeWidth
													/ 2 >= trackX[k][(m + 1)])
											&& (bikeX
													+ bikeWidth
													/ 2 <= trackX[k][m])) {
										// The nearest point starts at the segment start and moves
										// along the segment only when the projection is positive.
										int startX = trackX[k][m];
										int startY = trackY[k][m];
										int endX = trackX[k][(m + 1)];
										int endY = trackY[k][(m + 1)];
										int pointX = bikeX
												+ bikeWidth / 2;
										int pointY = bikeY;
										int nearestX = startX;
										int nearestY = startY;

										// distance from the bike's centre to the nearest point of the segment
										int dx = endX - nearestX;
										int dy = endY - nearestY;
										int distance = 0;
										if (dx != 0 || dy != 0) {
											int t;
											// t is the point's projection onto the segment as a
											// fraction scaled by 10000. Below 0 the start point is
											// nearest, and above 10000 the end point is. Example:
											// the point (600, 290) against (523,303)-(690,264)
											// gives t 4544 and the nearest point (598, 286).
											if ((t = ((pointX - nearestX) * dx + (pointY - nearestY)
													* dy)
													* 10000
													/ (dx * dx + dy * dy)) >= 0) {
												if (t > 10000) {
													nearestX = endX;
													nearestY = endY;
												} else {
													nearestX += t * dx / 10000;
													nearestY += t * dy / 10000;
												}
											}
											int offsetX = pointX - nearestX;
											int offsetY = pointY - nearestY;
											long distanceSq;
											int root;
											// The squares are summed in int, so a negative sum can
											// only come from overflow and counts as 0. Sums of 0,
											// 1 and 2 all give a root of 1.
											if ((distanceSq = offsetX * offsetX + offsetY * offsetY) < 0L)
												root = 0;
											else if (distanceSq < 3L)
												root = 1;
											else {
												// integer square root by Newton iteration
												long n;
												long guess = n = distanceSq - 1L;
												// Example: a sum of 20 starts the guess at 19 and
												// steps through 10, 6, 5 and 4, stopping when 4
												// repeats, which is the floor of the root.
												for (long previous = 0L; guess != previous; previous = guess, guess = guess
														+ n / previous + 1L >> 1) {
												}
												root = (int) guess;
											}
											distance = root;
										}
										// On locking on, this segment becomes current, and
										// progress is measured from its start to (bikeX, bikeY).
										// The bike is snapped onto the line before setPose(0)
										// judges the landing tilt.
										if (Math.abs(distance) <= 10) {
											System.out.println("LOCKED ON TRACK!");
											onTrack = true;
											riseSpeed = 0;
											fallSpeed = 0;
											inputCommand = 0;
											trackIndex = k;
											segmentCount = trackX[k].length;
											segmentIndex = m;
											segmentAngle = computeAngle(
													trackX[k][m],
													trackY[k][m],
													trackX[k][(m + 1)],
													trackY[k][(m + 1)]);
											segmentLength = computeStepLength(
													trackX[k][m],
													trackY[k][m],
													trackX[k][(m + 1)],
													trackY[k][(m + 1)],
													segmentAngle);
											// Progress is measured to bikeX itself, not to the
											// tested point half a bike width to its right.
											segmentProgress = computeStepLength(
													trackX[k][m],
													trackY[k][m],
													bikeX,
													bikeY,
													segmentAngle);
											bikeX = (trackX[trackIndex][segmentIndex] + (segmentProgress
													* sine(90 - segmentAngle) >> 14));
											bikeY = (trackY[trackIndex][segmentIndex] + (segmentProgress
													* sine(segmentAngle) >> 14));
											midlet.vibrateShort();
											setPose(0);
											break;
										}
									}
						}
						// The rise decays by 1 every third frame; once it is 0, the fall grows by
						// 1 per frame up to 30. Example: a rise of 8 moves the bike up 8, 8, then
						// 7 three times and so on down to 1, about 100 px over 23 frames.
						if (riseSpeed > 0) {
							if (frameCount % 3 == 0)
								riseSpeed -= 1;
						} else if (fallSpeed < 30)
							fallSpeed += 1;
						if (inputCommand == 0) {
							if (brakeAmount > 0)
								brakeAmount -= 1;
							else if ((throttle > 0)
									&& (frameCount % 3 == 0))
								throttle -= 1;
						}
						if ((riseSpeed > 0)) {
							bikeY -= riseSpeed;
						} else if (fallSpeed > 0) {
							bikeY += fallSpeed;
							// Dropping more than 30 px below the bottom of the screen counts as a
							// crash.
							if ((bikeY > screenHeight + 30)
									&& (!onTrack)) {
								midlet.vibrateLong();
								setPose(3);
							}
						}
						// In the air, throttle carries the bike forward and brakeAmount backward;
						// only one of them applies per frame.
						if (throttle > 0) {
							bikeX += throttle;
						} else if (brakeAmount > 0)
							bikeX -= brakeAmount;
					}
					// Speed shown is throttle * 6, plus 22 from throttle 15 up, capped at 150. The
					// bar is 5 px per two units of throttle, plus 5 from 15 up. Example: throttle
					// 22 gives 154, capped to 150, and a bar of 60 px. Near the finish the readout
					// is fixed at 60.
					if ((throttle < 15)) {
						if ((bikeX > levelLength
								- screenWidth)) {
							throttle = 10;
							speedValue = 60;
							speedBarWidth = ((throttle / 2) * 5);
						} else {
							speedValue = (throttle * 6);
							speedBarWidth = ((throttle / 2) * 5);
						}
					} else {
						speedValue = ((throttle * 6) + 22);
						speedBarWidth = (((throttle / 2) * 5) + 5);
						if ((speedValue > 150)) {
							speedValue = 150;
						}
					}
					// The score adds the throttle of every ride frame, so speed and time on the
					// move both count.
					scoreTotal += throttle;
					switch (poseMode) {
					case 0:
						// The lean target follows the segment: frame 0 for a downward slope, 4 for
						// an upward one, 2 for anything else. bikeType moves one step toward it
						// per frame.
						if (segmentAngle > 0
								&& segmentAngle < 90)
							targetBikeType = 0;
						else if (segmentAngle > 270
								&& segmentAngle < 360)
							targetBikeType = 4;
						else
							targetBikeType = 2;
						if (bikeType < targetBikeType) {
							bikeType++;
						} else if (bikeType > targetBikeType) {
							bikeType--;
						}
						bikeSprites[bikeType]
								.setPosition(bikeX
										- (bikeWidth >> 1),
										bikeY
												- bikeHeight);
						updateBikeSprites();
						break;
					case 1:
						flySprites[flyFrame]
								.setPosition(bikeX
										- (bikeWidth >> 1),
										bikeY
												- bikeHeight
												- 16);
						break;
					case 2:
						// Holds at the last frame until paint has shown it, so a skipped repaint
						// cannot run past the three rider frames.
						if (riderFrame < 2)
							riderFrame += 1;
						flyRiderSprites[riderFrame]
								.setPosition(
										bikeX
												- (bikeWidth >> 1),
										bikeY
												- bikeHeight
												- 16);
						break;
					case 3:
						deadSprite.setPosition(
								bikeX
										- (bikeWidth >> 1),
								bikeY
										- bikeHeight + 15);
						levelComplete = true;
						break;
					}

					// Each obstacle image is tested at pixel level against the fly sprite of the
					// current flyFrame, and any hit switches to the crash pose.
					for (int i = 0; i < objectX.length; i++) {
						if (flySprites[flyFrame]
								.collidesWith(
										objectImages[objectType[i]],
										objectX[i],
										objectY[i], true)) {
							System.out.println("bike Fly COLLISION!");
							midlet.vibrateLong();
							setPose(3);
						}
					}

					// The camera is updated last, because it can end the run at the finish.
					updateCamera();
					break;
				}
				case 4:
					// paint reads this counter for the score count-up, and pointer input waits for
					// it to pass 15.
					scoreAnimTicks++;
					break;
				}
				repaint();
				// Sleeps out the rest of 70 ms; a frame that already took longer goes straight on
				// to the next.
				if ((frameTime = System.currentTimeMillis() - frameStart) < 70L)
					Thread.sleep(70L - frameTime);
			} catch (Exception localException6) {
				localException6.printStackTrace();
			}
		}
		return;
	}

	/**
	 * Draws the parallax layers in screen space, before any camera translation. Each layer is
	 * drawn at -offset and again one screen width further right, so the second copy fills what the
	 * first leaves uncovered as the offset grows. Anchor 20 is Graphics.TOP | LEFT.
	 */
	private void drawBackground(Graphics paramGraphics) {
		paramGraphics.drawImage(skyImage, 0 - skyOffsetX, 0, 20);
		paramGraphics.drawImage(skyImage, screenWidth - skyOffsetX - 1, 0, 20);
		paramGraphics.drawImage(cityImage, 0 - cityOffsetX, cityY, 20);
		paramGraphics.drawImage(cityImage, screenWidth - cityOffsetX, cityY, 20);
		// Lights repeat 200 px apart and people one image width apart, in three screen-width
		// copies so the strip stays filled while scrolling.
		for (int i = 0; i < 2; i++) {
			paramGraphics.drawImage(lightImage, 0 - (lightOffsetX + i * 200),
					lightY, 20);
			paramGraphics.drawImage(lightImage, screenWidth
					- (lightOffsetX + i * 200), lightY, 20);
			paramGraphics.drawImage(lightImage, 2 * screenWidth
					- (lightOffsetX + i * 200), lightY, 20);
		}
		paramGraphics.drawImage(groundImage, 0 - groundOffsetX, groundY, 20);
		paramGraphics.drawImage(groundImage, screenWidth - groundOffsetX,
				groundY, 20);
		for (int i = 0; i < 2; i++) {
			paramGraphics.drawImage(peopleImage, 0
					- (peopleOffsetX + i * peopleImage.getWidth()), peopleY, 20);
			paramGraphics.drawImage(peopleImage, screenWidth
					- (peopleOffsetX + i * peopleImage.getWidth()), peopleY, 20);
			paramGraphics.drawImage(peopleImage, 2 * screenWidth
					- (peopleOffsetX + i * peopleImage.getWidth()), peopleY, 20);
		}
	}

	/**
	 * Draws count flat tiles side by side from x.
	 */
	private void drawFlatSegment(Graphics paramGraphics, int x,
			int y, int count) {
		for (int i = 0; i < count; i++)
			paramGraphics.drawImage(flatImage, x
					+ i * flatImage.getWidth(), y, 20);
	}

	/**
	 * Draws count tiles, each raised by half a tile height more than the last. drawRampDown
	 * starts count half-heights up and steps down. Example: 5 tiles 16 px tall start 40 px
	 * above y and end 8 px above it.
	 */
	private void drawRampUp(Graphics paramGraphics, int x,
			int y, int count) {
		for (int i = 0; i < count; i++)
			paramGraphics.drawImage(rampUpImage, x
					+ i * rampUpImage.getWidth(), y - i
					* (rampUpImage.getHeight() / 2), 20);
	}

	private void drawRampDown(Graphics paramGraphics, int x,
			int y, int count) {
		for (int i = 0; i < count; i++)
			paramGraphics
					.drawImage(
							rampDownImage,
							x + i * rampDownImage.getWidth(),
							y - (count - i)
									* (rampDownImage.getHeight() / 2), 20);
	}

	/**
	 * Draws each level's ground tiles and ramps in world coordinates (paint has already translated
	 * by the camera), then the obstacles near the view. The tiles follow the track points: in
	 * level 1 the ramp up starts at 523 and the ramp down at 919, the track's takeoff and landing
	 * x positions.
	 */
	private void drawLevelScenery(Graphics paramGraphics) {
		switch (level) {
		case 1:
			drawFlatSegment(paramGraphics, -4, screenHeight - 37, 16);
			drawRampUp(paramGraphics, 523, screenHeight - 45, 5);
			drawRampDown(paramGraphics, 919, screenHeight - 37, 5);
			drawFlatSegment(paramGraphics, 1084, screenHeight - 37, 15);
			break;
		case 2:
			drawFlatSegment(paramGraphics, -3, screenHeight - 37, 17);
			drawRampUp(paramGraphics, 558, screenHeight - 45, 6);
			drawRampDown(paramGraphics, 1132, screenHeight - 37, 6);
			drawFlatSegment(paramGraphics, 1330, screenHeight - 37, 15);
			break;
		case 3:
			drawFlatSegment(paramGraphics, -40, screenHeight - 32, 20);
			drawRampUp(paramGraphics, 620, screenHeight - 40, 9);
			drawRampDown(paramGraphics, 1327, screenHeight - 32, 9);
			drawFlatSegment(paramGraphics, 1625, screenHeight - 32, 15);
			break;
		case 4:
			drawFlatSegment(paramGraphics, -42, screenHeight - 32, 20);
			drawRampUp(paramGraphics, 618, screenHeight - 40, 10);
			drawRampDown(paramGraphics, 1499, screenHeight - 32, 10);
			drawFlatSegment(paramGraphics, 1831, screenHeight - 32, 20);
			break;
		case 5:
			drawFlatSegment(paramGraphics, -38, screenHeight - 32, 20);
			drawRampUp(paramGraphics, 622, screenHeight - 40, 15);
			drawRampDown(paramGraphics, 1870, screenHeight - 32, 15);
			drawFlatSegment(paramGraphics, 2366, screenHeight - 32, 20);
			break;
		case 6:
			drawFlatSegment(paramGraphics, -18, screenHeight - 32, 20);
			drawRampUp(paramGraphics, 642, screenHeight - 40, 9);
			drawFlatSegment(paramGraphics, 1196, screenHeight - 104, 8);
			drawRampUp(paramGraphics, 1459, screenHeight - 112, 8);
			drawRampDown(paramGraphics, 2105, screenHeight - 104, 8);
			drawFlatSegment(paramGraphics, 2370, screenHeight - 104, 9);
			drawRampUp(paramGraphics, 2665, screenHeight - 112, 3);
			drawRampDown(paramGraphics, 3021, screenHeight - 32, 9);
			drawFlatSegment(paramGraphics, 3319, screenHeight - 32, 30);
			break;
		case 7:
			drawFlatSegment(paramGraphics, -3, screenHeight - 32, 21);
			drawRampUp(paramGraphics, 690, screenHeight - 40, 9);
			drawFlatSegment(paramGraphics, 1244, screenHeight - 108, 8);
			drawRampDown(paramGraphics, 1762, screenHeight - 57, 6);
			drawFlatSegment(paramGraphics, 1960, screenHeight - 57, 8);
			drawRampUp(paramGraphics, 2224, screenHeight - 65, 13);
			drawRampDown(paramGraphics, 3106, screenHeight - 108, 8);
			drawFlatSegment(paramGraphics, 3370, screenHeight - 108, 8);
			drawRampUp(paramGraphics, 3634, screenHeight - 116, 5);
			drawRampDown(paramGraphics, 4090, screenHeight - 32, 9);
			drawFlatSegment(paramGraphics, 4388, screenHeight - 32, 20);
			break;
		case 8:
			drawFlatSegment(paramGraphics, -18, screenHeight - 32, 20);
			drawRampUp(paramGraphics, 642, screenHeight - 40, 9);
			drawFlatSegment(paramGraphics, 1196, screenHeight - 104, 8);
			drawRampUp(paramGraphics, 1459, screenHeight - 112, 8);
			drawRampDown(paramGraphics, 2105, screenHeight - 104, 8);
			drawFlatSegment(paramGraphics, 2370, screenHeight - 104, 9);
			drawRampUp(paramGraphics, 2665, screenHeight - 112, 3);
			drawRampDown(paramGraphics, 3021, screenHeight - 32, 9);
			drawFlatSegment(paramGraphics, 3319, screenHeight - 32, 30);
			break;
		case 9:
			drawFlatSegment(paramGraphics, -3, screenHeight - 32, 21);
			drawRampUp(paramGraphics, 690, screenHeight - 40, 9);
			drawFlatSegment(paramGraphics, 1244, screenHeight - 108, 8);
			drawRampDown(paramGraphics, 1762, screenHeight - 57, 6);
			drawFlatSegment(paramGraphics, 1960, screenHeight - 57, 8);
			drawRampUp(paramGraphics, 2224, screenHeight - 65, 13);
			drawRampDown(paramGraphics, 3106, screenHeight - 108, 8);
			drawFlatSegment(paramGraphics, 3370, screenHeight - 108, 8);
			drawRampUp(paramGraphics, 3634, screenHeight - 116, 5);
			drawRampDown(paramGraphics, 4090, screenHeight - 32, 9);
			drawFlatSegment(paramGraphics, 4388, screenHeight - 32, 20);
			break;
		case 10:
			drawFlatSegment(paramGraphics, -21, screenHeight - 32, 22);
			drawRampUp(paramGraphics, 705, screenHeight - 40, 11);
			// These containers are drawn as scenery and are not in the obstacle arrays, so the
			// collision test never sees them. The surface the bike rides on here comes only from
			// the track points.
			paramGraphics.drawImage(objectImages[6], 1267, screenHeight - 154,
					20);
			paramGraphics.drawImage(objectImages[6], 1267
					+ objectImages[6].getWidth(), screenHeight - 154, 20);
			paramGraphics.drawImage(objectImages[6], 2148, screenHeight - 154,
					20);
			paramGraphics.drawImage(objectImages[6], 2204, screenHeight - 154,
					20);
			drawRampUp(paramGraphics, 2550, (screenHeight - 154) - 8, 12);
			paramGraphics.drawImage(objectImages[6], 3188, screenHeight - 154,
					20);
			paramGraphics.drawImage(objectImages[6], 3188
					+ objectImages[6].getWidth(), screenHeight - 154, 20);
			paramGraphics.drawImage(objectImages[6], 3188, screenHeight - 154
					- objectImages[6].getHeight(), 20);
			paramGraphics.drawImage(objectImages[6], 3188
					+ objectImages[6].getWidth(), screenHeight - 154
					- objectImages[6].getHeight(), 20);
			paramGraphics.drawImage(objectImages[6], 4106, screenHeight - 154,
					20);
			drawRampDown(paramGraphics, 4672, screenHeight - 32, 9);
			drawFlatSegment(paramGraphics, 4970, screenHeight - 32, 28);
			break;
		}
		// Only obstacles from 100 px left of the camera to 50 px past the right edge are drawn,
		// but run's collision test checks all of them.
		for (int i = 0; i < objectX.length; i++)
			if ((objectX[i] > cameraX - 100)
					&& (objectX[i] < cameraX
							+ screenWidth + 50))
				paramGraphics
						.drawImage(
								objectImages[objectType[i]],
								objectX[i],
								objectY[i], 20);
	}

	// paint
	public final void paint(Graphics paramGraphics) {
		// Only a 240-wide canvas is drawn. Any other width shows a message on white (16777215 is
		// 0xFFFFFF) and nothing else.
		if (getWidth() != 240) {
			paramGraphics.setColor(16777215);
			paramGraphics.fillRect(0, 0, 320, 320);
			paramGraphics.setColor(0);
			paramGraphics.setFont(TextWrapper.largeFont);
			TextWrapper
					.drawWrapped(
							"Landscape view is not supported. Please switch back to Portrait view.",
							paramGraphics, 10, (getHeight() >> 1) - 20,
							getWidth() - 20, 0);
			return;
		} else {
			// Every state starts from a black screen clipped to 240×320.
			paramGraphics.setClip(0, 0, screenWidth, screenHeight);
			paramGraphics.setColor(0);
			paramGraphics.fillRect(0, 0, screenWidth, screenHeight);
			switch (state) {
			case 0:
				try {
					MenuScreen localMenuScreen = menu;
					paramGraphics.setFont(localMenuScreen.font);
					switch (localMenuScreen.state) {
					case 0:
						// For 40 frames the splash shows the logo centered on white (anchor 3 is
						// HCENTER | VCENTER); after that it shows the background until run moves
						// the menu on after frame 60.
						if (localMenuScreen.canvas.frameCount < 40) {
							paramGraphics.setColor(16777215);
							paramGraphics.fillRect(0, 0, localMenuScreen.screenWidth,
									localMenuScreen.screenHeight);
							paramGraphics.drawImage(localMenuScreen.logo,
									localMenuScreen.screenWidth >> 1,
									localMenuScreen.screenHeight >> 1, 3);
							return;
						}
						paramGraphics.drawImage(localMenuScreen.background, 0, 0, 20);
						return;
					case 1:
						paramGraphics.drawImage(localMenuScreen.background, 0, 0, 20);
						paramGraphics.drawImage(localMenuScreen.gameLogo,
								120 - (localMenuScreen.gameLogo.getWidth() >> 1),
								localMenuScreen.screenHeight
										- localMenuScreen.gameLogo.getHeight(), 20);
						// The patch image marks the selected entry, drawn at x 64 and 6 px above
						// that button.
						switch (localMenuScreen.selection) {
						case 0:
							if (localMenuScreen.submenu)
								paramGraphics.drawImage(localMenuScreen.patchImage, 64,
										localMenuScreen.continueButton.posY - 6, 20);
							break;
						case 1:
							paramGraphics.drawImage(localMenuScreen.patchImage, 64,
									localMenuScreen.playButton.posY - 6, 20);
							break;
						case 2:
							paramGraphics.drawImage(localMenuScreen.patchImage, 64,
									localMenuScreen.optionButton.posY - 6, 20);
							break;
						case 3:
							paramGraphics.drawImage(localMenuScreen.patchImage, 64,
									localMenuScreen.helpButton.posY - 6, 20);
							break;
						case 4:
							paramGraphics.drawImage(localMenuScreen.patchImage, 64,
									localMenuScreen.aboutButton.posY - 6, 20);
							break;
						case 5:
							paramGraphics.drawImage(localMenuScreen.patchImage, 64,
									localMenuScreen.exitButton.posY - 6, 20);
							break;
						case 6:
							if (((Button) null).state == 0) {
								((Button) null).state = 1;
								((Button) null).paint(paramGraphics);
								((Button) null).state = 0;
							}
							break;
						}
						// The continue button appears only in the pause menu.
						if (localMenuScreen.submenu)
							localMenuScreen.continueButton.paint(paramGraphics);
						localMenuScreen.playButton.paint(paramGraphics);
						localMenuScreen.optionButton.paint(paramGraphics);
						localMenuScreen.helpButton.paint(paramGraphics);
						localMenuScreen.aboutButton.paint(paramGraphics);
						localMenuScreen.exitButton.paint(paramGraphics);
						return;
					case 2:
						return;
					case 3:
						paramGraphics.drawImage(localMenuScreen.background, 0, 0, 20);
						paramGraphics.drawImage(localMenuScreen.optionTopImage,
								120 - (localMenuScreen.optionTopImage.getWidth() >> 1), 55, 20);
						// The patch image marks whichever of the sound or vibrate toggles has
						// focus.
						if (localMenuScreen.optionIndex == 0) {
							if (localMenuScreen.soundOn)
								paramGraphics.drawImage(localMenuScreen.optionPatchImage,
										(localMenuScreen.screenWidth >> 1)
												- (localMenuScreen.optionPatchImage.getWidth() >> 1),
										localMenuScreen.soundOnButton.posY - 3, 20);
							else
								paramGraphics.drawImage(localMenuScreen.optionPatchImage,
										(localMenuScreen.screenWidth >> 1)
												- (localMenuScreen.optionPatchImage.getWidth() >> 1),
										localMenuScreen.soundOffButton.posY - 3, 20);
						} else if (localMenuScreen.optionIndex == 1) {
							if (localMenuScreen.vibrateOn)
								paramGraphics.drawImage(localMenuScreen.optionPatchImage,
										(localMenuScreen.screenWidth >> 1)
												- (localMenuScreen.optionPatchImage.getWidth() >> 1),
										localMenuScreen.vibrateOnButton.posY - 3, 20);
							else
								paramGraphics.drawImage(localMenuScreen.optionPatchImage,
										(localMenuScreen.screenWidth >> 1)
												- (localMenuScreen.optionPatchImage.getWidth() >> 1),
										localMenuScreen.vibrateOffButton.posY - 3, 20);
						}
						if (localMenuScreen.soundOn)
							localMenuScreen.soundOnButton.paint(paramGraphics);
						else
							localMenuScreen.soundOffButton.paint(paramGraphics);
						if (localMenuScreen.vibrateOn)
							localMenuScreen.vibrateOnButton.paint(paramGraphics);
						else
							localMenuScreen.vibrateOffButton.paint(paramGraphics);
						// Drawing the focused button a second time with state 1, then setting
						// state back to 0, gives it the state-1 look without changing its stored
						// state.
						if (localMenuScreen.optionIndex == 0) {
							if (localMenuScreen.soundOn) {
								if (localMenuScreen.soundOnButton.state == 0) {
									localMenuScreen.soundOnButton.state = 1;
									localMenuScreen.soundOnButton.paint(paramGraphics);
									localMenuScreen.soundOnButton.state = 0;
								}
							} else if (localMenuScreen.soundOffButton.state == 0) {
								localMenuScreen.soundOffButton.state = 1;
								localMenuScreen.soundOffButton.paint(paramGraphics);
								localMenuScreen.soundOffButton.state = 0;
							}
						} else if (localMenuScreen.optionIndex == 1) {
							if (localMenuScreen.vibrateOn) {
								if (localMenuScreen.vibrateOnButton.state == 0) {
									localMenuScreen.vibrateOnButton.state = 1;
									localMenuScreen.vibrateOnButton.paint(paramGraphics);
									localMenuScreen.vibrateOnButton.state = 0;
								}
							} else if (localMenuScreen.vibrateOffButton.state == 0) {
								localMenuScreen.vibrateOffButton.state = 1;
								localMenuScreen.vibrateOffButton.paint(paramGraphics);
								localMenuScreen.vibrateOffButton.state = 0;
							}
						}
						localMenuScreen.homeButton.paint(paramGraphics);
						return;
					case 4:
						paramGraphics.drawImage(localMenuScreen.background, 0, 0, 20);
						paramGraphics.drawImage(localMenuScreen.helpTopImage,
								120 - (localMenuScreen.helpTopImage.getWidth() >> 1), 55, 20);
						paramGraphics.setFont(TextWrapper.smallFont);
						paramGraphics.setColor(16777215);
						// The help text is clipped to its panel, and the clip is reset to the full
						// screen straight after.
						paramGraphics.setClip(localMenuScreen.helpPanel.posX,
								localMenuScreen.helpPanel.posY + 8,
								localMenuScreen.helpPanel.width,
								localMenuScreen.helpPanel.height);
						TextWrapper.drawWrapped(localMenuScreen.helpPanel.label,
								paramGraphics, localMenuScreen.helpPanel.posX,
								localMenuScreen.helpPanel.posY + 8,
								localMenuScreen.helpPanel.width, 3);
						paramGraphics.setClip(0, 0, localMenuScreen.screenWidth,
								localMenuScreen.screenHeight);
						break;
					case 5:
						paramGraphics.drawImage(localMenuScreen.background, 0, 0, 20);
						paramGraphics.drawImage(localMenuScreen.aboutLogo,
								120 - (localMenuScreen.aboutLogo.getWidth() >> 1), 55, 20);
						break;
					case 8:
						paramGraphics.drawImage(localMenuScreen.background, 0, 0, 20);
						paramGraphics.drawImage(localMenuScreen.levelTopImage,
								120 - (localMenuScreen.levelTopImage.getWidth() >> 1), 0, 20);
						// Ten levels are laid out in rows of three, 70 px apart, at y 45, 105, 165
						// and 225. Index i is drawn as a button when i < canvas.selectedLevel, and
						// as the locked image otherwise.
						for (int i = 0; i < 10; i++) {
							if (i < 3) {
								if (i < localMenuScreen.canvas.selectedLevel) {
									localMenuScreen.levelButtons[i].setPosition(25 + i * 70, 45);
									localMenuScreen.levelButtons[i].paint(paramGraphics);
								} else {
									paramGraphics.drawImage(localMenuScreen.levelImage,
											25 + i * 70, 45, 20);
								}
							} else if (i >= 3 && i < 6) {
								if (i < localMenuScreen.canvas.selectedLevel) {
									localMenuScreen.levelButtons[i].setPosition(25 + (i - 3) * 70, 105);
									localMenuScreen.levelButtons[i].paint(paramGraphics);
								} else {
									paramGraphics.drawImage(localMenuScreen.levelImage,
											25 + (i - 3) * 70, 105, 20);
								}
							} else if (i >= 6 && i < 9) {
								if (i < localMenuScreen.canvas.selectedLevel) {
									localMenuScreen.levelButtons[i].setPosition(25 + (i - 6) * 70, 165);
									localMenuScreen.levelButtons[i].paint(paramGraphics);
								} else {
									paramGraphics.drawImage(localMenuScreen.levelImage,
											25 + (i - 6) * 70, 165, 20);
								}
							} else if (i == 9) {
								if (i < localMenuScreen.canvas.selectedLevel) {
									localMenuScreen.levelButtons[i].setPosition(25 + (i - 9) * 70, 225);
									localMenuScreen.levelButtons[i].paint(paramGraphics);
								} else {
									paramGraphics.drawImage(localMenuScreen.levelImage,
											25 + (i - 9) * 70, 225, 20);
								}
							}
						}
						// The selected level gets the same state-1 highlight as the option
						// buttons.
						if (localMenuScreen.levelButtons[localMenuScreen.levelIndex].state == 0) {
							localMenuScreen.levelButtons[localMenuScreen.levelIndex].state = 1;
							localMenuScreen.levelButtons[localMenuScreen.levelIndex].paint(paramGraphics);
							localMenuScreen.levelButtons[localMenuScreen.levelIndex].state = 0;
						}
						// Level numbers sit 16 px into each cell and 15 px down; the two-digit 10
						// starts at 7 px instead.
						for (int i = 0; i < 10; i++) {
							if (i < 3) {
								localMenuScreen.digitPainter.drawSmall("" + (i + 1),
										paramGraphics, 25 + i * 70 + 16, 60);
							} else if (i >= 3 && i < 6) {
								localMenuScreen.digitPainter.drawSmall("" + (i + 1),
										paramGraphics, 25 + (i - 3) * 70 + 16, 120);
							} else if (i >= 6 && i < 9) {
								localMenuScreen.digitPainter.drawSmall("" + (i + 1),
										paramGraphics, 25 + (i - 6) * 70 + 16, 180);
							} else if (i == 9) {
								if (i == 9) {
									localMenuScreen.digitPainter.drawSmall("" + (i + 1),
											paramGraphics, 25 + (i - 9) * 70 + 7, 240);
								} else {
									localMenuScreen.digitPainter.drawSmall("" + (i + 1),
											paramGraphics, 25 + (i - 9) * 70 + 16, 240);
								}
							}
						}
						break;
					default:
						return;
					}
					// Only the help, about and level screens reach this line, because the other
					// cases return, so those three get the home button.
					localMenuScreen.homeButton.paint(paramGraphics);
				} catch (Exception localException) {
				}
				break;
			case 1:
			case 5:
				// The start prompt (state 5) shows the level behind its image, without the bike or
				// the controls.
				drawBackground(paramGraphics);
				// Scenery is drawn in world coordinates, then the translation is undone.
				paramGraphics.translate(-cameraX, -cameraY);
				drawLevelScenery(paramGraphics);
				paramGraphics.translate(cameraX, cameraY);
				if (state != 5) {
					// The clip is widened well beyond the screen, so the sprites are limited only
					// by the display.
					paramGraphics.setClip(0, -1000, 10000, 2000);
					paramGraphics.translate(-cameraX, -cameraY);
					// Tyres are drawn first, then the bike and rider over them.
					switch (poseMode) {
					case 0:
						rearTyreSprites[tyreFrame].paint(paramGraphics);
						frontTyreSprites[tyreFrame].paint(paramGraphics);
						bikeSprites[bikeType].paint(paramGraphics);
						riderSprite.paint(paramGraphics);
						break;
					case 1:
						flySprites[flyFrame].paint(paramGraphics);
						break;
					case 2:
						flyRiderSprites[riderFrame].paint(paramGraphics);
						// Pose 2 ends here rather than in run, once its last frame has been drawn;
						// setPose(1) picks the fly frame from the slope just left.
						if (riderFrame >= 2) {
							riderFrame = 2;
							setPose(1);
						}
						break;
					case 3:
						deadSprite.paint(paramGraphics);
						break;
					}
					// The HUD is drawn in screen coordinates, after the camera translation is
					// undone.
					paramGraphics.translate(cameraX, cameraY);
					paramGraphics.drawImage(levelIconImage, 3, 3, 20);
					textPainter.drawSmall("" + level, paramGraphics,
							5 + levelIconImage.getWidth(), 2);
					accelButton.paint(paramGraphics);
					if (hasPointerEvents()) {
						leftTiltButton.paint(paramGraphics);
						rightTiltButton.paint(paramGraphics);
					}
					// The red bar is drawn over the black one through a clip speedBarWidth wide,
					// so its visible length follows the throttle; the wide clip then lifts that
					// limit. Three-digit speeds start 6 px further left so the number keeps its
					// right edge.
					if (hasPointerEvents()) {
						paramGraphics.drawImage(speedBarBackImage,
								accelButton.posX + 5, accelButton.posY + 40, 20);
						paramGraphics.setClip(accelButton.posX + 5,
								accelButton.posY + 40, speedBarWidth, 20);
						paramGraphics.drawImage(speedBarImage,
								accelButton.posX + 5, accelButton.posY + 40, 20);
						paramGraphics.setClip(0, -1000, 10000, 2000);
						if (Integer.toString(speedValue).length() <= 2)
							textPainter.drawSmall("" + speedValue, paramGraphics,
									accelButton.posX + 68, accelButton.posY + 39);
						else
							textPainter.drawSmall("" + speedValue, paramGraphics,
									accelButton.posX + 62, accelButton.posY + 39);
					} else {
						// The key layout puts the bar 2 px below the top of the accelerate image
						// instead of 40.
						paramGraphics.drawImage(speedBarBackImage,
								accelButton.posX + 5, accelButton.posY + 2, 20);
						paramGraphics.setClip(accelButton.posX + 5,
								accelButton.posY + 2, speedBarWidth, 20);
						paramGraphics.drawImage(speedBarImage,
								accelButton.posX + 5, accelButton.posY + 2, 20);
						paramGraphics.setClip(0, -1000, 10000, 2000);
						if (Integer.toString(speedValue).length() <= 2)
							textPainter.drawSmall("" + speedValue, paramGraphics,
									accelButton.posX + 68, accelButton.posY + 1);
						else
							textPainter.drawSmall("" + speedValue, paramGraphics,
									accelButton.posX + 62, accelButton.posY + 1);
					}
					exitButton.paint(paramGraphics);
				}
				// The prompt image is centered on the view over the scenery.
				if (state == 5) {
					paramGraphics.drawImage(continueImage, viewWidth >> 1,
							viewHeight >> 1, 3);
				}
				break;
			case 2:
			case 3:
				break;
			case 4:
				try {
					paramGraphics
							.drawImage(
									menu.background,
									0, 0, 20);
					paramGraphics.drawImage(scoreTopImage,
							120 - (scoreTopImage
									.getWidth() >> 1), 0, 20);
					int i;
					// After a crash only replay and home are offered. After a finish next is also
					// offered, or the win image after level 10.
					if (levelComplete) {
						if (scoreAnimTicks < 15) {
							// The count-up adds a fifteenth of the total on each paint while
							// scoreAnimTicks is below 15, so its pace follows the repaint rate. A
							// total under 15 adds 0, so 0 is shown until the final value appears.
							if (displayedScore < scoreTotal)
								displayedScore += scoreTotal / 15;
							// Digits are taken as 13 px wide for centering: a score of 1234 starts
							// at (240 - 52) / 2 = 94.
							i = (screenWidth - Integer
									.toString(displayedScore)
									.length()
									* 13) >> 1;
							textPainter.drawLarge(""
									+ displayedScore,
									paramGraphics, i);
						} else {
							i = (screenWidth - Integer
									.toString(scoreTotal)
									.length()
									* 13) >> 1;
							textPainter.drawLarge(""
									+ scoreTotal,
									paramGraphics, i);
							switch (menuSelection) {
							case 0:
								// Subtraction binds tighter than the shift, so this centers the
								// patch: (screenWidth - width) / 2.
								paramGraphics
										.drawImage(
												menu.patchImage,
												screenWidth
														- menu.patchImage
																.getWidth() >> 1,
												replayButton.posY - 3,
												20);
								break;
							case 2:
								if (((Button) null).state == 0) {
									((Button) null).state = 1;
									((Button) null).paint(paramGraphics);
									((Button) null).state = 0;
								}
								break;
							}
							// After a crash there is no next button, only replay and home.
							replayButton.paint(paramGraphics);
							homeButton.paint(paramGraphics);
						}
					} else if (scoreAnimTicks < 15) {
						if (displayedScore < scoreTotal)
							displayedScore += scoreTotal / 15;
						i = (screenWidth - Integer
								.toString(displayedScore)
								.length()
								* 13) >> 1;
						textPainter.drawLarge(""
								+ displayedScore,
								paramGraphics, i);
					} else {
						i = (screenWidth - Integer
								.toString(scoreTotal)
								.length()
								* 13) >> 1;
						textPainter.drawLarge(""
								+ scoreTotal,
								paramGraphics, i);
						switch (menuSelection) {
						case 0:
							paramGraphics.drawImage(
									menu.patchImage,
									screenWidth
											- menu.patchImage
													.getWidth() >> 1,
									replayButton.posY - 3,
									20);
							break;
						case 1:
							paramGraphics
									.drawImage(
											menu.patchImage,
											screenWidth
													- menu.patchImage
															.getWidth() >> 1,
											nextButton.posY - 3,
											20);
							break;
						case 2:
							if (((Button) null).state == 0) {
								((Button) null).state = 1;
								((Button) null).paint(paramGraphics);
								((Button) null).state = 0;
							}
							break;
						}
						replayButton.paint(paramGraphics);
						// Next is shown only while the advanced level is 10 or less.
						if (level <= 10)
							nextButton.paint(paramGraphics);
						if ((level > 10)
								&& (!levelComplete)) {
							paramGraphics.drawImage(
									winImage,
									screenWidth
											- winImage
													.getWidth() >> 1, 38, 20);
						}
						homeButton.paint(paramGraphics);
					}

				} catch (Exception localException1) {
				}
				break;
			}
		}
	}

	/**
	 * Turns a key into inputCommand, which run reads on its following frames until keyReleased
	 * clears it. Codes with an absolute value of 6 or 21 end the loop and give pauseCommand, and 7
	 * or 22 give resumeCommand. Digits 2, 4, 5, 6 and 8 are stored as they are. Star, 113 and 81
	 * pause; pound, 112 and 80 resume; 103 and 71 act as 5. Any other key goes through
	 * getGameAction: up, left, right, down and fire become 2, 4, 6, 8 and 5, and the loop runs
	 * again to store that code. Unmapped keys leave inputCommand unchanged.
	 */
	protected final void keyPressed(int code) {
		while (Math.abs(code) != 6 && Math.abs(code) != 21) {
			if (Math.abs(code) != 7 && Math.abs(code) != 22) {
				if (code == KEY_NUM2) {
					inputCommand = code;
					return;
				} else if (code == KEY_NUM4) {
					inputCommand = code;
					return;
				} else if (code == KEY_NUM5) {
					inputCommand = code;
					return;
				} else if (code == KEY_NUM6) {
					inputCommand = code;
					return;
				} else if (code == KEY_NUM8) {
					inputCommand = code;
					return;
				} else if (code == KEY_STAR) {
					inputCommand = pauseCommand;
					return;
				} else if (code == KEY_POUND) {
					inputCommand = resumeCommand;
					return;
				} else if (code == 103 || code == 71) {
					inputCommand = KEY_NUM5;
					return;
				} else if (code == 112 || code == 80) {
					inputCommand = resumeCommand;
					return;
				} else if (code == 113 || code == 81) {
					inputCommand = pauseCommand;
					return;
				} else
					switch (getGameAction(code)) {
					case Canvas.UP:
						code = KEY_NUM2;
						break;
					case Canvas.LEFT:
						code = KEY_NUM4;
						break;
					case Canvas.RIGHT:
						code = KEY_NUM6;
						break;
					case Canvas.DOWN:
						code = KEY_NUM8;
						break;
					case Canvas.FIRE:
						code = KEY_NUM5;
						break;
					default:
						return;
					}
			} else {
				inputCommand = resumeCommand;
				return;
			}
		}
		inputCommand = pauseCommand;
	}

	/**
	 * Any release clears the command, even if another key is still held.
	 */
	protected final void keyReleased(int code) {
		inputCommand = 0;
	}

	protected final void keyRepeated(int code) {
	}

	/**
	 * Presses only highlight an entry or set hold flags; the action itself happens on release in
	 * pointerReleased.
	 */
	protected final void pointerPressed(int x, int y) {
		switch (state) {
		case 0:
			MenuScreen localMenuScreen = menu;
			boolean pressed = false;
			switch (localMenuScreen.state) {
			case 1:
				// The continue button is tested only in the pause menu. Exit is pressed when no
				// other button matched, but gets no selection.
				if (localMenuScreen.submenu
						&& (pressed = localMenuScreen.continueButton.press(x, y)))
					localMenuScreen.selection = 0;
				if (!pressed) {
					if (localMenuScreen.playButton.press(x, y))
						localMenuScreen.selection = 1;
					else if (localMenuScreen.optionButton.press(x, y))
						localMenuScreen.selection = 2;
					else if (localMenuScreen.helpButton.press(x, y))
						localMenuScreen.selection = 3;
					else if (localMenuScreen.aboutButton.press(x, y))
						localMenuScreen.selection = 4;
					else
						localMenuScreen.exitButton.press(x, y);
				}
				break;
			case 3:
				if (localMenuScreen.soundOn) {
					if (localMenuScreen.soundOnButton.press(x, y))
						localMenuScreen.optionIndex = 0;
				} else if (localMenuScreen.soundOffButton.press(x, y)) {
					localMenuScreen.optionIndex = 0;
				}
				if (localMenuScreen.vibrateOn) {
					if (pressed = localMenuScreen.vibrateOnButton.press(x, y))
						localMenuScreen.optionIndex = 1;
				} else if (pressed = localMenuScreen.vibrateOffButton.press(x, y)) {
					localMenuScreen.optionIndex = 1;
				}
				if (!pressed)
					localMenuScreen.homeButton.press(x, y);
				break;
			case 4:
				// A press outside the help panel goes to the home button.
				if (!localMenuScreen.helpPanel.press(x, y))
					localMenuScreen.homeButton.press(x, y);
				break;
			case 5:
				localMenuScreen.homeButton.press(x, y);
				break;
			case 8:
				// Only unlocked levels, those with an index below selectedLevel, take presses.
				if (!localMenuScreen.homeButton.press(x, y)) {
					for (int i = 0; i < 10; i++) {
						if (i < 5) {
							if (i < localMenuScreen.canvas.selectedLevel
									&& localMenuScreen.levelButtons[i].press(x,
											y) == true) {
								localMenuScreen.levelIndex = i;
							}
						} else {
							if (i < localMenuScreen.canvas.selectedLevel
									&& localMenuScreen.levelButtons[i].press(x,
											y) == true) {
								localMenuScreen.levelIndex = i;
							}
						}
					}
				}
				break;
			}
			break;
		case 1:
			// Gas and tilt stay active from press until the finger lifts, on the button or off it.
			if (!exitButton.press(x, y)) {
				// The press point is kept for pointerDragged.
				pointerX = x;
				pointerY = y;
				if (accelButton.press(x, y)) {
					gasHeld = true;
				} else if (this.leftTiltButton.press(x, y))
					tiltLeftHeld = true;
				else if (this.rightTiltButton.press(x, y))
					tiltRightHeld = true;
			}
			break;
		case 4:
			// Buttons react only after the count-up. Next can be chosen only after a finish and
			// only up to level 10.
			if (scoreAnimTicks > 15) {
				if (replayButton.press(x, y))
					menuSelection = 0;
				else if (nextButton.press(x, y) && !levelComplete && level <= 10)
					menuSelection = 1;
				else
					homeButton.press(x, y);
			}
			break;
		}
	}

	/**
	 * Carries out the action of the button under the release point, and clears inputCommand first.
	 */
	protected final void pointerReleased(int x, int y) {
		inputCommand = 0;
		switch (state) {
		case 0:
			MenuScreen localMenuScreen;
			switch ((localMenuScreen = menu).state) {
			case 1: {
				boolean bool;
				// Exit quits at once. The other entries set selection and leave the action to
				// MenuScreen.activateSelection.
				if (bool = localMenuScreen.exitButton.release(x, y)) {
					localMenuScreen.canvas.midlet.quit();
					break;
				}
				if (localMenuScreen.submenu
						&& (bool = localMenuScreen.continueButton.release(x, y))) {
					localMenuScreen.selection = 0;
					localMenuScreen.activateSelection();
				}
				if (!bool) {
					if (localMenuScreen.playButton.release(x, y)) {
						localMenuScreen.selection = 1;
						localMenuScreen.activateSelection();
					} else if (localMenuScreen.optionButton.release(x, y)) {
						localMenuScreen.selection = 2;
						localMenuScreen.activateSelection();
					} else if (localMenuScreen.helpButton.release(x, y)) {
						localMenuScreen.selection = 3;
						localMenuScreen.activateSelection();
					} else if (localMenuScreen.aboutButton.release(x, y)) {
						localMenuScreen.selection = 4;
						localMenuScreen.activateSelection();
					}
				}
				break;
			}
			case 4:
				if (localMenuScreen.homeButton.release(x, y))
					localMenuScreen.state = 1;
				else
					localMenuScreen.helpPanel.release(x, y);
				break;
			case 5:
				if (localMenuScreen.homeButton.release(x, y))
					localMenuScreen.state = 1;
				break;
			case 3: {
				// Releasing the shown toggle flips it. The home button saves the settings and
				// returns to the main menu only when the release did not land on the vibrate
				// toggle.
				if (localMenuScreen.soundOn) {
					if (localMenuScreen.soundOnButton.release(x, y)) {
						localMenuScreen.soundOn = false;
					}
				} else if (localMenuScreen.soundOffButton.release(x, y)) {
					localMenuScreen.soundOn = true;
				}
				boolean bool;
				if (localMenuScreen.vibrateOn) {
					if (bool = localMenuScreen.vibrateOnButton.release(x, y))
						localMenuScreen.vibrateOn = false;
				} else if (bool = localMenuScreen.vibrateOffButton.release(x, y))
					localMenuScreen.vibrateOn = true;
				if (bool == false) {
					if (localMenuScreen.homeButton.release(x, y) == true) {
						localMenuScreen.saveSettings();
						localMenuScreen.state = 1;
					}
				}
				break;
			}
			case 2:
				if (localMenuScreen.homeButton.release(x, y))
					localMenuScreen.state = 1;
				break;
			case 8:
				if (localMenuScreen.homeButton.release(x, y))
					localMenuScreen.state = 1;
				else {
					// Releasing an unlocked level button sets canvas.level to its number (index +
					// 1) and starts it through selection 7.
					for (int i = 0; i < 10; i++)
						if (i < 5) {
							if (i < localMenuScreen.canvas.selectedLevel)
								if (localMenuScreen.levelButtons[i].release(x, y)) {
									localMenuScreen.canvas.level = (i + 1);
									localMenuScreen.selection = 7;
									localMenuScreen.activateSelection();
								}
						} else if ((i < localMenuScreen.canvas.selectedLevel)
								&& (localMenuScreen.levelButtons[i]
										.release(x, y))) {
							localMenuScreen.canvas.level = (i + 1);
							localMenuScreen.selection = 7;
							localMenuScreen.activateSelection();
						}
				}
				break;
			}
			break;
		case 1:
			// Releasing over exit pauses the ride to the menu; after any release, gas and both
			// tilts stop.
			if (exitButton.release(x, y))
				pauseGame();
			else if (accelButton.release(x, y)) {
				gasHeld = false;
			} else if (this.leftTiltButton.release(x, y))
				tiltLeftHeld = false;
			else if (this.rightTiltButton.release(x, y))
				tiltRightHeld = false;
			gasHeld = tiltLeftHeld = tiltRightHeld = false;
			break;
		case 4:
			if (scoreAnimTicks > 15) {
				// Replay undoes a finish's level advance (or goes back to 1 after level 10) and
				// reloads the level through state 5. Next loads the already advanced level, and
				// home goes to the menu without a continue entry.
				if (replayButton.release(x, y)) {
					menuSelection = 0;
					if (level > 10) {
						if (!levelComplete)
							level = 1;
					} else if (!levelComplete)
						level -= 1;
					setGameState(5);
				} else if (nextButton.release(x, y) && level <= 10) {
					menuSelection = 1;
					setGameState(5);
				} else if (homeButton.release(x, y)) {
					resumeGame();
				}
			}
			break;
		case 5:
			// Any release on the start prompt starts the ride.
			setGameState(1);
			break;
		}
		if (state != 1 && state != 5) {
			switch (menu.state) {
			case 8:
				break;
			}
		}
	}

	protected final void pointerDragged(int x, int y) {
		switch (state) {
		case 0:
			break;
		case 1:
			// During a ride, if exitButton.release reports a hit at the drag point, the ride
			// pauses as it would on a release there; otherwise only the drag position is stored.
			if (exitButton.release(x, y))
				pauseGame();
			else {
				dragX = x;
				dragY = y;
				computeAngle(pointerX, pointerY, dragX, dragY);
			}
			break;
		}
	}

	/**
	 * Returns the sine of degrees, scaled by 16384, for any int angle. Callers get cos(a)
	 * by passing 90 - a. Example: sine(30) = 8192 (0.5), sine(90 - 30) = 14189 (about 0.866),
	 * sine(200) = -sineTable[20] = -5604.
	 */
	private static int sine(int degrees) {
		int i = 1;
		// Brings the angle into 0..360: negative values get % 360 + 360, and values above 360 get
		// % 360. Example: -256 becomes 104.
		if (degrees < 0) {
			degrees = degrees % 360 + 360;
		} else if (degrees > 360)
			degrees %= 360;
		// Folds the angle onto the 0..90 table: 91..180 mirror around 90, 181..270 are the
		// negative of angle - 180, and 271..360 the negative of 360 - angle. Example: 104 reads
		// sineTable[76] = 15826.
		if (degrees < 91)
			i = sineTable[degrees];
		else if (degrees < 181)
			i = sineTable[(180 - degrees)];
		else if (degrees < 271)
			i = -sineTable[(degrees - 180)];
		else {
			i = -sineTable[(360 - degrees)];
		}
		return i;
	}

	/**
	 * Length of the segment from (startX,startY) to (endX,endY) at the given
	 * angle, in the same pixel units that segmentProgress counts, so progress * sine(...) >>
	 * 14 gives back the x and y offsets. Example: the level 1 ramp from (523,303) to (690,264) has
	 * angle 346; dx 167 << 14 divided by sine(-256) = 15826 gives 172, close to the true length
	 * of about 171.5.
	 */
	private static int computeStepLength(int startX, int startY,
			int endX, int endY, int angle) {
		int quadrant;
		// Steep segments (45..134 or 225..314 degrees) divide the y change by the sine, and the
		// others divide the x change by the cosine. For angles in 0..359 this keeps the divisor at
		// sineTable[45] = 11585 or more in size, and a zero divisor would be replaced by 1.
		if ((quadrant = (angle + 45) % 360 / 90) != 0 && quadrant != 2)
			return Math.abs((endY - startY << 14)
					/ (sine(angle) == 0 ? 1 : sine(angle)));
		return Math.abs((endX - startX << 14)
				/ (sine(90 - angle) == 0 ? 1 : sine(90 - angle)));
	}

	/**
	 * Direction from (startX,startY) to (endX,endY) in whole degrees, 0..359, in
	 * screen coordinates where y grows downward. Right and down gives 1..89, right and up gives
	 * 271..359, straight right gives 0. Example: (523,303) to (690,264) gives 14, then 360 - 14 =
	 * 346 because the end point is higher on screen.
	 */
	private static int computeAngle(int startX, int startY, int endX,
			int endY) {
		int i = 0;
		// Works on the absolute side lengths and applies the quadrant at the end. i is the shorter
		// side over the longer, scaled by 1024, so it runs from 0 to 1024; a zero side leaves it
		// at 0.
		int j = Math.abs(endX - startX);
		int k = Math.abs(endY - startY);
		if (j != 0 && k != 0)
			if (j >= k) {
				i = (k << 10) / j;
			} else {
				i = (j << 10) / k;
			}
		int m = 0;
		switch (i) {
		case 0:
			m = i;
			break;
		case 1024:
			m = 45;
			break;
		default:

			// The band that i falls in picks a starting index whose previous entry is already
			// below i. The scan then stops at the first entry not below i, which is the smaller
			// angle in degrees. Example: i 239 starts at index 10 and stops at 14, whose entry is
			// 255.
			if (i < 181)
				m = 1;
			else if (i < 353)
				m = 10;
			else if (i < 544)
				m = 19;
			else if (i < 772)
				m = 28;
			else {
				m = 37;
			}
			while (i > angleTable[m]) {
				m++;
			}
		}
		// When the y side is the longer one, the angle is the complement. For a vertical segment i
		// stays 0, so m is 0 and becomes 90.
		m = j >= k ? m : 90 - m;
		// A leftward end mirrors the angle around 90 degrees, and an end higher on screen mirrors
		// it around 180. Example: equal sides going left and up give 45, then 135, then 225.
		if (endX < startX)
			m = 180 - m;
		if (endY < startY)
			m = 360 - m;
		return m;
	}
}
