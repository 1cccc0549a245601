// Stand-in for the completion callback NotificationHelper hands to ComponentToggleTask: a Kotlin Function0.
package callbacks

typealias CompletionListener = () -> Unit
