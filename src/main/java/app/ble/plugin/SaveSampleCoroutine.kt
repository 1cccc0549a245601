/*
 * Sends one sample to the owner's source, where the processing loop receives it.
 */
package app.ble.plugin

import ru.zenvonex.ble.HrData

class SaveSampleCoroutine(private val owner: DataOwner, private val data: HrData) {
    suspend fun run() {
        owner.source.send(data)
    }
}
