import java.io.File;

import javax.microedition.lcdui.Image;

/**
 * Starts the game once in a headless MicroEmulator, the MIDlet's classes shared with the tests,
 * with the properties of the built JAD. The canvas' timer is stopped so that each test ticks it.
 */
public final class Phone {
    public static void start() throws Exception {
        if (HG.instance == null) {
            org.microemu.app.Headless.main(new String[]{"--appclassloader", "system", "HG", "--propertiesjad", new File("target/hg.jad").getAbsolutePath()});
            for (int wait = 0; wait < 400 && (HG.canvas == null || Navigator.current == null); wait++) {
                Thread.sleep(50);
            }
            HG.canvas.running = false;
            Thread.sleep(200);
        }
    }

    /** The current view painted into an image of the screen's size. */
    public static int[] paint() {
        Image image = Image.createImage(Draw.screenWidth, Draw.screenHeight);
        HGCanvas.paintView(image.getGraphics());
        int[] pixels = new int[Draw.screenWidth * Draw.screenHeight];
        image.getRGB(pixels, 0, Draw.screenWidth, 0, 0, Draw.screenWidth, Draw.screenHeight);
        return pixels;
    }

    /** Pixels of the colour (RGB) inside the box. */
    public static int count(int[] pixels, int colour, int x, int y, int w, int h) {
        int n = 0;
        for (int j = y; j < y + h; j++) {
            for (int i = x; i < x + w; i++) {
                n += (pixels[j * Draw.screenWidth + i] & 0xFFFFFF) == colour ? 1 : 0;
            }
        }
        return n;
    }

    public static int count(int[] pixels, int colour) {
        return count(pixels, colour, 0, 0, Draw.screenWidth, Draw.screenHeight);
    }

    public static void key(int keyCode) {
        HGCanvas.key(keyCode, HG.canvas.getGameAction(keyCode));
    }
}
