// Stand-ins for Google Fit's internal request parcelables, as MultiParcelCreator reads them.
package requests

import android.app.PendingIntent
import android.os.IBinder
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.internal.fitness.zzco

class SourceRegistrationRequest(
    val dataSource: DataSource?, val dataType: DataType?, val listener: IBinder?, val samplingRate: Long, val fastestRate: Long,
    val intent: PendingIntent?, val maxLatency: Long, val accuracyMode: Int, val timeOut: Long, val callback: IBinder?
)

class PendingIntentRequest(val intent: PendingIntent?, val callback: IBinder?)

class DataTypesRequest(val dataTypes: List<DataType>?, val firstCallback: IBinder?, val mode: Int, val secondCallback: IBinder?)

class SourceListenerRequest(val dataType: DataType?, val dataSource: DataSource?, val callback: zzco?)

class DataSetRequest(val dataSet: DataSet?, val callback: IBinder?, val flag: Boolean)

class NamedCallbackRequest(val callback: IBinder?, val name: String?)

class CallbackRequest(val callback: IBinder?)
