// Stands in for Flutter's FlutterLoader initialization task, holding its loader.
package startup

class InitTask(val loader: Any?)
