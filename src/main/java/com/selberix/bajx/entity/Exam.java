/*
 * Exam entry with an id, a name and an integer activate flag; equality is decided by the id alone.
 */
package com.selberix.bajx.entity;

public class Exam {

	private String examid;
	private String examname;
	private int activate;
	
	public Exam(String examid,String examname,int activate){
		this.examid = examid;
		this.examname = examname;
		this.activate = activate;
	}
	
	@Override
	public boolean equals(Object o) {
		
		// The other exam's id drives the comparison; the name and the activate flag are ignored.
		return (((Exam)o).getExamid()).equals(this.getExamid());
	}
	
	public int getActivate() {
		return activate;
	}
	
	public String getExamid() {
		return examid;
	}
	
	public String getExamname() {
		return examname;
	}
	
	public void setActivate(int activate) {
		this.activate = activate;
	}
	
	public void setExamid(String examid) {
		this.examid = examid;
	}
	
	public void setExamname(String examname) {
		this.examname = examname;
	}
}
