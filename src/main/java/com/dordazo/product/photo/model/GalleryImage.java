/*
 * Pairs a gallery icon path with a resource id stored as text, plus a tag name that starts empty
 * rather than null.
 */
package com.dordazo.product.photo.model;

public class GalleryImage {

    // 图集路径
    private String iconPath;

    // 图集id
    private String resId;
    
    //标签名
    private String tagName = "";

    public GalleryImage(String iconPath, String resId) {
        this.iconPath = iconPath;
        this.resId = resId;
    }

    public String getResourceId() {
        return resId;
    }

    /**
     * Stores the int as its decimal string, so 42 is read back from getResourceId as "42".
     */
    public void setId(int resId) {
        this.resId = String.valueOf(resId);
    }

    public String getImagePath() {
        return this.iconPath;
    }

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
}
