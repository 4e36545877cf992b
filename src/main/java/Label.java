import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A block of text of a given width. Mode 0 wraps the text into lines of the width. Mode 5 keeps
 * one line and, when it is wider than the label, scrolls it sideways one pixel per draw, with
 * lineGap pixels before the text repeats; reset() returns it to the start.
 */
public final class Label {
    /** Height of the text set. */
    public int height;
    /** Width of the area the text shows in. */
    public int visibleWidth;
    public int lineGap;
    public int lineHeight;
    private int width;
    private int maxHeight;
    private int mode;
    private int align;
    private int[] style;
    private String[] lines = new String[0];
    private int scroll;

    public Label(int width, int height, int mode) {
        resize(width, height, mode);
        visibleWidth = width;
    }

    public void resize(int width, int height, int mode) {
        this.width = width;
        this.maxHeight = height;
        this.mode = mode;
    }

    /** The anchor of the lines inside the label; setText takes the style's text anchor. */
    public void setAlign(int anchor) {
        align = anchor;
    }

    /** style: {text anchor, 0, line height, font, 0, colour, shadow colour}. */
    public void setText(String text, int[] style) {
        this.style = style;
        align = style[0];
        lineHeight = style[2];
        Font font = Draw.font(style[3]);
        lines = mode == 5 ? new String[]{text} : UiScreen.wrap(text, font, width, width, 0);
        height = lines.length * lineHeight;
    }

    public void reset() {
        scroll = 0;
    }

    public void draw(Graphics g, int x, int y, int anchor) {
        if (style == null) {
            return;
        }
        if ((anchor & Graphics.HCENTER) != 0) x -= width / 2;
        if ((anchor & Graphics.RIGHT) != 0) x -= width;
        if ((anchor & Graphics.VCENTER) != 0) y -= height / 2;
        if ((anchor & Graphics.BOTTOM) != 0) y -= height;
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(x, y, visibleWidth, Math.max(height, maxHeight));
        Font font = Draw.font(style[3]);
        for (int i = 0; i < lines.length; i++) {
            int textWidth = font.stringWidth(lines[i]);
            int lineX = x;
            if (mode == 5 && textWidth > width) {
                // Scrolls one step per draw and draws a second copy after the gap.
                lineX -= scroll;
                if (++scroll > textWidth + lineGap) {
                    scroll = 0;
                }
                Draw.drawText(g, lineX + textWidth + lineGap, y, lines[i], style[3], 20, 0, style[5], style[6]);
            } else if ((align & Graphics.HCENTER) != 0) {
                lineX += (width - textWidth) / 2;
            } else if ((align & Graphics.RIGHT) != 0) {
                lineX += width - textWidth;
            }
            Draw.drawText(g, lineX, y + i * lineHeight, lines[i], style[3], 20, 0, style[5], style[6]);
        }
        g.setClip(cx, cy, cw, ch);
    }
}
