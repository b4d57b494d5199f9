/*
 * Keeps a list of listeners for each download event number and delivers each Message to the
 * listeners stored under its what value, in the order they were added. registerDownloadEvent and
 * unRegisterDownloadEvent subscribe or drop one listener for nine download events in one call. The
 * map and lists are a plain HashMap and ArrayLists with no locking in this class.
 */
package com.dordazo.product.photo.event;

import android.content.Context;
import android.os.Message;

import com.dordazo.product.photo.dispatcher.DispatcherEventEnum;
import com.dordazo.product.photo.listener.DownloadEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EventControllerImpl implements EventController {
    /**
     * Keys are event numbers; an entry exists only while its list holds a listener, since removal
     * drops lists that become empty.
     */
    private Map<Integer, List<DownloadEventListener>> mDownloadListeners = null;

    public EventControllerImpl(Context context) {
        mDownloadListeners = new HashMap<Integer, List<DownloadEventListener>>();
    }

    /**
     * 下载相关事件增加监听
     */
    @Override
    public void addDownloadEventListener(int eventNumber, DownloadEventListener listener) {
        List<DownloadEventListener> list = mDownloadListeners.get(eventNumber);
        if (list == null) {
            list = new ArrayList<DownloadEventListener>();
            mDownloadListeners.put(eventNumber, list);
        }

        // Duplicates are ignored by equals, so a listener added twice receives each event once.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /**
     * 下载相关事件取消监听
     */
    @Override
    public void removeDownloadEventListener(int eventNumber, DownloadEventListener listener) {
        List<DownloadEventListener> list = mDownloadListeners.get(eventNumber);
        if (list != null && list.contains(listener)) {
            list.remove(listener);
        }
        // Dropping the emptied list keeps the map free of keys with no listeners.
        if (list != null && list.isEmpty()) {
            mDownloadListeners.remove(Integer.valueOf(eventNumber));
        }
    }

    /**
     * 处理下载相关状态接口
     */
    public void handleDownloadEvent(Message msg) {
        // An event with no listeners is dropped without effect.
        List<DownloadEventListener> list = mDownloadListeners.get(msg.what);
        if (list != null) {
            // A copy is walked, so a listener may add or remove listeners for this event while
            // it handles it.
            for (Iterator<DownloadEventListener> i = new ArrayList<DownloadEventListener>(list).iterator(); i.hasNext();) {
                i.next().handleDownloadEvent(msg);
            }
        }
    }

    @Override
    public void registerDownloadEvent(DownloadEventListener dl) {
        // DL_EVENT_DL_TASK_EXISTS is not in this set, so exists messages reach only listeners
        // added directly for that number.
        addDownloadEventListener(DispatcherEventEnum.DL_EVENT_DL_TASK_PAUSE, dl);
        addDownloadEventListener(DispatcherEventEnum.DL_EVENT_DL_TASK_COMPLETE, dl);
        addDownloadEventListener(DispatcherEventEnum.DL_EVENT_DL_TASK_DEL, dl);
        addDownloadEventListener(DispatcherEventEnum.DL_EVENT_DL_TASK_FAILED, dl);
        addDownloadEventListener(DispatcherEventEnum.DL_EVENT_DL_TASK_NOSDCARD, dl);
        addDownloadEventListener(DispatcherEventEnum.DL_EVENT_DL_TASK_NOSPACE, dl);
        addDownloadEventListener(DispatcherEventEnum.DL_EVENT_DL_TASK_PROGRESS, dl);
        addDownloadEventListener(DispatcherEventEnum.DL_EVENT_DL_TASK_START, dl);
        addDownloadEventListener(DispatcherEventEnum.DL_EVENT_UNZIP_FINISH, dl);

    }

    @Override
    public void unRegisterDownloadEvent(DownloadEventListener dl) {
        // Removing a listener that was never registered for an event changes nothing.
        removeDownloadEventListener(DispatcherEventEnum.DL_EVENT_DL_TASK_PAUSE, dl);
        removeDownloadEventListener(DispatcherEventEnum.DL_EVENT_DL_TASK_COMPLETE, dl);
        removeDownloadEventListener(DispatcherEventEnum.DL_EVENT_DL_TASK_DEL, dl);
        removeDownloadEventListener(DispatcherEventEnum.DL_EVENT_DL_TASK_FAILED, dl);
        removeDownloadEventListener(DispatcherEventEnum.DL_EVENT_DL_TASK_NOSDCARD, dl);
        removeDownloadEventListener(DispatcherEventEnum.DL_EVENT_DL_TASK_NOSPACE, dl);
        removeDownloadEventListener(DispatcherEventEnum.DL_EVENT_DL_TASK_PROGRESS, dl);
        removeDownloadEventListener(DispatcherEventEnum.DL_EVENT_DL_TASK_START, dl);
        removeDownloadEventListener(DispatcherEventEnum.DL_EVENT_UNZIP_FINISH, dl);

    }

}
