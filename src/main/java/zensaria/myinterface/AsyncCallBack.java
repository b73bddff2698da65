package zensaria.myinterface;

/**
 * Callbacks of a TasksHandler task.
 */
public interface AsyncCallBack {
    /**
     * workToDo holds the work; the other two report how it ended.
     */
    void workToDo();

    void onComplete();

    void onCancelled();
}
