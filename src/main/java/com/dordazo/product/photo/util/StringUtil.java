package com.dordazo.product.photo.util;

import java.io.File;

public class StringUtil {
	/**
	 * A frame folder is named id or id_label: the label is the text after the first '_' of the
	 * folder's name, "" when it has none.
	 */
	public static String getTagName(String folderPath) {
		String name = new File(folderPath).getName();
		int index = name.indexOf('_');
		// "12_cat" gives "cat", "12_a_b" gives "a_b", and "12" gives "".
		return index < 0 ? "" : name.substring(index + 1);
	}
}
