package app.ble.plugin;

import io.objectbox.Cursor;

import ru.zenvonex.ble.HrData;
import ru.zenvonex.ble.HrDataCursor;

/**
 * Writes one HrData record through the store's hrDataBox and sets the id it was given on the same
 * object the caller passed in.
 */
public final class SaveHrDataCoroutine extends Y9.i_2 implements fa.p_2 {
    public final Logger2 store;
    public final HrData hrData;

    public SaveHrDataCoroutine(Logger2 store, HrData hrToSave, W9.d_2 completion) {
        // The arity of 2 matches the two arguments that invoke takes.
        super(2, completion);
        this.store = store;
        this.hrData = hrToSave;
    }

    @Override
    public Object invoke(Object o, Object o1) {
        // Every call runs on a fresh instance made by create, so no state is carried over from an
        // earlier run.
        return ((SaveHrDataCoroutine) create((pa.D_2) o, (W9.d_2) o1)).invokeSuspend(S9.l.a);
    }

    @Override
    public final W9.d_2 create(Object value, W9.d_2 completion) {
        // The record reference is shared, not copied, so the id set later is visible to whoever
        // built this coroutine.
        SaveHrDataCoroutine co = new SaveHrDataCoroutine(store, hrData, completion);
        return co;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        X9.a_2 coroutineSuspended = X9.a_2.COROUTINE_SUSPENDED;
        F.e_2.c0(result);
        o9.a_2 box = (o9.a_2) store.hrDataBox;
        HrData hrData = this.hrData;

        // Inserts the record through a writer cursor and stores the assigned id.
        Cursor cursor = box.c();
        try {
            Cursor hrDataCursor = (HrDataCursor) cursor;
            String deviceId = hrData.getDeviceId();
            // A null device id is passed with property id 0, so no value is written for that
            // column.
            int deviceIdOffset = deviceId != (String) null ? HrDataCursor.ID_DEVICE_ID : 0;
            String deviceName = hrData.getDeviceName();

            int deviceNameOffset = deviceName != (String) null ? HrDataCursor.ID_DEVICE_NAME : 0;
            long id = hrData.getId();
            long stamp = hrData.getStampMillis();
            long hr = hrData.getHr();
            long j = hrDataCursor.b;

            // Returns the id the record was stored under; a record whose id is 0 gets a newly
            // assigned one.
            long id2 = Cursor.collect313311(j, id, 3, deviceIdOffset, deviceId, deviceNameOffset, deviceName, 0, null, 0, null, HrDataCursor.ID_STAMP, stamp, HrDataCursor.ID_HR, hr, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0d);
            hrData.setId(id2);
            // Reached only if the write and setId both succeeded.
            box.a(cursor);
        } finally {
            // Runs whether or not the write threw.
            box.e(cursor);
        }

        return S9.l.a;
    }
}
