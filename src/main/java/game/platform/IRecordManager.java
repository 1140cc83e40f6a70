/*
 * Opens, deletes and lists persistent record stores; J2MERecordManager uses J2ME RMS.
 */
package game.platform;

public interface IRecordManager {

    public IRecordStore openRecordStore(String name, boolean create) throws Exception;

    public void deleteRecordStore(String name) throws Exception;

    public String[] listRecordStores();
}
