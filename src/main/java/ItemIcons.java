/**
 * The item strip: count cells of icons with their segment fills, visibleCount the selected cell,
 * and the ring of entries around the centre.
 */
public final class ItemIcons {
    public static int mode;
    public static int count;
    public static int visibleCount;
    public static int[] iconIds;
    public static int[] slotFill;
    public static int segments = 1;
    public static int startX;
    public static int scrollPos;
    public static int[] entries;
    public static int entryCount;
    public static int headIndex;
    public static int selectedEntry;
    public static boolean selectedActive;
    public static int bobOffset;
    public static int offsetY;
    public static int animTick;

    /** A unit's four stats summed, eight points each. */
    public static int rating(int entry, boolean perPrice) {
        int rating = 0;
        for (int stat = 5; stat < 9; stat++) {
            rating += ItemData.unitStats[entry][stat] * 8;
        }
        return rating;
    }
}
