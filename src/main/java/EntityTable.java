/**
 * The people on the map, 35 records: [0] unit code, [1],[2] tile, [3],[4] offset in the tile,
 * [12],[13] movement, [14] state, [16] walking step, [21] facing, [22] appearance, [25] slot.
 * The appearance code holds variant (bit 0), badge (bits 1-3), shadow (bits 4-6), body (bits
 * 7-9) and head (bits 10-11).
 */
public final class EntityTable {
    public static short[][] records = new short[35][26];

    public static int variant(int code) {
        return code & 1;
    }

    public static int badgeFrame(int code) {
        return code >> 1 & 7;
    }

    public static int shadowFrame(int code) {
        return code >> 4 & 7;
    }

    public static int bodyFrame(int code) {
        return code >> 7 & 7;
    }

    public static int headFrame(int code) {
        return code >> 10 & 3;
    }
}
