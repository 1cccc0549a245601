// Stands in for android.view.View under its renamed name.
package views

typealias ContentView = android.view.View
