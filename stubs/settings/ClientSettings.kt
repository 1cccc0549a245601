// Stand-in for Play services' com.google.android.gms.common.internal.ClientSettings.
package settings

class ClientSettings
