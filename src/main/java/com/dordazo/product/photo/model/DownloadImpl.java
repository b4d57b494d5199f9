/*
 * Holds a photo URL with its read count and total size.
 */
package com.dordazo.product.photo.model;

public class DownloadImpl {
	
	public int hasRead;
	
	public int totalSize;
	
	public String photoUrl;
}
