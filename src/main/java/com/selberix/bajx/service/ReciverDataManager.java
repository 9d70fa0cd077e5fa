/*
 * Keeps a sorted list of sections for the current user and fills it from the cache and from server
 * requests made through ReciverAPIManager. Each server callback carries either a SectionEntity,
 * which is staged in tmpArrays, or a String, which turns the staged items into the published
 * sectionArrays. On a String result the list is sorted by sortNo and written to the cache on a new
 * thread, keyed by the user's id. The caller's callback receives sectionArrays after every server
 * callback. getSchoolDeptData first reports any cached list and then asks the server.
 */
package com.selberix.bajx.service;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.SectionEntity;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.ZBLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReciverDataManager {

    ZBApplication app;
    /**
     * This is the published list given to callers; it is the live list, not a copy, so callers see
     * later changes.
     */
    ArrayList<SectionEntity> sectionArrays;
    /**
     * This staging list is never cleared, so items from earlier requests on this instance stay and
     * are published again with later ones.
     */
    ArrayList<SectionEntity> tmpArrays;

    public ReciverDataManager(ZBApplication app) {
        this.app = app;
        sectionArrays = new ArrayList<SectionEntity>();
        tmpArrays = new ArrayList<>();
    }

    public void getSchoolClassData(final DataParserComplete complete) {
        ReciverAPIManager.getSchoolClassData(app, "1900-01-01", new DataParserComplete() {
            @Override
            public void parserCompleteFail(int errorCode) {
                complete.parserCompleteFail(errorCode);
            }

            @Override
            public void parserCompleteSuccess(Object object) {
                // A String result replaces the published list with everything staged so far; item
                // results only change tmpArrays.
                if (object instanceof String) {
                    sectionArrays.clear();
                    sectionArrays.addAll(tmpArrays);
                    // Sorts ascending by sortNo, so entries with 3, 1, 2 end up as 1, 2, 3.
                    // Collections.sort is stable, so entries with equal sortNo keep their staging
                    // order.
                    Collections.sort(sectionArrays, new Comparator<SectionEntity>() {
                        @Override
                        public int compare(SectionEntity s1, SectionEntity s2) {

                            return s1.getSortNo() - s2.getSortNo();
                        }
                    });
                    // The cache write runs on its own thread under the user id, the same key that
                    // getSchoolDeptData reads back.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ReciverDataCacheManager.saveContacts(app.getUser_2().getUserid(), sectionArrays);
                        }
                    }).start();

                } else {
                    SectionEntity tmpSection = (SectionEntity) object;
                    // contains and remove rely on SectionEntity.equals. An equal entry is replaced
                    // by the new one and moved to the end: [A, B] plus B' equal to B gives [A,
                    // B'].
                    if (tmpArrays.contains(tmpSection)) {
                        tmpArrays.remove(tmpSection);
                        tmpArrays.add(tmpSection);
                    } else {
                        tmpArrays.add(tmpSection);
                    }
                }

                // Runs for item and String results alike, so before the String arrives the caller
                // keeps receiving the previous published list.
                complete.parserCompleteSuccess(sectionArrays);
            }
        });
    }

    /**
     * Cached entries are appended to whatever sectionArrays already holds, not swapped in; a later
     * String result from the server replaces the list with the staged items.
     */
    public void getSchoolDeptData(final DataParserComplete complete) {
        ZBLog.e("读取文件前", "读取文件前-------------");
        List<SectionEntity> sections = ReciverDataCacheManager.readContacts(app.getUser_2().getUserid());
        ZBLog.e("读取文件后", "读取文件后-------------");
        // A null here means no readable cache, so the caller hears nothing until the server
        // answers.
        if (sections!=null){
            sectionArrays.addAll(sections);
            Collections.sort(sectionArrays, new Comparator<SectionEntity>() {
                @Override
                public int compare(SectionEntity s1, SectionEntity s2) {
                    return s1.getSortNo() - s2.getSortNo();
                }
            });
            complete.parserCompleteSuccess(sectionArrays);
        }
        // The request runs whether or not a cache was found, so the caller can get success once
        // from the cache and again on each server callback.
        ReciverAPIManager.getSchoolDetpData(app, "1900-01-01", new DataParserComplete() {
            @Override
            public void parserCompleteFail(int errorCode) {
                complete.parserCompleteFail(errorCode);
            }

            @Override
            public void parserCompleteSuccess(Object object) {

                if (object instanceof String) {
                    sectionArrays.clear();
                    sectionArrays.addAll(tmpArrays);
                    Collections.sort(sectionArrays, new Comparator<SectionEntity>() {
                        @Override
                        public int compare(SectionEntity s1, SectionEntity s2) {
                            return s1.getSortNo() - s2.getSortNo();
                        }
                    });

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ReciverDataCacheManager.saveContacts(app.getUser_2().getUserid(), sectionArrays);
                        }
                    }).start();
                } else {
                    // The same staging rule as in getSchoolClassData applies: an equal entry is
                    // dropped and the new one goes last.
                    SectionEntity tmpSection = (SectionEntity) object;
                    if (tmpArrays.contains(tmpSection)) {
                        tmpArrays.remove(tmpSection);
                        tmpArrays.add(tmpSection);
                    } else {
                        tmpArrays.add(tmpSection);
                    }
                }
                complete.parserCompleteSuccess(sectionArrays);
            }
        });
    }

    /**
     * Returns the live list that the callbacks keep changing.
     */
    public ArrayList<SectionEntity> getSectionArrays() {
        return sectionArrays;
    }

    /**
     * Replaces the list reference; later callbacks then clear, fill and save the new list instead.
     */
    public void setSectionArrays(ArrayList<SectionEntity> sectionArrays) {
        this.sectionArrays = sectionArrays;
    }

}
