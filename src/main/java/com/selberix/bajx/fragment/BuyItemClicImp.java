/*
 * Handles taps on the fragment's buy list by looking up the tapped entry in buyData and acting on
 * its code. The 2001 entry opens the payment screen with the slide-from-right transition.
 */
package com.selberix.bajx.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.PayActivity;
import com.selberix.bajx.entity.FunctionModel;

public class BuyItemClicImp implements OnItemClickListener {
	final NUserInfoFragment fragment;

	public BuyItemClicImp(NUserInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes buyData directly, which works because buyAdapter was built on this
		// same list instance.
		FunctionModel model = fragment.buyData.get(position);
		if (model.getCode().equals("2001")) {//豆币充值
			Intent mIntent = new Intent(fragment.getActivity(),
					PayActivity.class);
			fragment.getActivity().startActivity(mIntent);
			fragment.getActivity().overridePendingTransition(
					R.anim.in_from_right, R.anim.out_to_left);
		} else if (model.getCode().equals("2003")) {//捐助

		}

	}

}
