/*
 * Runs the push engine from start to finish in one test. A JSON operation is parsed, stored in
 * PushDataStore and read back by its message id, and its embedded intent is started through
 * IntentLauncher. The operation is then run once through a TaskQueue whose task hands it to
 * OperationHandler, and a report is posted to a StandInServer. Each stage prints what it produced,
 * and all assertions come after every stage has run. The finally block closes the store and stops
 * the server even when a stage throws.
 */
package com.obtatec.cloud.gpe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.standin.StandInServer;
import com.obtatec.cloud.gpe.core.data.model.OperationData;
import com.obtatec.cloud.gpe.core.data.task.Task;
import com.obtatec.cloud.gpe.core.data.task.TaskMode;
import com.obtatec.cloud.gpe.core.data.task.TaskQueue;
import com.obtatec.cloud.gpe.core.data.task.TaskSource;
import com.obtatec.cloud.gpe.core.engine.OperationHandler;
import com.obtatec.cloud.gpe.core.engine.OperationParser;
import com.obtatec.cloud.gpe.store.PushDataStore;
import com.obtatec.cloud.gpe.sync.HttpReporter;
import com.obtatec.cloud.gpe.sync.IntentLauncher;
import com.obtatec.cloud.gpe.sync.ReportConfig;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The push engine as its caller uses it: parse a pushed operation, store it and read it back, launch
 * its intent, run it as a task (its notification shows), and report to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushEngineExampleTest {

    @Test
    public void parsesStoresLaunchesRunsAndReports() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = StandInServer.start(0);
        PushDataStore store = new PushDataStore(app);
        try {
            // An operation of type 3 (start an activity): the app's About page, with a String extra.
            String pkg = app.getPackageName();
            // The i object holds the intent: cn names the package and class, f carries
            // FLAG_ACTIVITY_NEW_TASK as its integer value, and b lists extras as key, type code
            // and value, read back below as the from extra. nfy gives the one notification whose
            // title is printed after the queue runs.
            String json = "{\"aid\":\"" + pkg + "\",\"pro\":0,\"aty\":3,\"i\":{\"cn\":{\"p\":\"" + pkg
                    + "\",\"c\":\"com.iflytek.ui.AboutContentActivity\"},\"f\":" + Intent.FLAG_ACTIVITY_NEW_TASK
                    + ",\"b\":[{\"k\":\"from\",\"t\":20,\"v\":\"push\"}]},"
                    + "\"nfy\":[{\"tit\":\"New rings\",\"con\":\"Ten new rings this week\"}]}";
            // The message id msg-1 becomes the operation's action name, which getOperation looks
            // up and the task's hasHandleId matches.
            store.insertOperation(OperationParser.parseOperation("msg-1", "rings", json));
            final OperationData operation = store.getOperation("msg-1");
            System.out.println("stored: " + operation);

            // data1 holds the raw intent JSON of this operation; parseInfo turns it into the
            // OperationInfo the launcher starts, and getNextStartedActivity takes the started
            // intent from Robolectric's record.
            new IntentLauncher(app).startActivity(OperationParser.parseInfo(operation.getData("data1")));
            Intent started = shadowOf(app).getNextStartedActivity();
            System.out.println("started: " + started.getComponent() + " from=" + started.getStringExtra("from"));

            final TaskQueue queue = new TaskQueue();
            final OperationHandler handler = new OperationHandler(app, queue);
            // The source yields a single task: given is set on the first nextTask, so later calls
            // return null and the queue runs dry.
            queue.addTask(new TaskSource() {
                boolean given;

                public boolean isActive() {
                    return true;
                }

                public Task nextTask() {
                    if (given) {
                        return null;
                    }
                    given = true;
                    return new Task() {
                        public boolean hasHandleId(String id) {
                            return id.equals(operation.getActionName());
                        }

                        // Returning ASYNC leaves the task open in the queue until a finish call
                        // names an id that hasHandleId accepts.
                        public TaskMode execute() {
                            handler.handle(operation);
                            return TaskMode.ASYNC;
                        }

                        public boolean shouldRetry(String id, int result) {
                            return false;
                        }

                        public void onError(int result) {
                            System.out.println("task failed: " + result);
                        }

                        public void onResult(Object data) {
                            System.out.println("task done: " + ((OperationData) data).getActionName());
                        }
                    };
                }
            });
            queue.start();
            // Idling the main looper runs anything posted to the main thread, so the notification
            // is shown before the manager is read.
            shadowOf(Looper.getMainLooper()).idle();
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            List<Notification> shown = shadowOf(nm).getAllNotifications();
            System.out.println("notification: " + shown.get(0).extras.getString(Notification.EXTRA_TITLE));

            // Reports go to the server's /pushreport path; the array gives one address and the
            // last argument a path under the app's cache dir.
            ReportConfig config = new ReportConfig(server.getBaseUrl() + "/pushreport", new String[] {"127.0.0.1"},
                    new File(app.getCacheDir(), "report").getPath());
            byte[] answer = new HttpReporter(app, config).postForm(Collections.singletonMap("msgid", "msg-1"));
            System.out.println("reported: " + server.getReports() + ", answer " + new String(answer, "UTF-8"));

            assertEquals("com.iflytek.ui.AboutContentActivity", started.getComponent().getClassName());
            assertEquals(1, shown.size());
            // getReports keeps each posted form as a map, so the first report's msgid is the value
            // posted above.
            assertEquals("msg-1", server.getReports().get(0).get("msgid"));
        } finally {
            store.closeDatabase();
            server.stop();
        }
    }
}
