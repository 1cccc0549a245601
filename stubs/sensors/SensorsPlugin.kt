// Stands in for the sensors_plus plugin: one stream handler per sensor with its sampling period and listener.
package sensors

import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager

class SensorsPlugin(sensorManager: SensorManager) {
    class StreamHandler(val sensorManager: SensorManager, sensorType: Int) {
        val sensor: Sensor? = sensorManager.getDefaultSensor(sensorType)
        var samplingPeriod = SensorManager.SENSOR_DELAY_NORMAL
        var sensorEventListener: SensorEventListener? = null
    }

    val userAccelStreamHandler = StreamHandler(sensorManager, Sensor.TYPE_LINEAR_ACCELERATION)
    val accelerometerStreamHandler = StreamHandler(sensorManager, Sensor.TYPE_ACCELEROMETER)
    val gyroscopeStreamHandler = StreamHandler(sensorManager, Sensor.TYPE_GYROSCOPE)
    val magnetometerStreamHandler = StreamHandler(sensorManager, Sensor.TYPE_MAGNETIC_FIELD)
}
