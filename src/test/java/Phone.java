import java.io.File;

/**
 * Starts the game once in a headless MicroEmulator, the MIDlet's classes shared with the tests,
 * with the properties of the built JAD, and goes through the start as a player does: records
 * the state shown at start, after the left soft key and after fire. The canvas' timer is then
 * stopped so that each test ticks it.
 */
public final class Phone {
    public static int[] startStates = new int[3];
    public static int startType;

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
            key(fire());
            startStates[2] = Navigator.current.state;
        }
    }

    public static int fire() {
        return HG.canvas.getKeyCode(javax.microedition.lcdui.Canvas.FIRE);
    }

    /** Presses the key that has the game action. */
    public static void action(int action) {
        key(HG.canvas.getKeyCode(action));
    }

    public static void key(int keyCode) {
        int action = 0;
        try {
            action = HG.canvas.getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            // a soft key
        }
        HGCanvas.key(keyCode, action);
    }

    /** The current view painted into a recording Graphics. */
    public static Recorder paint() {
        Recorder g = new Recorder();
        HGCanvas.paintView(g);
        return g;
    }

    /** Starts level n from the level list, as a player does. */
    public static void startLevel(int n) {
        Settings.levelMask |= 1 << n;
        Navigator.showScreen(6);
        for (int i = 0; i < n; i++) {
            action(javax.microedition.lcdui.Canvas.DOWN);
        }
        key(fire());
    }
}
