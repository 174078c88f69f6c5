/*
 * Queues app downloads as DownloadTask objects and receives their callbacks. A new task starts at
 * once only when currentTask is null or not in state 2. Otherwise it waits in the list until a
 * finished, failed or cancelled current task hands on to its successor. When a task completes, the
 * manager launches the package installer through a FileProvider Uri. It reports each appId's
 * download to the server and keeps a per-app record in SharedPreferences. Task ids double as
 * notification ids.
 */
package com.iflytek.http.appdownload;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.updateAppDownloadTimes.UpdateDownloadTimesRequest;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.IntParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class DownloadManager implements DownloadTaskListener {

	private Context context = null;

	private ArrayList<DownloadTask> tasks = new ArrayList<>();

	private DownloadTask currentTask;

	/**
	 * Each new task takes this value as its task and notification id (first 10000, then 10001, and
	 * so on), registered with MyApplication before use.
	 */
	private int nextTaskId = 10000;

	public DownloadManager(Context context) {
		this.context = context;
	}


	private void startNextTask(DownloadTask completedTask) {
		int index = tasks.indexOf(completedTask);

		// Only the task right after the given one is started. When it is last, nothing runs and
		// currentTask keeps pointing at it.
		if (index >= 0 && index < tasks.size() - 1) {
			DownloadTask nextTask = tasks.get((index + 1));
			nextTask.start();

			currentTask = nextTask;
		}
	}

	private void reportDownloadTimes(String appId) {
		// Reports only appIds that IntParser reads as a number other than -1, and never the fixed
		// id used by enqueueLink. AppRecordCallback writes the record only after a successful
		// reply.
		if (IntParser.parseInt(appId, -1) != -1 && !("kuringapp".equals(appId))) {
			UpdateDownloadTimesRequest request = new UpdateDownloadTimesRequest(
					appId);
			HttpRequestSender.send(request, new AppRecordCallback(this, appId),
					request.getPostContent(), context);
		}
	}

	public int enqueue(AppItem appInfo) {
		if (this.tasks == null) {
			this.tasks = new ArrayList<>();
		}

		if (this.tasks.size() > 0) {
			DownloadTask task;
			for (Iterator<DownloadTask> iterator = this.tasks.iterator(); iterator.hasNext();) {
				task = iterator.next();
				// appIds match without regard to case. An existing task in state 2 or 1 makes
				// enqueue return -1; any other state gets the old task stopped and replaced. The
				// break right after remove keeps the iterator from being used again.
				if (task.getInfo().appId.equalsIgnoreCase(appInfo.mAppId)) {
					int taskState = task.getState();
					if ((taskState == 2) || (taskState == 1)) {
						return -1;
					}

					task.stop();
					this.tasks.remove(task);
					break;
				}
			}

		}

		DownloadInfo downloadInfo = new DownloadInfo(appInfo.mAppId,
				appInfo.mAppName, FreeFlowHelper.replaceHost(this.context,
						appInfo.mLinkUrl), null);
		DownloadTask task = new DownloadTask(this.context, downloadInfo, this,
				this.nextTaskId);
		MyApplication.getInstance().addNotificationId(this.nextTaskId);
		this.nextTaskId += 1;

		this.tasks.add(task);

		// Reporting repeats on each enqueue of this appId until one report succeeds and is
		// recorded.
		if (!hasDownloadRecord(downloadInfo.appId)) {
			reportDownloadTimes(downloadInfo.appId);
		}

		// While another task is running, the new one waits in the list until startNextTask,
		// onTaskFailed or cancelTask reaches it.
		if ((this.currentTask == null) || (this.currentTask.getState() != 2)) {
			this.currentTask = task;
			task.start();
		}

		return 0;
	}

	/**
	 * Follows the same steps as enqueue with a fixed appId, so only one link download can exist at
	 * a time. The app's own name sets its file path.
	 */
	public int enqueueLink(String lnkUrl) {
		AppItem appInfo = new AppItem();
		appInfo.mAppId = "kuringapp";
		appInfo.mLinkUrl = lnkUrl;
		appInfo.mAppName = this.context.getString(R.string.app_name);

		if (this.tasks == null) {
			this.tasks = new ArrayList<>();
		}

		if (this.tasks.size() > 0) {
			DownloadTask task;
			for (Iterator<DownloadTask> iterator = this.tasks.iterator(); iterator.hasNext();) {
				task = iterator.next();
				if (task.getInfo().appId.equalsIgnoreCase(appInfo.mAppId)) {
					int taskState = task.getState();
					if ((taskState == 2) || (taskState == 1)) {
						return -1;
					}

					task.stop();
					this.tasks.remove(task);
					break;
				}
			}

		}

		DownloadInfo downloadInfo = new DownloadInfo(appInfo.mAppId,
				appInfo.mAppName, FreeFlowHelper.replaceHost(this.context,
						appInfo.mLinkUrl), null);
		DownloadTask task = new DownloadTask(this.context, downloadInfo, this,
				this.nextTaskId);
		MyApplication.getInstance().addNotificationId(this.nextTaskId);
		this.nextTaskId += 1;

		this.tasks.add(task);

		if (!(hasDownloadRecord(downloadInfo.appId))) {
			reportDownloadTimes(downloadInfo.appId);
		}

		if ((this.currentTask == null) || (this.currentTask.getState() != 2)) {
			this.currentTask = task;
			task.start();
		}

		return 0;
	}

	public void cancelAll() {
		if (this.tasks.size() > 0) {
			DownloadTask task;
			for (Iterator<DownloadTask> iterator = this.tasks.iterator(); iterator.hasNext();) {
				task = iterator.next();
				// Each task is cancelled, then its notification is removed. The list and
				// currentTask are left as they are.
				task.cancel();
				task.terminate();
			}
		}
	}

	@Override
	public void onTaskCompleted(DownloadTask task) {
		// The next queued task starts before the installer is opened.
		startNextTask(task);
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK lets startActivity run from a non-Activity context. The read
		// grant lets the installer open the content Uri.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		String filename = task.getInfo().filePath;
		// getUriForFile needs a FileProvider declared under the authority packageName +
		// ".fileprovider", and the file must lie under one of its configured paths.
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(filename));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	@Override
	public void onTaskProgress(DownloadTask task, String progress) {
	}

	@Override
	public void onTaskFailed(DownloadTask task) {
		int index = this.tasks.indexOf(task);

		// A lone task, or a failed task that is last in the list, starts nothing, and currentTask
		// stays on the failed task.
		if (this.tasks.size() > 1) {
			if ((index >= 0) && (index < this.tasks.size() - 1)) {
				DownloadTask nextTask = this.tasks
						.get((index + 1));
				nextTask.start();

				this.currentTask = nextTask;
			}
		}
	}

	public void installApp(String appId) {
		if (this.tasks.size() > 0) {
			for (Iterator<DownloadTask> iterator = this.tasks.iterator(); iterator.hasNext();) {
				DownloadTask task = iterator.next();

				// Every matching task gets an installer launch and loses its notification, but it
				// stays in the list.
				if (task.getInfo().appId.equalsIgnoreCase(appId)) {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction("android.intent.action.VIEW");
					String filename = task.getInfo().filePath;
					Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(filename));
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

					intent.setDataAndType(uri,
							"application/vnd.android.package-archive");
					context.startActivity(intent);

					task.stop();
				}
			}
		}
	}

	public void cancelTask(String appId) {
		DownloadTask task;

		// A task other than the current one is cancelled and removed without touching the queue.
		// Cancelling the current one also starts its successor, if there is one.
		if (this.currentTask == null
				|| (!appId.equalsIgnoreCase(this.currentTask.getInfo().appId))) {

			if (this.tasks.size() > 0) {

				for (Iterator<DownloadTask> iterator = this.tasks.iterator(); iterator.hasNext();) {
					task = iterator.next();
					if (!(task.getInfo().appId.equalsIgnoreCase(appId))) {
						continue;
					}
					task.cancel();
					task.stop();

					this.tasks.remove(task);
					return;
				}

				return;
			} else {
				return;
			}

		} else {
			this.currentTask.stop();
			this.currentTask.cancel();

			int index = this.tasks.indexOf(this.currentTask);

			// The successor is fetched and started before the removal, while index still points at
			// the current task.
			if ((index >= 0) && (index < this.tasks.size() - 1)) {

				DownloadTask nextTask = this.tasks
						.get((index + 1));
				nextTask.start();

				this.tasks.remove(index);

				this.currentTask = nextTask;
			} else {
				this.tasks.remove(this.currentTask);
				this.currentTask = null;
			}
		}
	}

	/**
	 * Both methods use the private preferences file com.iflytek.app_record with one boolean per
	 * appId. An unknown id reads false.
	 */
	public boolean hasDownloadRecord(String appId) {
		SharedPreferences preferences = this.context.getSharedPreferences(
				"com.iflytek.app_record", Context.MODE_PRIVATE);
		return preferences.getBoolean(appId, false);
	}

	public void recordDownload(String appId) {
		SharedPreferences preferences = this.context.getSharedPreferences(
				"com.iflytek.app_record", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(appId, true);
		// commit writes synchronously, so the record exists before recordDownload returns.
		editor.commit();
	}
}
