// Stands in for a layout helper: refreshLayout lays out again when marked dirty.
package layout

class Updater {
    var dirty = false
    var layouts = 0
        private set

    fun refreshLayout() {
        if (dirty) {
            layouts++
            dirty = false
        }
    }
}
