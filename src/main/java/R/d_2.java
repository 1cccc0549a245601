/*
 * Releases camera-related surfaces when this F0.a_2 consumer receives a result of type l, and the
 * constructor that ran fixes kind, which picks the path. Kind 0 detaches the frame listener,
 * releases the SurfaceTexture and its Surface, then decrements the processor's counter e and calls
 * its a(). Kind 1 releases the Surface and, for some result codes, posts a text message through
 * the callback's b.a.m.
 */
package R;

import F.l;

import a9.h0_2;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import r3.k_2;

public final class d_2 implements F0.a_2 {
    public final int kind;
    public final Object owner;
    public final Object holder;
    public final Surface surface;

    public d_2(e_2 processor, SurfaceTexture surfaceTexture, Surface surface) {
        this.kind = 0;
        this.owner = processor;
        this.holder = surfaceTexture;
        this.surface = surface;
    }

    @Override // F0.a_2
    public final void accept(Object obj) {
        l result = (l) obj;
        switch (this.kind) {
            case 0:
                e_2 processor = (e_2) this.owner;
                SurfaceTexture surfaceTexture = (SurfaceTexture) this.holder;
                // The listener is cleared before release so no frame callback is delivered to a
                // texture that is being released.
                surfaceTexture.setOnFrameAvailableListener(null);
                surfaceTexture.release();
                this.surface.release();
                // The decrement happens after both releases, so when a() runs it sees a count that
                // no longer includes this surface.
                processor.e--;
                processor.a();
                break;
            default:
                this.surface.release();
                int code = result.a;
                // Only failure codes are reported back; the others need no callback.
                if (code != 0 && code != 1 && code != 3 && code != 4) {
                    h0_2 callback = (h0_2) this.holder;
                    // Code 2 gets the "could not be used" text and every other reported code gets
                    // the generic text. For example, a code of 7 yields a message starting "7:
                    // Attempt to provide a surface".
                    callback.b.a.m(new a9.a_2(2, callback, (code == 2 ? code + ": Provided surface could not be used by the camera." : code + ": Attempt to provide a surface resulted with unrecognizable code.")));
                }
                return;
        }
    }

    public d_2(k_2 provider, Surface surface, h0_2 callback) {
        this.kind = 1;
        this.owner = provider;
        this.surface = surface;
        this.holder = callback;
    }
}
