/*
 * A picture entry filled through setters. It is Serializable, so a whole list of them can be put
 * in a Bundle.
 */
package com.selberix.bajx.entity;

import java.io.Serializable;

/**
 * A picture picked from the gallery or taken with the camera: its media id, absolute path, the
 * "file://" form the image loader shows, and whether it is chosen.
 */
public class PhotoInfo implements Serializable {

	/**
	 * The media id stays 0 until setImage_id is called.
	 */
	private int image_id;
	private String path_absolute;
	private String path_file;
	/**
	 * Starts as false and changes through setChoose as the user picks or unpicks the picture.
	 */
	private boolean choose;

	public int getImage_id() {
		return image_id;
	}

	public void setImage_id(int image_id) {
		this.image_id = image_id;
	}

	public String getPath_absolute() {
		return path_absolute;
	}

	public void setPath_absolute(String path_absolute) {
		this.path_absolute = path_absolute;
	}

	public String getPath_file() {
		return path_file;
	}

	public void setPath_file(String path_file) {
		this.path_file = path_file;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
