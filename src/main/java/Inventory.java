/**
 * The inventory screens' state: the list (entries, cursor row and first visible entry), the tab
 * panel (tabs, the item of each, the quantity slider) and the grid (slots by row and column).
 */
public final class Inventory {
    public static int[] frameBases;

    public static byte[] entries;
    public static int entryCount;
    public static int cursor;
    public static int firstVisible;
    /** The list shows units (else items). */
    public static boolean unitMode;
    public static boolean scrollable;
    public static byte[] unitEntries;
    public static byte[] itemEntries;

    public static int tabCount;
    public static int[] tabIcons;
    public static int[] tabItems;
    public static int currentTab;
    public static boolean quantityMode;
    public static int selectedItem;

    public static int[][] slots;
    /** Rows of the grid. */
    public static int itemCount;
    public static int slotRow;
    public static int slotColumn;
    public static int rowOffset;
    public static int columnOffset;
    public static int displayMode;

    /** Makes the item selected and puts its name and description into the two labels. */
    public static void selectSlot(int item) {
        selectedItem = item;
        int[] style = {20, 0, Draw.fontHeight(1), 1, 0, 16777215, 0};
        GameState.titleLabel.setText(Strings.get(ItemData.itemStats[item][1]), style);
        GameState.titleLabel.reset();
        GameState.detailLabel.setText(Strings.get(ItemData.itemStats[item][4]), style);
    }
}
