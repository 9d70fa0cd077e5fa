package com.selberix.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selberix.bajx.entity.Contacts_Teacher;

    //点击联系人：单选时返回所选联系人，多选时切换选中状态
    public class ContinuAddGroupMemberActivity$ContactItemClicImp implements AdapterView.OnItemClickListener {
	/**
	 * Listener kept as a separate class, holding the activity to reach its package-visible fields.
	 */
	final ContinuAddGroupMemberActivity activity;

	public ContinuAddGroupMemberActivity$ContactItemClicImp(ContinuAddGroupMemberActivity activity) {
	    this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    // Clicking a contact returns it in single mode and toggles its selection in multi mode.
	    Contacts_Teacher d = (Contacts_Teacher) activity.contactAdapter.getItem(position);
	    if(activity.isSingle){
	    	// Preselected contacts are ignored in both modes, so they can be neither returned nor
	    	// toggled.
	    	if(!activity.selectId.contains(d.getId())){
	    		Intent intent = new Intent();
	    		intent.putExtra("sid", d.getId());
	    		intent.putExtra("name", d.getName());
	    		activity.setResult(Activity.RESULT_OK, intent);
	    		activity.finish();
	    	}
	    }else{
	    
		    if(!activity.selectId.contains(d.getId())){
		    	if(activity.selectContactData.contains(d)){
		    		activity.selectContactData.remove(d);
		    	}else{
		    		activity.selectContactData.add(d);
		    	}
		    }
		    // The whole adapter is rebuilt so every section redraws the new selection state.
		    activity.updateAdatper();
	    }
	}
    }
