package app.ble.plugin

import io.objectbox.Box
import java.util.logging.Logger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import ru.zenvonex.ble.HrData
import ru.zenvonex.ble.HrDataCursor

typealias DataOwner = Logger2

/**
 * The heart-rate store. Samples go through source to ProcessSamplesCoroutine, which saves them on
 * dispatcher; creating the store starts that loop.
 */
class Logger2(val dispatcher: CoroutineContext = Dispatchers.IO.limitedParallelism(1)) {
    val logger: Logger = Logger.getLogger("ru.zenvonex.ble.Trainings")
    val source = Channel<Any>(Channel.UNLIMITED)
    @JvmField
    val hrDataBox = Box<HrData>(::HrDataCursor)
    val store get() = hrDataBox
    private val scope = CoroutineScope(SupervisorJob() + dispatcher + TrainingExceptionHandler(CoroutineExceptionHandler))

    init {
        scope.launch { ProcessSamplesCoroutine(this@Logger2).run() }
    }

    fun isEnabled() = scope.isActive

    fun addSample(data: HrData) {
        scope.launch { SaveSampleCoroutine(this@Logger2, data).run() }
    }

    /** The stored readings, oldest first, each as JSON. */
    fun points(): List<String> =
        hrDataBox.query().order(HrRecordSchema.stampMillisField).build().find().map { Json.encodeToString(HrDataSerializer, it) }

    companion object {
        /** The process's store, made on first use. */
        @JvmStatic
        @Synchronized
        fun obtain(): Logger2 = FitnessBlePlugin.logger ?: Logger2().also { FitnessBlePlugin.logger = it }
    }
}
