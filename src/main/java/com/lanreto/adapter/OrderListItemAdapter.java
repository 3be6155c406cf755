/*
 * Renders DataManager.ObjOrder rows for the OrderList screen and styles each row from the display
 * settings held in AppManager. getView inflates R.layout.item_order only when no recycled view is
 * given and caches its child views in a ViewItem tag. On every bind it then runs a fixed sequence:
 * truncation mode, background, default text colors, dividers, per-order color overrides, disabled
 * background, text size, text, and column visibility. Because later steps overwrite earlier ones,
 * that order decides the final look of a row.
 */
package com.lanreto.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanreto.activity.OrderList;
import com.lanreto.activity.R;
import com.lanreto.manager.AppManager;
import com.lanreto.manager.DataManager;

public class OrderListItemAdapter extends ArrayAdapter<DataManager.ObjOrder>
{
	private final AppManager mAppMgr;
	private final LayoutInflater mLayoutInflater;

	/**
	 * Used only to resolve color resources. The cast in the constructor throws ClassCastException
	 * if the adapter is built with any context that is not an OrderList.
	 */
	OrderList mContext;
	
	public OrderListItemAdapter(Context context, AppManager appMgr) 
	{
		super(context, 0);
		
		mContext = (OrderList) context;
		
		mAppMgr = appMgr;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		ViewItem holder;
		if (v == null) 
		{
			// Inflated with attachToRoot false so the ListView attaches the row itself.
			v = mLayoutInflater.inflate(R.layout.item_order, parent, false);
			holder = new ViewItem();
			holder.lay_order_item= (LinearLayout)v.findViewById(R.id.lay_item_order);
			holder.tv_text1 = (TextView)v.findViewById(R.id.tv_item_distance);
			holder.tv_text2 = (TextView)v.findViewById(R.id.tv_item_smemo);
			holder.tv_text3 = (TextView)v.findViewById(R.id.tv_item_dmemo);
			holder.tv_text4 = (TextView)v.findViewById(R.id.tv_item_fee);
			holder.tv_text5 = (TextView)v.findViewById(R.id.tv_item_cartype);
			
			holder.view_line1 = v.findViewById(R.id.view_item_line_01);
			holder.view_line2 = v.findViewById(R.id.view_item_line_02);
			holder.view_line3 = v.findViewById(R.id.view_item_line_03);
			holder.view_line4 = v.findViewById(R.id.view_item_line_04);

			v.setTag(holder);
		} 
		else
		{
			holder = (ViewItem)v.getTag();
		}

		// Value 1 truncates the start and destination texts with a trailing ellipsis. Value 2
		// makes them scroll as a marquee, which only runs while the view is selected, hence
		// setSelected(true). Any other value changes nothing, so a recycled row keeps whatever
		// mode it had before.
		switch(mAppMgr.m_n_order_text_type)
		{
		case 1:
			holder.tv_text2.setSingleLine(true);
			holder.tv_text2.setEllipsize(TextUtils.TruncateAt.END);
			
			holder.tv_text3.setSingleLine(true);
			holder.tv_text3.setEllipsize(TextUtils.TruncateAt.END);
			break;
		case 2:
			holder.tv_text2.setSingleLine(true); 
			holder.tv_text2.setEllipsize(TextUtils.TruncateAt.MARQUEE); 
			holder.tv_text2.setSelected(true);
			
			holder.tv_text3.setSingleLine(true); 
			holder.tv_text3.setEllipsize(TextUtils.TruncateAt.MARQUEE); 
			holder.tv_text3.setSelected(true);
			break;
		default:
			break;
		}
		
		// Kept in a local so the enabled branch further down can reapply the same drawable.
		final int bg = mAppMgr.onRetDrawable(mAppMgr.m_n_def_color);
		v.setBackgroundResource(bg);
		
		// Default colors are reset on each bind so that a recycled row which last showed a quick
		// or way-colored order does not carry those colors over.
		holder.tv_text1.setTextColor(mContext.getResources().getColor(R.color.text_distance));
		holder.tv_text2.setTextColor(mContext.getResources().getColor(R.color.text_smemo));
		holder.tv_text3.setTextColor(mContext.getResources().getColor(R.color.text_smemo));
		holder.tv_text4.setTextColor(mContext.getResources().getColor(R.color.text_money));
		holder.tv_text5.setTextColor(mContext.getResources().getColor(R.color.text_cartype));
		
		// Divider drawables also follow m_n_def_color, so they change along with the row
		// background.
		holder.view_line1.setBackgroundResource(mAppMgr.onRetDividerDrawable(mAppMgr.m_n_def_color));
		holder.view_line2.setBackgroundResource(mAppMgr.onRetDividerDrawable(mAppMgr.m_n_def_color));
		holder.view_line3.setBackgroundResource(mAppMgr.onRetDividerDrawable(mAppMgr.m_n_def_color));
		holder.view_line4.setBackgroundResource(mAppMgr.onRetDividerDrawable(mAppMgr.m_n_def_color));
		
		final DataManager.ObjOrder obj = getItem(position);

		// Quick coloring runs before the m_nWay check, so an order with m_nQuick 1 and m_nWay 1
		// ends up in the round-trip color, and one with m_nWay 2 ends up in the transfer color.
		if(obj.m_nQuick == 1)
		{
			holder.tv_text1.setTextColor(mContext.getResources().getColor(mAppMgr.onColorTextType(mAppMgr.m_n_color_quick)));
			holder.tv_text2.setTextColor(mContext.getResources().getColor(mAppMgr.onColorTextType(mAppMgr.m_n_color_quick)));
			holder.tv_text3.setTextColor(mContext.getResources().getColor(mAppMgr.onColorTextType(mAppMgr.m_n_color_quick)));
			holder.tv_text4.setTextColor(mContext.getResources().getColor(mAppMgr.onColorTextType(mAppMgr.m_n_color_quick)));
			holder.tv_text5.setTextColor(mContext.getResources().getColor(mAppMgr.onColorTextType(mAppMgr.m_n_color_quick)));
		}

		if(obj.m_nWay == 1)
		{
			holder.tv_text1.setTextColor(mContext.getResources().getColor(mAppMgr.onColorTextType(mAppMgr.m_n_color_round_trip)));
			holder.tv_text2.setTextColor(mContext.getResources().getColor(mAppMgr.onColorTextType(mAppMgr.m_n_color_round_trip)));
			holder.tv_text3.setTextColor(mContext.getResources().getColor(mAppMgr.onColorTextType(mAppMgr.m_n_color_round_trip)));
			holder.tv_text4.setTextColor(mContext.getResources().getColor(mAppMgr.onColorTextType(mAppMgr.m_n_color_round_trip)));
			holder.tv_text5.setTextColor(mContext.getResources().getColor(mAppMgr.onColorTextType(mAppMgr.m_n_color_round_trip)));
		}
		else if(obj.m_nWay == 2)
		{
			holder.tv_text1.setTextColor(mContext.getResources().getColor(mAppMgr.onColorTextType(mAppMgr.m_n_color_transfer)));
			holder.tv_text2.setTextColor(mContext.getResources().getColor(mAppMgr.onColorTextType(mAppMgr.m_n_color_transfer)));
			holder.tv_text3.setTextColor(mContext.getResources().getColor(mAppMgr.onColorTextType(mAppMgr.m_n_color_transfer)));
			holder.tv_text4.setTextColor(mContext.getResources().getColor(mAppMgr.onColorTextType(mAppMgr.m_n_color_transfer)));
			holder.tv_text5.setTextColor(mContext.getResources().getColor(mAppMgr.onColorTextType(mAppMgr.m_n_color_transfer)));
		}

		// This is the final background decision: a disabled order gets the drawable from
		// onRetDrawable(99), which replaces the default-color background set above.
		if(obj.m_bEnabled == false)
		{//사용불가
			v.setBackgroundResource(mAppMgr.onRetDrawable(99));
		}
		else
		{//사용가능
			v.setBackgroundResource(bg);
		}

		// The one-argument setTextSize treats the value as scaled pixels (sp).
		holder.tv_text1.setTextSize(mAppMgr.m_n_order_text_size);
		holder.tv_text2.setTextSize(mAppMgr.m_n_order_text_size);
		holder.tv_text3.setTextSize(mAppMgr.m_n_order_text_size);
		holder.tv_text4.setTextSize(mAppMgr.m_n_order_text_size);
		holder.tv_text5.setTextSize(mAppMgr.m_n_order_text_size);
		
		holder.tv_text1.setText(obj.m_strDistance);
		holder.tv_text2.setText(obj.m_SMemo);
		holder.tv_text3.setText(obj.m_DMemo);
		holder.tv_text4.setText(obj.m_MMemo);
		holder.tv_text5.setText(obj.m_CMemo);

		// Each optional column is hidden together with its divider; view_line2 is never toggled
		// here.
		if(mAppMgr.m_is_distance_view == true)
		{
			holder.tv_text1.setVisibility(View.VISIBLE);
			holder.view_line1.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.tv_text1.setVisibility(View.GONE);
			holder.view_line1.setVisibility(View.GONE);
		}
		
		if(mAppMgr.m_is_car_type == true)
		{
			holder.tv_text5.setVisibility(View.VISIBLE);
			holder.view_line3.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.tv_text5.setVisibility(View.GONE);
			holder.view_line3.setVisibility(View.GONE);
		}

		if(mAppMgr.m_is_fee_view == true)
		{
			holder.tv_text4.setVisibility(View.VISIBLE);
			holder.view_line4.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.tv_text4.setVisibility(View.GONE);
			holder.view_line4.setVisibility(View.GONE);
		}
		
		return v;
	}
	
	/**
	 * Holds the row's child views, which are looked up once at inflation and reused on every later
	 * bind of that row.
	 */
	private static class ViewItem 
	{
		private LinearLayout lay_order_item;
		
		private TextView    tv_text1;
		private TextView    tv_text2;
		private TextView    tv_text3;
		private TextView    tv_text4;
		private TextView    tv_text5;
		
		private View view_line1;
		private View view_line2; 
		private View view_line3; 
		private View view_line4;
	}
}
