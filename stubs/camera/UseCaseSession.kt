// Stands in for CameraX's use case session: reattach binds its outputs again.
package camera

class UseCaseSession(private val outputs: List<Runnable>) {
    fun reattach() {
        for (output in outputs) output.run()
    }
}
