/*
 * Keeps one shared list of SectionEntity records and fills it from the records that
 * SchoolDataAPIManager hands back, one per callback. A String result marks the end of a batch. The
 * list is then sorted by sort number and written to DataCacheManager under the current user id on
 * a new thread. Every callback, whether it carries an entity or the end marker, passes the whole
 * list on to the caller. getSchoolDeptData first seeds the list from that cache, so the caller can
 * show it before the server answers.
 */
package com.selberix.bajx.service;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.datamanager.SchoolDataAPIManager;
import com.selberix.bajx.dataparse.DataCacheManager;
import com.selberix.bajx.entity.SectionEntity;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.ZBLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SendSMSDataManager {
	
	ZBApplication app ;
	
	/**
	 * Owned by this manager and shared by both loaders. It is never cleared here, so repeated
	 * loads add to the same list.
	 */
	ArrayList<SectionEntity> sectionArrays;

	public SendSMSDataManager(ZBApplication app){
		this.app = app;
		sectionArrays = new ArrayList<SectionEntity>();
	}
	
	/**
	 * 获得年级班级层次数据
	 */
	public void getSchoolClassData(final DataParserComplete complete){
		
		SchoolDataAPIManager.getSchoolClassData(app, "1900-01-01", new DataParserComplete(){

			@Override
			public void parserCompleteFail(int returnCode) {
				complete.parserCompleteFail(returnCode);
			}

			@Override
			public void parserCompleteSuccess(Object returnValue) {
				
				// A String marks the end of the batch. Any other value is cast to SectionEntity,
				// so a value of another type would throw ClassCastException.
				if(returnValue instanceof String){
					
					Collections.sort(sectionArrays, new Comparator<SectionEntity>(){

						@Override
						public int compare(SectionEntity lhs, SectionEntity rhs) {
							return lhs.getSortNo() - rhs.getSortNo() ;
						}
						
					});
					
					new Thread(new Runnable(){

						@Override
						public void run() {
							DataCacheManager.saveContacts(app.getUser_2().getUserid() , sectionArrays);
						}
					}).start();
					
				
				}else{
					
					SectionEntity sectionEntity = (SectionEntity)returnValue;
					
					
					// An entry equal to one already held replaces it and moves to the end: [A, B]
					// plus a new B gives [A, B], with the new B last. The sort at the end of the
					// batch restores the order.
					if(sectionArrays.contains(sectionEntity)){
						
						sectionArrays.remove(sectionEntity);
						
						sectionArrays.add(sectionEntity);
						
					}else{
						
						sectionArrays.add(sectionEntity);
					}
					
				}
				
				complete.parserCompleteSuccess(sectionArrays);
			}
		});
		
		
	}
	
	public void getSchoolDeptData(final DataParserComplete complete){
		
		ZBLog.e("读取文件前", "读取文件前-------------");
		List<SectionEntity> arrays = DataCacheManager.readContacts(app.getUser_2().getUserid());
		ZBLog.e("读取文件后", "读取文件后-------------");
		
		// A null read means there is no cache yet, and then the caller hears nothing until the
		// server answers.
		if(arrays!=null){
			sectionArrays.addAll(arrays);
			
			Collections.sort(sectionArrays, new Comparator<SectionEntity>(){

				@Override
				public int compare(SectionEntity lhs, SectionEntity rhs) {
					return lhs.getSortNo() - rhs.getSortNo() ;
				}
				
			});
			
			complete.parserCompleteSuccess(sectionArrays);
		}
		
		SchoolDataAPIManager.getSchoolDetpData(app, "1900-01-01", new DataParserComplete(){

			@Override
			public void parserCompleteFail(int returnCode) {
				complete.parserCompleteFail(returnCode);
			}

			@Override
			public void parserCompleteSuccess(Object returnValue) {
				
				if(returnValue instanceof String){
					
					Collections.sort(sectionArrays, new Comparator<SectionEntity>(){

						@Override
						public int compare(SectionEntity lhs, SectionEntity rhs) {
							return lhs.getSortNo() - rhs.getSortNo() ;
						}
						
					});
					
					new Thread(new Runnable(){

						@Override
						public void run() {
							DataCacheManager.saveContacts(app.getUser_2().getUserid() , sectionArrays);
						}
					}).start();
					
					
				}else{
					
					SectionEntity sectionEntity = (SectionEntity)returnValue;
					
					
					if(sectionArrays.contains(sectionEntity)){
						
						sectionArrays.remove(sectionEntity);
						
						sectionArrays.add(sectionEntity);
						
					}else{
						
						sectionArrays.add(sectionEntity);
					}
					
				}
				
				complete.parserCompleteSuccess(sectionArrays);
			}
		});
		
	}

	public ArrayList<SectionEntity> getSectionArrays() {
		return sectionArrays;
	}

	public void setSectionArrays(ArrayList<SectionEntity> sectionArrays) {
		this.sectionArrays = sectionArrays;
	}
	

}
