/*
 * Central table of the server addresses and request paths the client uses. The base addresses name
 * whole services. The path constants are fragments relative to the main API base, and most end in
 * a question mark so that whatever is added after them forms the query string; a few, such as
 * SYSTEM_TIME_PATH, have none. Several constants share one value, for example SEND_WORK_PATH and
 * POST_WORK_PATH, so editing one name leaves the other pointing at the old endpoint. Only the two
 * share addresses at the end are built from other constants.
 */
package com.selberix.bajx.app;

/**
 * Holds only public static final String fields and no methods, so callers read the values through
 * the class name and never need an instance.
 */
public class URLS {

	/** 服务器主域名地址 **/
	public static final String BASE_URL = "http://api.edu-service.example/jxb/";

	/** 短信服务地址 **/
	public static final String BASE_URL_SMS = "http://api.edu-service.example/sms/";

	/** CMS域名地址 **/
	public static final String BASE_URL_WEB = "http://api.edu-service.example/cms";

	/** 文件服务器地址 */
	public static final String FILE_SERVER_ADDRESS = "http://file.edu-service.example/dxfile"; /** 作业文件上传地址 */
	/**
	 * A complete upload endpoint with its own port and path, not a fragment to be joined to
	 * BASE_URL or FILE_SERVER_ADDRESS.
	 */
	public static final String WORK_FILE_UPLOAD_SERVER_ADDRESS = "http://file.edu-service.example:8080/jxb/fileUpload";
	/**
	 * Ends without a trailing slash, as do BASE_URL_WEB and FILE_SERVER_ADDRESS, whereas BASE_URL,
	 * BASE_URL_SMS and UPDATA_APP end with one; text added after these three must bring its own
	 * leading slash or the last segment will run together with it.
	 */
	public static final String WEB_ICON_URL = "http://www.edu-service.example/cms";


	/**
	 * 版本更新服务器地址
	 **/
	public static final String UPDATA_APP = "http://api.edu-service.example/jxbm/";


	/**
	 * 缴费页面地址
	 */
	public static final String PAY_URL = "http://open.pay-vendor.example/bank/alipay";

	/** 登录页面地址 **/
	public static final String LOGIN_PATH = "login/?";

	/** 基础信息路径 **/
	public static final String USER_INFO_PATH = "teacher/?";

	/** 校内联系路径 **/
	public static final String SCHOOL_CONTACT_LIST_PATH = "contact/slist?";

	/**推荐栏目列表**/
	public static final String RECOMMEND_COLUMN_LIST_PATH = "article/content?";

	/**新版首次进入列表栏目列表**/
	public static final String NEW_SCHOOL_COLUMN_LIST_PATH = "article/ncontent?";

	/**新版首次进入列表首页栏目列表**/
	public static final String NEW_SCHOOL_INFO_PATH = "article/ncolumn?";

	/**新版首次进入列表首页推荐列表**/
	public static final String RECOMMEND_INFO_PATH = "article/column?";

	/** 校内联系路径 **/
	public static final String NEW_SCHOOL_CONTACT_LIST_PATH = "contact/teacher?";


	/** 校内联系老师列表详情 **/
	public static final String SCHOOL_CONTACT_CONTENT_PATH = "contact/tdetail?";

	/** 校内邮件 **/
	public static final String SCHOOL_MAIL_PATH = "mail/list?";

	/** 校内邮件详情 **/
	public static final String SCHOOL_MAIL_CONTENT_PATH = "/mail/detail?";

	/**新版本班级列表**/
	public static final String NEW_CLASS_STUDENT_PATH = "common/nstu?";

	/** 考勤列表页面地址 **/
	public static final String ATT_LIST_PATH = "att/clist?";

	/** 新版考勤列表页面地址 **/
	public static final String NEW_ATT_LIST_PATH = "att/teacher?";

	/** 作业列表页面地址 **/
	public static final String WORK_LIST_PATH = "work/tlist?";

	/**新版本作业列表**/
	public static final String NEW_WORK_LIST_PATH = "work/teacher?";

	/** 绩效列表页面 **/
	public static final String PERFO_LIST_PATH = "per/clist?";

	/** 考试列表页面 **/
	public static final String EXAM_LIST_PATH = "exam/elist?";

	/** 成绩列表页面 **/
	public static final String CLASS_MARK_PATH = "exam/clist?";

	/** 评语列表页面 **/
	public static final String OVER_COMMENT_PATH = "comment/elist?";

	/** 留言列表页面 **/
	public static final String COMMENT_LIST_PATH = "comment/tlist?";

	/** 家长留言 **/
	public static final String MYCOMMENT_LIST_PATH = "comment/slist?";

	/** 发送消息列表 **/
	public static final String SEND_MESSAGE_LIST_PATH = "message/nlist?";

	/** 信件列表页面 **/
	public static final String EMAIL_LIST_PATH = "mail/list?";

	/** 查看个人信件列表 **/
	public static final String EMAIL_DETAIL_PATH = "mail/detail?";

	/** 我的绩效列表页面 **/
	public static final String STUDENTPERFO_LIST_PATH = "per/stulist?";

	/** 学生绩效 **/
	public static final String STUDENT_PERF_PATH = "per/stulist?";

	/** 学校栏目页面 **/
	public static final String SCHOOL_INFO_PATH = "article/column?";

	/**
	 * Holds the same text as RECOMMEND_COLUMN_LIST_PATH and SCHOOL_COLUMN_CONTENT_PATH, so the
	 * column list, the recommended list and the column detail all go to article/content and differ
	 * only in the query parameters added after the question mark.
	 */
	public static final String SCHOOL_COLUMN_LIST_PATH = "article/content?";

	/** 学校栏目详情页面 **/
	public static final String SCHOOL_COLUMN_CONTENT_PATH = "article/content?";

	/** 学生考勤列表页面 **/
	public static final String STUDENT_ATT_LIST_PATH = "att/stulist?";

	/** 新版本我的学生作业列表页面 **/
	public static final String NEW_STUDENT_WORK_LIST_PATH = "work/student?";

	/** 新版本学生考勤列表**/
	public static final String NEW_STUDENT_ATT_LIST_PATH = "att/student?";

	/** 新版本进入之作息时间表**/
	public static final String NEW_SCHEDULE_PATH = "schedule/nindex?";

	/** 新版本通知列表**/
	public static final String NEW_NOTICE_LIST_PATH = "message/nindex?";

	/** 学生作业列表**/
	public static final String STUDENT_WORK_LIST_PATH = "work/slist?";

	/** 班级学生列表 **/
	public static final String CLASS_STUDENT_PATH = "att/stu?";

	/** 学生联系方式 **/
	public static final String STUDENT_CONTACT_PATH = "contact/sdetail?";

	/** 班级教师 **/
	public static final String CLASS_TEACHER_CONTACT_DETAIL_PATH = "contact/tlist?";

	/** 新版本班级教师 **/
	public static final String NEW_CLASS_TEACHER_CONTACT_DETAIL_PATH = "contact/student?";

	/** 班级消息接收部门 **/
	public static final String NOTIC_DEPT_PATH = "common/dept?";

	/** 教师联系方式列表详情 **/
	public static final String TEACH_CONTACE_SDETAIL_PATH = "contact/sdetail?";

	/** 重置密码 **/
	public static final String RESETPWD_PATH = "account/resetpwd?";

	/** 修改密码 **/
	public static final String UPDATA_PASSWORD_PATH = "updatepwd/?";

	/** 提交修改密码 **/
	public static final String POST_UPDATAPWD_PATH = "updatepwd/?";

	/** 教师发布作业 **/
	public static final String SEND_WORK_PATH = "work/exe?";

	/** 提交作业 **/
	public static final String POST_WORK_PATH = "work/exe?";

	/** 家长给老师留言 **/
	public static final String SEND_COMMENT_PATH = "comment/exe?";

	/** 学期 **/
	public static final String Term_PATH = "exam/year?";

	/** 发布绩效 **/
	public static final String SEND_PREF_PATH = "per/exe?";

	/** 提交学生绩效 **/
	public static final String POST_STUDENT_PERF_PATH = "per/exe?";

	/** 判断该账号是否存在 **/
	public static final String ACCOUNT_EXIST_PATH = "account/exist?";

	/** 退出登录 **/
	public static final String OUTLOGIN_PATH = "login/outlogin?";

	/** 课程表 **/
	public static final String SCHEDULE_PATH = "schedule/?";

	/** 课程表 **/
	public static final String CURRENT_SCHEDULE_PATH = "att/teach?";

	/** 发布信件 **/
	public static final String POST_SCHOOL_MAIl_PATH = "mail/exe?";

	/** 教师考勤 **/
	public static final String ATT_TEACH_PATH = "att/teach?";

	/** 发送考勤 **/
	public static final String SEND_ATT_PATH = "att/exe?";

	/** 考勤学生列表 **/
	public static final String STUDENT_LIST_PATH = "att/stu?";

	/** 回复信件 **/
	public static final String REPLY_MAIL_PATH = "mail/reply?";

	/** 消息列表 **/
	public static final String MESSAGE_LIST_PATH = "message/list?";

	/** 消息详情 **/
	public static final String MESSAGE_DETAIL_PATH = "message/content?";

	/** 通知列表 **/
	public static final String NOTICE_LIST_PATH = "message?";

	/** 发布信件 **/
	public static final String POST_MAIL_PATH = "mail/exe?";

	/** 发布消息 **/
	public static final String POST_MESSAGE_PATH = "message/exe?";

	/** 按部门发布消息 **/
	public static final String POST_MESSAGE_EXEDEPT_PATH = "message/exedept?";

	/** 计划表 **/
	public static final String PLAN_LIST_PATH = "plan/?";

	/** 学生当日课表 **/
	public static final String STUDENT_ATT_TEACH_PATH = "schedule/sday?";

	/** 考勤全勤路径 **/
	public static final String ATTDAY_PATH = "att/attday?";

	/** 获取服务器时间路径 **/
	public static final String SYSTEM_TIME_PATH = "common/getdate";

	/** 学生成绩 **/
	public static final String STUDENT_MARK_PATH = "exam/slist?";

	/** 学生考试 **/
	public static final String STUDENT_EXAM_PATH = "exam/emlist?";

	/** 更新app路径 **/
	public static final String UPDATA_APP_PATH = "version/check/?";

	/** 投票 路径 */
	public static final String VOTE_LIST_PATH = "vote/list?";

	/** 投票内容 **/
	public static final String VOTE_EXE_PATH = "vote/exe?";

	/** 提交投票 **/
	public static final String POST_VOTE_PATH = "vote/exe?";

	/** 投票详情 **/
	public static final String VOTE_DETAIL_PATH = "vote/detail?";

	/** 投票 **/
	public static final String VOTE_CONTENT_PATH = "vote/detail?";

	/** 工资列表 **/
	public static final String WAGE_LIST_PATH = "/wage/month?";

	/** 工资详情 **/
	public static final String WAGE_DETAIL_PATH = "wage/detail?";

	/** 签到**/
	public static final String SIGIN_PATH = "arrived/exe?";

	/** 获取验证码 **/
	public static final String SMSPORT_SENDVERIFY_PATH = "smsport/sendverify?";

	/**发布投票**/
	public static final String SEND_VOTE_PATH = "vote/add?";

	/**绑定用户**/
	public static final String BIND_PATH = "bind/add?";

	/**解除绑定用户**/
	public static final String BIND_REMOVE_PATH = "bind/remove?";

	/**通信绑定用户**/
	public static final String BIND_LIST_PATH = "bind/list?";

	/**聊天列表**/
	public static final String CHAT_LIST_PATH = "chat/list?";

	/**提交聊天**/
	public static final String CHAT_EXE_PATH = "chat/exe?";

	/** 绑定手机号**/
	public static final String BIND_PHONE_PATH = "bind/mobile?";
	
	/** 消息轮询数量**/
	public static final String MESSAGE_COUNT_PATH = "mt?";
	
	/**已读消息**/
	public static final String NOTICE_READ_PATH = "message/read?";
	
	/**提交学生考勤*/
	public static final String POST_STUDENT_ATT_PATH = "att/exe?";
	
	/**发布通知*/
	public static final String SEND_NOTICE_PATH = "message/exe?";

	/**
	 * Built from BASE_URL when the class initialises, so it follows any change to that base.
	 * Unlike the path constants it ends in a slash rather than a question mark, so a value added
	 * after it becomes a further path segment instead of a query string.
	 */
	public static final String SHARE_WORK_URL = BASE_URL + "work/item/";

	/**
	 * Composed the same way as SHARE_WORK_URL, from BASE_URL plus share/detail. The trailing slash
	 * makes the added value the last segment of the path.
	 */
	public static final String SHARE_SHARE_URL = BASE_URL + "share/detail/";

}
