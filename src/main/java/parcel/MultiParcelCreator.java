/*
 * Rebuilds one of a fixed set of fitness, location and activity objects from a Parcel, picking the
 * decoder by the integer given at construction, so one creator class can act as the CREATOR for
 * many types. Every decoder has the same shape. ParcelReader.readHeader yields the end position of
 * the record, and a loop reads one int header per field and dispatches on its low 16 bits.
 * Recognised ids are read with the matching ParcelReader call, any other id goes to skipField, and
 * checkEnd is called with the end position before the object is built. Fields that never appear
 * keep the local default set before the loop, and newArray switches on the same kind so arrays
 * match what createFromParcel returns.
 */
package parcel;

import android.app.PendingIntent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.RawBucket;
import com.google.android.gms.fitness.data.RawDataSet;
import com.google.android.gms.internal.fitness.zzco;
import com.google.android.gms.internal.location.zze;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.LocationResult;

import java.util.ArrayList;
import java.util.List;

import locations.TransitionEntry;
import parcelutil.ParcelReader;
import requests.CallbackRequest;
import requests.DataSetRequest;
import requests.DataTypesRequest;
import requests.NamedCallbackRequest;
import requests.PendingIntentRequest;
import requests.SourceListenerRequest;
import requests.SourceRegistrationRequest;

/**
 * Holds no state but the final kind, so one instance per type can be shared. The mapping from kind
 * to type lives in both switches below, and the two must be edited together whenever a kind is
 * added or renumbered.
 */
public final class MultiParcelCreator implements Parcelable.Creator {
   /**
    * Selects the decoded type: 0 through 15 pick an explicit case, and any other value, negatives
    * included, falls to the default branch that builds a DetectedActivity.
    */
   public final int kind;

    public MultiParcelCreator(int kind) {
        this.kind = kind;
    }

    /**
     * Reads one record from the parcel's current position, bounded by the end that readHeader
     * returns. The loop compares dataPosition with that end, so every per-field read or skip must
     * advance the position or the loop would never finish.
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 0:
                // readHeader must come first because its result is the bound for the loop; fields
                // of the enclosing parcel past that point are not read by this decoder.
                int sourceEnd = ParcelReader.readHeader(parcel);
                DataType sourceDataType = null;
                int sourceKind = 0;
                DeviceInfo device = null;
                AppInfo app = null;
                String sourceName = null;
                // Fields may arrive in any order; each pass reads one header int and then the
                // value it describes, stopping once dataPosition reaches sourceEnd.
                while (parcel.dataPosition() < sourceEnd) {
                    int sourceHeader = parcel.readInt();
                    // The cast to char keeps only the low 16 bits of the header as the field id,
                    // while the full header is still passed to the readers. For example, a header
                    // of 0x00080003 yields id 3 and fills sourceKind.
                    char sourceField = (char) sourceHeader;
                    if (sourceField == 1) {
                        sourceDataType = (DataType) ParcelReader.readParcelable(parcel, sourceHeader, DataType.CREATOR);
                    } else if (sourceField == 3) {
                        sourceKind = ParcelReader.readInt(sourceHeader, parcel);
                    } else if (sourceField == 4) {
                        device = (DeviceInfo) ParcelReader.readParcelable(parcel, sourceHeader, DeviceInfo.CREATOR);
                    } else if (sourceField == 5) {
                        app = (AppInfo) ParcelReader.readParcelable(parcel, sourceHeader, AppInfo.CREATOR);
                    } else if (sourceField != 6) {
                        ParcelReader.skipField(sourceHeader, parcel);
                    } else {
                        // The inverted test above means this final else handles id 6, the last
                        // known field, not unknown ones; adding an id needs a new branch before
                        // the != test.
                        sourceName = ParcelReader.readString(sourceHeader, parcel);
                    }
                }
                // checkEnd receives the same end value from readHeader and runs before any object
                // is constructed.
                ParcelReader.checkEnd(sourceEnd, parcel);
                // Absent fields reach the constructor as null or 0, and a repeated id overwrites
                // the earlier value, so the last occurrence wins.
                return new DataSourceInfo(sourceDataType, sourceKind, device, app, sourceName);
            case 1:
                int listenerEnd = ParcelReader.readHeader(parcel);
                int listenerFormat = 0;
                String listenerName = null;
                // Boxed so a missing field 3 is passed on as null, distinct from an explicit
                // false; case 7 instead uses a primitive that defaults to false.
                Boolean listenerFlag = null;
                while (parcel.dataPosition() < listenerEnd) {
                    int listenerHeader = parcel.readInt();
                    char listenerField = (char) listenerHeader;
                    if (listenerField == 1) {
                        listenerName = ParcelReader.readString(listenerHeader, parcel);
                    } else if (listenerField == 2) {
                        listenerFormat = ParcelReader.readInt(listenerHeader, parcel);
                    } else if (listenerField != 3) {
                        ParcelReader.skipField(listenerHeader, parcel);
                    } else {
                        listenerFlag = ParcelReader.readBooleanObject(listenerHeader, parcel);
                    }
                }
                ParcelReader.checkEnd(listenerEnd, parcel);
                return new ListenerInfo(listenerName, listenerFormat, listenerFlag);
            case 2:
                int bucketEnd = ParcelReader.readHeader(parcel);
                long bucketStart = 0;
                long bucketFinish = 0;
                Session session = null;
                // Stays null, not an empty list, when field 5 is missing, and the RawBucket
                // constructor receives that null.
                ArrayList dataSets = null;
                int bucketType = 0;
                int bucketInfo = 0;
                while (parcel.dataPosition() < bucketEnd) {
                    int bucketHeader = parcel.readInt();
                    // Ids 1 through 6 each map to one local, and the default branch is the only
                    // path for unknown ids.
                    switch ((char) bucketHeader) {
                        case 1:
                            bucketStart = ParcelReader.readLong(bucketHeader, parcel);
                            break;
                        case 2:
                            bucketFinish = ParcelReader.readLong(bucketHeader, parcel);
                            break;
                        case 3:
                            session = (Session) ParcelReader.readParcelable(parcel, bucketHeader, Session.CREATOR);
                            break;
                        case 4:
                            bucketType = ParcelReader.readInt(bucketHeader, parcel);
                            break;
                        case 5:
                            dataSets = ParcelReader.readTypedList(parcel, bucketHeader, RawDataSet.CREATOR);
                            break;
                        case 6:
                            bucketInfo = ParcelReader.readInt(bucketHeader, parcel);
                            break;
                        default:
                            ParcelReader.skipField(bucketHeader, parcel);
                            break;
                    }
                }
                ParcelReader.checkEnd(bucketEnd, parcel);
                return new RawBucket(bucketStart, bucketFinish, session, bucketType, dataSets, bucketInfo);
            case 3:
                int registrationEnd = ParcelReader.readHeader(parcel);
                int registrationMode = 0;
                long firstLong = 0;
                long secondLong = 0;
                long thirdLong = 0;
                long fourthLong = 0;
                PendingIntent registrationIntent = null;
                IBinder callbackBinder = null;
                IBinder listenerBinder = null;
                DataType registrationType = null;
                DataSourceInfo registrationSource = null;
                while (parcel.dataPosition() < registrationEnd) {
                    int registrationHeader = parcel.readInt();
                    // Ids 4, 5 and 11 have no case and go to skipField, so the numbering has gaps
                    // that new fields must not reuse by accident.
                    switch ((char) registrationHeader) {
                        case 1:
                            registrationSource = (DataSourceInfo) ParcelReader.readParcelable(parcel, registrationHeader, DataSourceInfo.CREATOR);
                            break;
                        case 2:
                            registrationType = (DataType) ParcelReader.readParcelable(parcel, registrationHeader, DataType.CREATOR);
                            break;
                        case 3:
                            // Two separate binders come from ids 3 and 13; listenerBinder goes in
                            // the third constructor slot and callbackBinder in the last.
                            listenerBinder = ParcelReader.readBinder(registrationHeader, parcel);
                            break;
                        case 6:
                            firstLong = ParcelReader.readLong(registrationHeader, parcel);
                            break;
                        case 7:
                            secondLong = ParcelReader.readLong(registrationHeader, parcel);
                            break;
                        case 8:
                            registrationIntent = (PendingIntent) ParcelReader.readParcelable(parcel, registrationHeader, PendingIntent.CREATOR);
                            break;
                        case 9:
                            thirdLong = ParcelReader.readLong(registrationHeader, parcel);
                            break;
                        case 10:
                            registrationMode = ParcelReader.readInt(registrationHeader, parcel);
                            break;
                        case 12:
                            fourthLong = ParcelReader.readLong(registrationHeader, parcel);
                            break;
                        case 13:
                            callbackBinder = ParcelReader.readBinder(registrationHeader, parcel);
                            break;
                        default:
                            ParcelReader.skipField(registrationHeader, parcel);
                            break;
                    }
                }
                ParcelReader.checkEnd(registrationEnd, parcel);
                // Argument order differs from id order: the PendingIntent from id 8 sits between
                // the longs from ids 7 and 9, and the mode from id 10 precedes the long from id
                // 12, so match arguments by name when editing.
                return new SourceRegistrationRequest(registrationSource, registrationType, listenerBinder, firstLong, secondLong, registrationIntent, thirdLong, registrationMode, fourthLong, callbackBinder);
            case 4:
                int intentEnd = ParcelReader.readHeader(parcel);
                IBinder intentBinder = null;
                PendingIntent pendingIntent = null;
                while (parcel.dataPosition() < intentEnd) {
                    int intentHeader = parcel.readInt();
                    char intentField = (char) intentHeader;
                    if (intentField == 1) {
                        // Id 1 is the PendingIntent and id 2 the binder; the constructor takes
                        // them in that id order.
                        pendingIntent = (PendingIntent) ParcelReader.readParcelable(parcel, intentHeader, PendingIntent.CREATOR);
                    } else if (intentField != 2) {
                        ParcelReader.skipField(intentHeader, parcel);
                    } else {
                        intentBinder = ParcelReader.readBinder(intentHeader, parcel);
                    }
                }
                ParcelReader.checkEnd(intentEnd, parcel);
                return new PendingIntentRequest(pendingIntent, intentBinder);
            case 5:
                int typesEnd = ParcelReader.readHeader(parcel);
                int typesMode = 0;
                IBinder typesFirstBinder = null;
                ArrayList dataTypes = null;
                IBinder typesSecondBinder = null;
                while (parcel.dataPosition() < typesEnd) {
                    int typesHeader = parcel.readInt();
                    char typesField = (char) typesHeader;
                    if (typesField == 1) {
                        dataTypes = ParcelReader.readTypedList(parcel, typesHeader, DataType.CREATOR);
                    } else if (typesField == 2) {
                        typesFirstBinder = ParcelReader.readBinder(typesHeader, parcel);
                    } else if (typesField == 3) {
                        typesMode = ParcelReader.readInt(typesHeader, parcel);
                    } else if (typesField != 4) {
                        ParcelReader.skipField(typesHeader, parcel);
                    } else {
                        typesSecondBinder = ParcelReader.readBinder(typesHeader, parcel);
                    }
                }
                ParcelReader.checkEnd(typesEnd, parcel);
                // Arguments follow id order 1 to 4; dataTypes stays null if id 1 is absent.
                return new DataTypesRequest(dataTypes, typesFirstBinder, typesMode, typesSecondBinder);
            case 6:
                int sourceListenerEnd = ParcelReader.readHeader(parcel);
                IBinder sourceListenerBinder = null;
                DataType sourceListenerType = null;
                DataSourceInfo sourceListenerSource = null;
                while (parcel.dataPosition() < sourceListenerEnd) {
                    int sourceListenerHeader = parcel.readInt();
                    char sourceListenerField = (char) sourceListenerHeader;
                    if (sourceListenerField == 1) {
                        sourceListenerType = (DataType) ParcelReader.readParcelable(parcel, sourceListenerHeader, DataType.CREATOR);
                    } else if (sourceListenerField == 2) {
                        sourceListenerSource = (DataSourceInfo) ParcelReader.readParcelable(parcel, sourceListenerHeader, DataSourceInfo.CREATOR);
                    } else if (sourceListenerField != 3) {
                        ParcelReader.skipField(sourceListenerHeader, parcel);
                    } else {
                        sourceListenerBinder = ParcelReader.readBinder(sourceListenerHeader, parcel);
                    }
                }
                ParcelReader.checkEnd(sourceListenerEnd, parcel);
                // Only this case passes its binder through zzco.zzb before construction; the other
                // cases hand the raw IBinder to their constructors. A missing field 3 means
                // zzco.zzb receives null.
                return new SourceListenerRequest(sourceListenerType, sourceListenerSource, zzco.zzb(sourceListenerBinder));
            case 7:
                int dataSetEnd = ParcelReader.readHeader(parcel);
                boolean dataSetFlag = false;
                DataSet dataSet = null;
                IBinder dataSetBinder = null;
                while (parcel.dataPosition() < dataSetEnd) {
                    int dataSetHeader = parcel.readInt();
                    char dataSetField = (char) dataSetHeader;
                    if (dataSetField == 1) {
                        dataSet = (DataSet) ParcelReader.readParcelable(parcel, dataSetHeader, DataSet.CREATOR);
                    } else if (dataSetField == 2) {
                        dataSetBinder = ParcelReader.readBinder(dataSetHeader, parcel);
                    } else if (dataSetField != 4) {
                        ParcelReader.skipField(dataSetHeader, parcel);
                    } else {
                        // A primitive flag, so an absent field 4 becomes false rather than null.
                        dataSetFlag = ParcelReader.readBoolean(dataSetHeader, parcel);
                    }
                }
                ParcelReader.checkEnd(dataSetEnd, parcel);
                return new DataSetRequest(dataSet, dataSetBinder, dataSetFlag);
            case 8:
                int namedEnd = ParcelReader.readHeader(parcel);
                String namedValue = null;
                IBinder namedBinder = null;
                while (parcel.dataPosition() < namedEnd) {
                    int namedHeader = parcel.readInt();
                    char namedField = (char) namedHeader;
                    if (namedField == 1) {
                        namedValue = ParcelReader.readString(namedHeader, parcel);
                    } else if (namedField != 3) {
                        ParcelReader.skipField(namedHeader, parcel);
                    } else {
                        namedBinder = ParcelReader.readBinder(namedHeader, parcel);
                    }
                }
                ParcelReader.checkEnd(namedEnd, parcel);
                // Arguments are reversed relative to the ids: the binder from id 3 comes first and
                // the string from id 1 second; id 2 is skipped.
                return new NamedCallbackRequest(namedBinder, namedValue);
            case 9:
                int callbackEnd = ParcelReader.readHeader(parcel);
                IBinder callback = null;
                while (parcel.dataPosition() < callbackEnd) {
                    int callbackHeader = parcel.readInt();
                    // Only id 1 is recognised and every other field is skipped, so the request
                    // carries one binder, or null if id 1 is absent.
                    if (((char) callbackHeader) != 1) {
                        ParcelReader.skipField(callbackHeader, parcel);
                    } else {
                        callback = ParcelReader.readBinder(callbackHeader, parcel);
                    }
                }
                ParcelReader.checkEnd(callbackEnd, parcel);
                return new CallbackRequest(callback);
            case 10:
                int typeResultEnd = ParcelReader.readHeader(parcel);
                Status status = null;
                DataType resultDataType = null;
                while (parcel.dataPosition() < typeResultEnd) {
                    int typeResultHeader = parcel.readInt();
                    char typeResultField = (char) typeResultHeader;
                    if (typeResultField == 1) {
                        status = (Status) ParcelReader.readParcelable(parcel, typeResultHeader, Status.CREATOR);
                    } else if (typeResultField != 3) {
                        ParcelReader.skipField(typeResultHeader, parcel);
                    } else {
                        resultDataType = (DataType) ParcelReader.readParcelable(parcel, typeResultHeader, DataType.CREATOR);
                    }
                }
                ParcelReader.checkEnd(typeResultEnd, parcel);
                return new results.DataTypeResult(status, resultDataType);
            case 11:
                int sessionsEnd = ParcelReader.readHeader(parcel);
                ArrayList sessions = null;
                Status sessionsStatus = null;
                while (parcel.dataPosition() < sessionsEnd) {
                    int sessionsHeader = parcel.readInt();
                    char sessionsField = (char) sessionsHeader;
                    // The status is id 2 and the session list id 3, while id 1 is skipped; the
                    // constructor takes the status first.
                    if (sessionsField == 2) {
                        sessionsStatus = (Status) ParcelReader.readParcelable(parcel, sessionsHeader, Status.CREATOR);
                    } else if (sessionsField != 3) {
                        ParcelReader.skipField(sessionsHeader, parcel);
                    } else {
                        sessions = ParcelReader.readTypedList(parcel, sessionsHeader, Session.CREATOR);
                    }
                }
                ParcelReader.checkEnd(sessionsEnd, parcel);
                return new results.SessionListResult(sessionsStatus, sessions);
            case 12:
                int queryEnd = ParcelReader.readHeader(parcel);
                // Defaults to Long.MAX_VALUE rather than 0, so a record without field 1 decodes
                // with the largest possible value; the other fields default to false, 0 and null.
                long queryLimit = Long.MAX_VALUE;
                boolean queryFlag = false;
                zze queryExtra = null;
                int queryMode = 0;
                while (parcel.dataPosition() < queryEnd) {
                    int queryHeader = parcel.readInt();
                    char queryField = (char) queryHeader;
                    if (queryField == 1) {
                        queryLimit = ParcelReader.readLong(queryHeader, parcel);
                    } else if (queryField == 2) {
                        queryMode = ParcelReader.readInt(queryHeader, parcel);
                    } else if (queryField == 3) {
                        queryFlag = ParcelReader.readBoolean(queryHeader, parcel);
                    } else if (queryField != 5) {
                        ParcelReader.skipField(queryHeader, parcel);
                    } else {
                        queryExtra = (zze) ParcelReader.readParcelable(parcel, queryHeader, zze.CREATOR);
                    }
                }
                ParcelReader.checkEnd(queryEnd, parcel);
                // The constructor takes queryLimit, queryMode, queryFlag and queryExtra, the
                // values from ids 1, 2, 3 and 5 in that order.
                return new locations.LocationQuery(queryLimit, queryMode, queryFlag, queryExtra);
            case 13:
                int locationsEnd = ParcelReader.readHeader(parcel);
                // Starts from LocationResult.b, so the result gets that value instead of null when
                // field 1 is absent; a list read from field 1 replaces it.
                List list = LocationResult.b;
                while (parcel.dataPosition() < locationsEnd) {
                    int locationsHeader = parcel.readInt();
                    if (((char) locationsHeader) != 1) {
                        ParcelReader.skipField(locationsHeader, parcel);
                    } else {
                        list = ParcelReader.readTypedList(parcel, locationsHeader, Location.CREATOR);
                    }
                }
                ParcelReader.checkEnd(locationsEnd, parcel);
                return new LocationResult(list);
            case 14:
                int transitionEnd = ParcelReader.readHeader(parcel);
                // Defaults here are -1 for the two longs and 1 for the two ints, not 0, so a
                // record with no fields decodes as TransitionEntry(1, 1, -1, -1).
                long transitionFirstLong = -1;
                long transitionSecondLong = -1;
                int transitionFirstInt = 1;
                int transitionSecondInt = 1;
                while (parcel.dataPosition() < transitionEnd) {
                    int transitionHeader = parcel.readInt();
                    switch ((char) transitionHeader) {
                        case 1:
                            transitionFirstInt = ParcelReader.readInt(transitionHeader, parcel);
                            break;
                        case 2:
                            transitionSecondInt = ParcelReader.readInt(transitionHeader, parcel);
                            break;
                        case 3:
                            transitionFirstLong = ParcelReader.readLong(transitionHeader, parcel);
                            break;
                        case 4:
                            transitionSecondLong = ParcelReader.readLong(transitionHeader, parcel);
                            break;
                        default:
                            ParcelReader.skipField(transitionHeader, parcel);
                            break;
                    }
                }
                ParcelReader.checkEnd(transitionEnd, parcel);
                // The constructor takes the ints from ids 1 and 2 before the longs from ids 3 and
                // 4.
                return new TransitionEntry(transitionFirstInt, transitionSecondInt, transitionFirstLong, transitionSecondLong);
            case 15:
                int recognitionEnd = ParcelReader.readHeader(parcel);
                long startTime = 0;
                long endTime = 0;
                Bundle bundle = null;
                ArrayList activities = null;
                int recognitionInt = 0;
                while (parcel.dataPosition() < recognitionEnd) {
                    int recognitionHeader = parcel.readInt();
                    char recognitionField = (char) recognitionHeader;
                    if (recognitionField == 1) {
                        activities = ParcelReader.readTypedList(parcel, recognitionHeader, DetectedActivity.CREATOR);
                    } else if (recognitionField == 2) {
                        startTime = ParcelReader.readLong(recognitionHeader, parcel);
                    } else if (recognitionField == 3) {
                        endTime = ParcelReader.readLong(recognitionHeader, parcel);
                    } else if (recognitionField == 4) {
                        recognitionInt = ParcelReader.readInt(recognitionHeader, parcel);
                    } else if (recognitionField != 5) {
                        ParcelReader.skipField(recognitionHeader, parcel);
                    } else {
                        bundle = ParcelReader.readBundle(recognitionHeader, parcel);
                    }
                }
                ParcelReader.checkEnd(recognitionEnd, parcel);
                // Built with the no-argument constructor and filled field by field only after both
                // argument checks pass.
                ActivityRecognitionResult activityRecognitionResult = new ActivityRecognitionResult();
                // Validation runs after checkEnd, so the whole record has already been read when
                // an empty or missing activity list from field 1 makes checkArgument reject it.
                Preconditions.checkArgument(activities != null && !activities.isEmpty(), "Must have at least 1 detected activity");
                // Both times must be strictly positive, and since they default to 0, a record
                // lacking id 2 or id 3 fails here. For example, start 1000 with no end field
                // leaves endTime at 0 and is rejected.
                Preconditions.checkArgument(startTime > 0 && endTime > 0, "Must set times");
                // The list, the two times, the int from id 4 and the bundle from id 5 are assigned
                // in that order; the int and the bundle are not checked, so the bundle may stay
                // null.
                activityRecognitionResult.a = activities;
                activityRecognitionResult.b = startTime;
                activityRecognitionResult.c = endTime;
                activityRecognitionResult.d = recognitionInt;
                activityRecognitionResult.e = bundle;
                return activityRecognitionResult;
            default:
                // Reached for any kind outside 0 to 15; it reads a type from id 1 and a confidence
                // from id 2, each 0 when absent.
                int activityEnd = ParcelReader.readHeader(parcel);
                int activityType = 0;
                int activityConfidence = 0;
                while (parcel.dataPosition() < activityEnd) {
                    int activityHeader = parcel.readInt();
                    char activityField = (char) activityHeader;
                    if (activityField == 1) {
                        activityType = ParcelReader.readInt(activityHeader, parcel);
                    } else if (activityField != 2) {
                        ParcelReader.skipField(activityHeader, parcel);
                    } else {
                        activityConfidence = ParcelReader.readInt(activityHeader, parcel);
                    }
                }
                ParcelReader.checkEnd(activityEnd, parcel);
                return new DetectedActivity(activityType, activityConfidence);
        }
    }

    /**
     * Allocates an array of the same class that createFromParcel returns for this kind, which
     * Parcel relies on when unpacking typed arrays.
     */
    @Override
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 0:
                return new DataSourceInfo[size];
            case 1:
                return new ListenerInfo[size];
            case 2:
                return new RawBucket[size];
            case 3:
                return new SourceRegistrationRequest[size];
            case 4:
                return new PendingIntentRequest[size];
            case 5:
                return new DataTypesRequest[size];
            case 6:
                return new SourceListenerRequest[size];
            case 7:
                return new DataSetRequest[size];
            case 8:
                return new NamedCallbackRequest[size];
            case 9:
                return new CallbackRequest[size];
            case 10:
                return new results.DataTypeResult[size];
            case 11:
                return new results.SessionListResult[size];
            case 12:
                return new locations.LocationQuery[size];
            case 13:
                return new LocationResult[size];
            case 14:
                return new TransitionEntry[size];
            case 15:
                return new ActivityRecognitionResult[size];
            default:
                // Any kind outside 0 to 15 yields DetectedActivity arrays, matching the default
                // decoder above.
                return new DetectedActivity[size];
        }
    }
}
