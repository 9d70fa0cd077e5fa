/*
 * Shows the user's letters to the principal in a pull-to-refresh list and opens a reply dialog
 * when one is tapped. loadMail hands the shared emails list to SchoolNewsManager.loadMailList with
 * this fragment as callback. Success only refreshes the adapter, so that loader is what puts rows
 * into emails. Pulling from the end asks for the next page, while pulling from the start and the
 * write-success broadcast both reload page 1. The receiver registered in onActivityCreated is
 * unregistered in onDestroyView, so each view creation pairs with one teardown.
 */
package com.selberix.bajx.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.SendPersidentMailActivity;
import com.selberix.bajx.adapter.EmailAdapter;
import com.selberix.bajx.datamanager.PrincipalEmailManager;
import com.selberix.bajx.datamanager.SchoolNewsManager;
import com.selberix.bajx.entity.Email;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.RegisterBroadCastUtils;
import com.selberix.chat.fragment.ChatBaseFragment;
import com.selberix.bajx.customui.OncePerPullListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 校长信箱（学校页“校长信箱”栏目）：我写给校长的信（/mail/list?），点一封看校长回复（/mail/detail?），
 * 按钮去写信；写信成功的广播到达后重新加载。
 */
public class PresidentMailFragment extends ChatBaseFragment implements DataParserComplete,
		OnPullEventListener<ListView>, AdapterView.OnItemClickListener {

	private View rootView;
	private PullToRefreshListView listview;
	private TextView emptyText;
	private List<Email> emails;
	private EmailAdapter adapter;
	/**
	 * Highest page asked for by pulling up. It is raised before the request and rolled back by
	 * parserCompleteFail.
	 */
	private int pageIndex;
	/**
	 * Page of the latest request, so a failure can tell whether it was the page pageIndex just
	 * advanced to.
	 */
	private int loadingPage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_president_mail, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listview = (PullToRefreshListView) rootView.findViewById(R.id.president_mail_list);
		emptyText = (TextView) rootView.findViewById(R.id.president_mail_empty_text);
		listview.setEmptyView(emptyText);
		emails = new ArrayList<Email>();
		adapter = new EmailAdapter(getActivity(), emails);
		listview.setAdapter(adapter);
		listview.setOnPullEventListener(new OncePerPullListener<ListView>(this));
		listview.setOnItemClickListener(this);
		((Button) rootView.findViewById(R.id.president_mail_write_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SendPersidentMailActivity.class));
			}
		});
		RegisterBroadCastUtils.registerMyReceiver(getActivity(), "com.selberix.bajx.PRESIDENTMAILBROADCAST", mailReceiver);
		pageIndex = 1;
		loadMail("1");
	}

	private void loadMail(String page) {
		loadingPage = Integer.parseInt(page);
		SchoolNewsManager.loadMailList(app, page, emails, this);
	}

	@Override
	public void parserCompleteSuccess(Object data) {
		listview.onRefreshComplete();
		// The empty text is set only after a successful load, so before that the layout's own text
		// shows.
		emptyText.setText(R.string.president_mail_empty);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void parserCompleteFail(int errorCode) {
		listview.onRefreshComplete();
		// Example: a pull-up moves pageIndex from 2 to 3 and page 3 fails, so pageIndex drops back
		// to 2 and the next pull-up asks for page 3 again. A failed page-1 reload never changes
		// it.
		if (loadingPage == pageIndex && pageIndex > 1) {
			pageIndex--;
		}
	}

	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
		if (state.equals(State.PULL_TO_REFRESH)) {
			if (direction.equals(Mode.PULL_FROM_END)) {
				pageIndex++;
				loadMail(pageIndex + "");
			} else {
				loadMail("1");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is taken through the parent's adapter, which lines up with position even if the
		// list adds header rows; anything that is not an Email is ignored.
		Object item = parent.getAdapter().getItem(position);
		if (!(item instanceof Email)) {
			return;
		}
		final Email email = (Email) item;
		// Only letters whose isreply is 1 fetch a reply. Any other value shows the letter with a
		// not-yet-replied note.
		if (email.getIsreply() != 1) {
			showMail(email, "校长还没有回复这封信");
			return;
		}
		PrincipalEmailManager.loadEndCommentStudent(app, email.getId(), new DataParserComplete() {
			@Override
			public void parserCompleteSuccess(Object object) {
				Map<String, String> reply = (Map<String, String>) object;
				showMail(email, reply.get("name") + " " + reply.get("time") + " 回复：\n" + reply.get("content"));
			}

			@Override
			public void parserCompleteFail(int errorCode) {
				showMail(email, "校长的回复加载失败");
			}
		});
	}

	private void showMail(Email email, String reply) {
		// The reply arrives asynchronously, so the fragment may already be detached; then no
		// dialog is shown.
		if (getActivity() == null) {
			return;
		}
		new AlertDialog.Builder(getActivity()).setTitle(email.getTitle())
				.setMessage(email.getContent() + "\n\n" + reply)
				.setPositiveButton("确定", null).show();
	}

	private BroadcastReceiver mailReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadMail("1");
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(mailReceiver);
	}
}
