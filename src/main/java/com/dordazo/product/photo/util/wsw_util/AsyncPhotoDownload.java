/*
 * Downloads images on a worker pool into FileUtil.BIGHEADFRAME_BASEPATH and reports percent
 * progress to a PhotoCallback through a Handler. loadDrawable creates the Handler on the calling
 * thread, so that thread needs a Looper, such as the main thread. It then queues loadImageFromUrl
 * on the executor and returns at once. The worker posts progress values as message.what, and the
 * Handler passes each one to imageLoaded along with the URL.
 */
package com.dordazo.product.photo.util.wsw_util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dordazo.product.photo.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncPhotoDownload {
	private BlockingQueue queue;
	private ThreadPoolExecutor executor;
	
	//定义构造函数
	public AsyncPhotoDownload(){
		queue = new LinkedBlockingQueue();
		// With an unbounded LinkedBlockingQueue the executor never grows past its core size of 1,
		// so downloads run one at a time in submission order.
		executor = new ThreadPoolExecutor(1, 50, 180, TimeUnit.SECONDS, queue);
	}

	public Drawable loadDrawable(final Context context , final String imageUrl , final PhotoCallback imageCallback){
		// The no-argument Handler binds to the Looper of the thread calling loadDrawable, so the
		// callback runs on that thread, not the worker.
		final Handler handler = new Handler(){
			public void handleMessage(Message message){
				Log.d("test" , "AssyncPhotoDownload : Get msg ,msg.what is "+message.what);
				imageCallback.imageLoaded(message.what , imageUrl);
			}
		};
		executor.execute(new Runnable() {
			@Override
			public void run() {
				//下载图片并返回进度，本地保存图片
				loadImageFromUrl(context , imageUrl , handler);
			}
		});
		// Always null; results arrive only through imageCallback.
		return null;
	}
	
	public interface PhotoCallback{
		//表示现在的下载进度，以及当前下载的是哪张图片
		public void imageLoaded(int progress ,String imageUrl);
	}
	
	//由URL得到相应的图片,通过Message.what返回下载的进度
	public static void loadImageFromUrl(Context context , String imageUrl , Handler handler){
		if(imageUrl == null || imageUrl.length()==0){
			return ;
		}
		//检查该图片在本地是否已经存在
		String fileName = imageUrl.substring(imageUrl.lastIndexOf("/")+1);
		File file = new File(FileUtil.BIGHEADFRAME_BASEPATH , fileName);
		// A file already present ends the call without sending any message, so the callback is
		// never invoked for cached images.
		if(file.exists() || file.isDirectory()){
			return ;
		}else{
			try {
				URL photoUrl = new URL(imageUrl);
				HttpURLConnection connection = (HttpURLConnection)photoUrl.openConnection();
				connection.setConnectTimeout(6000);
				connection.setRequestMethod("GET");
				connection.connect();
				// Any status other than 200 returns without writing a file or sending a message.
				if(connection.getResponseCode() == 200){
					int size = connection.getContentLength();
					Log.d("test" , fileName+" size is : "+size);
					FileOutputStream fos = new FileOutputStream(file);
					InputStream is = connection.getInputStream();
					try {
						int len = 0;
						byte buffer[] = new byte[1024];
						int count = 0;
						int curTotalRead = 0;
						Message msg ;
						while((len = is.read(buffer)) > -1){
							fos.write(buffer , 0 , len);
							// Progress is sent on reads 1, 11, 21 and so on, plus once when the
							// total equals the reported length.
							curTotalRead += len;	
							Log.d("test" , "this read len :"+len+" , total read is "+curTotalRead);
							//每读10次，或者全部读完，更新一次进度
						if((count++) % 10  == 0 || curTotalRead == size){
							// Percent = read*100/size in long arithmetic; e.g. 51200 of 102400 bytes
							// gives 50. An unknown content length (-1) gives 0.
							msg = handler.obtainMessage(size > 0 ? (int) (curTotalRead * 100L / size) : 0);
							handler.sendMessage(msg);
							}
						}
					} finally {
						// Both streams are closed even when a write or read throws; the
						// IOException then reaches the catch below.
						fos.close();
						is.close();
					}
				}
				} catch (IOException e) {
					Log.e("test" , e.toString()+"图片下载及保存时出现异常！");
					// a partial file would count as downloaded at the next call
					file.delete();
				}
			}
	}
}
