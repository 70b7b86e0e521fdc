/*
 * Feeds an ExpandableListView from a list of tachesatraiter. Each task is one group showing its
 * description, with exactly one child showing its operation, and both rows are plain TextViews
 * built or reused by ligne. Ids are positions, so they are declared unstable.
 */
package com.calnevel.mce_pic_android_web;

import java.util.ArrayList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

/**
 * La liste des tâches à traiter d'Activity_Tache : la description de chaque tâche, son opération
 * en dessous.
 */
public class TacheAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Held by reference and read on every call, so changes to the list reach the screen once the
	 * adapter is notified.
	 */
	private ArrayList<tachesatraiter> taches;

	public TacheAdapter(Context context, ArrayList<tachesatraiter> taches) {
		this.context = context;
		this.taches = taches;
	}

	@Override
	public int getGroupCount() { return taches.size(); }

	@Override
	public int getChildrenCount(int groupPosition) { return 1; }

	@Override
	public tachesatraiter getGroup(int groupPosition) { return taches.get(groupPosition); }

	@Override
	public String getChild(int groupPosition, int childPosition) { return taches.get(groupPosition).getOperation(); }

	@Override
	public long getGroupId(int groupPosition) { return groupPosition; }

	@Override
	public long getChildId(int groupPosition, int childPosition) { return childPosition; }

	@Override
	public boolean hasStableIds() { return false; }

	/**
	 * Operation rows are for display only and cannot be selected.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) { return false; }

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Groups are indented 60 pixels and children 90 in ligne, so each operation sits under its
		// description.
		return ligne(convertView, getGroup(groupPosition).getDescription(), 60);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return ligne(convertView, getChild(groupPosition, childPosition), 90);
	}

	private View ligne(View convertView, String texte, int retrait) {
		// A recycled view is reused only when it is a TextView. Padding, colour and text are set
		// every time, so nothing from its previous row remains.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		tv.setPadding(retrait, 20, 10, 20);
		tv.setTextColor(context.getResources().getColor(R.color.black));
		tv.setText(texte);
		return tv;
	}
}
