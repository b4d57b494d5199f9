/*
 * Queues download tasks in BindingContainer and runs them one at a time, each on a new thread,
 * starting the container's next task when the running one completes, fails, is deleted or is
 * paused. Tasks report back through the DownloadTaskListener callbacks, which forward a Dispatcher
 * message carrying the task and, for tasks that end, remove it from the container. The static
 * isHasRunningTask flag and the runingTask field are the shared state: submitTask starts work only
 * while the flag is false, and the callbacks clear it. A connectivity receiver, registered when
 * the single instance is built, suspends the running task when the network drops and restarts one
 * when it returns.
 */
package com.dordazo.product.photo.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.dordazo.product.photo.BindingContainer;
import com.dordazo.product.photo.GlobalApplication;
import com.dordazo.product.photo.R;
import com.dordazo.product.photo.dispatcher.Dispatcher;
import com.dordazo.product.photo.dispatcher.DispatcherEventEnum;
import com.dordazo.product.photo.util.MyLogger;
import com.dordazo.product.photo.util.NetworkUtil;

import java.util.List;

public class Downloader implements DownloadTaskListener {

    private final MyLogger logger = MyLogger.getLogger("Downloader");

    /**
     * Built lazily by getDownloader; the constructor reads GlobalApplication.mContext and its
     * dispatcher, so the application must be set up before the first call.
     */
    private static Downloader mInstanse;

    private Dispatcher mDispatcher = null;

    /**
     * Static and shared by all callers: set by beginTask, cleared by the end callbacks, and
     * checked by submitTask and activeTask before they start the container's next task.
     */
    private static boolean isHasRunningTask = false;
    /**
     * Last task passed to beginTask; it is not cleared when that task ends, so isTheTaskRuning
     * keeps matching it until another task starts.
     */
    private DownloadTask runingTask = null;
    private Context mContext = null;
    private BroadcastReceiver dataReceiver = null;

    private Downloader() {
        this.mContext = GlobalApplication.mContext;
        this.mDispatcher = GlobalApplication.getInstance().getDispatcher();
        this.registerDataConnectionListener();
    }

    public static Downloader getDownloader() {
        if (mInstanse == null) {
            mInstanse = new Downloader();
        }
        return mInstanse;
    }

    public void submitTask(DownloadItem dlItem) {
        if (dlItem != null) {
            // Duplicates are detected by URL: a second submit for a queued URL adds nothing and
            // asks the existing task to reSubmit instead.
            if (!BindingContainer.getInstance().hasDownloadTask(dlItem.mUrl)) {
                DownloadTask dlTask = new DownloadTask(dlItem);
                BindingContainer.getInstance().addDownloadTask(dlTask);
                // The task is queued whether or not there is a connection; a result of -1, read as
                // no network as in the receiver below, only changes the toast shown.
                if (NetworkUtil.getNetworkType(mContext) == -1) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.net_fail_tip), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.buyed_wait_downloaded), Toast.LENGTH_LONG).show();
                }
            } else {
                // have download task now
                DownloadTask exsitTask = BindingContainer.getInstance().getDownloadTask(dlItem.mUrl);
                exsitTask.reSubmit();

            }
            logger.d("@@@@@@ download task size:" + BindingContainer.getInstance().getDownloadTaskNum());
            // Starts the container's next task only when none is running; otherwise the new task
            // waits until noticeRemoveTask or activeTask starts it.
            if (isHasRunningTask == false) {
                this.beginTask(BindingContainer.getInstance().getDownloadTask());
            } else {
                logger.d("@@@@@@ have download task is running. isHasRunningTask: " + isHasRunningTask);
            }

        }
    }

    /**
     * 开始一个下载任务
     * 执行的下载任务失败或者取消时会移除下载队列中的顶端任务.
     */
    private void beginTask(DownloadTask dlTask) {
        isHasRunningTask = true;
        logger.e("dev--------------beginTask--------------------");
        if (dlTask != null) {
            this.runingTask = dlTask;
            // The listener is set before the thread starts, so callbacks made once the thread runs
            // reach this Downloader.
            dlTask.setDownloadListener(this);
            new Thread(dlTask).start();
        }
    }

    public DownloadTask getCurrentRunningTask() {

        return this.runingTask;
    }

    /**
     * 通知Downloader移除这个task
     */
    private void noticeRemoveTask(DownloadTask dlTask) {
        // Acts only when the removed task is the one last started, matched by URL; removing a
        // waiting task leaves the running one alone.
        if (this.isTheTaskRuning(dlTask)) {
            isHasRunningTask = false;
            if (BindingContainer.getInstance().getDownloadTask() != null) {
                this.beginTask(BindingContainer.getInstance().getDownloadTask());
            }
        }
    }

    /**
     * 通知Downloader继续task
     */
    private void noticeContinueTask() {
        if (BindingContainer.getInstance().getDownloadTask() != null) {
            // Starts the next task only when the container reports exactly one waiting task; with
            // several waiting, nothing starts here.
            if (BindingContainer.getInstance().getWaitDownloadTaskNum() == 1) {
                this.beginTask(BindingContainer.getInstance().getDownloadTask());
            }
        }
    }

    /**
     * 返回给定下载任务是否正在下载
     */
    public boolean isTheTaskRuning(DownloadTask dlTask) {
        return (this.runingTask != null && this.runingTask.getDlItem().mUrl.equalsIgnoreCase(dlTask.getDlItem().mUrl));
    }

    /**
     * 返回下载队列
     */
    public List<DownloadTask> getDownLoadList() {
        logger.e("dev---------------get download num:" + BindingContainer.getInstance().getDownloadTaskList().size());
        return BindingContainer.getInstance().getDownloadTaskList();
    }

    public DownloadTask queryAliveTask() {

        return BindingContainer.getInstance().getDownloadTask();
    }

    public synchronized void onTaskCompleted(DownloadTask dlTask) {
        // The flag is cleared before the membership check, so a completion from a task already
        // removed still frees the slot; the complete event goes out before the task leaves the
        // container and before the next one starts.
        isHasRunningTask = false;
        if (BindingContainer.getInstance().hasDownloadTask(dlTask)) {
            mDispatcher.sendMessage(mDispatcher.obtainMessage(DispatcherEventEnum.DL_EVENT_DL_TASK_COMPLETE, dlTask));
            BindingContainer.getInstance().removeDownloadTask(dlTask);
            this.noticeRemoveTask(dlTask);
        }
    }

    public synchronized void onTaskFailed(DownloadTask dlTask, Throwable e) {
        // Unlike completion, clearing the flag is left to noticeRemoveTask, which does it only if
        // the failed task is the running one.
        if (BindingContainer.getInstance().hasDownloadTask(dlTask)) {
            mDispatcher.sendMessage(mDispatcher.obtainMessage(DispatcherEventEnum.DL_EVENT_DL_TASK_FAILED, dlTask));
            BindingContainer.getInstance().removeDownloadTask(dlTask);
            this.noticeRemoveTask(dlTask);
        }
    }

    public synchronized void onTaskProgress(DownloadTask dlTask) {
        // Progress and start reports are forwarded only for tasks still in the container, so those
        // from a removed task are dropped.
        if (BindingContainer.getInstance().hasDownloadTask(dlTask)) {
            mDispatcher.sendMessage(mDispatcher.obtainMessage(DispatcherEventEnum.DL_EVENT_DL_TASK_PROGRESS, dlTask));
        }
    }

    public synchronized void onTaskStarted(DownloadTask dlTask) {
        if (BindingContainer.getInstance().hasDownloadTask(dlTask)) {
            mDispatcher.sendMessage(mDispatcher.obtainMessage(DispatcherEventEnum.DL_EVENT_DL_TASK_START, dlTask));
        }
    }

    public void onTaskDelete(DownloadTask dlTask) {
        logger.d("@@@@@@ onTaskDelete");
        mDispatcher.sendMessage(mDispatcher.obtainMessage(DispatcherEventEnum.DL_EVENT_DL_TASK_DEL, dlTask));
        // The delete event is sent on every call, but the task is removed and the next one started
        // only once it reports isTaskDeleted.
        if (this.isTheTaskRuning(dlTask)) {
            isHasRunningTask = false;
        }
        if (dlTask.isTaskDeleted()) {
            BindingContainer.getInstance().removeDownloadTask(dlTask);
            this.noticeRemoveTask(dlTask);
        }
    }

    @Override
    public void onTaskExists(DownloadTask dlTask) {
        mDispatcher.sendMessage(mDispatcher.obtainMessage(DispatcherEventEnum.DL_EVENT_DL_TASK_EXISTS, dlTask));
    }

    @Override
    public void onTaskNoSdcard(DownloadTask dlTask) {
        // Removed without starting the next task, so the queue stays idle until another submission
        // or a connectivity change; nothing runs any more, so either can start one.
        mDispatcher.sendMessage(mDispatcher.obtainMessage(DispatcherEventEnum.DL_EVENT_DL_TASK_NOSDCARD, dlTask));
        isHasRunningTask = false;
        BindingContainer.getInstance().removeDownloadTask(dlTask);
    }

    @Override
    public void onTaskNoSpace(DownloadTask dlTask) {
        mDispatcher.sendMessage(mDispatcher.obtainMessage(DispatcherEventEnum.DL_EVENT_DL_TASK_NOSPACE, dlTask));
        isHasRunningTask = false;
        BindingContainer.getInstance().removeDownloadTask(dlTask);
    }

    @Override
    public void onTaskPaused(DownloadTask dlTask) {
        // A paused task stays in the container; if it was the running one, the next task starts
        // before the pause event is sent.
        this.noticeRemoveTask(dlTask);
        mDispatcher.sendMessage(mDispatcher.obtainMessage(DispatcherEventEnum.DL_EVENT_DL_TASK_PAUSE, dlTask));
    }

    @Override
    public void onTaskContinue(DownloadTask dlTask) {
        this.noticeContinueTask();
    }

    /**
     * 监听网络断开，连接
     */
    private void registerDataConnectionListener() {
        if (dataReceiver == null) {
            dataReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // -1 means no network: the running task is suspended, once, and stays in the
                    // container so activeTask can find it later.
                    if (NetworkUtil.getNetworkType(mContext) == -1) {//无网络
                        if (runingTask != null && !runingTask.isSuspend()) {
                            runingTask.suspendTask();
                        }
                        logger.e("------------------net disconnected--------------------");
                    } else if (NetworkUtil.getNetworkType(mContext) != -1) {
                        activeTask();
                        logger.d("------------------net connected-----------");

                    }
                }
            };
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            mContext.registerReceiver(dataReceiver, mFilter);
        }
    }

    /**
     * 网络连接恢复时激活一个任务.
     */
    private void activeTask() {
        boolean isFindTask = false;
        // 查找列表中是否有挂起(暂停)的任务.
        List<DownloadTask> temList = BindingContainer.getInstance().getDownloadTaskList();
        if (temList != null) {
            for (int i = 0; i < temList.size(); i++) {
                DownloadTask temTask = temList.get(i);
                // The first suspended task in list order is reactivated and started without
                // checking isHasRunningTask; the loop stops there, so at most one resumes per
                // broadcast.
                if (temTask.isSuspend()) {
                    temTask.activeTask();
                    this.beginTask(temTask);
                    isFindTask = true;
                    break;
                }
            }
            // 没有任务挂起.
            if (!isFindTask) {
                // 激活执行中的任务.
                if (BindingContainer.getInstance().getDownloadTask() != null) {
                    // With no suspended task, the container's next task starts only if nothing is
                    // running, so repeated connectivity broadcasts do not start it twice.
                    if (!isHasRunningTask) {
                        this.beginTask(BindingContainer.getInstance().getDownloadTask());
                    }
                }
            }
        }
    }

    public void onTaskUnzipFinish() {
        // Sent as an empty message, so listeners of this event get no task object.
        mDispatcher.sendEmptyMessage(DispatcherEventEnum.DL_EVENT_UNZIP_FINISH);
    }
}
