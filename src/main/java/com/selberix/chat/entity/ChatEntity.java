/*
 * A chat message or conversation entry that Android components can pass to one another as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel write and read the same seventeen fields
 * in the same order. chatType and status are flattened to their names with String.valueOf and
 * restored with valueOf. Both constructors set nickname, preview and ofMsgID to empty strings and
 * status to sended. equals compares only user, and clone makes a shallow field copy.
 */
package com.selberix.chat.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.selberix.chat.entity.MsgEntity.MsgType;

/**
 * 聊天实体类
 * @ClassName: ChatEntity
 */


public class ChatEntity implements Parcelable ,Cloneable{
	/**消息类型
	* TYPE_NOT_CHAT 非聊天消息
	* TYPE_TEXT 文本
	* TYPE_IMAGE 图片
	* TYPE_AUDIO 语音
	* TYPE_VIDEO 视频
	* TYPE_FILE 文件
	*/
    public static class MSG_TYPE{
    	/**
    	 * Integer codes stored in contentType. The second constructor sets TYPE_TEXT, and -1 marks
    	 * an entry that is not a chat message.
    	 */
    	public static final int TYPE_NOT_CHAT = -1;
    	public static final int TYPE_TEXT = 0;
    	public static final int TYPE_IMAGE = 1;
    	public static final int TYPE_AUDIO = 2;
    	public static final int TYPE_VIDEO = 3;
    	public static final int TYPE_FILE =  4;
    }
    
    private String ofMsgID = "";
	/*消息状态
	* sending 发送中
	* sended 已发送
	* cancelsend 取消发送
	* fail 失败
	* canceldownload 取消下载
	* undownload 没有下载
	* downloading 下载中
	* download 已下载
	*/
    public enum SEND_STATUS {
		sending, sended,cancelsend,fail,canceldownload,undownload,downloading,download;
		/**
		 * Any string that is not an exact constant name falls back to sended, including a null
		 * string, which makes valueOf throw. For example, "sending" gives sending, but "SENDING"
		 * gives sended.
		 */
		public static SEND_STATUS fromString(String s) {
			SEND_STATUS status;
			try {
				status=SEND_STATUS.valueOf(s);
			} catch (Exception e) {
				status=SEND_STATUS.sended;
			}
			return status;
		}
	}
    
    /**
     * Starts at -1 and keeps that value until setMsgID is called.
     */
    private int msgID = -1;
	private String user;
	//显示的名称
    private String userName;
    private String nickname = "";
    private String memberId;
    private String message;
    private String date;
    private String type;
    private int unReadCount;
    /**
     * May be null; it is written to the parcel as the text "null", which the creator maps back to
     * null.
     */
    private MsgType chatType;
    private SEND_STATUS status;
    private int contentType;
    private String fileName;
    private String fileSize;
    private String filePath;
    private String preview = "";

    public static final Parcelable.Creator<ChatEntity> CREATOR = new Parcelable.Creator<ChatEntity>() {
        public ChatEntity createFromParcel(Parcel source) {
        	ChatEntity chat=new ChatEntity();
        	chat.setOfMsgID(source.readString());
        	chat.setMsgID(source.readInt());
        	chat.setUser(source.readString());
        	chat.setUserName(source.readString());
        	chat.setNickname(source.readString());
        	chat.setMemberId(source.readString());
        	chat.setMessage(source.readString());
        	chat.setDate(source.readString());
        	chat.setType(source.readString());
        	chat.setUnReadCount(source.readInt());
        	// writeToParcel produces "null" when chatType is unset; that reads back as null.
        	String msgType = source.readString();
        	chat.setMsgType("null".equals(msgType) ? null : MsgType.valueOf(msgType));
        	chat.setContentType(source.readInt());
        	chat.setFileName(source.readString());
        	chat.setFileSize(source.readString());
        	chat.setFilePath(source.readString());
        	chat.setPreview(source.readString());
        	chat.setStatus(SEND_STATUS.valueOf(source.readString()));
            return chat;
        }
 
        public ChatEntity[] newArray(int size) {
            return null;
        }
    };
    
    /**
     * Used by the creator before it fills every field through setters. Fields not set here stay
     * null or 0, and msgID stays -1.
     */
    public ChatEntity() {
    	nickname = "";
        preview = "";
        ofMsgID = "";
        status=SEND_STATUS.sended;
	}
    
	/**
	 * The member name is stored in userName, not nickname, and contentType is fixed to TYPE_TEXT.
	 */
	public  ChatEntity(String user, String memberName, String memberId,
			String message, String date, String type) {
		super();
		this.user = user;
		this.userName = memberName;
		this.message = message;
		this.date = date;
		this.memberId = memberId;
		this.type = type;
		this.contentType = MSG_TYPE.TYPE_TEXT;
		nickname = "";
        preview = "";
        ofMsgID = "";
        status=SEND_STATUS.sended;
	}
	
	/**
	 * Object.clone copies every field, so strings and enum values are shared between the two
	 * objects. Because the class implements Cloneable, null is returned only from the catch
	 * branch.
	 */
	@Override
    public ChatEntity clone()  { 
        
    	ChatEntity o = null; 
        try  { 
            o = (ChatEntity)super.clone(); 
         } catch (CloneNotSupportedException e)  { 
            e.printStackTrace(); 
         } 
        return o; 
       } 
	
	public String getMemberId() {
		return memberId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	/**
	 * 获取时间
	 * 
	 * @return
	 */
	public String getDate() {
		return date;
	}

	/**
	 * 设置时间
	 * 
	 * @param date
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * 获取消息类型
	 * 
	 * @return
	 */
	public String getType() {
		return type;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * 设置消息类型
	 * 
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}

	@Override
	public boolean equals(Object o) {
		// Two entries are equal when their user strings match, whatever their message, date or
		// status. This lets list lookups such as contains or indexOf find the entry for a user.
		return ((ChatEntity) o).user.equals(user);
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String memberName) {
		this.userName = memberName;
	}

	public MsgType getMsgType() {
		return chatType;
	}

	public void setMsgType(MsgType mType) {
		this.chatType = mType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getContentType() {
		return contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getPreview() {
		return preview;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ofMsgID);
		dest.writeInt(msgID);
		dest.writeString(user);
		dest.writeString(userName);
		dest.writeString(nickname);
		dest.writeString(memberId);
		dest.writeString(message);
		dest.writeString(date);
		dest.writeString(type);
		dest.writeInt(unReadCount);
		dest.writeString(String.valueOf(chatType));
		dest.writeInt(contentType);
		dest.writeString(fileName);
		dest.writeString(fileSize);
		dest.writeString(filePath);
		dest.writeString(preview);
		// The status is written by its constant name; for example, sending is written as "sending"
		// and read back with valueOf.
		dest.writeString(String.valueOf(status));
		
	}

	public String getOfMsgID() {
		return ofMsgID;
	}

	public void setOfMsgID(String ofMsgID) {
		this.ofMsgID = ofMsgID;
	}

	public int getMsgID() {
		return msgID;
	}

	public void setMsgID(int msgID) {
		this.msgID = msgID;
	}

	public SEND_STATUS getStatus() {
		return status;
	}

	public void setStatus(SEND_STATUS status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "ChatEntity [ofMsgID=" + ofMsgID + ", msgID=" + msgID
				+ ", user=" + user + ", userName=" + userName + ", nickname="
				+ nickname + ", memberId=" + memberId + ", message=" + message
				+ ", date=" + date + ", type=" + type + ", unReadCount="
				+ unReadCount + ", chatType=" + chatType + ", contentType="
				+ contentType + ", fileName=" + fileName + ", fileSize="
				+ fileSize + ", filePath=" + filePath + ", preview=" + preview
				+ ", status=" + status + "]";
	}
}
