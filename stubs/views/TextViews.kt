// Stands in for a view library's text state, its adapter holder and the controller that keeps view handles by id
package views

class AdapterHolder(val adapter: ViewAdapter)

class ViewAdapter(val target: Any?)

class TextState(val controller: ViewController) {
    var text: String? = null
}

class ViewController {
    val registry = HandleRegistry()
    var dirty = false
    var refreshCount = 0

    fun refresh() {
        refreshCount++
    }
}

class HandleRegistry {
    val handles = ViewHandles()
}

class ViewHandles {
    val byId: MutableMap<Int, Any> = HashMap()
}

interface ViewSource {
    fun handle(): Any?

    fun viewId(): Int
}
