/*
 * Defines integer message codes for an Android Message dispatcher, split into three numeric bands:
 * system events from 0 to 1000, download events from 2001 to 3000, and HTTP events from 3001 to
 * 4000. Each code is its band's BEGIN value plus a fixed offset, so every constant maps to its own
 * distinct number. The is...Event methods sort an incoming Message into a band by its what field,
 * and getString turns a code back into its constant name through reflection for logging.
 */
package com.dordazo.product.photo.dispatcher;

import android.os.Message;

import java.lang.reflect.Field;

public class DispatcherEventEnum {

	/**
	 * Base of the system band; the SYSTEM_EVENT codes below use offsets 1 to 35 from it, and 1000
	 * closes the band.
	 */
	public static final int SYSTEM_EVENT_BEGIN = 0;
	
	/**
	 * 开启数据链接
	 */
	public static final int SYSTEM_EVENT_OPEN_DATACONNECTION_SUCCESS = SYSTEM_EVENT_BEGIN + 1;
	public static final int SYSTEM_EVENT_OPEN_DATACONNECTION_FAIL    = SYSTEM_EVENT_BEGIN + 2;
	
	/**
	 * 电话呼叫事件
	 */
	public static final int SYSTEM_EVENT_PHONE_STATUS_RING     = SYSTEM_EVENT_BEGIN + 3;
	public static final int SYSTEM_EVENT_PHONE_STATUS_OFFHOOK  = SYSTEM_EVENT_BEGIN + 4;
	public static final int SYSTEM_EVENT_PHONE_STATUS_IDLE     = SYSTEM_EVENT_BEGIN + 5;
	public static final int SYSTEM_EVENT_PHONE_POWER_DOWN      = SYSTEM_EVENT_BEGIN + 6;
	
	/**
	 * 数据连接事件
	 */
	public static final int SYSTEM_EVENT_DATA_CONNECTION_OPENED = SYSTEM_EVENT_BEGIN + 7;
	public static final int SYSTEM_EVENT_DATA_CONNECTION_CLOSED = SYSTEM_EVENT_BEGIN + 8;
	public static final int SYSTEM_EVENT_DATA_CONNECTION_STATUS_CHANGED = SYSTEM_EVENT_BEGIN + 9;
	
	/**
	 * 屏幕关闭事件
	 */
	public static final int SYSTEM_EVENT_SCREEN_OFF = SYSTEM_EVENT_BEGIN + 10;
	/**
	 * 屏幕打开事件
	 */
	public static final int SYSTEM_EVENT_SCREEN_ON  = SYSTEM_EVENT_BEGIN + 11;
	
	/**
	 * 电池信息
	 */
	public static final int SYSTEM_EVENT_BATTERY_LOW = SYSTEM_EVENT_BEGIN + 12;
	public static final int SYSTEM_EVENT_BATTERY_OKAY = SYSTEM_EVENT_BEGIN + 13;
	
	/**
	 * 充电状态
	 */
	public static final int SYSTEM_EVENT_POWER_CONNECTED = SYSTEM_EVENT_BEGIN + 14;
	public static final int SYSTEM_EVENT_POWER_DISCONNECTED = SYSTEM_EVENT_BEGIN + 15;
	
	/**
	 * Alarm clock
	 */
	public static final int SYSTEM_EVENT_ALARM_CLOCK  = SYSTEM_EVENT_BEGIN + 16;
	
	/**
	 * 重启boot
	 */
	public static final int SYSTEM_EVENT_BOOT_COMPLETED  = SYSTEM_EVENT_BEGIN + 17;
	
	/**
	 * 恢复默认皮肤
	 */
	public static final int SYSTEM_EVENT_CHANGE_SKIN  = SYSTEM_EVENT_BEGIN + 18;
	
	/**
	 * 读取短信
	 */
	public static final int SYSTEM_EVENT_READ_SMS  = SYSTEM_EVENT_BEGIN + 19;
	
	/**
	 * mms 接收处理
	 */
	public static final int SYSTEM_EVENT_MMS_RECEIVED  = SYSTEM_EVENT_BEGIN + 20;
	
	/**
	 * 阅读彩信
	 */
	public static final int SYSTEM_EVENT_READ_MMS  = SYSTEM_EVENT_BEGIN + 21;
	
	/**
	 * 新增宠物
	 */
	public static final int SYSTEM_EVENT_ADD_PET = SYSTEM_EVENT_BEGIN + 22;
	
	/**
	 * 新短信
	 */
	public static final  int SYSTEM_EVENT_SMS_RECEIVED = SYSTEM_EVENT_BEGIN + 23;
	
	/**
	 * 未获取任何事件信息
	 */
	public static final  int SYSTEM_EVENT_NO_ANYEVENT = SYSTEM_EVENT_BEGIN + 24;
	
	/**
	 * 游戏请求,发送绘图请求,游戏动画切换
	 */
	public static final  int SYSTEM_EVENT_GAME_REQUEST = SYSTEM_EVENT_BEGIN + 25;
	
	/**
	 * 切换APP生命周期
	 */
	public static final  int SYSTEM_EVENT_GO_APP = SYSTEM_EVENT_BEGIN + 26;
	
	/**
	 * 关闭通用对话框
	 */
	public static final  int SYSTEM_EVENT_CLOSE_DIALOG = SYSTEM_EVENT_BEGIN + 27;
	
	/**
	 * 提示玩家答对
	 */
	public static final  int SYSTEM_EVENT_PLAY_WORD_TEST_SUCCESS = SYSTEM_EVENT_BEGIN + 28;
	
	/**
	 * 提示玩家答错
	 */
	public static final  int SYSTEM_EVENT_PLAY_WORD_TEST_FAIL = SYSTEM_EVENT_BEGIN + 29;
	
	/**
	 * 呼出扩展菜单
	 */
	public static final  int SYSTEM_EVENT_PLAY_EXPOND_MENU = SYSTEM_EVENT_BEGIN + 30;
	
	/**
	 * 单词提示
	 */
	public static final  int SYSTEM_EVENT_PLAY_WORD_TIPS = SYSTEM_EVENT_BEGIN + 31;
	/**
	 * 出现桌面
	 */
	public static final  int SYSTEM_EVENT_USER_PRESENT = SYSTEM_EVENT_BEGIN + 32;
	
	/**
	 * 电话状态更新
	 */
	public static final int SYSTEM_EVENT_PHONE_STATUS_CALL = SYSTEM_EVENT_BEGIN + 33;
	
	/**
	 * SD卡空闲
	 */
	public static final int SYSTEM_EVENT_SDCARD_STATUS_IDEL = SYSTEM_EVENT_BEGIN + 34;
	
	/**
	 * SD卡挂载
	 */
	public static final int SYSTEM_EVENT_SDCARD_STATUS_MOUNT = SYSTEM_EVENT_BEGIN + 35;
	/**
	 * End
	 */
	public static final int SYSTEM_EVENT_END = SYSTEM_EVENT_BEGIN + 1000;
	
	/**
	 * The download band starts at 2001, leaving 1001 to 2000 unused; its codes run from 2002 to
	 * 2014.
	 */
	public static final int DL_EVENT_BEGIN = 2001;
	
	/**
	 * 下载列表状态改变
	 */
	 public static final int DL_EVENT_DL_LIST_CHANGED  = DL_EVENT_BEGIN + 1;
	 
	/**
	 * 下载任务开始
	 */
	public static final int DL_EVENT_DL_TASK_START  = DL_EVENT_BEGIN + 2;
	
	/**
	 * 下载任务暂停
	 */
	public static final int DL_EVENT_DL_TASK_PAUSE = DL_EVENT_BEGIN + 3;
	
	/**
	 * 下载任务进度
	 */
	public static final int DL_EVENT_DL_TASK_PROGRESS = DL_EVENT_BEGIN + 4;
	
	/**
	 * 下载失败
	 */
	public static final int DL_EVENT_DL_TASK_FAILED = DL_EVENT_BEGIN + 5;	

	/**
	 * 下载完成
	 */
	public static final int DL_EVENT_DL_TASK_COMPLETE = DL_EVENT_BEGIN + 6;	

	/**
	 * 删除成功
	 */
	public static final int DL_EVENT_DL_TASK_DEL = DL_EVENT_BEGIN + 7;	
	
	/**
	 * 文件已存在
	 */
	public static final int DL_EVENT_DL_TASK_EXISTS = DL_EVENT_BEGIN + 8;	
	
	/**
	 * SD未存在
	 */
	public static final int DL_EVENT_DL_TASK_NOSDCARD = DL_EVENT_BEGIN + 9;	
	
	/**
	 * SD卡空间不足
	 */
	public static final int DL_EVENT_DL_TASK_NOSPACE = DL_EVENT_BEGIN + 10;	
	
	/**
	 * DRM权限获取成功
	 */
	public static final int DL_EVENT_GET_DRM_RIGHTS_SUCCESS = DL_EVENT_BEGIN + 11;	
	
	/**
	 * DRM权限获取失败
	 */
	public static final int DL_EVENT_GET_DRM_RIGHTS_FAIL = DL_EVENT_BEGIN + 12;	
	
	/**
	 * DRM文件解压完成
	 */
	public static final int DL_EVENT_UNZIP_FINISH = DL_EVENT_BEGIN + 13;	
	
	public static final int DL_EVENT_END = 3000;
	

	
	/**
	 * The HTTP band starts right after DL_EVENT_END, and its BEGIN value is excluded by
	 * isHttpEvent.
	 */
	public static final int HTTP_EVENT_BEGIN = 3001;
	public static final int HTTP_EVENT_TASK_START = HTTP_EVENT_BEGIN + 1;
	public static final int HTTP_EVENT_TASK_COMPLETE = HTTP_EVENT_BEGIN + 2;

	/**
	 * 当POST/DOWNLOAD数据无网络之尝试WAP
	 */
	public static final int HTTP_EVENT_TASK_FAIL_NOT_TRY = HTTP_EVENT_BEGIN + 5;
	/**
	 * 当POST/DOWNLOAD数据无网络之尝试WAP提示连接WIFI
	 */
	public static final int HTTP_EVENT_TASK_FAIL_NOT_TRY_WIFI = HTTP_EVENT_BEGIN + 6;
	/**
	 * 当POST/DOWNLOAD数据无网络之尝试WAP提示连接WIFI和开机直接无网络
	 */
	public static final int HTTP_EVENT_TASK_FAIL_NOT_TRY_NO_CONNECT = HTTP_EVENT_BEGIN + 7;
	/**
	 * Offsets here are not declared in numeric order: +3 and +4 come after +5 to +7, yet the
	 * values 3002 to 3013 are each still used only once.
	 */
	public static final int HTTP_EVENT_TASK_FAIL = HTTP_EVENT_BEGIN + 3;
	/**
	 * 请求Data-Layer: HTTP-LAYER 网络超时
	 */
	public static final int HTTP_EVENT_TASK_TIMEOUT = HTTP_EVENT_BEGIN + 4;

	
	public static final int HTTP_EVENT_TASK_CANCELED = HTTP_EVENT_BEGIN + 8;
	
	public static final int HTTP_EVENT_TASK_NOT_MODIFY = HTTP_EVENT_BEGIN + 9;
	
	/**
	 * 请求Data-Layer: HTTP-LAYER URL解析错误，未知HOST
	 */
	public static final int HTTP_EVENT_TASK_FAIL_UNKNOWNHOST = HTTP_EVENT_BEGIN + 10;
	
	/**
	 * 连接超时
	 */
	public static final int HTTP_EVENT_TASK_FAIL_CONNECT_TIMEOUT = HTTP_EVENT_BEGIN + 11;

	
	/**
	 * 连接没有网络
	 */
	public static final int HTTP_EVENT_TASK_FAIL_NONETWORK = HTTP_EVENT_BEGIN + 12;
	
	public static final int HTTP_EVENT_END = 4000;

	
	/**
	 * Returns 0, which isSystemEvent itself treats as outside the system band.
	 */
	public static int getSystemEventStart() {
		return SYSTEM_EVENT_BEGIN;
	}
	
	/**
	 * Returns the highest named system code, 35, not SYSTEM_EVENT_END, so a range built from these
	 * two getters spans 0 to 35, narrower than the 1 to 999 test in isSystemEvent.
	 */
	public static int getSystemEventEnd() {
		return SYSTEM_EVENT_SDCARD_STATUS_MOUNT;
	}

	/**
	 * Scans this class's declared fields, keeps the int ones, reads each static value with
	 * getInt(null) and returns the name of the first match. Because no two constants share a
	 * value, field order does not matter: getString(3002) gives HTTP_EVENT_TASK_START and
	 * getString(0) gives SYSTEM_EVENT_BEGIN. A code with no matching constant, such as 1500, falls
	 * through to the fallback text.
	 */
	public static String getString(int msgCode) {
		Class<DispatcherEventEnum> cls = DispatcherEventEnum.class;
		Field[] fs = cls.getDeclaredFields();
		for(Field f:fs) {
			// Passing null to getInt works only because every int field in this class is static.
			if(f.getType()==int.class) {
				try {
					if(f.getInt(null)==msgCode) {
						return f.getName();
					}
				} catch (IllegalAccessException ex) {}
			}
		}
		return "Unknown Event Type";
	}

	/**
	 * Both bounds are exclusive, so what values of 0 and 1000 are rejected, while 1 to 999 pass,
	 * including unnamed numbers such as 500. A null msg throws NullPointerException.
	 */
	public static boolean isSystemEvent(Message msg) {
		return msg.what > SYSTEM_EVENT_BEGIN && msg.what < SYSTEM_EVENT_END;
	}
	
	/**
	 * Accepts 2002 through 2999; the markers 2001 and 3000 return false.
	 */
	public static boolean isDownloadLEvent(Message msg) {
		return msg.what > DL_EVENT_BEGIN && msg.what < DL_EVENT_END;
	}
	
	/**
	 * Accepts 3002 through 3999; the markers 3001 and 4000 return false.
	 */
	public static boolean isHttpEvent(Message msg) {
		return msg.what > HTTP_EVENT_BEGIN && msg.what < HTTP_EVENT_END;
	}
}
