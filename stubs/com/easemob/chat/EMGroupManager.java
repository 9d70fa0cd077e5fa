// Stand-in for the Easemob chat SDK 2.x: the chat groups of the app kept in memory; invitations,
// removals and dissolutions reach a member's GroupChangeListener at once when that member is logged
// in, else at the member's next login.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	/** user id -> events waiting for that user's login: {kind, groupId, groupName, who} */
	private final Map<String, List<String[]>> pending = new HashMap<String, List<String[]>>();
	private final List<GroupChangeListener> listeners = new ArrayList<GroupChangeListener>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void addGroupChangeListener(GroupChangeListener listener) {
		listeners.add(listener);
	}

	public void removeGroupChangeListener(GroupChangeListener listener) {
		listeners.remove(listener);
	}

	private static String me() throws EaseMobException {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new EaseMobException(-1001, "not logged in");
		}
		return user;
	}

	/** Groups the logged-in user belongs to. */
	public synchronized List<EMGroup> getAllGroups() {
		List<EMGroup> list = new ArrayList<EMGroup>();
		String user = EMChatManager.getInstance().getCurrentUser();
		for (EMGroup group : groups.values()) {
			if (group.members.contains(user)) {
				list.add(group);
			}
		}
		return list;
	}

	public synchronized EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}

	/**
	 * The body is empty in this stub, so nothing is loaded; the SDK's loadAllGroups loads the
	 * groups saved in the local database into memory.
	 */
	public void loadAllGroups() {
	}

	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		me();
		return getAllGroups();
	}

	public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		EMGroup group = getGroup(groupId);
		if (group == null) {
			throw new EaseMobException(-1006, "group not found: " + groupId);
		}
		return group;
	}

	public EMGroup createPrivateGroup(String groupName, String desc, String[] members, boolean allowInvites)
			throws EaseMobException {
		String me = me();
		EMGroup group = new EMGroup(UUID.randomUUID().toString().replace("-", ""), groupName, desc, me);
		synchronized (this) {
			group.members.add(me);
			groups.put(group.getGroupId(), group);
		}
		addUsersToGroup(group.getGroupId(), members);
		return group;
	}

	public void addUsersToGroup(String groupId, String[] newMembers) throws EaseMobException {
		String me = me();
		EMGroup group = getGroupFromServer(groupId);
		for (String member : Arrays.asList(newMembers)) {
			synchronized (this) {
				if (group.members.contains(member)) {
					continue;
				}
				group.members.add(member);
			}
			notify(member, new String[] { "invited", groupId, group.getGroupName(), me });
		}
	}

	public void removeUserFromGroup(String groupId, String username) throws EaseMobException {
		me();
		EMGroup group = getGroupFromServer(groupId);
		synchronized (this) {
			group.members.remove(username);
		}
		notify(username, new String[] { "removed", groupId, group.getGroupName(), null });
	}

	public void exitFromGroup(String groupId) throws EaseMobException {
		String me = me();
		EMGroup group = getGroupFromServer(groupId);
		synchronized (this) {
			group.members.remove(me);
		}
	}

	public void exitAndDeleteGroup(String groupId) throws EaseMobException {
		String me = me();
		EMGroup group = getGroupFromServer(groupId);
		if (!me.equals(group.getOwner())) {
			throw new EaseMobException(-1007, "only the owner can dissolve the group");
		}
		List<String> members;
		synchronized (this) {
			groups.remove(groupId);
			members = group.getMembers();
		}
		members.remove(me);
		for (String member : members) {
			notify(member, new String[] { "destroy", groupId, group.getGroupName(), null });
		}
	}

	public void changeGroupName(String groupId, String newName) throws EaseMobException {
		me();
		getGroupFromServer(groupId).setGroupName(newName);
	}

	private void notify(String user, String[] event) {
		if (user.equals(EMChatManager.getInstance().getCurrentUser())) {
			dispatch(event);
		} else {
			synchronized (this) {
				List<String[]> list = pending.get(user);
				if (list == null) {
					list = new ArrayList<String[]>();
					pending.put(user, list);
				}
				list.add(event);
			}
		}
	}

	private void dispatch(String[] event) {
		for (GroupChangeListener listener : new ArrayList<GroupChangeListener>(listeners)) {
			if (event[0].equals("invited")) {
				listener.onInvitationReceived(event[1], event[2], event[3], "");
			} else if (event[0].equals("removed")) {
				listener.onUserRemoved(event[1], event[2]);
			} else {
				listener.onGroupDestroy(event[1], event[2]);
			}
		}
	}

	/** Hands the events that waited for this user to the listeners (called at login). */
	void flushPending(String user) {
		List<String[]> list;
		synchronized (this) {
			list = pending.remove(user);
		}
		if (list != null) {
			for (String[] event : list) {
				dispatch(event);
			}
		}
	}
}
