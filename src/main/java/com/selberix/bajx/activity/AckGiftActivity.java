/*
 * Displays one received gift passed in the launching intent: the giver's avatar, name and date,
 * the blessing text and the gift image. onCreate must read the gift and the showLayoutTag flag
 * before initWidget, because initWidget reads both. The bottom button bar is hidden unless the
 * flag is true. Its give button forwards the same gift to the gift screen.
 */
package com.selberix.bajx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.customui.CircleImageView;
import com.selberix.bajx.entity.ReceiveGift;
import com.selberix.bajx.utils.ImageUrlUtils;

public class AckGiftActivity extends BaseSunshineActivity implements View.OnClickListener{
	
	private static final String TAG = "GiftDetalisActivity";
	
	private CircleImageView head_img;
	
	private ImageView		gift_img;
	
	private TextView name_text,date_text,bless_text;
	
	private ReceiveGift 	receiveGift;
	
	private LinearLayout record_bto_layout;
	
	//是否显示下部按钮
	private boolean		showLayoutTag;

	private Button 		give_bto;
	
	private void initActionbar() {
		navTitleText.setText("查看礼物");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {	
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.slide_out_right);
			}
		});
	}
	
	private void initWidget(){
		
		gift_img = (ImageView) findViewById(R.id.gift_img);
		
		name_text = (TextView) findViewById(R.id.name_text);
		date_text = (TextView) findViewById(R.id.date_text);
		bless_text = (TextView) findViewById(R.id.bless_text);
		
		head_img = (CircleImageView) findViewById(R.id.head_img);
		// The avatar URL is built from the giver's id, while the gift picture below uses the URL
		// stored on the gift itself.
		imageLoader.displayImage(ImageUrlUtils.getNewUrl(this,receiveGift.getPid()),head_img);
		
		name_text.setText(receiveGift.getPname());
		date_text.setText("赠与  "+receiveGift.getDate());
		bless_text.setText(receiveGift.getContent());
		imageLoader.displayImage(receiveGift.getUrl(),gift_img);
		
		record_bto_layout = (LinearLayout) findViewById(R.id.record_bto_layout);
		if (!showLayoutTag) {
			//默认不显示
			record_bto_layout.setVisibility(View.GONE);
		}
		give_bto = (Button) findViewById(R.id.give_bto);
		give_bto.setOnClickListener(this);
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_details_view);
		initActionbar();
		// Callers must attach extras holding a "receiveGift" parcelable; without extras
		// getExtras() returns null and this line throws.
		receiveGift = getIntent().getExtras().getParcelable("receiveGift");
		// Defaults to false, so the bottom bar stays hidden unless the caller explicitly asks for
		// it.
		showLayoutTag = getIntent().getBooleanExtra("showLayoutTag", false);
		initWidget();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.give_bto:
			Intent intent = new Intent(AckGiftActivity.this,GiftActivity.class);
			Bundle b = new Bundle();
			// The gift is passed on under the same key and as a parcelable, so the next screen can
			// read it the same way this one did.
			b.putParcelable("receiveGift", receiveGift);
			intent.putExtras(b);
			startActivity(intent);
			//进入的过渡
			overridePendingTransition(R.anim.in_from_right,R.anim.slide_out_right);
			break;
		}
	}
}
