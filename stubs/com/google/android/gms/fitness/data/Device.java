// Stand-in for Google Fit's Device: the hardware a data source reads from.
package com.google.android.gms.fitness.data;

public class Device {
    protected final String manufacturer, model, uid;

    public Device(String manufacturer, String model, String uid) {
        this.manufacturer = manufacturer;
        this.model = model;
        this.uid = uid;
    }
}
