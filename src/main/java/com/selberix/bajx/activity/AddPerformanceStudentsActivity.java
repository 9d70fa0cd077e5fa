/*
 * Lets the user pick students from one of their classes and hands the picks back to the calling
 * screen. On create it builds the widgets and reads the user's classes through ClassDataUtils. It
 * then selects the first class, shows that class's stored students sorted by PinyinComparator, and
 * starts a ModuleParseManager load whose DataParserComplete callback rereads the table. Each grid
 * tap toggles two records: the adapter's list of position strings and selData, which holds Party
 * objects. Confirming returns selData with the class id. Choosing another class from the popup
 * reloads the grid, asking first and clearing all picks when students are already selected.
 */
package com.selberix.bajx.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.GridViewAdapter;
import com.selberix.bajx.adapter.PopupListAdapter;
import com.selberix.bajx.customui.DialogButtonClicked;
import com.selberix.bajx.customui.PopupListViewOnItemOnClicked;
import com.selberix.bajx.customui.PopupListWindow;
import com.selberix.bajx.datamanager.ModuleParseManager;
import com.selberix.bajx.dbmanager.LoadingStudentDataPersistence;
import com.selberix.bajx.entity.Party;
import com.selberix.bajx.entity.Student;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.ClassDataUtils;
import com.selberix.bajx.utils.HelpBind;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.PinyinComparator;
import com.selberix.bajx.utils.ZBLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddPerformanceStudentsActivity extends BaseNewActivity implements View.OnClickListener,PopupListViewOnItemOnClicked,DataParserComplete
{

    private static final String TAG = "AddStudentsActivity";

    private GridView                        grid;
    /**
     * Students of the class now shown, sorted by PinyinComparator; it is refilled in place, so the
     * list object handed to GridViewAdapter stays the one being updated.
     */
    List<Student>                            studata;
    GridViewAdapter                            stuadapter;

    /**
     * cid and cname are parallel lists filled by ClassDataUtils.getClassData, so index i names the
     * same class in both, and popup positions index into them.
     */
    List<String>                               cid;
    List<String>                               cname; 
    /**
     * Backing list for the class popup, filled from cname in the same order so a popup position
     * matches the same index in cid and cname.
     */
    private List<String>                               filterdata;
    PopupListAdapter                       filterAdapter;
    /**
     * Class now shown. These stay empty if no class is found; currClassId is returned as "classid"
     * and is the id the load callback rereads.
     */
    String                                       currClassName = "";
    String                                       currClassId   = "";

    private LinearLayout                     loadclassLin;

    TextView                                 classname;
    
    /**
     * One Party for each checked student, in tap order. Its size decides whether confirm returns a
     * result and whether switching class asks first.
     */
    List<Party>                         selData;
    Party                               party;

    /**
     * 动作栏
     */
    private void initActionBar()
    {
    	navNewTitleText.setText("选择学生");
		navNewLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 AddPerformanceStudentsActivity.this.finish();
				 AddPerformanceStudentsActivity.this.overridePendingTransition(0, R.anim.zoom_exit);
			}
		});
		navNewRightBtn.setText("确定");
		navNewRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With picks, this returns result code 20 with a HelpBind under "listdata" plus
				// the class id; with none, it finishes without setting a result.
				if (selData.size() != 0) {
					HelpBind bind = new HelpBind(selData);
					Bundle bundle = new Bundle();
					bundle.putSerializable("listdata", bind);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.putExtra("classid", currClassId);
					AddPerformanceStudentsActivity.this.setResult(20, intent);
					AddPerformanceStudentsActivity.this.finish();
				}else {
					AddPerformanceStudentsActivity.this.finish();
				}
			}
		});

    }

    /**
     * Shows the stored students of classId at once, then starts a load whose success rereads the
     * table for currClassId, so callers set currClassId to classId before calling.
     */
    final void loadClassStudent(String classId, String className)
    {

    	studata.clear();
    	studata.addAll(LoadingStudentDataPersistence.selectAllStudent(AddPerformanceStudentsActivity.this, app.getUser_2().getUserid(), classId));
        Collections.sort(studata, new PinyinComparator());
        stuadapter.notifyDataSetChanged();
        loadIntnetData(classId, className);
    }
    
    private void loadIntnetData(String classId, String className)
    {
        // The progress bar stays up until parserCompleteSuccess or parserCompleteFail dismisses
        // it.
        LoadDialog.showPressbar(this);
    	ModuleParseManager.loadClassStudent(app, classId, className, this);
    }

    /**
     * Must run after setContentView so findViewById finds the views, and before loadClassData,
     * which fills these lists.
     */
    public void initWidget()
    {
        loadclassLin = (LinearLayout) findViewById(R.id.loadclass_lin);
        classname = (TextView) findViewById(R.id.classname);
        cid = new ArrayList<String>();
        cname = new ArrayList<String>();
        filterdata  = new ArrayList<String>();
        studata = new ArrayList<Student>();
        selData = new ArrayList<Party>();
        grid = (GridView) findViewById(R.id.studentgrid);
        stuadapter = new GridViewAdapter(app, this, studata,imageLoader, animateFirstListener, options);
        filterAdapter = new PopupListAdapter(this, filterdata);
    }

    /**
     * Selects the first class returned, e.g. cid ["a","b"] selects "a"; with no classes nothing is
     * selected and the grid stays empty.
     */
    public void loadClassData()
    {
        ClassDataUtils.getClassData(app, cid, cname);
        filterdata.addAll(cname);
        if (cid.size() > 0)
        {
            currClassName = cname.get(0);
            currClassId = cid.get(0);
            classname.setText(currClassName);
            loadClassStudent(currClassId, currClassName);
            filterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View arg0)
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because the nav buttons and title it wires are looked up in
        // BaseNewActivity.onCreate.
        initActionBar();
        setContentView(R.layout.activity_add_students);
        initWidget();

        loadclassLin.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
            	PopupListWindow.ShowWindow(AddPerformanceStudentsActivity.this, v, filterAdapter, AddPerformanceStudentsActivity.this);
            }
        });
        grid.setAdapter(stuadapter);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // The adapter keeps selected positions as strings, e.g. tapping item 3 adds "3"
                // and tapping it again removes it; this list is kept apart from the Student check
                // flag and selData below.
                if (stuadapter.getSelectLists().contains("" + position))
                {
                    stuadapter.getSelectLists().remove("" + position);

                } else
                {
                    stuadapter.getSelectLists().add("" + position);

                }
                stuadapter.notifyDataSetChanged();
              party= new Party(studata.get(position).getId(),studata.get(position).getName());
              
                // The Student check flag decides the direction: unchecking removes the first
                // selData entry with the same id and returns, and checking appends the Party built
                // above.
                if (((Student)studata.get(position)).isCheak())
                {
                	((Student)studata.get(position)).setCheak(false);
                	for (int i = 0; i < selData.size(); i++)
                	{
						if (selData.get(i).getId().equals(studata.get(position).getId()))
						{
							selData.remove(i);
							return;
						}
					}
                } else {
                	
					selData.add(party);
					  ((Student)studata.get(position)).setCheak(true);
					  ZBLog.e(TAG, ""+selData.size());
				}
              
            }
        });
        // 加载班级 加载学生
        loadClassData();
    }

	@Override
	public void popupListItemOnSelected(final int position) {
		// Picking a different class while students are selected asks first, because the switch
		// clears every pick.
		if (!currClassName.equals(filterdata.get(position)) && selData.size()>0 ) {
			app.showDialog(this, "小豆提示", "换班将需要重新选中学生", "确定","取消", true, new DialogButtonClicked() {
				
				@Override
				public void DialogButtonClicked(Dialog dialog, int which) {
					   // Only which == 1 switches class and clears both selData and the adapter's
					   // selection; any other value just closes the dialog.
					   if (which == 1)
		                {
		                    currClassName = cname.get(position);
		                    currClassId = cid.get(position);
		                    classname.setText(currClassName);
		                    loadClassStudent(currClassId, currClassName);
		                    selData.clear();
		                    stuadapter.getSelectLists().clear();
		                    dialog.dismiss();
		                }else {
															dialog.dismiss();
							}
				}
			});

		 }else if (!currClassName.equals(filterdata.get(position)) || selData.size()<=0) {
			 // Reached for a different class with no picks, or for the same class with no picks,
			 // which reloads it; the same class with picks does nothing.
			 currClassName = cname.get(position);
	            currClassId = cid.get(position);
	            loadClassStudent(currClassId, currClassName);
	            classname.setText(currClassName);
		}
		
	}

	@Override
	public void parserCompleteSuccess(Object data) {
		// The students just stored are shown from the table, as loadClassStudent shows them.
		studata.clear();
		studata.addAll(LoadingStudentDataPersistence.selectAllStudent(this, app.getUser_2().getUserid(), currClassId));
		Collections.sort(studata, new PinyinComparator());
		stuadapter.notifyDataSetChanged();
		LoadDialog.dissPressbar();
	}

	@Override
	public void parserCompleteFail(int errorCode) {
		// On failure the stored students already shown by loadClassStudent stay on screen.
		LoadDialog.dissPressbar();
	}

}
