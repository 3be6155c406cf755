/*
 * Renders DataManager.ObjOrder rows for the RequestList screen using R.layout.item_pickup, showing
 * a status text, start and destination memos, and a fourth text. Views are cached in a ViewItem
 * tag on inflation and restyled on every bind from AppManager's color settings. The status text
 * takes its color from m_State alone, while the other three texts follow the same quick and way
 * color overrides as the order list.
 */
package com.lanreto.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanreto.activity.R;
import com.lanreto.activity.RequestList;
import com.lanreto.manager.AppManager;
import com.lanreto.manager.DataManager;

public class ReqListItemAdapter extends ArrayAdapter<DataManager.ObjOrder>
{
	private final AppManager mAppMgr;
	private final LayoutInflater mLayoutInflater;
	
	/**
	 * Used only to resolve colors. The constructor's cast throws ClassCastException for any
	 * context other than RequestList.
	 */
	RequestList mContext;
	
	public ReqListItemAdapter(Context context, AppManager appMgr) 
	{
		super(context, 0);
		
		mContext = (RequestList) context;
		
		mAppMgr = appMgr;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		ViewItem holder;
		if (v == null) 
		{
			v = mLayoutInflater.inflate(R.layout.item_pickup, parent, false);
			holder = new ViewItem();
			holder.tv_text1 = (TextView)v.findViewById(R.id.tv_item_state);
			holder.tv_text2 = (TextView)v.findViewById(R.id.tv_item_smemo);
			holder.tv_text3 = (TextView)v.findViewById(R.id.tv_item_dmemo);
			holder.tv_text4 = (TextView)v.findViewById(R.id.tv_item_time);

			v.setTag(holder);
		} 
		else
		{
			holder = (ViewItem)v.getTag();
		}

		final DataManager.ObjOrder obj = getItem(position);

		final int bg = mAppMgr.onRetDrawable(mAppMgr.m_n_def_color);
		
		// This default is always replaced by the switch below, because its default branch also
		// sets a color: state 4 and any unlisted state give black, 5 gives blue, and 6 gives red.
		holder.tv_text1.setTextColor(mContext.getResources().getColor(R.color.text_distance));
		switch(obj.m_State)
		{
		case 4:
			holder.tv_text1.setTextColor(mContext.getResources().getColor(R.color.BLACK));
			break;
		case 5:
			holder.tv_text1.setTextColor(mContext.getResources().getColor(R.color.BLUE));
			break;
		case 6:
			holder.tv_text1.setTextColor(mContext.getResources().getColor(R.color.RED));
			break;
		default:
			holder.tv_text1.setTextColor(mContext.getResources().getColor(R.color.BLACK));
			break;
		}

		holder.tv_text2.setTextColor(mContext.getResources().getColor(R.color.text_smemo));
		holder.tv_text3.setTextColor(mContext.getResources().getColor(R.color.text_smemo));
		holder.tv_text4.setTextColor(mContext.getResources().getColor(R.color.text_cartype));

		// Later checks override earlier ones: with m_nQuick 1 and m_nWay 2, the three texts end up
		// in the transfer color.
		if(obj.m_nQuick == 1)
		{
			holder.tv_text2.setTextColor(mContext.getResources().getColor(mAppMgr.onColorTextType(mAppMgr.m_n_color_quick)));
			holder.tv_text3.setTextColor(mContext.getResources().getColor(mAppMgr.onColorTextType(mAppMgr.m_n_color_quick)));
			holder.tv_text4.setTextColor(mContext.getResources().getColor(mAppMgr.onColorTextType(mAppMgr.m_n_color_quick)));
		}

		if(obj.m_nWay == 1)
		{
			holder.tv_text2.setTextColor(mContext.getResources().getColor(mAppMgr.onColorTextType(mAppMgr.m_n_color_round_trip)));
			holder.tv_text3.setTextColor(mContext.getResources().getColor(mAppMgr.onColorTextType(mAppMgr.m_n_color_round_trip)));
			holder.tv_text4.setTextColor(mContext.getResources().getColor(mAppMgr.onColorTextType(mAppMgr.m_n_color_round_trip)));
		}
		else if(obj.m_nWay == 2)
		{
			holder.tv_text2.setTextColor(mContext.getResources().getColor(mAppMgr.onColorTextType(mAppMgr.m_n_color_transfer)));
			holder.tv_text3.setTextColor(mContext.getResources().getColor(mAppMgr.onColorTextType(mAppMgr.m_n_color_transfer)));
			holder.tv_text4.setTextColor(mContext.getResources().getColor(mAppMgr.onColorTextType(mAppMgr.m_n_color_transfer)));
		}

		// Unlike the order list, no disabled-state background is applied here; every row gets the
		// m_n_def_color drawable.
		v.setBackgroundResource(bg);
		
		holder.tv_text1.setText(obj.m_OptMemo);
		holder.tv_text2.setText(obj.m_SMemo);
		// The destination memo is shown after a fixed label prefix.
		holder.tv_text3.setText("도착 : "+obj.m_DMemo);
		holder.tv_text4.setText(obj.m_MMemo);

		return v;
	}
	
	/**
	 * Holds the four text views found at inflation so that recycled rows skip findViewById.
	 */
	private static class ViewItem 
	{
		private TextView    tv_text1;
		private TextView    tv_text2;
		private TextView    tv_text3;
		private TextView    tv_text4;
	}
}
