package cn.dallevan.base.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import cn.dallevan.base.task.SequenceTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.thread.task.NGAsyncTask;
import cn.dallevan.base.thread.task.NGRunnableEnum;
import cn.dallevan.base.thread.task.PrioritizedRunnable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskThreadsTest {

    @Test
    public void workRunsOnPoolsAndResultsComeBackOnTheMainThread() throws Exception {
        final List<String> log = new CopyOnWriteArrayList<>();
        final Thread main = Thread.currentThread();

        final CountDownLatch background = new CountDownLatch(2);
        new NGAsyncTask<Integer, Void, String>() {
            @Override
            protected String doInBackground(Integer... params) {
                log.add("bg:" + (Thread.currentThread() != main) + ":" + params[0]);
                background.countDown();
                return "r" + (params[0] + 1);
            }

            @Override
            protected void onPostExecute(String result) {
                log.add("post:" + (Thread.currentThread() == main) + ":" + result);
            }
        }.execute(41);

        TaskDispatcher.enqueue(new PrioritizedRunnable(NGRunnableEnum.IO) {
            @Override
            public void run() {
                log.add("enqueued:" + (Thread.currentThread() != main));
                background.countDown();
            }
        });
        assertTrue(background.await(5, TimeUnit.SECONDS));

        // SequenceTask starts each task in order on the calling thread.
        new SequenceTask.Builder().append(step(log, "s1")).append(step(log, "s2")).build().run();

        long deadline = System.currentTimeMillis() + 5000;
        while (!log.contains("post:true:r42") && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idleMainLooper();
        }
        assertTrue(log.toString(), log.containsAll(List.of("bg:true:41", "enqueued:true", "s1", "s2", "post:true:r42")));
        assertEquals(log.indexOf("s1") + 1, log.indexOf("s2"));

        // after the shared pools are shut down, a task runs on the pool built next
        TaskDispatcher.shutdown();
        final CountDownLatch later = new CountDownLatch(1);
        new NGAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                later.countDown();
                return null;
            }
        }.execute();
        assertTrue(later.await(5, TimeUnit.SECONDS));
    }

    private static Task step(final List<String> log, final String name) {
        return new Task(null) {
            @Override
            public void run() {
                log.add(name);
            }
        };
    }
}
