/*
 * Offers a single payment method as a one-row list. Tapping any row opens DouBiActivity with type
 * 1 and classid "9999", sliding it in from the bottom. The list is built once in onActivityCreated
 * from initPayWag and never changes afterwards.
 */
package com.selberix.bajx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.DouBiActivity;
import com.selberix.bajx.adapter.PayWayListAdapter;
import com.selberix.bajx.entity.PayWay;
import com.selberix.chat.fragment.ChatBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class PayWayFragment extends ChatBaseFragment implements AdapterView.OnItemClickListener{

	private View rootView;
	private ListView paylist;
	private List<PayWay> payWays;
	private PayWayListAdapter adapter;
	
	@Override   
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.payway_fragment, container, false);
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		paylist=(ListView)rootView.findViewById(R.id.listview);
		payWays=new ArrayList<PayWay>();
		initPayWag();
		adapter=new PayWayListAdapter(getActivity(), payWays);
		paylist.setAdapter(adapter);
		paylist.setOnItemClickListener(this);
		
		
	}
	
	/**
	 * Each PayWay added here becomes one row in the list.
	 */
	private void initPayWag(){
		PayWay payWay=new PayWay(R.drawable.send_reply_normal,"通过支付宝购买","通过支付宝购买豆币");
	    payWays.add(payWay);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	   Intent intent=new Intent(getActivity(),DouBiActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("classid", "9999");
		startActivity(intent);
		// The transition must be set right after startActivity to take effect for that launch.
		getActivity().overridePendingTransition(R.anim.in_from_bottom, 0);
	}
}
