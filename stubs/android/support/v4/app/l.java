package android.support.v4.app;

/**
 * Stand-in for the obfuscated support fragment manager that com.flyco.tablayout.b.a names: only
 * the member it calls.
 */
public abstract class l {

    /** Begins a transaction. */
    public abstract n a();
}
