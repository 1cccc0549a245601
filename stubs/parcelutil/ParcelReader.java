// Stand-in for Play services' SafeParcelReader (the safe-parcel read side).
package parcelutil;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.function.Function;

public final class ParcelReader {
    public static class ParseException extends RuntimeException {
        public ParseException(String message, Parcel parcel) {
            super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
        }
    }

    private static int size(int header, Parcel parcel) {
        return (header & 0xFFFF0000) != 0xFFFF0000 ? header >>> 16 : parcel.readInt();
    }

    /**
     * In Play services' SafeParcelReader, readHeader only reads the next field header, and
     * validateObjectHeader checks the object header. This stub's readHeader does the second job:
     * it checks the object header id and size bounds and returns the end position, not a field
     * header.
     */
    public static int readHeader(Parcel parcel) {
        int header = parcel.readInt();
        int size = size(header, parcel);
        int start = parcel.dataPosition();
        if ((header & 0xFFFF) != 0x4F45) throw new ParseException("Expected object header. Got 0x" + Integer.toHexString(header), parcel);
        int end = start + size;
        if (end < start || end > parcel.dataSize()) throw new ParseException("Size read is invalid start=" + start + " end=" + end, parcel);
        return end;
    }

    private static int expect(int size, Parcel parcel, int expected) {
        if (size != expected) throw new ParseException("Expected size " + expected + " got " + size, parcel);
        return size;
    }

    public static int readInt(int header, Parcel parcel) {
        expect(size(header, parcel), parcel, 4);
        return parcel.readInt();
    }

    public static long readLong(int header, Parcel parcel) {
        expect(size(header, parcel), parcel, 8);
        return parcel.readLong();
    }

    public static boolean readBoolean(int header, Parcel parcel) {
        return readInt(header, parcel) != 0;
    }

    public static Boolean readBooleanObject(int header, Parcel parcel) {
        int size = size(header, parcel);
        return size == 0 ? null : expect(size, parcel, 4) == 4 && parcel.readInt() != 0;
    }

    private static <T> T readSized(int header, Parcel parcel, Function<Parcel, T> read) {
        int size = size(header, parcel);
        int pos = parcel.dataPosition();
        if (size == 0) return null;
        T value = read.apply(parcel);
        parcel.setDataPosition(pos + size);
        return value;
    }

    public static String readString(int header, Parcel parcel) {
        return readSized(header, parcel, Parcel::readString);
    }

    public static IBinder readBinder(int header, Parcel parcel) {
        return readSized(header, parcel, Parcel::readStrongBinder);
    }

    public static Bundle readBundle(int header, Parcel parcel) {
        return readSized(header, parcel, Parcel::readBundle);
    }

    public static <T> T readParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return readSized(header, parcel, creator::createFromParcel);
    }

    public static <T> ArrayList<T> readTypedList(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return readSized(header, parcel, p -> p.createTypedArrayList(creator));
    }

    public static void skipField(int header, Parcel parcel) {
        int size = size(header, parcel);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static void checkEnd(int end, Parcel parcel) {
        if (parcel.dataPosition() != end) throw new ParseException("Overread allowed size end=" + end, parcel);
    }
}
