/*
 * Passes calls to static RMS RecordStore methods, wrapping each opened store in J2MERecordStore.
 */
package game.platform;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class J2MERecordManager implements IRecordManager {

    public IRecordStore openRecordStore(String name, boolean createIfNecessary) throws RecordStoreException {
        // With createIfNecessary false, a missing store raises RecordStoreNotFoundException.
        return new J2MERecordStore(RecordStore.openRecordStore(name, createIfNecessary));
    }

    public void deleteRecordStore(String name) throws RecordStoreException {
        RecordStore.deleteRecordStore(name);
    }

    public String[] listRecordStores() {
        // RMS returns null, not an empty array, when the suite has no stores.
        return RecordStore.listRecordStores();
    }
}
