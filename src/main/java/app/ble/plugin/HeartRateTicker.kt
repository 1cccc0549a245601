/*
 * Runs one tick that publishes a heart-rate sample for HRPService, with kind choosing the mode.
 * Kind 0 publishes a "gps" sample whose rate is service.invalidId. Any other kind moves a demo
 * rate by a small random step. Each tick logs the sample if FitnessBlePlugin.logger exists, writes
 * the rate and timestamp into a Bundle, stores that Bundle as lastStatus, and sends it with code 3
 * to every callback receiver.
 */
package app.ble.plugin

import ru.zenvonex.ble.HRPService
import ru.zenvonex.ble.HrData
import ru.zenvonex.ble.R

class HeartRateTicker(
    private val service: HRPService,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val now = System.currentTimeMillis()
                FitnessBlePlugin.logger?.addSample(
                    HrData(
                        id = "gps",
                        name = service.resources.getString(R.string.notification_name_gps),
                        stamp = now,
                        hr = service.invalidId
                    )
                )

                // The same object from notificationManager.value is filled again on each tick, so
                // lastStatus and every message point to one Bundle whose hr and stamp are
                // overwritten.
                val value = service.notificationManager.value

                value.putInt("hr", service.invalidId)
                value.putLong("stamp", now)
                service.lastStatus = value
                service.callbackReceivers.forEach { it.send(3, value) }
            }
            else -> {
                val now = System.currentTimeMillis()
                // nextInt(5) minus 2 gives a step from -2 to 2, and the result is clamped to
                // 40–180. For example, 179 plus 2 gives 181, which becomes 180.
                service.fallbackHeartRate += (service.random.nextInt(5) - 2)
                if (service.fallbackHeartRate > 180) service.fallbackHeartRate = 180
                if (service.fallbackHeartRate < 40) service.fallbackHeartRate = 40

                FitnessBlePlugin.logger?.addSample(HrData(
                    id = "demo",
                    name = service.resources.getString(R.string.notification_name_demo),
                    stamp = now,
                    hr = service.fallbackHeartRate
                ))

                // As in the gps case, this object is reused and overwritten on every tick.
                val data = service.handler.value

                data.putInt("hr", service.fallbackHeartRate)
                data.putLong("stamp", now)
                service.lastStatus = data
                service.callbackReceivers.forEach { it.send(3, data) }
            }
        }
    }
}
