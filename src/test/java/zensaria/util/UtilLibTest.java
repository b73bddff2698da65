/*
 * Robolectric tests for UtilLib and TasksHandler: two tests record which thread runs the
 * background work and which runs the completion, then poll the main looper until the completion
 * has run. A third test samples getRandomIndex(2, 4) 300 times and expects to see both bounds.
 */
package zensaria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeSet;

import zensaria.myinterface.AsyncCallBack;
import zensaria.myinterface.IDoBackGround;
import zensaria.myinterface.TasksHandler;

@RunWith(RobolectricTestRunner.class)
public class UtilLibTest {

    /** Waits for the completion: the work's thread is threads[0], the completion's threads[1]. */
    private static void assertWorkedOffTheMainThreadAndCompletedOnIt(Thread[] threads) throws InterruptedException {
        // Polls up to 500 times at 10 ms each, about five seconds, and stops once the completion
        // has stored its thread; if it never runs, threads[1] stays null and assertSame fails.
        for (int i = 0; i < 500 && threads[1] == null; i++) {
            Thread.sleep(10);
            // idle() runs the tasks posted to the main looper, so a completion posted there can
            // run inside this loop.
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread main = Looper.getMainLooper().getThread();
        assertNotSame(main, threads[0]);
        assertSame(main, threads[1]);
    }

    @Test
    public void doBackGroundWorksOffTheMainThreadAndCompletesOnIt() throws InterruptedException {
        // A final array lets the anonymous callbacks write the threads into a local they can
        // capture.
        final Thread[] threads = new Thread[2];
        UtilLib.getInstance().doBackGround(new IDoBackGround() {
            @Override
            public void onDoBackGround(boolean isCancelled) {
                threads[0] = Thread.currentThread();
            }

            @Override
            public void onCompleted() {
                threads[1] = Thread.currentThread();
            }
        });
        assertWorkedOffTheMainThreadAndCompletedOnIt(threads);
    }

    @Test
    public void tasksHandlerWorksOffTheCallingThreadAndCompletesOnIt() throws InterruptedException {
        final Thread[] threads = new Thread[2];
        new TasksHandler(new AsyncCallBack() {
            @Override
            public void workToDo() {
                threads[0] = Thread.currentThread();
            }

            @Override
            public void onComplete() {
                threads[1] = Thread.currentThread();
            }

            @Override
            public void onCancelled() {
            }
        }).execute();
        assertWorkedOffTheMainThreadAndCompletedOnIt(threads);
    }

    @Test
    public void getRandomIndexCoversBothBounds() {
        TreeSet<Integer> seen = new TreeSet<>();
        for (int i = 0; i < 300; i++)
            seen.add(UtilLib.getInstance().getRandomIndex(2, 4));
        // TreeSet sorts the values, so the string does not depend on draw order; if the upper
        // bound were exclusive, the result would be [2, 3].
        assertEquals("[2, 3, 4]", seen.toString());
    }
}
