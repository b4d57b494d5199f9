/*
 * Reads Animationpack.xml from a folder and turns it into an AnimationPack model in one pass of an
 * XML pull parser. Resource images become full file paths in document order, definition frames
 * collect their positioned images, and each action collects steps that point at a frame by index,
 * each with a duration. State such as the current frame and action carries from one start tag to
 * the next, so document order decides which parent a tag joins. Any failure, from a missing file
 * to a bad number, is logged and gives null.
 */
package com.dordazo.product.photo.animation;

import android.util.Xml;

import com.dordazo.product.photo.animation.model.Action;
import com.dordazo.product.photo.animation.model.ActionItem;
import com.dordazo.product.photo.animation.model.AnimationPack;
import com.dordazo.product.photo.animation.model.Frame;
import com.dordazo.product.photo.animation.model.PetImage;
import com.dordazo.product.photo.util.MyLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AnimationParser {
	
	private static final MyLogger logger = MyLogger.getLogger(AnimationParser.class.getSimpleName());
    
    private static final String XML = "Animationpack.xml";
    
    /**
     * src is the folder path with no trailing separator, since the file name is appended after a
     * slash; returns null on any caught error.
     */
    public static AnimationPack xmlToAnimation(String src){
    	AnimationPack ap = null;
    	InputStream in = null;
    	try{
	    	in = new FileInputStream(new File(src+"/"+XML));
	        XmlPullParser parser = Xml.newPullParser();
	        parser.setInput(in, "utf-8");
	        // Right after setInput the event is START_DOCUMENT, so the first loop pass creates the
	        // pack before any start tag is seen.
	        int type = parser.getEventType();
	
	        // The most recent definition frame and action; Image tags and step Frame tags attach
	        // to these.
	        Frame f = null;
	        Action ac = null;
	        while (type != XmlPullParser.END_DOCUMENT) {
	            switch (type) {
		            case XmlPullParser.START_DOCUMENT:
		                ap = new AnimationPack();
		                break;
		
		            case XmlPullParser.START_TAG:
		                String name = parser.getName();
		                
		                if (name.equals("AnimationPack")) {
		                	String petID = parser.getAttributeValue(null, "PetID");
		                	String action = parser.getAttributeValue(null, "action");
		                	ap.setAction(action);
		                	ap.setPetID(petID);
		                	// The lists are created here, so later tags add to the lists of this
		                	// root.
		                	ap.setResList(new ArrayList<String>());
		                    ap.setFrameList(new ArrayList<Frame>());
		                    ap.setActionList(new ArrayList<Action>());
		
		                } else if (name.equals("ResImage")) {
		                	String resname = parser.getAttributeValue(null, "name");
		                    // List position is the resource index: the first ResImage becomes
		                    // resID 0, the second resID 1, and so on.
		                    ap.getResList().add(src+"/"+resname);
		                } else if (name.equals("Frame") && parser.getAttributeValue(null, "frameID") == null
		                		&& parser.getAttributeValue(null, "duration") == null) {
		                    // a definition frame; an action step has a frameID or a duration
		                    f = new Frame();
		                    ap.getFrameList().add(f);
		                    f.setpIList(new ArrayList<PetImage>());
		                } else if (name.equals("Image")) {
		                    PetImage pI = new PetImage();
		
		                    String resID = parser.getAttributeValue(null, "resID");
		                    String x = parser.getAttributeValue(null, "x");
		                    String y = parser.getAttributeValue(null, "y");
		                    String w = parser.getAttributeValue(null, "w");
		                    String h = parser.getAttributeValue(null, "h");
		
		                    // A missing or non-numeric attribute makes Integer.valueOf throw,
		                    // which the last catch turns into a null result; an Image before any
		                    // definition Frame does the same through f.
		                    pI.setResID(Integer.valueOf(resID));
		                    pI.setX(Integer.valueOf(x));
		                    pI.setY(Integer.valueOf(y));
		                    pI.setW(Integer.valueOf(w));
		                    pI.setH(Integer.valueOf(h));
		
		                    f.getpIList().add(pI);
		                } else if (name.equals("Action")) {
		                    ac = new Action();
		                    ac.setActionItems(new ArrayList<ActionItem>());
		
		                    String actionType = parser.getAttributeValue(null, "type");
		                    ac.setType(Integer.valueOf(actionType));
		
		                    ap.getActionList().add(ac);
		                } else if (name.equals("Frame")) {
		                    ActionItem acItem = new ActionItem();
		                    String duration = parser.getAttributeValue(null, "duration");
		                    String frameid =   parser.getAttributeValue(null, "frameID");
		                    
		                    if(duration == null){
		                    	duration = "0";
		                    }
		                    
		                    if(frameid == null){
		                    	frameid = "0";
		                    }
		                    acItem.setDuration(Integer.valueOf(duration));
		                    acItem.setFrameid(Integer.valueOf(frameid));
		                    ac.getActionItems().add(acItem);
		                }
		
		                break;
		
	            }
	            // End tags and text are skipped; only start tags and the document start do work.
	            type = parser.next();
	        }
	    }catch(XmlPullParserException e){
	    	 e.printStackTrace();
	    	 logger.error("AnimationParser error : " + e.toString());
	    	 ap = null;
	    }catch(FileNotFoundException e){
	    	 e.printStackTrace();
	    	 logger.error("AnimationParser error : " + e.toString());
	    	 ap = null;
	    }catch(IOException e){
	    	 e.printStackTrace();
	    	 logger.error("AnimationParser error : " + e.toString());
	    	 ap = null;
	    }catch(Exception e){
	    	 e.printStackTrace();
	    	 logger.error("AnimationParser error : " + e.toString());
	    	 ap = null;
	    }finally{
	    	if(in != null){
	    		try{
	    			in.close();
	    		}catch(IOException e){
	    		}
	    	}
	    }
        return ap;
    }
}
