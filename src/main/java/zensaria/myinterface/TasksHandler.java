/*
 * Runs a callback's workToDo on a new background thread, then posts onComplete to the thread that
 * called execute; removeCall flags cancellation so neither step starts afterwards.
 */
package zensaria.myinterface;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class TasksHandler {
    private AsyncCallBack mCallback;
    private boolean	isCancelled = false;
    private TaskHandler mHandler;
    private Thread mThread;
    private RunTask mTask;
    public TasksHandler(AsyncCallBack callBack){
    this.mCallback=callBack;
    }

    public void execute() {
        // Built here so it binds to the caller's Looper, so execute must run on a thread that has
        // one.
        mHandler = new TaskHandler();
        mTask = new RunTask();
        mThread = new Thread(mTask);
        // The task runs on its own thread; onComplete comes back through mHandler.
        mThread.start();
    }

    /**
     * Acts only while the worker is alive, so calling it after the task ends neither flags
     * cancellation nor calls onCancelled.
     */
    public void removeCall() {
        if (mThread != null && mThread.isAlive()) {
            mThread.interrupt();
            mThread = null;
            isCancelled = true;
            if (mCallback != null)
                mCallback.onCancelled();
        }
    }

    private class RunTask implements Runnable {
        public void run() {
            if (mCallback != null && !isCancelled) {
                mCallback.workToDo();

                // Report completion through the handler's thread
                mHandler.post(new Runnable() {
                    public void run() {
                        // Checked again because removeCall may run between workToDo finishing and
                        // this post running.
                        if (mCallback != null && !isCancelled) {
                            mCallback.onComplete();
                        }
                    }
                });
            }
        }
    }

    private class TaskHandler extends Handler {
        TaskHandler() {
        }

        TaskHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
