/*
 * Forwards each IRecordStore call to one RMS RecordStore, which stays open until closed.
 */
package game.platform;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class J2MERecordStore implements IRecordStore {

    private RecordStore recordStore;

    public J2MERecordStore(RecordStore recordStore) {
        this.recordStore = recordStore;
    }

    public byte[] getRecord(int recordId) throws RecordStoreException {
        // Throws InvalidRecordIDException for an unknown id and returns null for a record with no
        // data.
        return recordStore.getRecord(recordId);
    }

    public void closeRecordStore() throws RecordStoreException {
        // RMS counts opens, so the store really closes only after as many closes as opens.
        recordStore.closeRecordStore();
    }

    public int getNumRecords() throws RecordStoreException {
        return recordStore.getNumRecords();
    }

    public void setRecord(int recordId, byte[] newData, int offset, int numBytes) throws RecordStoreException {
        recordStore.setRecord(recordId, newData, offset, numBytes);
    }

    public void addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
        // RecordStore.addRecord returns the new id, which is discarded here.
        recordStore.addRecord(data, offset, numBytes);
    }
}
