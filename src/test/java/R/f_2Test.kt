/*
 * Runs f_2 directly in two shapes. Kind 0 takes a node, four arguments and a map entry, and the
 * test checks what the node was sent. Kind 1 takes a camera, a use-case name and four arguments,
 * and the test checks the camera's step log.
 */
package R

import H.B0
import H.B_2
import H.L0_2
import H.j_2
import Q.n_2
import org.junit.Assert.*
import org.junit.Test
import y.v_2
import java.util.AbstractMap.SimpleEntry

class f_2Test {
    @Test
    fun kind0SendsTheOutputInArgumentOrder() {
        val node = D0.d_2()
        val args = listOf(B_2(), B_2(), n_2(), n_2())
        f_2(node, args[0], args[1], args[2], args[3], SimpleEntry("k", "v"), 0).run()
        // The node gets the four arguments in order followed by the entry's value, stored under
        // the entry's key.
        assertEquals(args + "v", node.sent["k"])
    }

    @Test
    fun otherKindsResetTheUseCaseAndReopenAnOpenedCamera() {
        for (state in listOf(4, 9)) {
            val camera = v_2().apply { H_3 = state }
            val args = listOf(B0(), L0_2(), j_2(), listOf(1))
            f_2(camera, "uc", args[0], args[1], args[2], args[3], 1).run()
            val steps = listOf("Use case uc RESET", "update uc", "updateMeteringRepeating", "resetCaptureSession", "updateCaptureSessionConfig")
            // Only state 9 appends the reopen step after the config update.
            assertEquals(if (state == 9) steps + "openCaptureSession" else steps, camera.steps)
            assertEquals(args, camera.a.useCases["uc"]!!.toList())
        }
    }
}
