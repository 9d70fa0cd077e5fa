package com.selberix.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.selberix.bajx.AppTest;
import com.selberix.bajx.R;
import com.selberix.bajx.database.utils.DataBaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

public class CreateGroupActivityTest extends AppTest {

	static String members(String groupId) {
		StringBuilder out = new StringBuilder();
		Cursor c = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
				"select memberID, membername, role from chat_group_member where user=? and groupID=? order by memberID",
				new String[]{"1001", groupId});
		while (c.moveToNext()) {
			out.append(c.getString(0)).append(c.getString(1)).append(c.getInt(2)).append(' ');
		}
		c.close();
		return out.toString().trim();
	}

	@Test
	public void groupCreatedMembersAddedAndRemoved() throws Exception {
		ChatWindowActivityTest.main(TEACHER);
		CreateGroupActivity create = open(CreateGroupActivity.class, new Intent());
		create.findViewById(R.id.groupname_layout).performClick();
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.editText)).setText("一班家委会");
		name.findViewById(R.id.ok_btn).performClick();
		((GridView) create.findViewById(R.id.addgroup_gridview)).performItemClick(null, 0, 0);
		Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
		assertEquals(AddGroupMemberActivity.class.getName(), pick.getComponent().getClassName());
		HashMap<String, String> picked = new HashMap<String, String>();
		picked.put("2001", "李明");
		picked.put("2002", "赵雪");
		shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result", picked));
		create.findViewById(R.id.public_nav_right_btn).performClick();
		waitFor("创建群组成功 and closing", create::isFinishing);
		EMGroup group = null;
		for (EMGroup g : EMGroupManager.getInstance().getAllGroups()) {
			if (g.getGroupName().equals("一班家委会")) {
				group = g;
			}
		}
		String gid = group.getGroupId();
		waitFor("the owner's name from the server", () -> members(gid).equals("1001张老师2 2001李明0 2002赵雪0"));

		DeleteGroupMemberActivity delete = open(DeleteGroupMemberActivity.class, new Intent().putExtra("room", group.getGroupId()));
		ListView rows = (ListView) delete.findViewById(R.id.delete_groupmember_listview);
		assertEquals(2, rows.getAdapter().getCount());
		rows.performItemClick(null, 0, 0);
		delete.findViewById(R.id.public_nav_right_btn).performClick();
		waitFor("删除成功 and closing", delete::isFinishing);
		assertEquals("[1001, 2002]", group.getMembers().toString());
		assertEquals("1001张老师2 2002赵雪0", members(group.getGroupId()));

		GroupDetalisActivity details = open(GroupDetalisActivity.class, new Intent().putExtra("groupid", group.getGroupId())
				.putExtra("groupName", "一班家委会"));
		details.findViewById(R.id.group_detalis_add_btn).performClick();
		Intent add = shadowOf(details).getNextStartedActivityForResult().intent;
		HashMap<String, String> more = new HashMap<String, String>();
		more.put("1002", "王老师");
		shadowOf(details).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("result", more));
		assertEquals(3, ((GridView) details.findViewById(R.id.group_detalis_member_grid)).getAdapter().getCount());
		waitFor("the new member's name", () -> members(gid).contains("1002王老师0"));
		GroupDetalisActivity reopened = open(GroupDetalisActivity.class, details.getIntent());
		assertTrue(screenText(reopened).contains("张老师\n赵雪\n王老师\n"));
		reopened.findViewById(R.id.group_detalis_exit_btn).performClick();
		assertEquals("", members(gid));
	}
}
