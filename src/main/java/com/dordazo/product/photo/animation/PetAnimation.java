/*
 * Builds a playable AnimationDrawable from the pack in one folder at construction time. The parsed
 * pack's action of type 0 gives an ordered list of steps; each step names a definition frame, and
 * each image of that frame is decoded from its resource file and added with the step's duration.
 * The pack is kept so durations and resource paths can be looked up later.
 */
package com.dordazo.product.photo.animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.dordazo.product.photo.animation.model.Action;
import com.dordazo.product.photo.animation.model.ActionItem;
import com.dordazo.product.photo.animation.model.AnimationPack;
import com.dordazo.product.photo.animation.model.Frame;
import com.dordazo.product.photo.animation.model.PetImage;

import java.io.FileInputStream;
import java.util.List;

public class PetAnimation implements Animation {

	private AnimationDrawable animationDrawable;

	private String animationFolderPath;
	
	private AnimationPack ap;

	/**
	 * Throws if the pack cannot be parsed; a missing type-0 action or an out-of-range frame or
	 * resource index also throws from here.
	 */
	public PetAnimation(final String animationFolderPath) throws Exception {
		super();
		this.animationFolderPath = animationFolderPath;
		initAnimationDrawable();
	}

	private void initAnimationDrawable() throws Exception {
		buildAnimationDrawable(animationFolderPath);
		if (animationDrawable == null) {
			throw new Exception("AnimationDrawable is null");
		}
	}

	private void buildAnimationDrawable(final String animationFolderPath)
			throws Exception {

		ap = AnimationParser.xmlToAnimation(animationFolderPath);

			if (ap != null) {
				animationDrawable = new AnimationDrawable();
				List<Frame> lf = ap.getFrameList();
				List<Action> listActions = ap.getActionList();
				
				// Only type 0 is played; with no such action ac is null and the next line throws.
				Action ac = getActionByType(listActions,0);
				
				List<ActionItem> actionItems =  ac.getActionItems();
				
				// A frame with two images yields two drawable frames, each lasting the full step
				// duration: a step (frame 1, 100 ms) over images with resID 0 and 2 adds two 100
				// ms frames.
				for (ActionItem actionItem : actionItems) {
					Frame f = lf.get(actionItem.getFrameid());
					List<PetImage> lp = f.getpIList();
					for(PetImage petImage :lp){
						int resId =  petImage.getResID();
						
						String resSrc = ap.getResList().get(resId);

						Log.e("resSrc",resSrc);
						
						Bitmap bitMapImage = getLoacalCachedBitmap(resSrc);
						
						// Images that fail to load are dropped, so the drawable can end with fewer
						// frames, or none, with no error.
						if(bitMapImage != null){
							Drawable drawable = new BitmapDrawable(bitMapImage);
							
							Log.e("", actionItem.getDuration()+"");
							
							animationDrawable.addFrame(drawable,
									actionItem.getDuration());
						}
					}
				}
			}
	}
	
	/**
	 * Returns the first action whose type matches, or null when none does.
	 */
	private Action getActionByType(List<Action> aList,int type){
		Action action = null;
		
		for(Action ac:aList){
			int tp = ac.getType();
			if(tp == type){
				action = ac;
				break;
			}
		}
		
		return action;
	}
	
	/**
	 * Any error while opening or decoding gives null, and is logged; the stream is closed.
	 */
	private Bitmap getLoacalCachedBitmap(final String url){
		Bitmap bitMap = null;
		
		try{
			FileInputStream fis = new FileInputStream(url);
			try{
				bitMap = BitmapFactory.decodeStream(fis);
			}finally{
				fis.close();
			}
		}catch(Exception e){
			Log.e("PetAnimation", url + ": " + e);
		}
		
		return bitMap;
	}

	@Override
	public AnimationDrawable getAnimationDrawable() {
		return animationDrawable;
	}

	@Override
	public String getAnimationFolderPath() {
		return animationFolderPath;
	}

	/**
	 * The playback time of the drawable: the durations of the frames it plays.
	 */
	@Override
	public int getAnimationDuration() {
		if(ap != null){
			// For example, three frames of 100 ms give 300.
			int result = 0;
			for(int i = 0; i < animationDrawable.getNumberOfFrames(); i++){
				result += animationDrawable.getDuration(i);
			}

			return result;
		}
		
		return 0;
	}

	/**
	 * drawIndex indexes the resource list in ResImage order, not the drawable frames.
	 */
	@Override
	public String getFramePath(int drawIndex) {
		return ap.getResList().get(drawIndex);
	}
}
