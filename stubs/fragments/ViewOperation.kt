// Stand-in for AndroidX Fragment's SpecialEffectsController.Operation: the target's view and the final state
// (0 none, 1 removed, 2 visible, 3 gone, 4 invisible).
package fragments

import android.view.View

class ViewOperation(val target: Target, val finalState: Int) {
    class Target(val view: View?)
}
