package zensaria.myinterface;

/**
 * Work for UtilLib.doBackGround: onDoBackGround runs off the main thread, onCompleted back on it.
 */
public interface IDoBackGround {
    /**
     * isCancelled is always false when called from UtilLib.doBackGround.
     */
    void onDoBackGround(boolean isCancelled);

    void onCompleted();
}
