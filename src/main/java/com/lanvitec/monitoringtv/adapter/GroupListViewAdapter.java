/*
 * Binds Group items into a single-layout list row, showing each group's name and amount in two
 * text views found through the shared SuperAdapter view holder.
 */
package com.lanvitec.monitoringtv.adapter;

import android.content.Context;
import android.widget.TextView;

import com.lanvitec.monitoringtv.R;
import com.lanvitec.monitoringtv.data.bean.Group;

import java.util.List;

public class GroupListViewAdapter extends SuperAdapter<Group> {

	public GroupListViewAdapter(Context context, List<Group> items) {
		super(context, items);
	}

	@Override
	public int[] setItemLayout() {
		// With one layout, getViewTypeCount is 1 and the default setItemType of 0 picks this
		// layout for every row.
		return new int[] { R.layout.item_info_group_listview };
	}

	@Override
	public void bindData(ViewHolder holder, int resId, int position, int flag, Group item) {
		// A null item shows an empty row, so a recycled row drops the text it showed before.
		TextView tvName = holder.getTextView(R.id.tv_item_info_group_listview_name);
		TextView tvNumber = holder.getTextView(R.id.tv_item_info_group_listview_number);
		tvName.setText(item == null ? "" : item.getGroupname());
		tvNumber.setText(item == null ? "" : item.getGroupamount());
	}
	
}
