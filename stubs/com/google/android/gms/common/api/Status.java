// Stand-in for Play services' Status: a result code with an optional message.
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.ConnectionResult;

public final class Status implements Parcelable {
    private final int statusCode;
    private final String statusMessage;
    private final PendingIntent resolution;

    /**
     * The ConnectionResult argument is dropped here, while Play services' Status keeps it.
     */
    public Status(int statusCode, String statusMessage, PendingIntent resolution, ConnectionResult connectionResult) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(statusCode);
        dest.writeString(statusMessage);
        dest.writeTypedObject(resolution, flags);
    }

    public static final Creator<Status> CREATOR = new Creator<Status>() {
        public Status createFromParcel(Parcel p) {
            return new Status(p.readInt(), p.readString(), p.readTypedObject(PendingIntent.CREATOR), null);
        }

        public Status[] newArray(int size) {
            return new Status[size];
        }
    };
}
