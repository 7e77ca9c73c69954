package PellaLor;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A value kept under a name in the record store: one store a name, its value in record 1.
 */
public final class ScoreStore {
	/**
	 * Gives "" when nothing is kept under the name.
	 */
	public static String read(String name) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, false);
			String value = new String(store.getRecord(1));
			store.closeRecordStore();
			return value;
		} catch (RecordStoreException e) {
			return "";
		}
	}

	public static void write(String name, String value) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			byte[] data = value.getBytes();
			if (store.getNumRecords() == 0)
				store.addRecord(data, 0, data.length);
			else
				store.setRecord(1, data, 0, data.length);
			store.closeRecordStore();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}
}
