/*
 * Hosts PayWayFragment and PayRecordFragment in one container and switches between them with a
 * two-segment control. Fragments are first looked up by their class-name tags, so instances the
 * fragment manager kept across a re-creation are reused. A switch hides the current fragment and
 * then shows the other one, adding it first if needed. The isLeft flag records which fragment is
 * visible, so checking the segment that is already active does nothing.
 */
package com.selberix.bajx.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.selberix.bajx.R;
import com.selberix.bajx.fragment.PayRecordFragment;
import com.selberix.bajx.fragment.PayWayFragment;
import com.selberix.bajx.utils.NotRadiusSegmentedGroup;

public class PayActivity extends BaseSunshineActivity implements RadioGroup.OnCheckedChangeListener {

    private NotRadiusSegmentedGroup segmentedGroup;

    private Fragment payWayFragment;
    private Fragment payRecordFragment;

    /**
     * True while PayWayFragment (segment0) is the visible fragment; onCreate sets it from that
     * fragment's hidden state.
     */
    private boolean isLeft = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setContentView(2130903112);
        segmentedGroup = (NotRadiusSegmentedGroup) findViewById(R.id.sClassSegment);
        segmentedGroup.setTintColor(getResources().getColor(2131492869), getResources().getColor(2131492883));
        // The initial check runs before the listener is attached, so it does not trigger
        // onCheckedChanged.
        segmentedGroup.check(R.id.segment0);
        segmentedGroup.setOnCheckedChangeListener(this);
        payWayFragment = getSupportFragmentManager().findFragmentByTag(PayWayFragment.class.getName());
        payRecordFragment = getSupportFragmentManager().findFragmentByTag(PayRecordFragment.class.getName());
        // PayRecordFragment is only created here. It is added to the container on the first switch
        // to segment1.
        if(payRecordFragment == null)
            payRecordFragment = new PayRecordFragment();
        if(payWayFragment == null){
            payWayFragment = new PayWayFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.teacherModuleConFragment,payWayFragment,PayWayFragment.class.getName()).commit();
        }
        isLeft = !payWayFragment.isHidden();
    }

    private void initActionBar(){
        navTitleText.setText("豆币充值");
        navLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 2130968607);
            }
        });
    }

    /**
     * 按钮点击，以及fragment的跳转
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        segmentedGroup.updateBackground();
        switch (checkedId){
            case R.id.segment0:
                if(!isLeft){
                    jumpToNextFragment(payRecordFragment,payWayFragment);
                    isLeft=!isLeft;
                }
                break;
            case R.id.segment1:
                if (isLeft){
                    jumpToNextFragment(payWayFragment,payRecordFragment);
                    isLeft=!isLeft;
                }
                break;
            default:
                break;
        }
    }

    /**
     * fragment的跳转
     * @param from  原fragment
     * @param to 需要跳转的fragment
     */
    public void jumpToNextFragment(Fragment from,Fragment to){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out);
        if(!to.isAdded()){
            // Adding the fragment with its class name as tag is what lets onCreate find it again
            // through findFragmentByTag.
            fragmentTransaction.hide(from).add(R.id.teacherModuleConFragment,to,to.getClass().getName()).commit();
        }else{
            fragmentTransaction.hide(from).show(to).commit();
        }
    }
}
