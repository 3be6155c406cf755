/*
 * Hosts the activities listed in CLASS_TABS as tabs of a TabHost and paints them in one of four
 * colour themes held by the shared AppManager. onCreate registers this activity with the manager
 * and calls initTabHost, which adds one tab per class, restyles the tab strip, records each
 * indicator view in m_tab_layouts and restores the last selected tab. On every resume the
 * manager's shared data is reloaded, the theme is repainted only while m_is_theme_update is set,
 * and a pending m_next_tab_tag is applied when it differs from the current tab. Each tab change is
 * written back to m_SeletTabName so the selection survives a rebuild.
 */
package com.lanreto.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lanreto.manager.AppManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MainForm extends TabActivity implements TabHost.OnTabChangeListener
{
    public static final String TAG_TAB_ORDER    = "TAB_ORDER";
    public static final String TAG_TAB_DONE     = "TAB_DONE";
    public static final String TAG_TAB_NOTICE   = "TAB_NOTICE";
    public static final String TAG_TAB_MENU     = "TAB_MENU";
    public static final String TAG_TAB_PICKUP   = "TAB_PICKUP";

    /**
     * Tab order and tab tags both come from here: each tab's tag is the class's simple name, so
     * setTabTag and setTabChanged expect names such as "OrderList", not the TAG_TAB_ constants.
     */
    public static final Class<?>[] CLASS_TABS = {
        OrderList.class,
        RequestList.class,
        NoticeList.class
    };    

    private final String[] TAG_TABS = {
        TAG_TAB_ORDER,
        TAG_TAB_DONE,
        TAG_TAB_NOTICE
    };

    /**
     * Titles are matched to CLASS_TABS by index, so the two arrays must keep the same length and
     * order.
     */
    private final String[] TITLE_TABS = {
        "콜조회",
        "나의콜",
        "공지"
    };

    /**
     * Filled by onSetTheme with each tab's indicator view; onUpdateTheme repaints only the leading
     * non-null entries.
     */
    RelativeLayout[] m_tab_layouts = new RelativeLayout[CLASS_TABS.length];    
    /**
     * Entry order (white, yellow, blue, green) lines up with TAB_SELECTOR and TAB_BG; all three
     * are indexed by m_n_def_color, which must be 0 to 3 or the lookup throws.
     */
    private ColorStateList[] clrStates = {
        new ColorStateList(new int[][] {{android.R.attr.state_selected},{}},new int[] {R.color.text_tab_sel_white,   R.color.text_tab_def_white}),
        new ColorStateList(new int[][] {{android.R.attr.state_selected},{}},new int[] {R.color.text_tab_sel_yellow,  R.color.text_tab_def_yellow}),
        new ColorStateList(new int[][] {{android.R.attr.state_selected},{}},new int[] {R.color.text_tab_sel_blue,    R.color.text_tab_def_blue}),
        new ColorStateList(new int[][] {{android.R.attr.state_selected},{}},new int[] {R.color.text_tab_sel_green,   R.color.text_tab_def_green})
    };

    private final int[] TAB_SELECTOR = {
        R.drawable.selector_tab_theme_white,
        R.drawable.selector_tab_theme_yellow,
        R.drawable.selector_tab_theme_blue,
        R.drawable.selector_tab_theme_green
    };

    private final int[] TAB_BG = {       
        R.drawable.bg_tab_def_white,
        R.drawable.bg_tab_def_yellow,
        R.drawable.bg_tab_def_blue,
        R.drawable.bg_tab_def_green
    };

    private AppManager m_app_mgr = null;
    private TabHost m_TabHost = null;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        // Registers this activity with the shared manager; onDestroy sets it back to null so the
        // manager keeps no destroyed activity.
        m_app_mgr = AppManager.getInstance();
        m_app_mgr.setTabMain(this);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.app_name) + " [ver." + AppManager.VERSION + "]");
        initTabHost();
    }

    @Override
    protected void onResume()
    {
        m_app_mgr.getSharedData(this);
        onUpdateTheme();
        // A tab requested elsewhere through m_next_tab_tag is applied only when it differs from
        // the current one; setTabTag then empties it so it is not applied again on the next
        // resume.
        if (m_app_mgr.m_next_tab_tag.equals(m_app_mgr.m_cur_tab_tag) == false)
            setTabTag(m_app_mgr.m_next_tab_tag);
        super.onResume();
    }

    private void initTabHost() 
    {
        int i = 0;

        // Read before any tab is added: adding the first tab selects it and fires onTabChanged,
        // which would overwrite this saved name.
        String m_SeletTabName = m_app_mgr.m_SeletTabName;

        m_TabHost = getTabHost();
        m_TabHost.setOnTabChangedListener(this);

        // Each tab hosts its activity through an Intent, with the class's simple name as tag and
        // TITLE_TABS[i] as label; i advances in step with the loop.
        for(Class<?> cls : CLASS_TABS)
            m_TabHost.addTab(
                m_TabHost.newTabSpec(cls.getSimpleName()).setIndicator(TITLE_TABS[i++], null).setContent(new Intent(this, cls))
            );

        // Forces the next onUpdateTheme in onResume to paint the tabs. onSetTheme must have filled
        // m_tab_layouts before then.
        m_app_mgr.m_is_theme_update = true;
        // The strip style and click handlers need the tabs to exist already, and onSetTheme must
        // record the indicator layouts before onUpdateTheme can paint them.
        onTabWidgetStyle(m_TabHost.getTabWidget());
        onTabWidgetEvent(m_TabHost.getTabWidget());
        onSetTheme();
        setTabChanged(m_SeletTabName);
    }

    /**
     * 이벤트처리
     */
    private void onTabWidgetEvent(TabWidget tw)
    {	
        for(int i=0; i<tw.getChildCount(); i++)
        {
            // Each indicator is tagged with the same simple name as its tab spec, so a click
            // selects the tab by that tag; a view without a tag is ignored.
            tw.getChildAt(i).setTag(CLASS_TABS[i].getSimpleName());
            tw.getChildAt(i).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(v.getTag() == null)
                        return;
                    onTabChangeCheck(v.getTag().toString());
                }
            });
        }
    }

    /**
     * 테마변경
     */
    private void onSetTheme()
    {
        final int isize = 2;
        final int iSmall = 16;
        // Relies on the TabHost's first child being a LinearLayout whose first child is the
        // TabWidget.
        TabWidget tw = (TabWidget)((LinearLayout)m_TabHost.getChildAt(0)).getChildAt(0);
        tw.setMinimumHeight(tw.getHeight()/isize);
        final int n = tw.getChildCount();	
        for(int i = 0;i<n;i++)
        {
            // Each indicator is read as a RelativeLayout holding the icon at index 0 and the title
            // at index 1; onUpdateTheme uses the same index for the title.
            m_tab_layouts[i] = (RelativeLayout)tw.getChildAt(i);
            ImageView       icon = (ImageView)m_tab_layouts[i].getChildAt(0);
            TextView        text = (TextView)m_tab_layouts[i].getChildAt(1);
            text.setTextSize(iSmall);
            text.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
            		LayoutParams.WRAP_CONTENT
		            ,LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            text.setLayoutParams(lp);
            int itemHeight = m_TabHost.getTabWidget().getChildAt(i).getLayoutParams().height;
            // Halves the indicator's layout height and adds 30, e.g. a height of 80 becomes 40 +
            // 30 = 70.
            m_TabHost.getTabWidget().getChildAt(i).getLayoutParams().height =itemHeight / isize+ 30;
        }
    }

    private void onTabWidgetStyle(TabWidget tw)
    {
        try
        {
            // Replaces the widget's private bottom strip drawables by reflection with the theme's
            // background; if these fields are absent the strip is switched off through
            // setStripEnabled(false) instead, and any other failure is ignored, leaving the
            // default strip.
            Field f1 = tw.getClass().getDeclaredField("mBottomLeftStrip"); 
            Field f2 = tw.getClass().getDeclaredField("mBottomRightStrip"); 

            if (!f1.isAccessible()) 
                f1.setAccessible(true);

            if (!f2.isAccessible()) 
                f2.setAccessible(true);

            int n_tab_bg = TAB_BG[m_app_mgr.m_n_def_color];

            f1.set(tw, getResources().getDrawable(n_tab_bg)); 
            f2.set(tw, getResources().getDrawable(n_tab_bg)); 
        } 
        catch (NoSuchFieldException ex)
        {
            try
            {
                Method m = tw.getClass().getDeclaredMethod("setStripEnabled", boolean.class);
                m.invoke(tw, false); 
            } 
            catch (Exception e)
            {
                e.printStackTrace();
            }
        } 
        catch (Exception e)
        {}
    }


    private void onUpdateTheme()
    {
        if(m_app_mgr.m_is_theme_update)
        {
            // Cleared first, so later resumes skip the repaint until the flag is set again.
            m_app_mgr.m_is_theme_update = false;
            int tabSelectorResID = TAB_SELECTOR[m_app_mgr.m_n_def_color];
            int tabBackgroundResID = TAB_BG[m_app_mgr.m_n_def_color];
            ColorStateList csl = clrStates[m_app_mgr.m_n_def_color];
            // clrStates holds colour resource ids: the title takes the colours they name
            csl = new ColorStateList(new int[][] {{android.R.attr.state_selected},{}}, new int[] {
                    getResources().getColor(csl.getColorForState(new int[] {android.R.attr.state_selected}, 0)),
                    getResources().getColor(csl.getDefaultColor())});

            ((LinearLayout)m_TabHost.getChildAt(0))
                    .setBackgroundDrawable(getResources().getDrawable(tabBackgroundResID));

            // Stops at the first null slot, so only layouts recorded by onSetTheme are painted.
            for(int i=0;i<m_tab_layouts.length && m_tab_layouts[i] != null;i++)
            {
                m_tab_layouts[i].setBackgroundResource(tabSelectorResID);
                TextView tv = (TextView)m_tab_layouts[i].getChildAt(1);
                tv.setTextColor(csl);
                tv.setTypeface(null, Typeface.BOLD);
            }
        }
    }

    public void setTabTag(String tag)
    {
        onTabChangeCheck(tag);
        m_app_mgr.m_next_tab_tag = "";
    }

    private void onTabChangeCheck(String tag)
    {
        m_TabHost.setCurrentTabByTag(tag);
    }

    public void setTabChanged(String tag)
    {
        m_TabHost.setCurrentTabByTag(tag);
    }

    @Override
    public void onTabChanged(String tabId)
    {
        // Stored in the shared manager so initTabHost can reselect this tab when the screen is
        // built again.
        m_app_mgr.m_SeletTabName = tabId;
    }

    @Override
    protected void onDestroy()
    {
        m_app_mgr.setTabMain(null);
        super.onDestroy();
    }
}
