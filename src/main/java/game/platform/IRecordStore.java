/*
 * One open record store; in the J2ME implementation, record ids start at 1 and setRecord replaces
 * an existing record.
 */
package game.platform;

public interface IRecordStore {

    public byte[] getRecord(int id) throws Exception;

    public void closeRecordStore() throws Exception;

    public int getNumRecords() throws Exception;

    public void setRecord(int id, byte[] data, int offset, int numBytes) throws Exception;

    public void addRecord(byte[] data, int offset, int numBytes) throws Exception;
}
