package app.channels;

/**
 * One shared stateless instance; a casts the listener and does nothing more.
 */
public final class NoOpCallback implements b0.m_2.b_2 {
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    private NoOpCallback() {
    }

    @Override
    public final void a(Object obj, Y.j_2 flags) {
        i0.b_2 listener = (i0.b_2) obj;
    }
}
