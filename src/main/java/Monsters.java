/**
 * monsterTable[i]: [0] record, [13] counter, [14] + [15] * 10000 its turn. heroTable[i]: [0]
 * record, [9] level row, [10] counter, [11] + [12] * 10000 its turn.
 */
public final class Monsters {
    public static int[][] monsterTable;
    public static int[][] heroTable;
}
