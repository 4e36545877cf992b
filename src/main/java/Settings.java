/*
 * Saves and restores settings as one RMS record in a fixed order: two ints, the options bytes, the
 * total score, then a length-prefixed list of level scores. Load and save must keep this order.
 * Errors are printed and otherwise dropped.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The saved settings, one RMS record: levels reached (a bit per level), unlock flags, options and
 * scores.
 */
public final class Settings {
    public static int levelMask;
    public static int unlockFlags;
    public static byte[] options = MenuRenderer.createFlags();
    /**
     * RMS numbers records from 1, so in a new store the addRecord in save gets this id.
     */
    private static final int RECORD = 1;

    public static void load() {
        try {
            if (HG.getRecords().hasRecord(RECORD)) {
                DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(HG.getRecords().store.getRecord(RECORD)));
                levelMask = in.readInt();
                unlockFlags = in.readInt();
                // readFully reads exactly options.length bytes, so the stored array must have the
                // length createFlags gives.
                in.readFully(options);
                GameState.totalScore = in.readInt();
                // Replaces the array with the stored length, which can differ from the count
                // ItemData.load set.
                GameState.levelScores = new int[in.readInt()];
                for (int i = 0; i < GameState.levelScores.length; i++) {
                    GameState.levelScores[i] = in.readInt();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(levelMask);
            out.writeInt(unlockFlags);
            out.write(options);
            out.writeInt(GameState.totalScore);
            out.writeInt(GameState.levelScores.length);
            for (int i = 0; i < GameState.levelScores.length; i++) {
                out.writeInt(GameState.levelScores[i]);
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = HG.getRecords().store;
            // An existing record is overwritten in place; otherwise it is added.
            if (HG.getRecords().hasRecord(RECORD)) {
                store.setRecord(RECORD, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
