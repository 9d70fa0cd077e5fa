/*
 * Sections are kept as two parallel lists, one caption and one adapter each, in the order
 * addSection was called. A flat position is mapped by walking the sections in order and
 * subtracting each section's size (its rows plus one header) until the position falls inside one;
 * getItem, getItemViewType and getView each repeat that walk. Headers report themselves as
 * disabled, so only section rows can be clicked.
 */
package com.selberix.bajx.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One list made of titled sections: each section is a header row (made by getHeaderView) followed
 * by the rows of its own adapter. All sections are expected to use adapters of one kind, so their
 * rows share one view type.
 */
public abstract class SectionedAdapter extends BaseAdapter {

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	private final List<String> captions = new ArrayList<String>();
	/**
	 * Index i here matches index i in captions; addSection and removeAllSection always change both
	 * lists together.
	 */
	private final List<Adapter> sections = new ArrayList<Adapter>();

	protected abstract View getHeaderView(String caption, int index, View convertView, ViewGroup parent);

	public void addSection(String caption, Adapter adapter) {
		captions.add(caption);
		sections.add(adapter);
	}

	public void removeAllSection() {
		captions.clear();
		sections.clear();
	}

	@Override
	public int getCount() {
		int total = 0;
		for (Adapter adapter : sections) {
			// The +1 counts the section's header, so sections of 3 and 0 rows give 3+1 + 0+1 = 5
			// positions.
			total += adapter.getCount() + 1;
		}
		return total;
	}

	/**
	 * The section caption for a header row, else the row's item from its section's adapter.
	 */
	@Override
	public Object getItem(int position) {
		for (int i = 0; i < sections.size(); i++) {
			int size = sections.get(i).getCount() + 1;
			// With sections of 2 and 3 rows, position 0 is header 0, positions 1 and 2 are rows 0
			// and 1 of section 0, position 3 becomes 0 after subtracting 3 and is header 1, and
			// position 5 becomes 2 and is row 1 of section 1.
			if (position == 0) {
				return captions.get(i);
			}
			if (position < size) {
				return sections.get(i).getItem(position - 1);
			}
			position -= size;
		}
		// Reached only for a position past the last section.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		for (Adapter adapter : sections) {
			int size = adapter.getCount() + 1;
			if (position == 0) {
				return TYPE_HEADER;
			}
			if (position < size) {
				return TYPE_ITEM;
			}
			position -= size;
		}
		// A position past the end gets IGNORE_ITEM_VIEW_TYPE, so no view is recycled for it.
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Together with isEnabled below this tells the list that header rows can't be selected or
		// clicked.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) == TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (int i = 0; i < sections.size(); i++) {
			Adapter adapter = sections.get(i);
			int size = adapter.getCount() + 1;
			if (position == 0) {
				// The list hands back only views of the same view type, so a header gets a former
				// header view and an item gets a former item view, which may come from a different
				// section.
				return getHeaderView(captions.get(i), i, convertView, parent);
			}
			if (position < size) {
				return adapter.getView(position - 1, convertView, parent);
			}
			position -= size;
		}
		return null;
	}
}
