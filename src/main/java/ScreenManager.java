import java.util.Hashtable;

/**
 * The screen definitions of /screens.txt: under "@state" a row with the screen type, then one row
 * per item, the int array MenuRenderer reads.
 */
public final class ScreenManager {
    private static Hashtable definitions;

    public static void load() {
        definitions = Data.read("/screens.txt");
    }

    /**
     * Clears the screen and loads its state's items, each passed through
     * MenuRenderer.handleAction; the header items it applies are not kept.
     */
    public static void reset(UiScreen screen) {
        screen.clear();
        Strings.releaseTemporary();
        int[][] rows = (int[][]) definitions.get(String.valueOf(screen.state));
        screen.type = rows[0][0];
        for (int r = 1; r < rows.length; r++) {
            int[] p = new int[Math.max(rows[r].length, 9)];
            System.arraycopy(rows[r], 0, p, 0, rows[r].length);
            if (MenuRenderer.handleAction(screen, p[0], p)) {
                screen.addItem(p);
            }
        }
    }
}
