// Stand-in for the Easemob chat SDK 2.x: friend lists of every user kept in memory; friend requests,
// answers and removals reach the other user's contact listener at once when that user is logged in,
// else at that user's next login.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();

	private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
	/** user id -> events waiting for that user's login: {kind, user, reason} */
	private final Map<String, List<String[]>> pending = new HashMap<String, List<String[]>>();
	private EMContactListener listener;

	public static EMContactManager getInstance() {
		return instance;
	}

	public void setContactListener(EMContactListener listener) {
		this.listener = listener;
	}

	public void removeContactListener() {
		this.listener = null;
	}

	private static String me() throws EaseMobException {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new EaseMobException(-1001, "not logged in");
		}
		return user;
	}

	private synchronized Set<String> contactsOf(String user) {
		Set<String> set = contacts.get(user);
		if (set == null) {
			set = new LinkedHashSet<String>();
			contacts.put(user, set);
		}
		return set;
	}

	/**
	 * Read from memory, unlike Easemob, which fetches the list from its server.
	 */
	public synchronized List<String> getContactUserNames() throws EaseMobException {
		return new ArrayList<String>(contactsOf(me()));
	}

	/**
	 * The invitation only reaches a listener in this JVM, either now or at the invitee's login.
	 * Easemob sends it through its server.
	 */
	public void addContact(String username, String reason) throws EaseMobException {
		notify(username, new String[] { "invited", me(), reason });
	}

	public void acceptInvitation(String username) throws EaseMobException {
		String me = me();
		synchronized (this) {
			contactsOf(me).add(username);
			contactsOf(username).add(me);
		}
		notify(me, new String[] { "added", null, null });
		notify(username, new String[] { "agreed", me, null });
		notify(username, new String[] { "added", null, null });
	}

	public void refuseInvitation(String username) throws EaseMobException {
		notify(username, new String[] { "refused", me(), null });
	}

	public void deleteContact(String username) throws EaseMobException {
		String me = me();
		synchronized (this) {
			contactsOf(me).remove(username);
			contactsOf(username).remove(me);
		}
		notify(username, new String[] { "deleted", me, null });
	}

	private void notify(String user, String[] event) {
		if (user.equals(EMChatManager.getInstance().getCurrentUser()) && listener != null) {
			dispatch(user, event);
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

	private void dispatch(String user, String[] event) {
		String kind = event[0];
		if (kind.equals("invited")) {
			listener.onContactInvited(event[1], event[2]);
		} else if (kind.equals("agreed")) {
			listener.onContactAgreed(event[1]);
		} else if (kind.equals("refused")) {
			listener.onContactRefused(event[1]);
		} else if (kind.equals("deleted")) {
			List<String> names = new ArrayList<String>();
			names.add(event[1]);
			listener.onContactDeleted(names);
		} else {
			listener.onContactAdded(new ArrayList<String>(contactsOf(user)));
		}
	}

	/** Hands the events that waited for this user to the listener (called at login). */
	void flushPending(String user) {
		List<String[]> list;
		synchronized (this) {
			list = pending.remove(user);
		}
		if (list == null || listener == null) {
			if (list != null) {
				synchronized (this) {
					pending.put(user, list);
				}
			}
			return;
		}
		for (String[] event : list) {
			dispatch(user, event);
		}
	}
}
