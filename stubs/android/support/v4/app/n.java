package android.support.v4.app;

/**
 * Stand-in for the obfuscated support fragment transaction that com.flyco.tablayout.b.a names:
 * only the members it calls.
 */
public abstract class n {

    /** Commits the transaction. */
    public abstract int a();

    /** Hides the fragment. */
    public abstract n b(Fragment fragment);

    /** Shows the fragment. */
    public abstract n c(Fragment fragment);
}
