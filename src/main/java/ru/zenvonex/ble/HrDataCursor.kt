package ru.zenvonex.ble

import io.objectbox.Box
import io.objectbox.Cursor
import io.objectbox.Row

/** The store's cursor for HrData: the property ids under which HrRecordSchema keeps each field. */
class HrDataCursor(box: Box<HrData>) : Cursor<HrData>(box) {
    override fun read(id: Long, values: Row) = HrData(
        id,
        values[ID_STAMP] as Long? ?: 0,
        values[ID_DEVICE_ID] as String?,
        values[ID_DEVICE_NAME] as String?,
        (values[ID_HR] as Long? ?: 0).toInt()
    )

    companion object {
        const val ID_STAMP = 2
        const val ID_HR = 5
        const val ID_DEVICE_ID = 7
        const val ID_DEVICE_NAME = 4
    }
}
