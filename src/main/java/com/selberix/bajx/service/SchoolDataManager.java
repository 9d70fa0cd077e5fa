/*
 * Keeps a sorted list of school sections for the current user, filled from DataCacheManager and
 * from requests made through SchoolDataAPIManager. Each request callback carries either a
 * SectionEntity, which is staged in tmpArrays, or a String, which copies the staged items into
 * sectionArrays. On a String result the list is sorted by sortNo and saved on a new thread under
 * the user's id. The caller's callback gets sectionArrays after every server callback.
 * getSchoolDeptData reports the cached list first, when one can be read, and then issues the
 * request.
 */
package com.selberix.bajx.service;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.datamanager.SchoolDataAPIManager;
import com.selberix.bajx.entity.SectionEntity;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.ZBLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SchoolDataManager {

    ZBApplication app;

    /**
     * This is the live published list returned to callers; it changes only on a String result or a
     * cache load.
     */
    ArrayList<SectionEntity> sectionArrays;
    /**
     * Items accumulate here across requests on this instance because the list is never cleared.
     */
    ArrayList<SectionEntity> tmpArrays;

    public SchoolDataManager(ZBApplication app) {

        this.app = app;
        sectionArrays = new ArrayList<SectionEntity>();
        tmpArrays = new ArrayList<>();

    }

    public void getSchoolClassData(final DataParserComplete complete) {
        SchoolDataAPIManager.getSchoolClassData(app, "1900-01-01", new DataParserComplete() {
            @Override
            public void parserCompleteFail(int errorCode) {
                complete.parserCompleteFail(errorCode);
            }

            @Override
            public void parserCompleteSuccess(Object object) {
                // On a String result the whole staged set becomes the published list, replacing
                // anything loaded from the cache.
                if (object instanceof String) {
                    sectionArrays.clear();
                    sectionArrays.addAll(tmpArrays);
                    // Sorts in ascending sortNo order; for example, entries with 5 and 2 end up
                    // with 2 first. Ties keep staging order because the sort is stable.
                    Collections.sort(sectionArrays, new Comparator<SectionEntity>() {
                        @Override
                        public int compare(SectionEntity s1, SectionEntity s2) {

                            return s1.getSortNo() - s2.getSortNo();
                        }
                    });
                    // The save runs on a separate thread so the callback returns at once; it uses
                    // the same user-id key that readContacts uses in getSchoolDeptData.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DataCacheManager.saveContacts(app.getUser_2().getUserid(), sectionArrays);
                        }
                    }).start();

                } else {
                    SectionEntity tmpSection = (SectionEntity) object;
                    // Equality comes from SectionEntity.equals; a matching entry is removed and
                    // the new one appended, so [A, B] plus B' gives [A, B'].
                    if (tmpArrays.contains(tmpSection)) {
                        tmpArrays.remove(tmpSection);
                        tmpArrays.add(tmpSection);
                    } else {
                        tmpArrays.add(tmpSection);
                    }
                }

                // Called for every result, item or String, so the caller sees the old published
                // list until a String result arrives.
                complete.parserCompleteSuccess(sectionArrays);
            }
        });
    }

    public void getSchoolDeptData(final DataParserComplete complete) {
        ZBLog.e("读取文件前", "读取文件前-------------");
        // The cache key is the current user's id; a null result means no readable cache.
        List<SectionEntity> sections = DataCacheManager.readContacts(app.getUser_2().getUserid());
        ZBLog.e("读取文件后", "读取文件后-------------");
        if (sections!=null){
            // Appends to the current contents rather than replacing them; the next String result
            // from the server replaces everything.
            sectionArrays.addAll(sections);
            Collections.sort(sectionArrays, new Comparator<SectionEntity>() {
                @Override
                public int compare(SectionEntity s1, SectionEntity s2) {
                    return s1.getSortNo() - s2.getSortNo();
                }
            });
            complete.parserCompleteSuccess(sectionArrays);

        }

        // Issued even after a cache hit, so the caller's success callback can fire once from the
        // cache and again on each server result.
        SchoolDataAPIManager.getSchoolDetpData(app, "1900-01-01", new DataParserComplete() {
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
                            DataCacheManager.saveContacts(app.getUser_2().getUserid(), sectionArrays);
                        }
                    }).start();
                } else {
                    // An entry equal to one already staged replaces it at the end of the list; new
                    // entries are simply appended.
                    SectionEntity tmpSection = (SectionEntity) object;
                    if (tmpArrays.contains(tmpSection)) {
                        tmpArrays.remove(tmpSection);
                        tmpArrays.add(tmpSection);
                    } else {
                        tmpArrays.add(tmpSection);
                    }
                }
                // The caller receives the published list on each server callback, not only when it
                // changes.
                complete.parserCompleteSuccess(sectionArrays);
            }
        });
    }

    public ArrayList<SectionEntity> getSectionArrays() {
        return sectionArrays;
    }

    /**
     * Swaps the list reference; later callbacks then clear, fill and save this new list.
     */
    public void setSectionArrays(ArrayList<SectionEntity> sectionArrays) {
        this.sectionArrays = sectionArrays;
    }

}
