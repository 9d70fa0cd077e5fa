/*
 * An entry of the function list, made once with its order number, label and code.
 */
package com.selberix.bajx.entity;

/**
 * A function module shown as a home tile or a personal-centre row: its order number, shown name
 * and module code.
 */
public class FunctionModel {

	private int no;
	private String name;
	private String code;

	public FunctionModel(int no, String name, String code) {
		this.no = no;
		this.name = name;
		this.code = code;
	}

	public int getNo() {
		return no;
	}

	public String getName() {
		return name;
	}

	/**
	 * Only the label can change after construction; the order number and the code stay fixed.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}
}
