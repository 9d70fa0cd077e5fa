/*
 * Walks the parent's class space: like a post, publish a post, reply on a post's details and
 * report it, checking each step in the objects the lists hold and in the SchoolServer's spaces and
 * spacereports lists. SchoolNewsTest's helpers open the module and click rows, and
 * NWorkActivityTest's helpers find rows and count their pictures.
 */
package com.selberix.bajx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.selberix.bajx.AppTest;
import com.selberix.bajx.R;
import com.selberix.bajx.entity.ClassSpace;
import com.selberix.bajx.entity.Reply;
import com.selberix.bajx.fragment.SchoolNewsTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ClassSpaceTest extends AppTest {

	@Test
	public void aClassPostIsLikedPostedAnsweredAndReported() throws Exception {
		final Activity main = SchoolNewsTest.mainScreen(PARENT);
		// Module "3001" is the one that opens ClassHomePageActivity.
		final ClassHomePageActivity home = SchoolNewsTest.userModule(main, "3001", ClassHomePageActivity.class);
		waitFor("the class posts", () -> screenText(home).contains("欢迎大家来到一年级(1)班的班级圈！"));
		// The pull-to-refresh wrapper's inner ListView holds the items that positions refer to.
		final ListView posts = ((PullToRefreshListView) home.findViewById(R.id.classspace_list)).getRefreshableView();
		NWorkActivityTest.picturesShown(NWorkActivityTest.inRow(home, "欢迎大家来到", R.id.img_gridview), 1);
		// The item is taken from the list so that its support count can be polled after the tap.
		final ClassSpace liked = (ClassSpace) posts.getItemAtPosition(2);
		// A row view is built straight from the adapter and its like icon tapped; the wait shows
		// the tap updates that same ClassSpace object.
		posts.getAdapter().getView(2, null, posts).findViewById(R.id.like_image).performClick();
		waitFor("the like", () -> liked.getSupport() == 1);
		// The server records the parent's user id in the post's support array.
		assertTrue(server.find("spaces", "id", "1").getAsJsonArray("support").toString().contains("2001"));

		home.findViewById(R.id.navigation_right_btn).performClick();
		NewClassSpaceActivity post = open(NewClassSpaceActivity.class, shadowOf(home).getNextStartedActivity());
		((EditText) post.findViewById(R.id.new_class_space_content_edit)).setText("明天穿运动服");
		post.findViewById(R.id.public_nav_right_btn).performClick();
		waitFor("the new post", () -> screenText(home).contains("明天穿运动服"));
		// The server stores the new post under the parent's class id.
		assertEquals("101", server.find("spaces", "content", "明天穿运动服").get("cid").getAsString());

		// Clicks the row whose post has id 1, the one just liked.
		SchoolNewsTest.clickRow(posts, item -> ((ClassSpace) item).getId().equals("1"));
		final ClassSpaceDetalisActivity details = open(ClassSpaceDetalisActivity.class, shadowOf(home).getNextStartedActivity());
		NWorkActivityTest.picturesShown(details.findViewById(R.id.class_space_img_grid), 1);
		((EditText) details.findViewById(R.id.class_space_reply_edit)).setText("欢迎欢迎");
		details.findViewById(R.id.class_space_send_btn).performClick();
		final ListView replies = (ListView) details.findViewById(R.id.class_space_reply_list);
		// Position 1 of the reply list holds the new reply once it has arrived.
		waitFor("the reply", () -> replies.getItemAtPosition(1) instanceof Reply
				&& ((Reply) replies.getItemAtPosition(1)).getContent().equals("欢迎欢迎"));
		details.findViewById(R.id.navigation_right_btn).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogListLV)).performItemClick(null, 1, 1);
		waitFor("the report", () -> server.list("spacereports").size() == 1);
		assertEquals("1", server.list("spacereports").get(0).getAsJsonObject().get("type").getAsString());
	}
}
