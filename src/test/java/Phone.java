import java.io.File;

import javax.microedition.lcdui.Canvas;

/**
 * Starts the game once in a headless MicroEmulator, the MIDlet's classes shared with the tests,
 * with the properties of the built JAD, and goes through the start as a player does: records
 * the state shown at start, after the left soft key and after fire, and paints the title. The
 * canvas' timer is then stopped so that each test ticks it. Keys and paints go through the canvas
 * as the phone sends them.
 */
public final class Phone {
    public static int[] startStates = new int[3];
    public static int startType;
    public static Recorder title;

    public static void start() throws Exception {
        if (HG.instance == null) {
            org.microemu.app.Headless.main(new String[]{"--appclassloader", "system", "HG", "--propertiesjad", new File("target/hg.jad").getAbsolutePath()});
            for (int wait = 0; wait < 400 && (HG.canvas == null || Navigator.current == null); wait++) {
                Thread.sleep(50);
            }
            HG.canvas.running = false;
            Thread.sleep(200);
            startStates[0] = Navigator.current.state;
            key(HGCanvas.LEFT_SOFT_KEY);
            startStates[1] = Navigator.current.state;
            startType = Navigator.current.type;
            title = paint();
            key(fire());
            startStates[2] = Navigator.current.state;
        }
    }

    public static int fire() {
        return HG.canvas.getKeyCode(Canvas.FIRE);
    }

    /** Presses the key that has the game action. */
    public static void action(int action) {
        key(HG.canvas.getKeyCode(action));
    }

    public static void key(int keyCode) {
        HG.canvas.keyPressed(keyCode);
    }

    /** The current view painted into a recording Graphics. */
    public static Recorder paint() {
        Recorder g = new Recorder();
        HG.canvas.paint(g);
        return g;
    }

    /** The text of the focused item of the current screen. */
    public static String focused() {
        UiScreen screen = Navigator.current;
        return screen.focus < 0 ? null : Strings.get(screen.item(screen.focus)[3]);
    }

    /** On the current screen, then on each screen it leads to, presses down to the item and fire. */
    public static void press(String... items) {
        for (int i = 0; i < items.length; i++) {
            for (int down = 0; down < 12 && !items[i].equals(focused()); down++) {
                action(Canvas.DOWN);
            }
            key(fire());
        }
    }

    /** Presses the items from the main menu. */
    public static void choose(String... items) {
        Navigator.showScreen(1);
        press(items);
    }

    /**
     * Starts level 0 with the campaign's button; level 1, which only the full game opens, from its
     * level list, with the full game's unlock flag set here for the time it takes.
     */
    public static void startLevel(int n) {
        if (n == 0) {
            choose("Campaign", "Start the campaign");
            return;
        }
        Settings.unlockFlags = 2;
        choose("Play", "Stone Pass");
        Settings.unlockFlags = 0;
        Navigator.saveSettings();
    }
}
