/*
 * Handles taps on the fragment's more list by reading the tapped entry from moreData and
 * dispatching on its code. Code 2004 opens the gift screen, 2003 opens the donate screen, and
 * other codes do nothing.
 */
package com.selberix.bajx.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.LoveDonateActivity;
import com.selberix.bajx.activity.ReceiveGiftActivity;
import com.selberix.bajx.entity.FunctionModel;

/**
 * 个人中心-更多监听事件
 */
public class MoreItemClicImp implements OnItemClickListener {
	final NUserInfoFragment fragment;

	public MoreItemClicImp(NUserInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// initMoveModelData sorts moreData before notifying the adapter, so the position matches
		// the sorted order on screen.
		FunctionModel model = fragment.moreData.get(position);

		if (model.getCode().equals("2004")) {
			Intent mIntent = new Intent(fragment.getActivity(),
					ReceiveGiftActivity.class);
			fragment.getActivity().startActivity(mIntent);
			fragment.getActivity().overridePendingTransition(
					R.anim.in_from_right, R.anim.out_to_left);
		} else if (model.getCode().equals("2003")) {// 捐助
			Intent intent = new Intent(fragment.getActivity(),
					LoveDonateActivity.class);
			// The class id and name are passed only when both lists hold something, and the first
			// of each is used. Otherwise the donate screen opens without these extras.
			if (fragment.cid.size() > 0 && fragment.cname.size() > 0) {
				intent.putExtra("cid", fragment.cid.get(0));
				intent.putExtra("cname", fragment.cname.get(0));
			}
			fragment.getActivity().startActivity(intent);
			fragment.getActivity().overridePendingTransition(
					R.anim.in_from_right, R.anim.out_to_left);
		}

	}

}
