package android.support.v7.widget;

/**
 * Stand-in for the v7 RecyclerView library's staggered grid manager (not served in a registry
 * here): it holds the column count that the stand-in RecyclerView lays its items out in.
 */
public class StaggeredGridLayoutManager {
    public static final int VERTICAL = 1;

    private final int spanCount;

    /**
     * Only the vertical orientation is laid out.
     */
    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }
}
