import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The sprite bank, fonts and palette. A sprite is a sheet of equal frames in rows of 16: frame f
 * is column f % 16 and row f / 16, and f | 512 draws frame f mirrored. /sprites.txt lists each
 * sprite's frame width, height, columns, rows and the anchor its calls without one use; the image
 * is /<id>.png where present, else a fully transparent image of the listed size.
 */
public final class Draw {
    public static int screenWidth;
    public static int screenHeight;

    static Image[] images = new Image[370];
    private static int[][] metrics = new int[370][];
    private static Font[] fonts = {
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL),
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL)};
    private static int[] palette = {
            0x000000, 0xFFFFFF, 0x404040, 0x808080, 0xC0C0C0, 0xF0E0B0, 0x503010, 0xFFFF80, 0x604000,
            0x202020, 0x401800, 0xFFE8A0, 0x6B4A2A, 0x909090, 0x000000, 0x000000, 0x301800, 0xFFE8A0,
            0x000000, 0x000000, 0x000000, 0x8A8070};

    /**
     * Reads /sprites.txt: rows of first id, last id, frame width, frame height, columns, rows and
     * anchor.
     */
    public static void load() {
        int[][] rows = (int[][]) Data.read("/sprites.txt").get("sprites");
        for (int r = 0; r < rows.length; r++) {
            for (int id = rows[r][0]; id <= rows[r][1]; id++) {
                metrics[id] = rows[r];
                String name = new StringBuffer().append('/').append(id).append(".png").toString();
                InputStream in = Draw.class.getResourceAsStream(name);
                try {
                    images[id] = in != null ? Image.createImage(in) : null;
                } catch (java.io.IOException e) {
                    // A broken image gets the placeholder too.
                }
                if (images[id] == null) {
                    int w = rows[r][2] * rows[r][4];
                    int h = rows[r][3] * rows[r][5];
                    images[id] = Image.createRGBImage(new int[w * h], w, h, true);
                }
            }
        }
    }

    public static boolean hasSprite(int id) {
        return images[id] != null;
    }

    public static boolean hasImage(int id) {
        return hasSprite(id);
    }

    public static int frameWidth(int id, int frame) {
        return metrics[id] == null ? 0 : metrics[id][2];
    }

    public static int frameHeight(int id, int frame) {
        return metrics[id] == null ? 0 : metrics[id][3];
    }

    public static int spriteWidth(int id) {
        return frameWidth(id, 0);
    }

    public static int spriteHeight(int id) {
        return frameHeight(id, 0);
    }

    public static int imageWidth(int id) {
        return frameWidth(id, 0);
    }

    public static int imageHeight(int id) {
        return frameHeight(id, 0);
    }

    public static int rowCount(int id) {
        return metrics[id] == null ? 0 : metrics[id][5];
    }

    /** Moves x and y from the anchor point to the top left corner of a w by h box. */
    private static int anchorX(int x, int w, int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) return x - w / 2;
        if ((anchor & Graphics.RIGHT) != 0) return x - w;
        return x;
    }

    private static int anchorY(int y, int h, int anchor) {
        if ((anchor & Graphics.VCENTER) != 0) return y - h / 2;
        if ((anchor & Graphics.BOTTOM) != 0) return y - h;
        return y;
    }

    public static void drawSprite(Graphics g, int x, int y, int id, int frame, int anchor) {
        int[] m = metrics[id];
        int f = frame & 511;
        // Frames past the sheet's listed columns or rows draw nothing.
        if (m == null || f % 16 >= m[4] || f / 16 >= m[5]) return;
        g.drawRegion(images[id], f % 16 * m[2], f / 16 * m[3], m[2], m[3], (frame & 512) != 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
                anchorX(x, m[2], anchor), anchorY(y, m[3], anchor), Graphics.TOP | Graphics.LEFT);
    }

    public static void drawSprite(Graphics g, int x, int y, int id, int frame) {
        drawSprite(g, x, y, id, frame, metrics[id] == null ? 0 : metrics[id][6]);
    }

    public static void drawSprite(Graphics g, int x, int y, int id) {
        drawSprite(g, x, y, id, 0);
    }

    public static void drawFrame(Graphics g, int x, int y, int id, int frame, int anchor) {
        drawSprite(g, x, y, id, frame, anchor);
    }

    public static void drawFrame(Graphics g, int x, int y, int id, int frame) {
        drawSprite(g, x, y, id, frame);
    }

    public static void drawImage(Graphics g, int x, int y, int id, int frame, int anchor) {
        drawSprite(g, x, y, id, frame, anchor);
    }

    public static void drawImage(Graphics g, int x, int y, int id) {
        drawSprite(g, x, y, id);
    }

    public static void drawIcon(Graphics g, int x, int y, int id) {
        drawSprite(g, x, y, id);
    }

    /** The icon as a frame of sprite 46 (small) or 47 (large). */
    public static void drawItemIcon(Graphics g, int x, int y, int sprite, int icon) {
        drawSprite(g, x, y, sprite, icon);
    }

    /** The digits of value from frames 0..9 of digitSprite, the whole number placed by anchor. */
    public static void drawNumber(Graphics g, int x, int y, int value, int anchor, int digitSprite) {
        String digits = String.valueOf(Math.abs(value));
        int w = spriteWidth(digitSprite);
        x = anchorX(x, digits.length() * w, anchor);
        y = anchorY(y, spriteHeight(digitSprite), anchor);
        for (int i = 0; i < digits.length(); i++) {
            drawSprite(g, x + i * w, y, digitSprite, digits.charAt(i) - '0');
        }
    }

    /** Overlay walls stand on the other edge of the tile from decor walls, so they are mirrored. */
    public static short mirroredFrame(int f) {
        return (short) (f | 512);
    }

    /**
     * Fills the box with fill (-1: no fill) and puts frameSprite's corner frames 0 to 3 (top left,
     * top right, bottom left, bottom right) at its corners, joined by lines of colour edge (-1: no
     * lines). With inside true the corners lie inside the box, else centred on its corners.
     */
    public static void drawPanel(Graphics g, int x, int y, int w, int h, int frameSprite, int edge, int fill, boolean inside) {
        if (fill != -1) {
            g.setColor(fill);
            g.fillRect(x, y, w, h);
        }
        if (edge != -1) {
            g.setColor(edge);
            g.drawRect(x, y, w - 1, h - 1);
        }
        int cw = spriteWidth(frameSprite);
        int ch = spriteHeight(frameSprite);
        int ox = inside ? 0 : cw / 2;
        int oy = inside ? 0 : ch / 2;
        drawSprite(g, x - ox, y - oy, frameSprite, 0);
        drawSprite(g, x + w - cw + ox, y - oy, frameSprite, 1);
        drawSprite(g, x - ox, y + h - ch + oy, frameSprite, 2);
        drawSprite(g, x + w - cw + ox, y + h - ch + oy, frameSprite, 3);
    }

    /** 0 title, 1 small text, 2 menu items. */
    public static Font font(int i) {
        return fonts[i];
    }

    public static int fontHeight(int i) {
        return fonts[i].getHeight();
    }

    public static int lineHeight(int i) {
        return fontHeight(i);
    }

    public static int textWidth(String s, Font f) {
        return f.stringWidth(s);
    }

    public static int stringWidth(String s, Font f) {
        return textWidth(s, f);
    }

    /** Text in font at the anchor point, with a shadow one pixel down and right (0: none). */
    public static void drawText(Graphics g, int x, int y, String text, int font, int anchor, int unused, int colour, int shadow) {
        Font f = fonts[font];
        g.setFont(f);
        x = anchorX(x, f.stringWidth(text), anchor);
        y = anchorY(y, f.getHeight(), anchor);
        if (shadow != 0) {
            g.setColor(shadow);
            g.drawString(text, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(colour);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static int color(int i) {
        return palette[i];
    }

    public static void fillBox(Graphics g, int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
    }

    /** The slider track image tiled over a width. */
    public static void drawTrack(Graphics g, int x, int y, int w, int sprite) {
        MapRenderer.drawTiledRow(g, x, y, w, sprite, 0, 0);
    }

    /** The bar under the soft-key icons. */
    public static void drawSoftkeyBar(Graphics g) {
        g.setColor(color(12));
        g.fillRect(0, screenHeight - imageHeight(2) - 2, screenWidth, imageHeight(2) + 2);
    }

    public static void resetClip(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
    }
}
