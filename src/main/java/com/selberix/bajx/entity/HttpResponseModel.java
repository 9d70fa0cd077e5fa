/*
 * Pairs a status code with its payload.
 */
package com.selberix.bajx.entity;

/**
 * A parsed server answer: the "msg" status code and the "data" part.
 */
public class HttpResponseModel {

	private int msg;
	/**
	 * The payload has no fixed type; the caller casts it according to the request that produced
	 * it.
	 */
	private Object data;

	public HttpResponseModel(int msg, Object data) {
		this.msg = msg;
		this.data = data;
	}

	public int getMsg() {
		return msg;
	}

	public Object getData() {
		return data;
	}
}
