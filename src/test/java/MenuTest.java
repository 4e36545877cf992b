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
        return Strings.get(Navigator.current.item(item)[3]);
    }

    @Test
    public void startShowsAccessScreenThenTitleThenMenusWithTilesTitleSoftKeysAndArrows() {
        assertArrayEquals(new int[]{2, 0, 1}, Phone.startStates);
        assertEquals(4, Phone.startType);
        Navigator.showScreen(1);
        int scroll = MenuRenderer.scrollX;
        HGCanvas.tick();
        assertEquals(scroll + 2, MenuRenderer.scrollX);
        Recorder g = Phone.paint();
        assertTrue(g.count("sprite 11 ") > 20);
        assertNotNull(g.find("text Main menu"));
        assertNotNull(g.find("text Campaign"));
        assertNotNull(g.find("sprite 2 1 "));

        Navigator.showScreen(4);
        assertNotNull(Phone.paint().find("sprite 2 6 "));
        assertFalse(Navigator.current.showLeftArrow);
        for (int i = 0; i < 9; i++) {
            Phone.action(Canvas.DOWN);
        }
        g = Phone.paint();
        assertNull(g.find("sprite 2 6 "));
        assertNotNull(g.find("sprite 2 5 "));
        assertEquals(4, Navigator.current.focus);
    }

    @Test
    public void mainMenuHidesAndReplacesItemsByLevelsReached() {
        Settings.levelMask = 0;
        Navigator.showScreen(1);
        assertEquals("Campaign", text(0));
        assertEquals(106, Navigator.current.item(1)[0]);
        assertEquals(106, Navigator.current.item(2)[0]);
        Phone.key(Phone.fire());
        assertEquals(4, Navigator.current.state);

        Settings.levelMask = 1;
        Navigator.showScreen(1);
        assertEquals("Levels", text(1));
        assertEquals("All levels", text(3));
        Phone.action(Canvas.DOWN);
        Phone.key(Phone.fire());
        assertEquals(6, Navigator.current.state);
    }

    @Test
    public void levelListLocksLevelsNotReachedAndStartsTheChosenOne() {
        Settings.levelMask = 1;
        Navigator.showScreen(6);
        assertFalse(Navigator.current.isEnabled(1));
        Phone.action(Canvas.DOWN);
        assertEquals(0, Navigator.current.focus);
        Phone.key(Phone.fire());
        assertEquals(GameState.VIEW_MAP, GameState.view);
        assertEquals(0, GameState.currentLevel);

        Navigator.showScreen(5);
        Phone.action(Canvas.DOWN);
        Phone.key(Phone.fire());
        assertEquals(1, GameState.currentLevel);
        assertEquals(12, MapGrid.mapWidth + 2);
        Settings.levelMask = 0;
        Settings.load();
        assertEquals(3, Settings.levelMask);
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
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.DOWN);
        assertEquals("Main menu", text(Navigator.current.focus));
        Phone.key(Phone.fire());
        assertEquals(1, Navigator.current.state);
    }

    @Test
    public void optionsChangeSaveAndHoldAfterReading() {
        Navigator.showScreen(8);
        assertEquals(1, Navigator.current.item(0)[7]);
        Phone.key(Phone.fire());
        assertEquals(0, HG.getOption(1));
        Phone.action(Canvas.DOWN);
        for (int i = 0; i < 15; i++) {
            Phone.action(Canvas.RIGHT);
        }
        assertEquals(12, HG.getOption(2));
        Phone.action(Canvas.LEFT);
        Settings.options[1] = Settings.options[2] = 5;
        Settings.load();
        assertEquals(0, HG.getOption(1));
        assertEquals(11, HG.getOption(2));
        Navigator.showScreen(8);
        assertEquals(0, Navigator.current.item(0)[7]);
        assertEquals(11, Navigator.current.item(2)[5]);
        Phone.key(Phone.fire());
        assertEquals(1, HG.getOption(1));
    }

    @Test
    public void scoresShowTheSavedScoresOrTheTextsForNone() {
        GameState.levelScores = new int[2];
        GameState.totalScore = 0;
        Navigator.showScreen(13);
        assertEquals("No campaign score yet", text(3));
        assertEquals("No level scores yet", text(7));
        assertEquals(-1, Navigator.current.leftCommand);

        GameState.levelScores[1] = 40;
        GameState.totalScore = 40;
        Navigator.saveSettings();
        GameState.levelScores[1] = GameState.totalScore = 0;
        Settings.load();
        Navigator.showScreen(13);
        assertEquals("Total score: 40", text(3));
        assertEquals("Stone Pass", text(7));
        assertEquals("Score: 40", text(8));
        Phone.key(HGCanvas.LEFT_SOFT_KEY);
        assertEquals(GameState.VIEW_MAP, GameState.view);
        GameState.levelScores[1] = GameState.totalScore = 0;
        Navigator.saveSettings();
    }

    @Test
    public void aboutShowsTheYearAndTheVersionFromTheJad() {
        Navigator.showScreen(23);
        assertEquals("(c) 2009", text(0));
        assertEquals("1.0.0", text(3));
    }

    @Test
    public void textAndImageItemsAndTheDescriptionOfTheFocusedButton() {
        Navigator.showScreen(4);
        UiScreen screen = Navigator.current;
        assertEquals("The campaign has 2 levels.", screen.getLines(2)[0]);
        int[] image = screen.item(1);
        assertEquals(Math.max(screen.getLines(1).length * Draw.lineHeight(1), Draw.imageHeight(68)), image[1]);
        assertEquals(4, screen.focus);
        Recorder g = Phone.paint();
        assertNotNull(g.find("sprite 68 0 " + screen.left + " "));
        assertNotNull(g.find("text Move the cursor"));
        for (int i = 0; i < 9; i++) {
            Phone.action(Canvas.DOWN);
        }
        assertNotNull(Phone.paint().find("text Begins the first level."));
    }

    @Test
    public void commandsRunKeysOrShowScreens() {
        Navigator.runCommand(16388);
        assertEquals(4, Navigator.current.state);
        Navigator.runCommand(20494);
        assertEquals(GameState.VIEW_MAP, GameState.view);
        Navigator.showScreen(7);
        Navigator.runCommand(15);
        assertEquals(GameState.VIEW_MAP, GameState.view);
        Navigator.showScreen(7);
        Navigator.runCommand(8);
        assertEquals(7, Navigator.current.state);
    }

    @Test
    public void quitEndsTheMidlet() {
        Navigator.showScreen(12);
        assertFalse(HG.canvas.running);
        assertNotSame(HG.instance, org.microemu.MIDletBridge.getCurrentMIDlet());
        GameState.view = GameState.VIEW_MENU;
    }
}
