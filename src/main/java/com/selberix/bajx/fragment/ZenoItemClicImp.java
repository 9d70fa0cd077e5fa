/*
 * Handles taps on the fragment's Zeno list by code: 3001 opens the class home page, 3002 the share
 * screen and 3003 the file screen, each with the slide-from-right transition. The entries come
 * from initZenoModel, where teachers get only 3002 and 3003.
 */
package com.selberix.bajx.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.ClassHomePageActivity;
import com.selberix.bajx.activity.MyFileActivity;
import com.selberix.bajx.activity.MyShareActivity;
import com.selberix.bajx.entity.FunctionModel;

public class ZenoItemClicImp implements OnItemClickListener {
	final NUserInfoFragment fragment;

	public ZenoItemClicImp(NUserInfoFragment fragment) {
		this.fragment = fragment;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FunctionModel model = fragment.zenoData.get(position);
		if (model.getCode().equals("3001")) {
			Intent i = new Intent(fragment.getActivity(),
					ClassHomePageActivity.class);
			// The first class id is passed when one has been loaded. Otherwise the class page
			// opens with no cid extra.
			if (fragment.cid.size() > 0) {
				i.putExtra("cid", fragment.cid.get(0));
				
			}

			fragment.getActivity().startActivity(i);
			fragment.getActivity().overridePendingTransition(
					R.anim.in_from_right, R.anim.out_to_left);
		} else if (model.getCode().equals("3002")) {
			Intent i = new Intent(fragment.getActivity(), MyShareActivity.class);
			fragment.getActivity().startActivity(i);
			fragment.getActivity().overridePendingTransition(
					R.anim.in_from_right, R.anim.out_to_left);
		} else if (model.getCode().equals("3003")) {
			Intent intent = new Intent(fragment.getActivity(),
					MyFileActivity.class);
			// type is put as the String "0", not an int, so the receiver has to read it as a
			// string extra.
			intent.putExtra("type", "0");
			fragment.getActivity().startActivity(intent);
			fragment.getActivity().overridePendingTransition(
					R.anim.in_from_right, R.anim.out_to_left);
		}

	}

}
