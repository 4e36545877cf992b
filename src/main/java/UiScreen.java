import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One menu screen: its items (int arrays, p[0] the action and p[1] the height), their wrapped
 * lines, title, soft keys (-1: none), margins and the area they leave, focus and scroll. The
 * static cursor and cell fields describe the item being drawn.
 */
public final class UiScreen {
    public static int cursorX;
    public static int cursorY;
    public static int cellWidth;
    public static int cellHeight;
    public static int cellCenterY;

    public int state;
    public int type;
    public int leftCommand = -1;
    public int leftCommandParam;
    public int leftCommandIcon;
    public int rightCommand = -1;
    public int rightCommandParam;
    public int rightCommandIcon;
    public int marginLeft;
    public int marginRight;
    public int marginTop;
    public int marginBottom;
    public int left;
    public int top;
    public int width;
    public int height;
    public boolean scrollable = true;
    public int focus = -1;
    public int scrollY;
    /** The focus has moved: the next draw scrolls it into view. */
    public boolean followFocus;
    /** Items are hidden above. */
    public boolean showLeftArrow;
    /** Items are hidden below. */
    public boolean showRightArrow;
    private String title;
    private Vector items = new Vector();
    private Vector lines = new Vector();
    private Vector enabled = new Vector();

    /** Empties the screen for ScreenManager.reset. */
    public void clear() {
        items.removeAllElements();
        lines.removeAllElements();
        enabled.removeAllElements();
        title = null;
        leftCommand = rightCommand = -1;
        focus = -1;
        scrollY = 0;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int itemCount() {
        return items.size();
    }

    public int[] item(int i) {
        return (int[]) items.elementAt(i);
    }

    public boolean isEnabled(int i) {
        return enabled.elementAt(i) == null;
    }

    public void addItem(int[] item) {
        insertItem(item, items.size());
    }

    public void insertItem(int[] item, int i) {
        items.insertElementAt(item, i);
        lines.insertElementAt(new String[0], i);
        enabled.insertElementAt(null, i);
    }

    /** Item i becomes an empty spacer. */
    public void addSpacer(int i) {
        items.setElementAt(new int[]{106, 0, 0, 0}, i);
    }

    /** Off: the item is drawn disabled and cannot be chosen. */
    public void setItemChecked(int i, boolean on) {
        enabled.setElementAt(on ? null : Boolean.FALSE, i);
    }

    public void setLines(int i, Object wrapped) {
        lines.setElementAt(wrapped, i);
    }

    public String[] getLines(int i) {
        return (String[]) lines.elementAt(i);
    }

    public static String[] toLines(Object wrapped) {
        return (String[]) wrapped;
    }

    /** The text wrapped to the screen's width, or null for no text. */
    public Object wrapText(int i, String text, int font) {
        return wrapTextAround(i, text, font, width, 0, 0);
    }

    /** The first besideLines lines are wrapped indent pixels narrower, beside an image. */
    public Object wrapTextAround(int i, String text, int font, int width, int besideLines, int indent) {
        return text == null ? null : wrap(text, Draw.font(font), width, width - indent, besideLines);
    }

    /** Word wraps text, | breaking a line; the first besideLines lines get besideWidth. */
    public static String[] wrap(String text, Font font, int width, int besideWidth, int besideLines) {
        Vector result = new Vector();
        StringBuffer line = new StringBuffer();
        int start = 0;
        while (start <= text.length()) {
            int end = start;
            while (end < text.length() && text.charAt(end) != ' ' && text.charAt(end) != '|') {
                end++;
            }
            String word = text.substring(start, end);
            int limit = result.size() < besideLines ? besideWidth : width;
            if (line.length() > 0 && font.stringWidth(new StringBuffer().append(line).append(' ').append(word).toString()) > limit) {
                result.addElement(line.toString());
                line.setLength(0);
            }
            line.append(line.length() > 0 ? " " : "").append(word);
            if (end >= text.length() || text.charAt(end) == '|') {
                result.addElement(line.toString());
                line.setLength(0);
            }
            start = end + 1;
        }
        String[] wrapped = new String[result.size()];
        result.copyInto(wrapped);
        return wrapped;
    }

    public int contentHeight() {
        int sum = 0;
        for (int i = 0; i < items.size(); i++) {
            sum += item(i)[1];
        }
        return sum;
    }

    public void drawTitleBar(Graphics g, int y, int w, int h, int colour, int shadow) {
        g.setColor(Draw.color(12));
        g.fillRect(0, y, w, h + 4);
        Draw.drawText(g, w / 2, y + 2, title, 0, Graphics.TOP | Graphics.HCENTER, 0, colour, shadow);
    }

    /**
     * Draws the items from y (0: the top of the area; else below a header drawn at y), scrolled
     * so that a newly focused item shows.
     */
    public void drawItems(Graphics g, int y) {
        int start = y != 0 ? y + 11 + Draw.imageHeight(0) : top;
        int room = top + height - start;
        int focusTop = 0;
        for (int i = 0; i < items.size(); i++) {
            int[] p = item(i);
            MenuRenderer.measureItem(this, i, p[0], p, i == focus);
            if (i < focus) {
                focusTop += p[1];
            }
        }
        if (followFocus && focusTop + item(focus)[1] - scrollY > room) {
            scrollY = focusTop + item(focus)[1] - room;
        }
        if (followFocus && focusTop < scrollY) {
            scrollY = focusTop;
        }
        followFocus = false;
        int content = contentHeight();
        if (!scrollable || scrollY > content - room) {
            scrollY = Math.max(0, scrollable ? content - room : 0);
        }
        showLeftArrow = scrollY > 0;
        showRightArrow = content - scrollY > room;
        int itemY = start - scrollY;
        for (int i = 0; i < items.size(); i++) {
            int[] p = item(i);
            cursorX = left;
            cursorY = itemY;
            cellWidth = width;
            cellHeight = p[1];
            cellCenterY = itemY + p[1] / 2;
            if (itemY + p[1] > start && itemY < top + height) {
                MenuRenderer.drawItem(g, this, itemY, i, p[0], isEnabled(i), i == focus, p);
            }
            itemY += p[1];
        }
        Draw.resetClip(g);
    }

    public void drawLines(Graphics g, String[] lines, int font, int anchor, int pad, int colour, int shadow) {
        if (lines != null) {
            drawLineRange(g, lines, 0, lines.length, font, anchor, pad, colour, shadow);
        }
    }

    /** Lines from..to-1 from the cursor down, placed by anchor across the cell; pad * 5 px above. */
    public void drawLineRange(Graphics g, String[] lines, int from, int to, int font, int anchor, int pad, int colour, int shadow) {
        int x = cursorX;
        int textAnchor = Graphics.TOP | Graphics.LEFT;
        if ((anchor & Graphics.HCENTER) != 0) {
            x += cellWidth / 2;
            textAnchor = Graphics.TOP | Graphics.HCENTER;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x += cellWidth;
            textAnchor = Graphics.TOP | Graphics.RIGHT;
        }
        for (int i = from; i < to && i < lines.length; i++) {
            Draw.drawText(g, x, cursorY + pad * 5 + (i - from) * Draw.lineHeight(font), lines[i], font, textAnchor, 0, colour, shadow);
        }
    }

    /** A button's text centred in the cell; a cell grown by a description keeps it on top. */
    public void drawLabel(Graphics g, String text, int font, int anchor, int pad, int colour, int shadow, boolean focused) {
        int y = cellHeight > Draw.lineHeight(font) + 15 ? cursorY + Draw.lineHeight(font) * 3 / 4 : cellCenterY;
        Draw.drawText(g, cursorX + cellWidth / 2, y, text, font, anchor, 0, colour, shadow);
    }
}
