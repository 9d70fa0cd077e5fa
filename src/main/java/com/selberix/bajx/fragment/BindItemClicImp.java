/*
 * Sends taps on the fragment's bind list to a screen by row position: row 0 opens phone binding,
 * row 1 opens user binding, and any other row does nothing. Each screen opens from the host
 * activity with the slide-from-right transition.
 */
package com.selberix.bajx.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.BindPhoneActivity;
import com.selberix.bajx.activity.BindUserActivity;

/**
 * 个人中心-绑定账号监听事件
 */
public class BindItemClicImp implements OnItemClickListener {
    final NUserInfoFragment fragment;
    public BindItemClicImp(NUserInfoFragment fragment){
		this.fragment=fragment;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are matched by index, not content. This relies on setBasicText adding the phone row
		// before queryBindData adds the bound-account row.
		if(position==0){
			Intent mIntent = new Intent(fragment.getActivity(), BindPhoneActivity.class);
			fragment.getActivity().startActivity(mIntent);
			fragment.getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
		}else if(position==1){
			Intent mIntent = new Intent(fragment.getActivity(), BindUserActivity.class);
			fragment.getActivity().startActivity(mIntent);
			fragment.getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
		}
		
		
	}

}
