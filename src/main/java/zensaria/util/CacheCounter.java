package zensaria.util;

/**
 * Decides when the suggest dialogs fetch their list again instead of reading the cached copy:
 * on the first ask in a run, then every RELOAD_EVERY asks.
 */
public class CacheCounter {
    private static final int RELOAD_EVERY = 5;
    private static CacheCounter instance;
    private int count = 0;

    public static synchronized CacheCounter getInstance() {
        if (instance == null)
            instance = new CacheCounter();
        return instance;
    }

    public synchronized boolean IsReload() {
        // Post-increment tests the old count, so asks 1, 6, 11 reload (count 0, 5, 10).
        return count++ % RELOAD_EVERY == 0;
    }
}
