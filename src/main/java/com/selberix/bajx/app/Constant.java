/*
 * Collects app-wide constants as static fields: status codes, ids of built-in sender accounts,
 * action strings, storage folder paths, settings and cache file names, attendance and read-state
 * codes, and nested groups for push ids, module codes, event tags and further action strings. Most
 * fields are literal constants. The storage paths are instead computed when the class is first
 * initialized, from FileUtils.getPath2(). Several groups reuse the same numbers for different
 * meanings, so a code only makes sense together with the set it came from.
 */
package com.selberix.bajx.app;

import com.selberix.bajx.utils.FileUtils;

public class Constant {
	/**
	 * As a constant expression, this value is fixed into each class that reads it when that class
	 * is built, so a change only takes effect once those classes are rebuilt too.
	 */
	public static final boolean debug = false;
	/**
	 * These share the values 1 and 0 with GET_DATA_SUCCESS/GET_DATA_FAIL and with
	 * PARSE_SUCCESS/PARSE_LENGTH_NULL, so a bare int does not reveal which of these sets it
	 * belongs to.
	 */
	public static int RESPONSE_STATUS_SUCESS = 1;// 结构正常显示
	public static int RESPONSE_STATUS_FAIL = 0;// 置失败
	public static final String NO_SIGN = "不使用签名";

	/**
	 * This is the JSON key under which the status is read, not a status value.
	 */
	public static final String JSON_RESPONSE_STATUS = "msg";
	/** "作业" 用户的ID */
	public static final String WORK_USERNAME = "S1002";
	/** "成绩" 用户的ID */
	public static final String SCORE_USERNAME = "S1003";
	/** "考勤" 用户的ID */
	public static final String ATTANCE_USERNAME = "S1004";
	/** "公文" 用户的ID */
	public static final String PERFORMANCE_USERNAME = "S1005";
	/**
	 * These continue the S10xx sender ids after S1005. NOTICE_USERNAME below holds S1001, so the
	 * series S1001 to S1013 is spread out of order across this block.
	 */
	public static final String COMMENT_USERNAME = "S1006";
	public static final String VOTE_USERNAME = "S1007";
	public static final String SERVICE_USERNAME = "S1008";
	public static final String FEATURE_USERNAME = "S1009";
	public static final String GIFT_USERNAME = "S1010";
	public static final String UPDATE_USERNAME = "S1011";
	public static final String NEW_FRIENDS_USERNAME = "S1012";
	public static final String SYS_MESSAGE_USERNAME = "S1013";
	/** "公告" 用户的ID */
	public static final String NOTICE_USERNAME = "S1001";
	/** 通告广播 */
	public static final String NOTIC_ACTION = "com.selberix.bajx.NOTICBROADCAST";
	/** 作业广播 */
	public static final String WORK_ACTION = "com.selberix.bajx.WORKBROADCAST";
	/** 考勤广播 */
	public static final String ATTENCE_ACTION = "com.selberix.bajx.ATTENCEBROADCAST";
	/** 绩效广播 */
	public static final String PERFORMANCE_ACTION = "com.selberix.bajx.PERFORMANCEBROADCAST";
	/** 园长信箱 */
	public static final String PRESIDENTMAIL_ACTION = "com.selberix.bajx.PRESIDENTMAILBROADCAST";
	public static final String COMMENT_ACTION = "com.selberix.bajx.COMMENTBROADCAST";
	public static final String VOTE_ACTION = "com.selberix.bajx.VOTEBROADCAST";

	/**
	 * Each action string in this class is distinct, and a new action needs a string of its own or
	 * it would be indistinguishable from an existing one.
	 */
	public static final String NETWORK_JUDGE_ACTION = "com.selberix.bajx.NETWORKJUDGEBROADCAST";// 网络监听的广播
	public static final String VOTE_SUCCESS_ACTION = "com.selberix.bajx.VOTESUCCESSBROADCAST";// 投票更新
	public static final String CHAT_LIST_SUCCEED_ACTION = "com.selberix.bajx.CHATLISTSUCCEEDBROADCAST";// 群聊创建成功广播
	public static final String CHAT_SEND_SUCCEED_ACTION = "com.selberix.bajx.CHATSENDSUCCEEDBROADCAST";// 发送信息成功广播
	public static final String CHAT_PUSH_ACTION = "com.selberix.bajx.CHATPUSHBROADCAST";// 推送广
	/**
	 * Unlike most actions here, this one and UPDATE_NWORKANNEX_STATUS use mixed case after the
	 * prefix, and string comparison is case-sensitive.
	 */
	public final static String STUDENT_SUBMITNWROK_SUCCESS = "com.selberix.bajx.submitNWorkSuccess";// 学生提交作业成功的广播
	public static final String ACTION_REVICERMSG_FEATURE = "com.selberix.bajx.ACTION_REVICER_MSG_FEATURE";// 大众话题功能推送给班空间的广告

	public static final String UPDATE_NWORKANNEX_STATUS = "com.selberix.bajx.nworkAnnexStatus";
	public static final String BIND_EXPLAIN_BROADCAST = "com.selberix.bajx.BINDEXPLAINBROADCAST";// 账号绑定的说明
	/**
	 * BIND_USER_BROADCAST and BIND_REFRESH_BROADCAST carry the same trailing comment but hold
	 * different strings.
	 */
	public static final String BIND_USER_BROADCAST = "com.selberix.bajx.BINDUSERSUCCESS";// 绑定用户
	public static final String BIND_REFRESH_BROADCAST = "com.selberix.bajx.BINDREFRESHBROADCAST";// 绑定用户
	public static final String ACTION_REVICERMSG = "com.selberix.bajx.ACTION_REVICER_MSG";
	public static final String BIND_PHONE_SUCCESS = "com.selberix.bajx.BINDPHONESUCCESS";// 绑定手机号码成功

	public static final String SETTING_CONFIGURE_FILE = "configure.bat";
	public static final String SETTING_KEY = "show_image_not_wifi";

	/**
	 * Each path is built once during static initialization, so whatever FileUtils.getPath2()
	 * returns at that moment stays fixed. Each path ends with a slash so a file name can be
	 * appended directly.
	 */
	public static final String Audio_Path = FileUtils.getPath2() + "/Audio/";
	public static final String Video_Path = FileUtils.getPath2() + "/Vedio/";
	public static final String Image_Path = FileUtils.getPath2() + "/Image/";
	public static final String File_Path = FileUtils.getPath2() + "/File/";
	public static final String Cache_Path = FileUtils.getPath2() + "/Cache/";
	public static final String User_HEAD_Path = FileUtils.getPath2() + "/Avatar/";
	public static final String Apatch_Path = FileUtils.getPath2() + "/Apatch/";

	/** 首页分页的页数 */
	public static final int FIRST_PAGE = 1;
	public static final int GET_DATA_FAIL = 0;// 获取数据失败
	public static final int GET_DATA_SUCCESS = 1;// 获取数据成功

	/**
	 * 请求服务器获取信息 的 各种情况
	 */
	public static final int PARSE_EXCEPTION = -1;// 解析异常
	/**
	 * -1 is the only code here not reused elsewhere in this class. 0 and 1 collide with
	 * GET_DATA_FAIL and GET_DATA_SUCCESS.
	 */
	public static final int PARSE_LENGTH_NULL = 0;// 数据为空
	public static final int PARSE_SUCCESS = 1;// 解析成功

	/**
	 * The terminal type is kept as the string "0", not an int, so it is compared with equals.
	 */
	public final static String ANDROID = "0"; // 终端类型 android为0

	public final static String FEATURE_SCOOL_CODE = "9999";
	public static final String FEATURE_TAG = "feature";
	/**
	 * Login failure codes start at 3, after the 0 and 1 used by the generic fail and success
	 * codes. No constant here uses 2.
	 */
	public static final int LOGIN_SCHOOL_UNEXIST = 3;//学校不存在
	public static final int LOGIN_USERNAME_ERROR = 4;//用户名错误
	public static final int LOGIN_PASSWORD_ERROR = 5;//密码错误
	/**
	 * Every PushId value ends with this same suffix, so each push id is a numeric code followed by
	 * USER_SUFFIX.
	 */
	public static final String USER_SUFFIX ="@127.0.0.1";

	//特色新功能推荐控件 columnId
	public static final String NEW_FEATURE_COLUMNID = "99999999999999999999999999999999";
	// 功能的常量id
	public static final String AUDIO = "Audio";
	/**
	 * Function type ids are case-sensitive strings and must be compared with equals, not ==.
	 */
	public static final String IMAGE = "Image";
	public static final String TEXT = "Text";
	public static final String FILE = "File";

	// 话题id
	public static final String REPLY_ROOT_GID =  "99999999999999999999999999999999";
	/**
	 * The string form above has more digits than a long can hold, so it cannot be parsed into this
	 * field's type. The two forms are therefore not interchangeable.
	 */
	public static final long LONG_REPLY_ROOT_GID = 999999999;  	// 大世界Root GId

	// 设置信息的常量id
	public static final String NOTICE_ALERT_FILE = "notice_alert_cache_file.bat";// 提醒的通知
	public static final String NOTICE_STATUS_FILE = "notice_status_cache_file.bat";// 提醒的通知
	public final static int NOTIFICATION_ID = 10234;// 通知的ID
	public static final String CHAT_ROBOT = "item_robots";
	public static final String CHAT_ROOM = "item_chatroom";
	public static final String GROUP_USERNAME = "item_groups";

	/**
	 * The attendance codes run consecutively from 0 to 5, and any other value matches none of
	 * them.
	 */
	public static final int ATTANCE_NORMAL = 0;// 正常
	public static final int ATTANCE_BE_LATE = 1;// 迟到
	public static final int ATTANCE_LEAVE_EARLY = 2;// 早退
	public static final int ATTANCE_ASK_FOR_LEAVE = 3;// 请假
	public static final int ATTANCE_ABSENTEEISM = 4;// 缺勤
	public static final int ATTANCE_DISEASE = 5;// 疾病
	public static final String ACCOUNT_REMOVED = "account_removed";
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

	/**
	 * Message direction is a string marker, so comparisons must use equals.
	 */
	public static final String MESSAGE_OUTGOING_TYPE = "OUT";
	public static final String MESSAGE_INCOMING_TYPE = "IN";
	// message body中attribute，表明是否为语音电话消息
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	// message body中attribute，表明是否为视频电话消息
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	public static final String FRIEND_APPLY_MEG_ID = "friend_apply_meg_id";//好友验证信息的id
	/**
	 * Read state is stored as a string, with "1" meaning unread and "0" meaning read.
	 */
	public static final String MSG_UNREAD = "1";// 未读
	public static final String MSG_READED = "0";// 已读

	/**
	 * 发布细节  发布类型 code
	 */
	public static class PushId {

		/**
		 * The push ids are not listed in ascending numeric order, so they are looked up by field
		 * name rather than by position.
		 */
		public static final String STUDENT_WORK="40001002@127.0.0.1";	//作业
		public static final String  VOTE="40001007@127.0.0.1";	//投票
		public static final String  XIAODOU_TEAM="40001008@127.0.0.1";	//小豆短讯
		public static final String  TIME_TABLE="40001009@127.0.0.1";	//课程表
		public static final String  WAGE_QUERY="40001010@127.0.0.1";	//工资查询
		public  static final String FEATURE_RECOMMEND="40001011@127.0.0.1";	//特色功能
		public  static final String GIFT="40001012@127.0.0.1";	//有奖活动
		public  static final String NOTIC="40001001@127.0.0.1";	//通知
		public  static final String STUDENT_SCORE="40001003@127.0.0.1";	//成绩
		public  static final String STUDENT_ATTACE="40001004@127.0.0.1";	//考勤
		public  static final String STUDENT_PERF="40001005@127.0.0.1";	//绩效
		public  static final String STUDENT_COMMENT="40001006@127.0.0.1";	//园长信箱
		public  static final String BINDING_USER="40004041@127.0.0.1";	//绑定用户
		public static final String SYS_MSG="40004040@127.0.0.1";	//系统消息
		public static final String APP_UPDATE="40009009@127.0.0.1";	//APP更新

	}

	/**
	 * 模块  code
	 */
	public static class MoveModelCode {
		/**
		 * Module codes are strings from two series, 3xxx and 2xxx, so comparisons use equals, not
		 * numeric order.
		 */
		public static final String class_space_code = "3001"; //班级空间
		public static final String my_share_code = "3002";	//我的分享
		public static final String my_file_code = "3003";	//我的文件
		public static final String doubi_code = "2001";		//豆币
		public static final String love_donate_code = "2003";	//有奖捐赠
		public static final String gift_code = "2004";		//有奖活动
	}
	/**
	 * EventBus的广播候选项前缀
	 *
	 */
	public static class EventTag {
		/**
		 * Event tags use the com.selberix.eventtag prefix instead of the com.selberix.bajx prefix
		 * of the action strings, so the two families never share a value. Each operation has a
		 * matching success tag and fail tag.
		 */
		public static final String SEND_SMS_SUCCESS = "com.selberix.eventtag.sendsms.success";
		public static final String SEND_SMS_FAIL = "com.selberix.eventtag.sendsms.fail";
		public static final String LOAD_SMS_SUCCESS = "com.selberix.eventtag.loadsms.success";
		public static final String LOAD_SMS_FAIL = "com.selberix.eventtag.loadsms.fail";
		public static final String LOAD_SMS_DETAIL_SUCCESS = "com.selberix.eventtag.loadsmsdetail.success";
		public static final String LOAD_SMS_DETAIL_FAIL = "com.selberix.eventtag.loadsmsdetail.fail";
	}//Constant->EventTag->end
	/**
	 * These action strings share the com.selberix.bajx prefix with the top-level actions. The
	 * custom room create, room member handling and leave room operations each have a DONE, ERROR
	 * and WAITING string, while MUC_CREATE_ROOM_DONE has no ERROR or WAITING partner.
	 */
	public static class Broadcast {
		//登录成功
		public static final String LOGIN_SUCCESS = "com.selberix.bajx.LOGIN_SUCCESS";
		//连接openfire
		public static final String CONNECT_OPENFIRE_START = "com.selberix.bajx.CONNECT_OPENFIRE_START";
		//重连openfire信号量
		public static final String RECONNECT_OPENFIRE = "com.selberix.bajx.RECONNECT_OPENFIRE";
		//切换用户
		public static final String SWITCH_ACCOUNT_SUCCESS = "com.selberix.bajx.SWITCH_ACCOUNT_SUCCESS";
		//新建群聊成功
		public static final String CUSTOM_CREATE_ROOM_DONE = "com.selberix.bajx.CUSTOM_CREATE_ROOM_DONE";
		//新建群聊失败
		public static final String CUSTOM_CREATE_ROOM_ERROR = "com.selberix.bajx.CUSTOM_CREATE_ROOM_ERROR";
		//新建群聊等待
		public static final String CUSTOM_CREATE_ROOM_WAITING= "com.selberix.bajx.CUSTOM_CREATE_ROOM_WAITING";
		//群成员管理成功
		public static final String CUSTOM_ROOM_MEMBER_HANDLER_DONE = "com.selberix.bajx.CUSTOM_ROOM_MEMBER_HANDLER_DONE";
		//群成员管理失败
		public static final String CUSTOM_ROOM_MEMBER_HANDLER_ERROR = "com.selberix.bajx.CUSTOM_ROOM_MEMBER_HANDLER_ERROR";
		//群成员管理等待
		public static final String CUSTOM_ROOM_MEMBER_HANDLER_WAITING= "com.selberix.bajx.CUSTOM_ROOM_MEMBER_HANDLER_WAITING";
		//获取群详细信息
		public static final String LOAD_USER_ROOM_INFO_DONE = "com.selberix.bajx.LOAD_USER_ROOM_INFO_DONE";
		//退出群聊成功
		public static final String LEAVE_ROOM_HANDLER_DONE = "com.selberix.bajx.LEAVE_ROOM_HANDLER_DONE";
		//退出群聊失败
		public static final String LEAVE_ROOM_HANDLER_ERROR = "com.selberix.bajx.LEAVE_ROOM_HANDLER_ERROR";
		//退出群聊等待
		public static final String LEAVE_ROOM_HANDLER_WAITING= "com.selberix.bajx.LEAVE_ROOM_HANDLER_WAITING";
		//群销毁或群成员删除自己
		public static final String ROOM_DESTORY_OR_DELETED = "com.selberix.bajx.ROOM_DESTORY_OR_DELETED";
		//创建群聊成功
		public static final String MUC_CREATE_ROOM_DONE = "com.selberix.bajx.MUC_CREATE_ROOM_DONE";
		public static final String MUC_NONE_ROOM = "com.selberix.bajx.MUC_NONE_ROOM";//聊天室不存在
		public static final String MUC_WAITING_CREATE_ROOM	="com.selberix.bajx.MUC_WAITING_CREATE_ROOM";	//加入聊天等待
		public static final String LOAD_MEMBER_DONE="com.selberix.bajx.LOAD_MEMBER_DONE"; //聊天室成员加载完毕
		/**
		 * AUTO_RECONNECTING, AUTO_RECONNECT_RESULT and AUTO_RECONNECT_FAIL are three separate
		 * strings, so code handling one state does not see the other two.
		 */
		public static final String AUTO_RECONNECTING="com.selberix.bajx.AUTO_RECONNECTING"; //网络恢复，正在重连
		public static final String AUTO_RECONNECT_RESULT="com.selberix.bajx.AUTO_RECONNECT_RESULT"; //重连结果
		public static final String AUTO_RECONNECT_FAIL="com.selberix.bajx.AUTO_RECONNECT_FAIL";
		public static final String MSG_SEND_STATUS="com.selberix.bajx.MSG_SEND_STATUS"; //消息发送状态
		public static final String NEW_WORK_DATA_CHANGE="com.selberix.bajx.NEW_WORK_DATA_CHANGE"; //作业数据变化
		public static final String FEATURE_LIST_DATA_CHANGE="com.selberix.bajx.FEATURE_LIST_DATA_CHANGE"; //特色服务列表数据的广播
		public static final String  GIFT_DATA_CHANGE="com.selberix.bajx.GIFT_DATA_CHANGE";//有奖活动列表数据的广播
		public static final String  SHARE_LIST_DATA_CHANGE="com.selberix.bajx.SHARE_LIST_DATA_CHANGE";//我的分享 列表数据的广播
		public static final String  CLASSSPACE_LIST_DATA_CHANGE="com.selberix.bajx.CLASSSPACE_LIST_DATA_CHANGE";//班空间列表数据的广播
		public static final String  UPLOAD_HEADIMAGE_SUCCEED="com.selberix.bajx.UPLOAD_HEADIMAGE_SUCCEED";//上传头像成功广播
		public static final String FRIENDS_INFO_CHANGE = "com.selberix.bajx.FRIENDS_INFO_CHANGE";//对好友的删除，增加特殊处理。
		public static final String LASTMESSAGE_INFO_CHANGE = "com.selberix.bajx.LASTMESSAGE_INFO_CHANGE";//对于最新消息的变化的处理
		public static final String CRUSH_DOWN_LINE = "com.selberix.bajx.CRUSH_DOWN_LINE";
		public static final String LOAD_BINDUSER_COMPLETE = "com.selberix.bajx.LOAD_BINDUSER_COMPLETE";
		/**
		 * This string differs from AUTO_RECONNECT_RESULT even though both carry the same trailing
		 * comment, so the two are not interchangeable.
		 */
		public static final String RECONNECT_RESULT = "com.selberix.bajx.RECONNECT_RESULT";//重连结果

		public static final String AUDIO_PLAY_STATUS_CHANGE = "com.selberix.bajx.AUDIO_PLAY_STATUS_CHANGE";
		public static final String RECIVER_MESSAGE_STRING = "com.selberix.bajx.RECIVER_MESSAGE";
		// 收到请求添加好友的请求，通过此广播显示提醒图标
		public static final String RECVIER_ROSTER_REQUEST = "com.selberix.bajx.RECVIER_ROSTER_REQUEST";
		public static final String HAD_DEAL_ROSTER_REQUEST = "com.selberix.bajx.HAD_DEAL_ROSTER_REQUEST";
		public static final String IS_SHOW_EDITEVIEW = "com.selberix.bajx.IS_SHOW_EDITEVIEW";

	}
}
