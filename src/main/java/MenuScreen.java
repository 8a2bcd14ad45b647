/*
 * Drives the title and menu screens of the bike game: it keeps the sound and vibration switches in
 * a record store, loads menu images and buttons lazily, and turns key codes into moves between
 * screens. The owning canvas reads state to decide what to draw and passes keys to handleKey.
 * setState and layoutMenu change state and ask the canvas to repaint, while handleKey changes
 * state, selection, levelIndex, optionIndex and helpOffset directly. Choosing a level stores it in
 * the canvas and, through activateSelection, starts the game and sets submenu so the next menu
 * layout includes Continue.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class MenuScreen {

    BikeGameCanvas canvas;
    DigitPainter digitPainter;
    /**
     * Screen shown: 0 splash, 1 main menu, 3 options, 4 help, 5 about, 7 game started, 8 level
     * selection; handleKey also treats 2 as a screen that returns to the menu.
     */
    int state;
    int screenWidth;
    int screenHeight;

    /* Menu screen image objects */
    Image gameLogo;
    Image logo;
    Image background;
    Image aboutLogo;

    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

    boolean submenu; /* flag for indicating if the menu includes a 'Continue' button */
    boolean soundOn = true;
    boolean vibrateOn = true;

    Button continueButton;
    Button playButton;
    Button optionButton;
    Button helpButton;
    Button aboutButton;
    Button exitButton;
    Button soundOnButton;
    Button soundOffButton;
    Button vibrateOnButton;
    Button vibrateOffButton;
    Button helpPanel;
    Button homeButton;
    /**
     * Menu item index read by activateSelection: 0 Continue, 1 Play, 2 Options, 3 Help, 4 About, 5
     * Exit; 6 and 7 are never reached with keys 2 and 8.
     */
    int selection = 1; /* current menu item selected */
    /**
     * Zero-based cell on a level grid laid out in rows of three; the canvas level is this plus
     * one.
     */
    int levelIndex = 1;
    /**
     * Help scroll position, kept between 0 and 16 by keys 2 and 8.
     */
    private int helpOffset;

    /**
     * Options row: 0 is sound, 1 is vibration; keys 2 and 8 flip between them.
     */
    byte optionIndex;

    Image helpTopImage, optionTopImage, levelTopImage,
            optionPatchImage, patchImage, levelImage;

    /**
     * One button per unlocked level, rebuilt each time the level screen opens.
     */
    Button levelButtons[];

    /**
     * Opened and closed around each read or write instead of being held open.
     */
    private RecordStore settingsStore;

    /**
     * Loads the two stored switches, or writes a record of defaults when the store is empty, so
     * from the first run on the store holds the settings record.
     */
    public MenuScreen(BikeGameCanvas canvas, DigitPainter digitPainter) {
        this.canvas = canvas;
        this.digitPainter = digitPainter;

        screenWidth = canvas.screenWidth;
        screenHeight = canvas.screenHeight;

        try {
            /* Open the game settings record store */
            settingsStore = RecordStore.openRecordStore("Settings", true);

            if (settingsStore.getNumRecords() > 0) {
                /* Load game settings */
				byte[] settingsDataBuffer = settingsStore.getRecord(1);
                // Record IDs in a record store start at 1, so the first record added is the one
                // read here; its bytes are sound then vibration, the order saveSettings writes.
                DataInputStream pins = new DataInputStream(new ByteArrayInputStream(settingsDataBuffer));
                soundOn = pins.readBoolean();
                vibrateOn = pins.readBoolean();
                pins.close();
            } else {
                /* Write up the game settings */
                ByteArrayOutputStream final_byte_output = new ByteArrayOutputStream(60);
                DataOutputStream settings = new DataOutputStream(final_byte_output);

                soundOn = true;
                vibrateOn = true;

                settings.writeBoolean(soundOn);
                settings.writeBoolean(vibrateOn);

                settings.flush();
                settings.close();

				byte[] outputByteBuffer = final_byte_output.toByteArray();

                settings.close();

                settingsStore.addRecord(outputByteBuffer, 0, outputByteBuffer.length);
            }

            /* Close the 'Settings' record store */
            settingsStore.closeRecordStore();
        } catch (Exception ex) {
            // On any failure the switches keep their field defaults of true, or whatever was read
            // before the failure.
            ex.printStackTrace();
        }
    }

    /**
     * Prepares the splash screen; it sets state without repainting, so callers such as setState(0)
     * request the repaint.
     */
    public final void loadLogos() {
        try {
            /* Load the logo image */
            logo = Image.createImage("/res/menu/logo.png");
            /* Load the background image */
            background = Image.createImage("/res/menu/splash.jpg");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        state = 0;
    }

    public final void layoutMenu() {
        // Images are loaded on the first layout and again whenever riding has dropped the
        // background; buttons on the first layout only. This also swaps the splash background for
        // the menu one.
        if (continueButton == null || background == null) {
            try {
                /* Load the menu background image */
                background = Image.createImage("/res/menu/menubg.jpg");
                /* Load the game logo image */
                gameLogo = Image.createImage("/res/menu/gamelogo.png");

                /* Load all the subscreen background images */
                helpTopImage = Image.createImage("/res/menu/helptop.png");
                levelTopImage = Image.createImage("/res/menu/leveltop.png");
                patchImage = Image.createImage("/res/menu/patch.png");
                optionPatchImage = Image.createImage("/res/menu/optionpatch.png");
                optionTopImage = Image.createImage("/res/menu/optiontop.png");
                levelImage = Image.createImage("/res/menu/level2.png");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Menu items pass no pressed image, so Button reuses the released one for both states; the
        // toggle buttons and the home button have separate pressed images.
        if (continueButton == null) {
            /* Instanciate buttons */
            continueButton = new Button(0, 0, "/res/menu/continue0.png", null);
            playButton = new Button(0, 0, "/res/menu/play0.png", null);
            optionButton = new Button(0, 0, "/res/menu/option0.png", null);
            helpButton = new Button(0, 0, "/res/menu/help0.png", null);
            aboutButton = new Button(0, 0, "/res/menu/about0.png", null);
            exitButton = new Button(0, 0, "/res/menu/exit0.png", null);
            soundOnButton = new Button(91, 145, "/res/menu/soundon0.png", "/res/menu/soundon1.png");
            soundOffButton = new Button(88, 145, "/res/menu/soundoff0.png", "/res/menu/soundoff1.png");
            vibrateOnButton = new Button(79, 198, "/res/menu/vibrateon0.png", "/res/menu/vibrateon1.png");
            vibrateOffButton = new Button(76, 198, "/res/menu/vibrateoff0.png", "/res/menu/vibrateoff1.png");
            homeButton = new Button(screenWidth - 40, screenHeight - 30, "/res/menu/homeIcon.png", "/res/menu/homeIcon2.png");
        }

        if (submenu) {
            selection = 0;
            /* If the game has been played before insert 'Continue' button into the menu */
            continueButton.setPosition(120 - (continueButton.width >> 1), 57);
            playButton.setPosition(120 - (playButton.width >> 1), continueButton.posY + 34);
            optionButton.setPosition(120 - (optionButton.width >> 1), playButton.posY + 34);
            helpButton.setPosition(120 - (helpButton.width >> 1), optionButton.posY + 34);
            aboutButton.setPosition(120 - (aboutButton.width >> 1), helpButton.posY + 34);
            exitButton.setPosition(120 - (exitButton.width >> 1), aboutButton.posY + 34);
        } else {
            // Without Continue, five items start at y = 58 with 40-pixel spacing, and the cursor
            // starts on Play because index 0 is not shown.
            selection = 1;
            /* ... otherwise omit it */
            playButton.setPosition(120 - (playButton.width >> 1), 58);
            optionButton.setPosition(120 - (optionButton.width >> 1), playButton.posY + 40);
            helpButton.setPosition(120 - (helpButton.width >> 1), optionButton.posY + 40);
            aboutButton.setPosition(120 - (aboutButton.width >> 1), helpButton.posY + 40);
            exitButton.setPosition(120 - (exitButton.width >> 1), aboutButton.posY + 40);
        }

        state = 1;
        canvas.refresh();
    }

    /**
     * Switches screens, doing any loading the target screen needs first, then stores the new state
     * and repaints; other values just set the state.
     */
    public final void setState(int i) {
        switch (i) {
            case 0: {
                /* Show the 'splash' screen */
                loadLogos();
                break;
            }

            case 1: {
                /* Main menu */
                layoutMenu();
                break;
            }

            case 4: {
                /* Help screen */
                if (helpPanel == null) {
                    // Built once with the text-only Button constructor, whose two colors are both
                    // 0xFFFFFFFF, so paint draws the label alone without a filled rect; the label
                    // is placed at the button's own corner.
                    helpPanel = new Button();
                    helpPanel.labelX = helpPanel.posX;
                    helpPanel.labelY = helpPanel.posY;

                    // The wording depends on whether the device reports pointer events: touch
                    // controls versus keys 4, 5 and 6.
                    if (canvas.hasPointerEvents()) {
                        helpPanel.label = "Press and hold the accelerate button to speed up your "
                                + "bike and release the button whenever you want to slow down.\n\n"
                                + "On the air use the left/ right button for a crash-free landing.";
                    } else {
                        helpPanel.label = "Press and hold the key 5 to accelerate your bike and "
                                + "release it to slow down.\n\n"
                                + "On the air use the keys 4 & 6 for crash-free landing.";
                    }
                }
                break;
            }

            case 5: {
                /* About screen */
                try {
                    if (aboutLogo == null) {
                        aboutLogo = Image.createImage("/res/menu/aboutLogo.png");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }

            case 7: {
                /* Start the game */
                submenu = true;
                canvas.setGameState(5);
                canvas.prepareStartScreen();
                break;
            }

            case 8: {
                /* Level selection */
                levelIndex = 0;
                // Only unlocked levels are offered, capped at ten: a best level of 4 gives four
                // buttons, a best level of 15 gives ten.
                canvas.selectedLevel = Math.min(canvas.bestLevel, 10);

                levelButtons = new Button[canvas.selectedLevel];

                for (int j = 0; j < canvas.selectedLevel; j++) {
                    levelButtons[j] = new Button(0, 0, "/res/menu/level0.png", "/res/menu/level1.png");
                }
                break;
            }
        }

        // Assigned last, so state matches the argument even in cases whose work does not set it.
        state = i;
        canvas.refresh();
    }

    /**
     * Acts on the current selection: Continue asks the canvas for its continue prompt, Play opens
     * level selection, Exit quits the MIDlet, 6 calls canvas.requestPlatformUrl, and 7 starts the
     * game at canvas.level.
     */
    void activateSelection() {
        switch (selection) {
            case 0: {
                canvas.prepareContinuePrompt();
                break;
            }

            case 1: {
                setState(8);
                break;
            }

            case 2: {
                setState(3);
                break;
            }

            case 3: {
                setState(4);
                break;
            }

            case 4: {
                setState(5);
                break;
            }

            case 5: {
                canvas.midlet.quit();
                break;
            }

            case 6: {
                canvas.requestPlatformUrl();
                break;
            }

            case 7: {
                setState(7);
                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * Dispatches a key code according to the current screen; every path ends by resetting
     * canvas.inputCommand to 0.
     */
    public final void handleKey(int key) {
        // The pause command or star only resets the pending input.
        if (key == canvas.pauseCommand || key == Canvas.KEY_STAR) {
            canvas.inputCommand = 0;
        } else if (key == canvas.resumeCommand || key == Canvas.KEY_POUND) {
            switch (state) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 8: {
                    // Leaving any subscreen with the resume command or pound writes the switches
                    // to storage and returns to the main menu without a new layout.
                    saveSettings();
                    state = 1;
                    break;
                }

                default: {
                    break;
                }
            }
        } else if (key == Canvas.KEY_NUM2) {
            switch (state) {
                case 4: {
                    if (helpOffset < 16) {
                        helpOffset++;
                    }
                    break;
                }

                case 8: {
                    // Key 2 moves to the first cell of the row above: index 7 goes to 3, while
                    // index 1 stays put.
                    if (levelIndex >= 3 && levelIndex < 6) {
                        levelIndex = 0;
                    } else if (levelIndex >= 6 && levelIndex <= 8) {
                        levelIndex = 3;
                    } else if (levelIndex > 8) {
                        levelIndex = 6;
                    }

                    break;
                }

                case 1: {
                    if (submenu) {
                        // With Continue the cursor wraps over 0..5: adding 5 modulo 6 steps back,
                        // so 0 becomes 5. Without it the range is 1..5 and stepping below 1 wraps
                        // to 5.
                        selection = (selection + 5) % 6;
                    } else {
                        selection--;

                        if (selection == 0) {
                            selection = 5;
                        }
                    }

                    break;
                }

                case 3: {
                    // Up from sound wraps to vibration; with two rows, up and down both alternate.
                    if (optionIndex > 0) {
                        optionIndex--;
                    } else {
                        optionIndex = 1;
                    }
                    break;
                }

                default: {
                    break;
                }
            }

            canvas.inputCommand = 0;
        } else if (key == Canvas.KEY_NUM8) {
            switch (state) {
                case 4: {
                    if (helpOffset > 0) {
                        helpOffset--;
                    }
                    break;
                }

                case 8: {
                    // Key 8 jumps to the first cell of the next row of three when that cell is
                    // unlocked.
                    if (levelIndex < 3 && canvas.selectedLevel > 3) {
                        levelIndex = 3;
                    } else if (levelIndex < 6 && canvas.selectedLevel > 6) {
                        levelIndex = 6;
                    } else if (levelIndex < 9 && canvas.selectedLevel > 9) {
                        levelIndex = 9;
                    }

                    break;
                }

                case 1: {
                    if (submenu) {
                        // (selection + 1) % 6 wraps Exit to Continue; without Continue, 6 wraps
                        // back to Play at 1.
                        selection = (selection + 1) % 6;
                    } else {
                        selection++;

                        if (selection == 6) {
                            selection = 1;
                        }
                    }

                    break;
                }

                case 3: {
                    if (optionIndex <= 0) {
                        optionIndex++;
                    } else {
                        optionIndex = 0;
                    }
                    break;
                }

                default: {
                    break;
                }
            }
        } else if (key == Canvas.KEY_NUM5) {
            switch (state) {
                case 1: {
                    activateSelection();
                    break;
                }

                case 8: {
                    // Converts the zero-based grid cell to the one-based level number, then routes
                    // through selection 7 so activateSelection starts the game.
                    canvas.level = levelIndex + 1;
                    selection = 7;
                    activateSelection();
                    break;
                }

                case 3: {
                    // Toggles only change the fields; they reach storage when the screen is left
                    // with resume or pound.
                    if (optionIndex == 0) {
                        soundOn = !soundOn;
                    } else if (optionIndex == 1) {
                        vibrateOn = !vibrateOn;
                    } else if (optionIndex == 2) {
                    }
                    break;
                }

                default: {
                    break;
                }
            }
        } else if (key == Canvas.KEY_NUM4) {
            switch (state) {
                case 8: {
                    // Left stops at the first cell.
                    levelIndex--;
                    if (levelIndex <= 0) {
                        levelIndex = 0;
                    }

                    break;
                }

                default: {
                    break;
                }
            }
        } else if (key == Canvas.KEY_NUM6) {
            switch (state) {
                case 8: {
                    levelIndex++;
                    // Right stops at the last unlocked cell: with seven levels, index 6 stepped to
                    // 7 is clamped back to 6.
                    if (levelIndex >= canvas.selectedLevel - 1) {
                        levelIndex = canvas.selectedLevel - 1;
                    }

                    break;
                }

                default: {
                    break;
                }
            }
        }

        canvas.inputCommand = 0;
    }

    /**
     * Save the game settings
     */
    void saveSettings() {
        // Writes the two switches in the same order the constructor reads them, overwriting record
        // 1 when a record exists and adding one otherwise.
        try {
            /* Open the game settings record store */
            settingsStore = RecordStore.openRecordStore("Settings", true);

            /* Write up the game settings */
            ByteArrayOutputStream final_byte_output = new ByteArrayOutputStream(60);
            DataOutputStream settings = new DataOutputStream(final_byte_output);

            settings.writeBoolean(soundOn);
            settings.writeBoolean(vibrateOn);

            settings.flush();
            settings.close();

			byte[] outputByteBuffer = final_byte_output.toByteArray();

            settings.close();

            if (settingsStore.getNumRecords() > 0) {
                settingsStore.setRecord(1, outputByteBuffer, 0, outputByteBuffer.length);
            } else {
                settingsStore.addRecord(outputByteBuffer, 0, outputByteBuffer.length);
            }

            /* Close the 'Settings' record store */
            settingsStore.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
