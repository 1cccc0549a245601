/*
 * Saves one heart-rate record into the store's ObjectBox box when run is called. It takes a writer
 * cursor, inserts the record, commits, and releases the cursor in a finally block even if the
 * insert throws.
 */
package app.ble.plugin;

import io.objectbox.Box;
import io.objectbox.Cursor;

import ru.zenvonex.ble.HrData;
import ru.zenvonex.ble.HrDataCursor;

public final class SaveHrDataCoroutine {
    public final Logger2 store;
    public final HrData hrData;

    public SaveHrDataCoroutine(Logger2 store, HrData hrToSave) {
        this.store = store;
        this.hrData = hrToSave;
    }

    public final void run() {
        Box<HrData> box = store.hrDataBox;
        HrData hrData = this.hrData;

        // Inserts the record through a writer cursor and stores the assigned id.
        Cursor cursor = box.getWriter();
        try {
            Cursor hrDataCursor = (HrDataCursor) cursor;
            String deviceId = hrData.getDeviceId();
            // A null device id is paired with property id 0 instead of the device-id property; the
            // device name below follows the same rule.
            int deviceIdOffset = deviceId != (String) null ? HrDataCursor.ID_DEVICE_ID : 0;
            String deviceName = hrData.getDeviceName();

            int deviceNameOffset = deviceName != (String) null ? HrDataCursor.ID_DEVICE_NAME : 0;
            long id = hrData.getId();
            long stamp = hrData.getStampMillis();
            long hr = hrData.getHr();
            long j = hrDataCursor.cursor;

            long id2 = Cursor.collect313311(j, id, 3, deviceIdOffset, deviceId, deviceNameOffset, deviceName, 0, null, 0, null, HrDataCursor.ID_STAMP, stamp, HrDataCursor.ID_HR, hr, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0d);
            // The returned id is written back, so the caller's HrData object carries it.
            hrData.setId(id2);
            // Commit runs only if the insert did not throw; otherwise the writer is released
            // uncommitted.
            box.commitWriter(cursor);
        } finally {
            box.releaseWriter(cursor);
        }
    }
}
