/*
 * Opens or creates a named RMS store; hasRecord probes an id by asking its size, where any
 * exception means no record.
 */
import javax.microedition.rms.RecordStore;

/** The game's record store. */
public final class Records {
    public RecordStore store;

    public Records(String name) throws Exception {
        store = RecordStore.openRecordStore(name, true);
    }

    public boolean hasRecord(int id) {
        try {
            store.getRecordSize(id);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
