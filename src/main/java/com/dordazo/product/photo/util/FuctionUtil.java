/*
 * Shares an image file by starting messaging screens through a chain of fallbacks, alongside a
 * direct MMS send and a keyboard-hiding helper. sendMessage tries an explicit compose activity,
 * and each failure moves to the next target: a router activity, then a compose selection screen,
 * and finally a system chooser for any app that takes images. The chain only moves forward, so it
 * cannot loop.
 */
package com.dordazo.product.photo.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;

public class FuctionUtil {

	/**
	 * Tries the messaging compose screen first; if that activity is missing it falls to
	 * sendMessageToRouter, and on a permission error to sendMessageToComposeSelection.
	 */
	public static void sendMessage(Context context, String bitmapath) {
        Intent sendMSGIntent = new Intent(Intent.ACTION_SEND);
        // Needed because context may not be an Activity, and starting an activity from any other
        // kind of context requires a new task.
        sendMSGIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Extras that only the messaging app reads; the chooser intents built in the fallbacks
        // leave them out.
        sendMSGIntent.putExtra("compose_mode", false);
        sendMSGIntent.putExtra("exit_on_sent", true);
        sendMSGIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(bitmapath)));
        // Naming the class makes the intent explicit, so a device without that activity throws
        // ActivityNotFoundException instead of offering another app, which is what drives the
        // fallback.
        sendMSGIntent.setClassName("com.android.mms","com.android.mms.ui.ComposeMessageActivity");
        sendMSGIntent.setType("image/jpeg");
        try {  
            context.startActivity(sendMSGIntent);  
        } catch (ActivityNotFoundException e) {  
        	FuctionUtil.sendMessageToRouter(context, bitmapath);
        } catch (SecurityException se) {  
        	FuctionUtil.sendMessageToComposeSelection(context, bitmapath);
        }
    } 
	
	/**
	 * Last explicit target: any failure to start it, whether the activity is missing or forbidden,
	 * drops to the chooser.
	 */
	public static void sendMessageToComposeSelection(Context context, String bitmapath) {
        Intent sendMSGIntent = new Intent(Intent.ACTION_SEND);
        sendMSGIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendMSGIntent.putExtra("compose_mode", false);
        sendMSGIntent.putExtra("exit_on_sent", true);
        sendMSGIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(bitmapath)));
        sendMSGIntent.setClassName("com.android.mms","com.android.mms.MainComposeSelection");
        sendMSGIntent.setType("image/jpeg");
        try {  
            context.startActivity(sendMSGIntent);  
        } catch (ActivityNotFoundException | SecurityException se) {  
            //启动短信邮箱选择界面  
            Intent shareIntent = new Intent(Intent.ACTION_SEND);   
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
                Uri uri = Uri.fromFile(new File(bitmapath));   
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);   
                shareIntent.setType("image/*");   
                // This start is not wrapped in a try, so a failure here reaches the caller.
                context.startActivity(Intent.createChooser(shareIntent, "分享"));   
        }
    } 
	
	/**
	 * Missing activity leads on to sendMessageToComposeSelection, while a permission error skips
	 * straight to the chooser.
	 */
	public static void sendMessageToRouter(Context context, String bitmapath) {
        Intent sendMSGIntent = new Intent(Intent.ACTION_SEND);
        sendMSGIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendMSGIntent.putExtra("compose_mode", false);
        sendMSGIntent.putExtra("exit_on_sent", true);
        sendMSGIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(bitmapath)));
        sendMSGIntent.setClassName("com.android.mms","com.android.mms.ui.ComposeMessageRouterActivity");
        sendMSGIntent.setType("image/jpeg");
        try {  
            context.startActivity(sendMSGIntent);  
        } catch (ActivityNotFoundException e) {  
        	FuctionUtil.sendMessageToComposeSelection(context, bitmapath);
        } catch (SecurityException se) {   
        	  //启动短信邮箱选择界面  
        Intent shareIntent = new Intent(Intent.ACTION_SEND);   
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
            Uri uri = Uri.fromFile(new File(bitmapath));   
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);   
            shareIntent.setType("image/*");   
            context.startActivity(Intent.createChooser(shareIntent, "分享"));   
        } 
    }
	
	public static void sendMms(Context context, String bitmapath){  
		// Uri.fromParts("mmsto", "", null) yields "mmsto:" with no recipient, leaving the handling
		// app to ask for one; there is no try, so with no handler ActivityNotFoundException
		// reaches the caller.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mmsto", "", null));
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(bitmapath))); 
        intent.putExtra("compose_mode", false);
        intent.putExtra("exit_on_sent", true);
        context.startActivity(intent);
    } 
	
	public static void hideSoftKeyboard(Context context, EditText et) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The EditText only supplies the window token; hiding is skipped when the input method
		// reports no active view.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}
	}
}
