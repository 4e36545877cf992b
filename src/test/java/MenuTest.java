/*
 * Walks the menus from the game's start: the start screens, main menu, campaign text, level lists,
 * game menu, options, scores, about and quit. Screens are checked by their state number and their
 * items' text ids. Phone starts the shared emulator once and nothing resets a level before each
 * test, so each test opens its own screen with Navigator.showScreen, Phone.choose or
 * Phone.startLevel. Tests that change levelMask, scores, options or the view set them back or
 * reload them at the end, because later tests see the same static fields.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    private static String text(int item) {
        // Field 3 of an item is a string id, which Strings.get resolves.
        return Strings.get(Navigator.current.item(item)[3]);
    }

    /** A frame of the soft-key sheet (12 by 12) that lies wholly on the screen. */
    private static void assertOnScreen(String call) {
        // In "sprite id frame x y", fields 3 and 4 are x and y, and the 12-by-12 frame must end
        // within the screen.
        String[] f = call.split(" ");
        int x = Integer.parseInt(f[3]), y = Integer.parseInt(f[4]);
        assertTrue(call, x >= 0 && y >= 0 && x + 12 <= Draw.screenWidth && y + 12 <= Draw.screenHeight);
    }

    @Test
    public void startShowsAccessScreenThenTitleThenMainMenuWithTilesAndSoftKeys() {
        // Phone records these states before any key, after the left soft key and after fire.
        assertArrayEquals(new int[]{2, 0, 1}, Phone.startStates);
        assertEquals(4, Phone.startType);
        // The title sprite is centred as 120 pixels wide.
        assertNotNull(Phone.title.find("sprite 0 0 " + (Draw.screenWidth - 120) / 2 + " "));
        Navigator.showScreen(1);
        int scroll = MenuRenderer.scrollX;
        // One tick moves the menu's scrollX by 2.
        HGCanvas.tick();
        assertEquals(scroll + 2, MenuRenderer.scrollX);
        Recorder g = Phone.paint();
        assertTrue(g.count("sprite 11 ") > 20);
        assertNotNull(g.find("text Main menu"));
        assertNotNull(g.find("text Campaign"));
        assertOnScreen(g.find("sprite 2 1 "));
    }

    @Test
    public void howToPlayShowsTextImageAndDescriptionAndScrollsWithArrowsOnScreen() {
        Settings.levelMask = 0;
        Phone.choose("Campaign");
        UiScreen screen = Navigator.current;
        assertEquals(4, screen.state);
        assertEquals("The campaign has 2 levels.", screen.getLines(2)[0]);
        int[] image = screen.item(1);
        // The image item is as tall as the larger of its text lines and image 68.
        assertEquals(Math.max(screen.getLines(1).length * Draw.lineHeight(1), Draw.imageHeight(68)), image[1]);
        assertEquals(4, screen.focus);
        Recorder g = Phone.paint();
        assertNotNull(g.find("sprite 68 0 " + screen.left + " "));
        assertNotNull(g.find("text Move the cursor"));
        assertOnScreen(g.find("sprite 2 6 "));
        assertNull(g.find("sprite 2 5 "));
        // Nine DOWNs scroll to the end: frame 6 of sheet 2 goes, frame 5 shows and focus stays on
        // item 4.
        for (int i = 0; i < 9; i++) {
            Phone.action(Canvas.DOWN);
        }
        g = Phone.paint();
        assertNull(g.find("sprite 2 6 "));
        assertOnScreen(g.find("sprite 2 5 "));
        assertEquals(4, screen.focus);
        assertNotNull(g.find("text Begins the first level."));
    }

    @Test
    public void trialMenuOpensOnlyTheListWithLevelsNotReachedLocked() {
        Settings.levelMask = 0;
        Navigator.showScreen(1);
        assertEquals("Campaign", text(0));
        // Items 1 and 2 of the main menu have type 106 here, as does the game menu's item 1 below.
        assertEquals(106, Navigator.current.item(1)[0]);
        assertEquals(106, Navigator.current.item(2)[0]);

        Phone.startLevel(0);
        Phone.key(HGCanvas.LEFT_SOFT_KEY);
        Phone.press("Main menu");
        assertEquals(1, Navigator.current.state);
        assertEquals("Levels", text(1));
        assertEquals("Levels reached", text(3));
        // Both "Levels" and "Levels reached" lead to state 6, where item 1 is disabled.
        Phone.press("Levels");
        assertEquals(6, Navigator.current.state);
        assertFalse(Navigator.current.isEnabled(1));
        Phone.choose("Levels reached");
        assertEquals(6, Navigator.current.state);
        assertFalse(Navigator.current.isEnabled(1));
    }

    @Test
    public void levelListsStartTheChosenLevelAndTheCampaignItsFirst() {
        Settings.levelMask = 1;
        Phone.choose("Levels");
        assertFalse(Navigator.current.isEnabled(1));
        // DOWN leaves focus on item 0, and fire starts level 0.
        Phone.action(Canvas.DOWN);
        assertEquals(0, Navigator.current.focus);
        Phone.key(Phone.fire());
        assertEquals(GameState.VIEW_MAP, GameState.view);
        assertEquals(0, GameState.currentLevel);

        // Reaching level 1 saves the mask, so clearing it and loading brings back 3, bits 0 and 1.
        Phone.startLevel(1);
        assertEquals(GameState.VIEW_MAP, GameState.view);
        assertEquals(1, GameState.currentLevel);
        Settings.levelMask = 0;
        Settings.load();
        assertEquals(3, Settings.levelMask);
        Phone.choose("Campaign", "Start the campaign");
        assertEquals(0, GameState.currentLevel);
    }

    @Test
    public void gameMenuResumesAndItsWayBackLandsOnTheMainMenu() {
        Phone.startLevel(0);
        Phone.key(HGCanvas.LEFT_SOFT_KEY);
        assertEquals(7, Navigator.current.state);
        assertEquals(106, Navigator.current.item(1)[0]);
        Phone.key(Phone.fire());
        assertEquals(GameState.VIEW_MAP, GameState.view);
        Phone.key(HGCanvas.LEFT_SOFT_KEY);
        Phone.press("Main menu");
        assertEquals(1, Navigator.current.state);
    }

    @Test
    public void optionsChangeAndTheCheckBoxSavesAtOnce() {
        Phone.choose("Options");
        assertEquals(8, Navigator.current.state);
        // Fire toggles the sound option. Writing the old value back into memory and then loading
        // shows that the new one was already saved.
        int sound = HG.getOption(1);
        assertEquals(sound, Navigator.current.item(0)[7]);
        Phone.key(Phone.fire());
        Settings.options[1] = (byte) sound;
        Settings.load();
        assertEquals(1 - sound, HG.getOption(1));
        Phone.action(Canvas.DOWN);
        // Fifteen RIGHTs stop the pitch at 12, and LEFT lowers it to 11.
        for (int i = 0; i < 15; i++) {
            Phone.action(Canvas.RIGHT);
        }
        assertEquals(12, HG.getOption(2));
        Phone.action(Canvas.LEFT);
        Phone.choose("Options");
        assertEquals(1 - sound, Navigator.current.item(0)[7]);
        assertEquals(11, Navigator.current.item(2)[5]);
    }

    @Test
    public void scoresShowTheSavedScoresOrTheTextsForNone() {
        // Empty scores give the "none" texts and no left command.
        GameState.levelScores = new int[2];
        GameState.totalScore = 0;
        Phone.choose("Scores");
        assertEquals(13, Navigator.current.state);
        assertEquals("No campaign score yet", text(3));
        assertEquals("No level scores yet", text(7));
        assertEquals(-1, Navigator.current.leftCommand);

        // The scores are saved, cleared in memory and loaded again, so the texts must come from
        // what was saved.
        GameState.levelScores[1] = 40;
        GameState.totalScore = 40;
        Navigator.saveSettings();
        GameState.levelScores[1] = GameState.totalScore = 0;
        Settings.load();
        Phone.choose("Scores");
        assertEquals("Total score: 40", text(3));
        assertEquals("Stone Pass", text(7));
        assertEquals("Score: 40", text(8));
        // The left soft key starts level 0 even though currentLevel was set to 1.
        GameState.currentLevel = 1;
        Phone.key(HGCanvas.LEFT_SOFT_KEY);
        assertEquals(GameState.VIEW_MAP, GameState.view);
        assertEquals(0, GameState.currentLevel);
        GameState.levelScores[1] = GameState.totalScore = 0;
        Navigator.saveSettings();
    }

    @Test
    public void aboutShowsTheYearAndTheVersionFromTheJad() {
        Phone.choose("About");
        assertEquals(23, Navigator.current.state);
        assertEquals("(c) 2009", text(0));
        assertEquals("1.0.0", text(3));
    }

    @Test
    public void quitSavesTheOptionsAndEndsTheMidlet() {
        Phone.choose("Options");
        Phone.key(Phone.fire());
        int pitch = HG.getOption(2);
        Phone.action(Canvas.DOWN);
        // The pitch moves one step in whichever direction stays within 12.
        Phone.action(pitch < 12 ? Canvas.RIGHT : Canvas.LEFT);
        pitch = HG.getOption(2);
        Phone.key(HGCanvas.RIGHT_SOFT_KEY);
        Phone.press("Quit");
        // Overwriting the pitch and then loading proves that quitting saved it.
        Settings.options[2] = 5;
        Settings.load();
        assertEquals(pitch, HG.getOption(2));
        assertNotSame(HG.instance, org.microemu.MIDletBridge.getCurrentMIDlet());
        // Quitting leaves the view for later tests, so it is set back to the menu.
        GameState.view = GameState.VIEW_MENU;
    }
}
