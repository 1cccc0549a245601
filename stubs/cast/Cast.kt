// Stand-ins for the Cast SDK's internal client, its remote service proxy, a request payload, the media request callback and MediaError.
package cast

import android.os.Parcel
import android.os.Parcelable

class CastClient(val service: Any?)

class CastServiceStub {
    val calls = ArrayList<Pair<Int, ByteArray>>()

    fun zza(): Parcel = Parcel.obtain()

    fun zzd(code: Int, data: Parcel) {
        calls.add(code to data.marshall())
        data.recycle()
    }
}

class RequestData(val payload: Parcelable?)

class RequestError

interface RequestCallback {
    fun onRequestReplaced(requestId: String?, playerClientState: Long, responseTimestamp: Long, renderTimestamp: Long)

    fun onRequestCompleted(requestId: String?, playerClientState: Long, responseTimestamp: Int, response: RequestError?, renderTimestamp: Long, statusCode: Long)
}
