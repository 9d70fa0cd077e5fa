/*
 * Wraps a list of PhotoInfo so it can be passed as one Serializable.
 */
package com.selberix.bajx.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The pictures picked, carried in a Bundle as "photoSerializable".
 */
public class PhotoSerializable implements Serializable {

	/**
	 * The Bundle can carry this list only because PhotoInfo is Serializable as well.
	 */
	private List<PhotoInfo> list;

	public List<PhotoInfo> getList() {
		return list;
	}

	public void setList(List<PhotoInfo> list) {
		this.list = list;
	}
}
