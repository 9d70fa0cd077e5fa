/*
 * Wraps a list of Party as a single Serializable extra; the list and its elements must be
 * serializable too, and the given list reference is stored as it is.
 */
package com.selberix.bajx.utils;

import com.selberix.bajx.entity.Party;

import java.io.Serializable;
import java.util.List;

/**
 * 在页面之间传递已选学生列表（放进 Bundle 的 Serializable）。
 */
public class HelpBind implements Serializable {

	private List<Party> data;

	public HelpBind(List<Party> data) {
		this.data = data;
	}

	public List<Party> getData() {
		return data;
	}
}
