/*
 * Binding of an account to a school user: login name, school, display name, role type, whether it
 * is the current login, password, an unread-count flag and a bind status. Identity is bindId
 * alone. Both equals and hashCode use only that field, and null ids are equal to each other, so
 * instances can be deduplicated in sets and found in lists by id.
 */
package com.selberix.bajx.entity;

public class BindUser {
	private String loginName; // 登录帐号
	private String bindId; // 主键ID
	private String schoolCode; // 学校编号ID
	private String username; // 用户姓名
	private int userType; // 用户类型（0老师，1家长，2校长）
	private String schoolname;// 学校名称
	private int islogin;// 是否是当前登录帐号
	private String pwd; //帐号密码
	private int flagcount;//可能用来标记是否显示未读数字
	
	private int bindStatus;//绑定状态 0 正常  1删除 

	public BindUser() {

	}

	/**
	 * Full constructor for when every stored value is known. flagcount is not an argument and
	 * always starts at 0.
	 */
	public BindUser(String loginName, String bindId, String schoolCode,
			String username, int userType, String schoolname, int islogin,int bindStatus,String pwd) {
		super();
		this.loginName = loginName;
		this.bindId = bindId;
		this.schoolCode = schoolCode;
		this.username = username;
		this.userType = userType;
		this.schoolname = schoolname;
		this.islogin = islogin;
		this.flagcount = 0 ;
		this.bindStatus = bindStatus;
		this.pwd = pwd;
	}
	
	@Override
	public boolean equals(Object o) {
		
		if (!(o instanceof BindUser)) {
			return false;
		}
		String otherId = ((BindUser)o).bindId;
		// Null-safe on both sides: two null ids are equal, and a null on only one side is unequal.
		// For example, "a" vs "a" gives true, while null vs "a" gives false.
		return otherId == null ? this.getBindId() == null : otherId.equals(this.getBindId());
	}

	@Override
	public int hashCode() {
		// Uses the same field as equals, so equal objects always share a hash; a null id hashes to
		// 0.
		return bindId == null ? 0 : bindId.hashCode();
	}
	
	public String getBindId() {
		return bindId;
	}

	public int getBindStatus() {
		return bindStatus;
	}

	public int getFlagcount() {
		return flagcount;
	}

	public int getIslogin() {
		return islogin;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getPwd() {
		return pwd;
	}

	public String getSchoolCode() {
		return schoolCode;
	}

	public String getSchoolname() {
		return schoolname;
	}

	public int getUserType() {
		return userType;
	}

	public String getUsername() {
		return username;
	}

	public void setBindId(String bindId) {
		this.bindId = bindId;
	}


	public void setBindStatus(int bindStatus) {
		this.bindStatus = bindStatus;
	}


	public void setFlagcount(int flagcount) {
		this.flagcount = flagcount;
	}

	public void setIslogin(int islogin) {
		this.islogin = islogin;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setSchoolCode(String schoolCode) {
		this.schoolCode = schoolCode;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
