/*
 * Records each drawing call as one string in calls, in order, for tests to search by prefix or by
 * substring. An image is known by its index in Draw.images, matched by identity, or -1 when
 * absent. Its frame comes from the region: row sy / h times 16 plus column sx / w, plus 512 for
 * any transform. The last colour set is appended to text, fill, rect and line calls. The clip is
 * tracked, so getClip and clipRect give the painter consistent values.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A Graphics that records what is drawn, one line a call: "sprite id frame x y", "text s x y
 * colour", "fill x y w h colour", "rect …", "line …", "clip x y w h".
 */
public class Recorder extends Graphics {
    public Vector calls = new Vector();
    private int colour;
    /**
     * Starting the clip at 10000 by 10000 means clipRect before any setClip intersects with a
     * large area.
     */
    private int clipX, clipY, clipWidth = 10000, clipHeight = 10000;

    private static int idOf(Image image) {
        for (int id = 0; id < Draw.images.length; id++) {
            if (Draw.images[id] == image) return id;
        }
        return -1;
    }

    public void drawRegion(Image src, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
        // With 12-by-12 regions, sx 24 and sy 12 give 1 * 16 + 2 = 18, or 530 with a transform.
        // The anchor is not recorded.
        calls.addElement("sprite " + idOf(src) + " " + (sy / h * 16 + sx / w + (transform != 0 ? 512 : 0)) + " " + x + " " + y);
    }

    public void drawString(String s, int x, int y, int anchor) {
        calls.addElement("text " + s + " " + x + " " + y + " " + colour);
    }

    public void fillRect(int x, int y, int w, int h) {
        calls.addElement("fill " + x + " " + y + " " + w + " " + h + " " + colour);
    }

    public void drawRect(int x, int y, int w, int h) {
        calls.addElement("rect " + x + " " + y + " " + w + " " + h + " " + colour);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        calls.addElement("line " + x1 + " " + y1 + " " + x2 + " " + y2 + " " + colour);
    }

    public void setColor(int rgb) {
        // The alpha byte is dropped so that colours compare as 24-bit values.
        colour = rgb & 0xFFFFFF;
    }

    public void setColor(int r, int g, int b) {
        setColor(r << 16 | g << 8 | b);
    }

    public void setClip(int x, int y, int w, int h) {
        clipX = x;
        clipY = y;
        clipWidth = w;
        clipHeight = h;
        calls.addElement("clip " + x + " " + y + " " + w + " " + h);
    }

    public void clipRect(int x, int y, int w, int h) {
        // Intersects the two rectangles: clip 0,0,100,50 with 10,20,200,10 gives 10,20,90,10.
        // Rectangles that don't overlap give a width or height of zero or less. Either way the
        // result is recorded as a clip call.
        int right = Math.min(clipX + clipWidth, x + w), bottom = Math.min(clipY + clipHeight, y + h);
        setClip(Math.max(clipX, x), Math.max(clipY, y), right - Math.max(clipX, x), bottom - Math.max(clipY, y));
    }

    public int getClipX() { return clipX; }
    public int getClipY() { return clipY; }
    public int getClipWidth() { return clipWidth; }
    public int getClipHeight() { return clipHeight; }

    /**
     * Fonts are ignored, so text calls carry no font.
     */
    public void setFont(Font font) {
    }

    /** The calls that start with the prefix. */
    public int count(String prefix) {
        int n = 0;
        for (int i = 0; i < calls.size(); i++) {
            n += ((String) calls.elementAt(i)).startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    /** Whether a call holds the text. */
    public boolean any(String text) {
        for (int i = 0; i < calls.size(); i++) {
            if (((String) calls.elementAt(i)).indexOf(text) >= 0) return true;
        }
        return false;
    }

    /** The first call that starts with the prefix, or null. */
    public String find(String prefix) {
        for (int i = 0; i < calls.size(); i++) {
            if (((String) calls.elementAt(i)).startsWith(prefix)) return (String) calls.elementAt(i);
        }
        return null;
    }
}
