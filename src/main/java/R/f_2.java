/*
 * Runnable that carries up to six untyped arguments and dispatches on kind. Kind 0 forwards five
 * of them to D0.d_2.l. Any other kind resets a use case on a camera object: it logs the reset,
 * passes the session values to camera.a.G, and calls q, E and L in that order. Finally it calls C
 * only when H_3 equals 9.
 */
package R;

import H.B0;
import H.B_2;
import H.L0_2;
import H.j_2;

import Q.n_2;

import java.util.List;
import java.util.Map;

import y.v_2;

public final class f_2 implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;

    public f_2(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6, int kind) {
        this.kind = kind;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
        this.fifth = obj5;
        this.sixth = obj6;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ((D0.d_2) this.first).l((B_2) this.second, (B_2) this.third, (n_2) this.fourth, (n_2) this.fifth, (Map.Entry) this.sixth);
                return;
            default:
                v_2 camera = (v_2) this.first;
                String useCaseId = (String) this.second;
                camera.u("Use case " + useCaseId + " RESET", null);
                // The arguments are cast by position, so for this kind the constructor must
                // receive the camera, the id string, B0, L0_2, j_2 and a List, in that order.
                camera.a.G(useCaseId, (B0) this.third, (L0_2) this.fourth, (j_2) this.fifth, (List) this.sixth);
                camera.q();
                camera.E();
                camera.L();
                if (camera.H_3 == 9) {
                    camera.C();
                    return;
                }
                return;
        }
    }
}
