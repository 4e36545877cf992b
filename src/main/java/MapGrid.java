import javax.microedition.media.Manager;

/**
 * The level's map: its regions and, per cell, terrain, overlay and decor walls, extra layer, and
 * whether it is open and revealed. Objects come from SlotTable's main slots.
 */
public final class MapGrid {
    public static int mapWidth;
    public static int mapHeight;
    public static int regionCount;
    public static int[][] regions;
    public static int[][] terrain;
    public static int[][] overlay;
    public static int[][] decor;
    public static int[][] extra;
    public static int[][] open;
    public static int[][] revealed;
    public static byte[] unitTypeOf;
    public static int labelShift;
    // The highlighted footprint of the selected object.
    public static int originX;
    public static int originY;
    public static int selectedX = -1;
    public static int selectedY = -1;

    private static boolean inside(int x, int y) {
        return x >= 0 && y >= 0 && x < mapWidth && y < mapHeight;
    }

    public static int terrainAt(int x, int y) {
        return terrain[y][x];
    }

    public static byte overlayAt(int x, int y) {
        return (byte) overlay[y][x];
    }

    public static byte decorAt(int x, int y) {
        return (byte) decor[y][x];
    }

    public static byte extraAt(int x, int y) {
        return (byte) extra[y][x];
    }

    public static boolean isOpen(int x, int y) {
        return inside(x, y) && open[y][x] != 0;
    }

    public static boolean isRevealed(int x, int y) {
        return revealed[y][x] != 0;
    }

    /** The main slot of the placed object covering the cell, or -1. */
    public static int slotAt(int x, int y) {
        for (int slot = 0; slot < 100; slot++) {
            int type = SlotTable.slotData[0][slot];
            if (type != 0 && SlotTable.slotData[7][slot] < 0) {
                int dx = x - SlotTable.slotData[1][slot];
                int dy = y - SlotTable.slotData[2][slot];
                if (dx >= 0 && dy >= 0 && dx < width(slot) && dy < height(slot)) {
                    return slot;
                }
            }
        }
        return -1;
    }

    /** The object's width on the map: orientation 1 swaps the type's width and height. */
    public static int width(int slot) {
        return ItemData.table[SlotTable.slotData[0][slot]][SlotTable.slotData[5][slot] & 1];
    }

    public static int height(int slot) {
        return ItemData.table[SlotTable.slotData[0][slot]][1 - (SlotTable.slotData[5][slot] & 1)];
    }

    /** The piece id of the object covering the cell, 0 if none. */
    public static byte unitAt(int x, int y, boolean unused) {
        int slot = slotAt(x, y);
        if (slot < 0) {
            return 0;
        }
        int piece = x - SlotTable.slotData[1][slot] + (y - SlotTable.slotData[2][slot]) * width(slot);
        return (byte) (Inventory.frameBases[SlotTable.slotData[0][slot]] + piece);
    }

    /** The orientation of the object covering the cell. */
    public static int facingAt(int x, int y) {
        int slot = slotAt(x, y);
        return slot < 0 ? 0 : SlotTable.slotData[5][slot] & 1;
    }

    /** No action of this game picks cells in a range. */
    public static boolean isInRange(int x, int y) {
        return false;
    }

    /** Action type 0, the plain cursor, can always be used. */
    public static boolean canUse(int actionType, int count) {
        return actionType == 0;
    }

    /** A short tone while the sound option (1) is on, raised by the pitch option (2). */
    public static void playSound(int id) {
        if (HG.getOption(1) != 0) {
            try {
                Manager.playTone(60 + id + HG.getOption(2), 120, 80);
            } catch (Exception e) {
                // No tone on this phone.
            }
        }
    }
}
