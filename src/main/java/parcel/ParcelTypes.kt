/*
 * Parcelable wrappers around Play Services fitness types, each writing its fields in one fixed
 * order and reading them back through the shared creator helper. DeviceInfo, AppInfo and Session
 * read back exactly what their writeToParcel writes, while DataSourceInfo leaves reading to
 * MultiParcelCreator.
 */
package parcel

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Device
import java.util.concurrent.TimeUnit

/** The parcelable types MultiParcelCreator reads beside its own kinds: device, app and session, each in its own layout. */
class DeviceInfo(manufacturer: String?, model: String?, uid: String?) : Device(manufacturer, model, uid), Parcelable {
    override fun describeContents() = 0
    /**
     * The three strings go as one array, so the creator reads them back by index 0, 1 and 2; a
     * parcel without the array fails on the !!.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeStringArray(arrayOf(manufacturer, model, uid))

    companion object {
        @JvmField val CREATOR = creator { p -> p.createStringArray()!!.let { DeviceInfo(it[0], it[1], it[2]) } }
    }
}

class AppInfo(val packageName: String?) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(packageName)

    companion object {
        @JvmField val CREATOR = creator { AppInfo(it.readString()) }
    }
}

class Session(start: Long, end: Long, name: String?, identifier: String?) :
    com.google.android.gms.fitness.data.Session(start, end, name, identifier), Parcelable {
    override fun describeContents() = 0
    /**
     * The field order must match the creator's: start, end, name, identifier.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeLong(getStartTime(TimeUnit.MILLISECONDS)); writeLong(getEndTime(TimeUnit.MILLISECONDS)); writeString(name); writeString(identifier)
    }

    companion object {
        /**
         * Arguments are evaluated left to right, so the two readLong calls give start and then
         * end.
         */
        @JvmField val CREATOR = creator { Session(it.readLong(), it.readLong(), it.readString(), it.readString()) }
    }
}

/**
 * The reified T lets newArray build a typed Array<T?>; each CREATOR here except DataSourceInfo's
 * comes from this helper.
 */
private inline fun <reified T> creator(crossinline read: (Parcel) -> T) = object : Parcelable.Creator<T> {
    override fun createFromParcel(p: Parcel) = read(p)
    override fun newArray(size: Int) = arrayOfNulls<T>(size)
}

/** A fitness data source read by MultiParcelCreator kind 0. */
class DataSourceInfo(dataType: DataType?, type: Int, device: DeviceInfo?, val app: AppInfo?, streamName: String?) :
    DataSource(dataType, type, device, app?.packageName, streamName) {
    companion object {
        @JvmField val CREATOR = MultiParcelCreator(0)
    }
}

/** A named, formatted field with an optional flag, read by MultiParcelCreator kind 1. */
class ListenerInfo(val name: String?, val format: Int, val optional: Boolean?)
