package com.dordazo.product.photo.listener;

import android.os.Message;

/**
 * 系统统一监听器
 */
public interface DownloadEventListener {

    /**
     * 下载任务的相关状态结果处理接口
     */
    public void handleDownloadEvent(Message msg);
   
}
