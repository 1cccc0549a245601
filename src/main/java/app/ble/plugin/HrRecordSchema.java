/*
 * Holds one shared instance and the ObjectBox property descriptors id, stampMillis, deviceId,
 * deviceName and hr.
 */
package app.ble.plugin;

import java.io.Serializable;

import io.objectbox.Property;

public final class HrRecordSchema implements Serializable {
    public static final HrRecordSchema INSTANCE;
    public static final Property stampMillisField;
    public static final Property[] fields;

    static {
        HrRecordSchema hrRecordSchema = new HrRecordSchema();
        INSTANCE = hrRecordSchema;
        Property idField = new Property(6, "id", "id");
        stampMillisField = new Property(2, "stampMillis", "stampMillis");
        // fields lists the five properties in this order, which is not the order of their numeric
        // first arguments 6, 2, 7, 4, 5.
        fields = new Property[]{idField, stampMillisField, new Property(7, "deviceId", "deviceId"),
                new Property(4, "deviceName", "deviceName"), new Property(5, "hr", "hr")};
    }
}
