// Stand-in for Firebase In-App Messaging's Action.Builder (a kind-based builder class): the action's url and button.
package builders

class ActionBuilder(val kind: Int, val flag: Boolean) {
    var actionUrl: Any? = null
    var button: Any? = null
}
