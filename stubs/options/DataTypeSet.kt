// The renamed name of the plain set of Google Fit data types the plugin's fitness options are built from.
package options

typealias DataTypeSet = java.util.HashSet<com.google.android.gms.fitness.data.DataType>
