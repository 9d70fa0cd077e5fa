package com.selberix.bajx.adapter;

import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * adapter父类，抽取与ContactsClassAdapter和ContactsListAdapter的共同点
 * @前提：这两个类都实现了SectionIndexer 接口
 */
public abstract class ContactsAdapter extends BaseAdapter implements SectionIndexer{

}
