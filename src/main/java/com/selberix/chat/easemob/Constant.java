/*
 * Shared chat constants: a message-type enum carrying numeric codes, and string tags naming login,
 * connection, friend-request, group-loading and message events.
 */
package com.selberix.chat.easemob;

/** 
 * @ClassName: Constant 
 * @Description: 常量
 */  
public class Constant {
    /**
     * Each constant carries an int code; getValue and valueOf(int) convert between the two forms.
     */
    public static enum ChatMsgType {

        /***
         * 文字消息
         */
        CHAT_MSG_TYPE_TEXT(0),

        /***
         * 音频消息
         */
        CHAT_MSG_TYPE_AUDIO(1),
        /***
         * 图片消息
         */
        CHAT_MSG_TYPE_IMAGE(2),

        /***
         * 文件消息
         */
        CHAT_MSG_TYPE_FILE(3),

        /***
         * 位置消息
         */
        CHAT_MSG_TYPE_LOC(4);

        private ChatMsgType(int value) {
            mValue = value;
        }

        /**
         * Adds an int lookup beside the enum's built-in valueOf(String). Because the default label
         * sits directly above case 0, any unmatched value falls through to text. For example, 7 or
         * -1 both yield CHAT_MSG_TYPE_TEXT.
         */
        public static ChatMsgType valueOf(final int value) {
            ChatMsgType retValue = CHAT_MSG_TYPE_TEXT;
            switch (value) {
                default:
                case 0:
                    retValue = CHAT_MSG_TYPE_TEXT;
                    break;
                case 1:
                    retValue = CHAT_MSG_TYPE_AUDIO;
                    break;
                case 2:
                    retValue = CHAT_MSG_TYPE_IMAGE;
                    break;
                case 3:
                    retValue = CHAT_MSG_TYPE_FILE;
                    break;
                case 4:
                    retValue = CHAT_MSG_TYPE_LOC;
                    break;
            }
            return retValue;
        }

        /**
         * Round trip: CHAT_MSG_TYPE_IMAGE.getValue() is 2, and valueOf(2) returns
         * CHAT_MSG_TYPE_IMAGE again.
         */
        public int getValue() {
            return mValue;
        }

        private int mValue;
    }
    /**
     * Holds only static final string tags, so they are read through the class name and no instance
     * is ever needed. Each tag is a distinct literal. Most are lower-case, but the group-loading
     * and received-message tags use capital letters, so code that compares a tag must use the
     * exact spelling.
     */
    public class Event_Tag{
    	//登录成功
    	public static final String Event_Tag_HX_Login_Success="hx_login_success";
    	//登录失败
    	public static final String Event_Tag_HX_Login_Fail="hx_login_fail";
    	//连接成功
    	public static final String Event_Tag_HX_Connection_Success="hx_connection_success";
    	//连接失败
    	public static final String Event_Tag_HX_Connection_Fail="hx_connection_fail";
    	//连接冲突
    	public static final String Event_Tag_HX_Connection_Conflict="hx_connection_conflict";
    	//登出
    	public static final String Event_Tag_HX_Logout="hx_logout";
    	
    	//删除好友成功
    	public static final String Event_Tag_DELETE_FRIENDS_SUCCESS="delete_friends_success";
    	//删除好友失败
    	public static final String Event_Tag_DELETE_FRIENDS_FAIL="delete_friends_fail";
    	//接受好友成功
    	public static final String Event_Tag_ACCEPT_FRIENDS_SUCCESS="accept_friends_success";
    	//接受好友失败
    	public static final String Event_Tag_ACCEPT_FRIENDS_FAIL="accept_friends_fail";
    	//拒绝好友成功
    	public static final String Event_Tag_REJECT_FRIENDS_SUCCESS="reject_friends_success";
    	//拒绝好友失败
    	public static final String Event_Tag_REJECT_FRIENDS_FAIL="reject_friends_fail";
    	
    	//请求成功
    	public static final String Event_Tag_SEND_APPLY_SUCCESS="send_apply_success";
    	//请求失败
    	public static final String Event_Tag_SEND_APPLY_FAIL="send_apply_fail";
    	//好友列表更改
    	public static final String Event_Tag_FRIENDS_CHANGE="friends_change";
    	//消息发送
    	public static final String Event_Tag_Message_Send_Status="message_send_status";
    	//加载组成功
    	public static final String Event_Tag_LOAD_GROUP_SUCCESS="LOAD_GROUP_SUCCESS";
    	//加载组失败
    	public static final String Event_Tag_LOAD_GROUP_FAIL="LOAD_GROUP_FAIL";
    	//接收到消息
    	public static final String Event_Tag_Reciver_Message="Reciver_Message";
    	
    }
    
}
