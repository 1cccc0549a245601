package R;

/** The surface processor: it counts its open input surfaces and is released once asked to and none is open. */
public final class e_2 {
    public int e;
    public boolean releaseRequested;
    public boolean released;

    public void a() {
        if (releaseRequested && e == 0) released = true;
    }
}
