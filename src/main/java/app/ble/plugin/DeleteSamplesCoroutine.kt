/*
 * Deletes each stored record whose stamp is below the cutoff, oldest first, by repeatedly querying
 * a batch of matching ids and removing it until a query finds none.
 */
package app.ble.plugin

class DeleteSamplesCoroutine(private val owner: DataOwner, private val olderThan: Long) {
    suspend fun run() {
        while (true) {
            val builder = owner.store.query()
            builder.less(HrRecordSchema.stampMillisField, olderThan)
            builder.order(HrRecordSchema.stampMillisField)
            // Removes matching records in batches of at most 100 ids
            val ids = builder.build().findIds(0, 100)
            // Each pass starts again at offset 0 because the previous batch is already gone, and
            // an empty batch ends the loop.
            if (ids.isNotEmpty()) {
                owner.store.removeByIds(ids.toList())
            } else {
                break
            }
        }
    }
}
