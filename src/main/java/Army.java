/**
 * The army: its formation, the hit points of each cell, the band of levels per selected row, and
 * the build state of units and items.
 */
public final class Army {
    public static int currentIndex;
    public static int columnCount = 1;
    public static int cellCount;
    public static int selectedRow;
    public static byte[][] slotGrid;
    public static int[] unitHp;
    public static int[] unitMaxHp;
    public static int[] unitThreshold;
    public static int cursorPercent;
    public static int cursorOffset;
    public static int moraleValue;
    public static int strengthValue;
    public static int reserveCount;
    public static int orderState;
    public static boolean attacking;
    public static boolean defending;
    public static int actions;
    public static int waitTicks;
    public static int[] countA;
    public static int[] countB;
    public static int[] unitProgress;
    public static int[] itemProgress;
    public static boolean[] unitDone;
    public static boolean[] itemDone;

    public static boolean isUnitDone(int entry) {
        return unitDone[entry];
    }

    public static boolean isItemDone(int entry) {
        return itemDone[entry];
    }
}
