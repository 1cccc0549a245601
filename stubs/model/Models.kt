// Stand-in for Firebase In-App Messaging's display models (model.Action, model.Button, model.Text): value objects.
package model

data class ActionModel(val actionUrl: String?, val button: ButtonModel?)

data class ButtonModel(val text: TextModel, val buttonHexColor: String?)

data class TextModel(val text: String?, val hexColor: String?)
