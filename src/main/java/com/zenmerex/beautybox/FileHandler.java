package com.zenmerex.beautybox;

import java.io.File;

/**
 * File helpers for the image folders under external storage.
 */
public class FileHandler {

	/**
	 * Makes the folder at strPath, with any missing parents, when it does not exist yet.
	 */
	public void createFolder(String strPath) {
		File folder = new File(strPath);
		if( !folder.exists() ) {
			folder.mkdirs();
		}
	}
}
