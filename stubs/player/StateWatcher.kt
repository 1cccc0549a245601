// Stands in for a player state watcher holding its controller.
package player

class StateWatcher(val controller: Controller)
