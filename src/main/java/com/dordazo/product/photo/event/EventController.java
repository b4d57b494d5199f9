/*
 * Declares the download event hub: listeners subscribe per event number or to all download events
 * at once, and handleDownloadEvent passes a Message to those subscribed to its what code.
 */
package com.dordazo.product.photo.event;

import android.os.Message;

import com.dordazo.product.photo.listener.DownloadEventListener;

public interface EventController {
    /**
     * 处理下载相关状态接口
     */
    public void handleDownloadEvent(Message msg);
    /**
     * 下载事件增加监听
     */
    public void addDownloadEventListener(int eventNumber,DownloadEventListener listener);
    /**
     * 下载事件取消监听
     */
    public void removeDownloadEventListener(int eventNumber,DownloadEventListener listener);
    
    public void registerDownloadEvent(DownloadEventListener dl);
    
    public void unRegisterDownloadEvent(DownloadEventListener dl);
}
