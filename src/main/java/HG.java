/*
 * Starts the game as the MIDlet. startApp loads item data, settings, strings, sprites and screens
 * in that order, makes the full-screen canvas current, records its size in Draw, and fills the
 * menu's 20 by 20 background map with values 0 to 3. It may then show screen 0, and finally starts
 * the canvas thread. Static fields keep the instance and canvas reachable from the rest of the
 * game. quit and destroyApp both save settings first.
 */
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The MIDlet: loads settings, texts, art and data, and shows the one full-screen canvas. */
public class HG extends MIDlet {
    public static HG instance;
    public static HGCanvas canvas;
    private static Records records;

    protected void startApp() {
        // startApp can be called again after a pause, and this check makes the loading and the
        // thread start happen once.
        if (instance != null) {
            return;
        }
        instance = this;
        ItemData.load();
        Settings.load();
        Strings.load();
        Draw.load();
        ScreenManager.load();
        canvas = new HGCanvas();
        Display.getDisplay(this).setCurrent(canvas);
        Draw.screenWidth = canvas.getWidth();
        Draw.screenHeight = canvas.getHeight();
        Random random = new Random();
        MenuRenderer.tileMap = new byte[20][20];
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                // Masking with 3 leaves a value of 0 to 3 in each cell.
                MenuRenderer.tileMap[x][y] = (byte) (random.nextInt() >>> 1 & 3);
            }
        }
        if (MenuRenderer.verifyAccess() == 1) {
            Navigator.showScreen(0);
        }
        new Thread(canvas).start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        Navigator.saveSettings();
    }

    public static void quit() {
        Navigator.saveSettings();
        canvas.running = false;
        instance.notifyDestroyed();
    }

    /** Loads level GameState.currentLevel, marks it reached and shows the map. */
    public static void startNewGame() {
        Level.load(GameState.currentLevel);
        GameState.viewX = GameState.viewY = 0;
        HGCanvas.followCursor();
        // The bit at the level's index marks it reached. For example, level 3 sets the bit worth
        // 8, and the mask is saved at once.
        Settings.levelMask |= 1 << GameState.currentLevel;
        Navigator.saveSettings();
        GameState.view = GameState.VIEW_MAP;
    }

    /** Back to the map from the in-game menu. */
    public static void resumeGame() {
        GameState.view = GameState.VIEW_MAP;
    }

    /** Option -1 is no option. */
    public static int getOption(int i) {
        return i < 0 ? 0 : Settings.options[i];
    }

    public static void setOption(int i, int value) {
        if (i >= 0) {
            Settings.options[i] = (byte) value;
        }
    }

    public static Records getRecords() {
        // The store named "hg" is opened on first use and kept, and a failure to open it becomes
        // an unchecked exception with its message.
        if (records == null) {
            try {
                records = new Records("hg");
            } catch (Exception e) {
                throw new RuntimeException(e.toString());
            }
        }
        return records;
    }
}
