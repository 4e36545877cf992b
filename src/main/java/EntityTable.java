/**
 * The people on the map, 35 records: [0] unit code, [1],[2] tile, [3],[4] offset in the tile,
 * [12],[13] movement, [14] state, [16] walking step, [21] facing, [22] appearance, [25] slot.
 * The appearance code holds the variant (bit 0), the head frame plus 1 (bits 1-3, 0: no head),
 * the torso frame (bits 4-6), and the arms (bits 7-9) and feet (bits 10-11) sprite variants.
 */
public final class EntityTable {
    public static short[][] records = new short[35][26];

    public static int variant(int code) {
        return code & 1;
    }

    public static int headFrame(int code) {
        return code >> 1 & 7;
    }

    public static int torsoFrame(int code) {
        return code >> 4 & 7;
    }

    public static int armsVariant(int code) {
        return code >> 7 & 7;
    }

    public static int feetVariant(int code) {
        return code >> 10 & 3;
    }
}
