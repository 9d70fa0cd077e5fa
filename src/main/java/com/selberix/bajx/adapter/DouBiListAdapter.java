/*
 * Lists DouBi entries with price, icon and introduction text, reusing row views through
 * DouBiListAdapterViewHoler. The last entry is drawn as a footer that shows only its introduction.
 * The type passed to the constructor hides the icon entirely when it is 2.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.entity.DouBi;

import java.util.List;

public class DouBiListAdapter extends BaseAdapter {
	private Context context;
	private List<DouBi>douBis;
	private int type;
	public DouBiListAdapter(Context context, List<DouBi> douBis,int type) {
		super();
		this.context = context;
		this.douBis = douBis;
		this.type = type;
	}

	@Override
	public int getCount() {
		return douBis.size();
	}

	@Override
	public Object getItem(int arg0) {
		return douBis.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int poi, View convertView, ViewGroup parent) {
		DouBiListAdapterViewHoler holer;
		if(convertView == null){
	    	convertView = LayoutInflater.from(context).inflate(R.layout.doubi_details_adapter_layout, parent,false);
	    	holer = new DouBiListAdapterViewHoler();
	    	holer.price = (TextView)convertView.findViewById(R.id.price);
	    	holer.doubi_icon = (ImageView)convertView.findViewById(R.id.doubi_icon);
	    	holer.introduce = (TextView)convertView.findViewById(R.id.introduce);
	    	convertView.setTag(holer);
	    }else{
	    	holer = (DouBiListAdapterViewHoler)convertView.getTag();
	    }
		
		DouBi bi = douBis.get(poi);
		// Footer row: the price is made invisible but keeps its space. The icon is removed from
		// the layout when type is 2 and otherwise only made invisible.
		if(poi == douBis.size()-1){
			if(type ==2){
			
				holer.doubi_icon.setVisibility(View.GONE);
			}else{
				holer.doubi_icon.setVisibility(View.INVISIBLE);
				
			}
			holer.price.setVisibility(View.INVISIBLE);
			holer.introduce.setText(bi.getIntroduce());
			
		}else{
			
			holer.introduce.setText(bi.getIntroduce());
			// A recycled view may have held the footer, so price and icon are set back to VISIBLE here.
			holer.price.setVisibility(View.VISIBLE);
			// The currency sign follows the number; for example, a price of 6 shows as "6￥".
			holer.price.setText(bi.getPrice()+"￥");
			holer.doubi_icon.setVisibility(View.VISIBLE);
			// Type 2 overrides the VISIBLE set just above, so lists of that type never show the
			// icon on any row.
			if(type ==2){
				
				holer.doubi_icon.setVisibility(View.GONE);
			}
			
		
		}
	
		return convertView;
	}

}
