package zensaria.myinterface;

/**
 * Work posted to the main thread by UtilLib.handlerDoWork and handlerDelay.
 */
public interface IHandler {
    /**
     * Runs on the main thread, after any delay given to handlerDelay.
     */
    void doWork();
}
