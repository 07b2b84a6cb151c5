/*
 * Tests the task helpers under Robolectric. AbstractAsyncTask shows an optional loading dialog and
 * hands a result or a wrapped failure to its hooks. AbstractAsyncTask2 drops its callbacks once
 * its activity has finished or its fragment has been removed. TimeoutTask watches text and acts
 * once edits pause. Every callback appends to the shared calls list, and the tests compare that
 * list in order. Wait.until polls until background work or callbacks have finished.
 */
package com.zenvavo.android.library.tasks;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.zenvavo.android.library.Wait;
import com.zenvavo.android.library.storage.StorageException;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    /**
     * It is copy-on-write because worker threads and the main looper append to it while the test
     * thread reads it.
     */
    private final List<Object> calls = new CopyOnWriteArrayList<Object>();

    @Test
    public void asyncTaskShowsItsDialogAndHandsOnResultOrFailure() throws Exception {
        final Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The true flag asks for a loading dialog, which the activity hosts.
        final AbstractAsyncTask<String, String> task = new AbstractAsyncTask<String, String>(true, activity) {
            @Override
            protected String backgroundAction() {
                return "done";
            }

            @Override
            protected String backgroundAction(String parm) {
                // This failure reaches onFailure wrapped in a StorageException whose cause carries
                // the parameter as its message, which gives "bad:bad".
                throw new IllegalStateException(parm);
            }

            @Override
            protected void onSuccess(String result) {
                calls.add(result);
            }

            @Override
            protected void onFailure(String parm, StorageException exc) {
                calls.add(parm + ":" + exc.getCause().getMessage());
            }
        };
        // execute without arguments runs backgroundAction(), and onSuccess receives "done".
        task.execute();
        // The dialog is already showing right after execute returns, before the background work
        // has finished.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Wait.until(() -> !task.isRunning());
        // The dialog is dismissed by the time the task stops running.
        assertFalse(dialog.isShowing());

        // With the dialog switched off, the second run shows no new dialog, so the latest dialog
        // is still the first one.
        task.setLoadingDialog(false);
        task.execute("bad");
        Wait.until(() -> !task.isRunning());
        assertEquals(Arrays.asList("done", "bad:bad"), calls);
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // started through a handler: a second call before the posted start runs is ignored too
        final AbstractAsyncTask<String, String> posted = new AbstractAsyncTask<String, String>(false, activity,
                new Handler(Looper.getMainLooper())) {
            @Override
            protected String backgroundAction() {
                calls.add("posted");
                return null;
            }
        };
        posted.execute();
        posted.execute();
        // Waiting for the entry as well as for isRunning to be false keeps the check from passing
        // before the handler has started the task.
        Wait.until(() -> calls.contains("posted") && !posted.isRunning());
        assertEquals(Arrays.asList("done", "bad:bad", "posted"), calls);
    }

    private class Task extends AbstractAsyncTask2<String, String> {
        /**
         * volatile because the worker thread writes it and the test thread reads it in end().
         */
        volatile Thread worker;

        Task(Activity activity) {
            super(activity);
        }

        Task(Fragment fragment) {
            super(fragment);
        }

        @Override
        protected String backgroundAction(String param) throws Exception {
            // The worker thread is recorded so end() can join it.
            worker = Thread.currentThread();
            if (param == null) {
                // A null parameter fails with an IOException, and onFailure receives that same
                // exception, so its simple name is recorded.
                throw new IOException();
            }
            return param + "!";
        }

        @Override
        protected void onSuccess(String result, String param) {
            calls.add(result);
        }

        @Override
        protected void onFailure(Exception exc) {
            calls.add(exc.getClass().getSimpleName());
        }

        /** Runs the task to its end, whether its callbacks come or not. */
        void run(String param) throws Exception {
            execute(param);
            end();
        }

        void end() throws Exception {
            // execute returns before the background work starts, so end first waits for the worker
            // to exist. It then joins the worker for up to 10 seconds and idles the main looper so
            // any posted callback runs before the assertions.
            Wait.until(() -> worker != null);
            worker.join(10000);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void asyncTask2CallsBackOnlyWhileItsActivityOrFragmentLives() throws Exception {
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new Task(activity).run("a");
        new Task(activity).run(null);
        final Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commit();
        // Executing the pending transactions attaches the fragment before a task is given it.
        activity.getSupportFragmentManager().executePendingTransactions();
        new Task(fragment).run("f");
        assertEquals(Arrays.asList("a!", "IOException", "f!"), calls);

        final Task removed = new Task(fragment);
        // The fragment is removed while the task may still be running, so its "gone!" result must
        // not arrive.
        removed.execute("gone");
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        removed.end();
        final Task finished = new Task(activity);
        finished.execute("gone");
        activity.finish();
        finished.end();
        // Still three entries, so neither the removed fragment's task nor the finished activity's
        // task called back.
        assertEquals(3, calls.size());
    }

    @Test
    public void timeoutTaskActsOnceTypingPauses() throws Exception {
        final AtomicInteger actions = new AtomicInteger();
        final EditText text = new EditText(Robolectric.buildActivity(Activity.class).get());
        // The action is due 300 ms after typing pauses.
        text.addTextChangedListener(new TimeoutTask(300) {
            @Override
            public void action() {
                actions.incrementAndGet();
            }
        });
        text.setText("p");
        text.setText("pi");
        text.setText("piz");
        // Three quick edits produce a single action once the pause has passed.
        Wait.until(() -> actions.get() == 1);
        text.setText(" piz ");
        text.setText("pa");
        text.setText("");
        // 800 ms is well past the 300 ms timeout, and these edits, ending with empty text, add no
        // second action.
        Thread.sleep(800);
        assertEquals(1, actions.get());
    }
}
