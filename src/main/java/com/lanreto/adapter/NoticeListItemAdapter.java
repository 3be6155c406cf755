/*
 * Shows DataManager.ObjNotice items in a list, one row per notice, with each row displaying the
 * notice's m_Title. Rows are inflated once and then recycled, and a ViewItem holder stored as the
 * row's tag keeps the TextView so the lookup happens only on inflation.
 */
package com.lanreto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanreto.activity.R;
import com.lanreto.manager.AppManager;
import com.lanreto.manager.DataManager;

public class NoticeListItemAdapter extends ArrayAdapter<DataManager.ObjNotice> 
{
	private final AppManager mAppMgr;
	private final LayoutInflater mLayoutInflater;
	
	public NoticeListItemAdapter(Context context, AppManager appMgr) 
	{
		// Resource id 0 is passed because getView inflates R.layout.item_notice itself.
		super(context, 0);
		
		mAppMgr = appMgr;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		ViewItem holder;
		if (v == null) 
		{
			v = mLayoutInflater.inflate(R.layout.item_notice, parent, false);
			holder = new ViewItem();
			holder.tv_text = (TextView)v.findViewById(R.id.tv_item_notice);
			v.setTag(holder);
		} 
		else
		{
			holder = (ViewItem)v.getTag();
		}

		// The background is set on every bind, so a recycled row picks up the current
		// m_n_def_color.
		v.setBackgroundResource(mAppMgr.onRetDrawable(mAppMgr.m_n_def_color));
		
		DataManager.ObjNotice obj = getItem(position);
		holder.tv_text.setText(obj.m_Title);
		
		return v;
	}
	
	private static class ViewItem 
	{
		TextView tv_text;
	}
}
