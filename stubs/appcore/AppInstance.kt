// Stand-in for Firebase's FirebaseApp (also core.AppInstance): a registry of named apps.
package appcore

class AppInstance private constructor(val name: String, val options: Any?) {
    private var deleted = false
    var dataCollectionDefaultEnabled = true

    fun checkAlive() {
        check(!deleted) { "FirebaseApp was deleted" }
    }

    fun dataCollectionEnabled(): Boolean {
        checkAlive()
        return dataCollectionDefaultEnabled
    }

    fun delete() {
        deleted = true
        synchronized(apps) { apps.remove(name) }
    }

    companion object {
        private val apps = HashMap<String, AppInstance>()

        @JvmStatic
        fun initialize(name: String, options: Any?): AppInstance = synchronized(apps) {
            // The name is used exactly as given, while FirebaseApp trims it before this check.
            check(name !in apps) { "FirebaseApp name $name already exists!" }
            AppInstance(name, options).also { apps[name] = it }
        }

        @JvmStatic
        fun byName(name: String): AppInstance = synchronized(apps) {
            apps[name] ?: throw IllegalStateException("FirebaseApp with name $name doesn't exist.")
        }
    }
}
