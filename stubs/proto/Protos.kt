// Stand-in for Firebase In-App Messaging's MessagesProto (Action, Button, Text): protobuf messages, "" when unset.
package proto

data class ActionProto(private val actionUrl: String = "") {
    fun getActionUrl(): String = actionUrl
}

data class ButtonProto(private val buttonHexColor: String = "", private val text: TextProto? = null) {
    fun getButtonHexColor(): String = buttonHexColor
    fun hasText(): Boolean = text != null
    fun getText(): TextProto = text ?: TextProto()

    companion object {
        @JvmStatic
        fun getDefaultInstance(): ButtonProto = ButtonProto()
    }
}

data class TextProto(private val text: String = "", private val hexColor: String = "") {
    fun getText(): String = text
    fun getHexColor(): String = hexColor
}
