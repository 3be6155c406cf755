/*
 * Shows a preference screen built from an XML resource and keeps each item's summary in step with
 * the setting values held as public fields on the AppManager singleton. On every resume, initData
 * reloads those fields from stored data, finds each preference by its string-resource key, and
 * writes its summary without a toast. While the screen is resumed, onSharedPreferenceChanged
 * parses the edited value into the matching singleton field and calls the matching Set method with
 * a toast. ViewToast then saves the singleton's data. The round-trip, transfer and KSong color
 * lists refuse a color already held by one of the other two.
 */
package com.lanreto.activity;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.util.Log;

import com.lanreto.manager.AppManager;
import com.lanreto.preference.VolumePreference;
import com.lanreto.usercontorl.UserToast;

/**
 * The activity is its own change listener, so edits reach AppManager only between the register
 * call in onResume and the unregister call in onPause.
 */
public class Config extends PreferenceActivity implements OnSharedPreferenceChangeListener{

	/**
	 * Preference handles are found by key in initData, and each Set method reads its handle to
	 * write that item's summary.
	 */
	private ListPreference m_ListSoundOrderAuto = null;
	private ListPreference m_ListSoundOrderSudong = null;
	private ListPreference m_ListSoundOrderCall = null;
	private ListPreference m_ListOrderTextSize = null;
	private ListPreference m_ListOrderTextType = null;
	private ListPreference m_ListOrderColor = null;
    private ListPreference m_ListColorPickUp = null;
    private ListPreference m_ListColorBaecha = null;
    private ListPreference m_ListColorSuccess = null;
    private ListPreference m_ListColorRoundTrip = null;
    private ListPreference m_ListColorTransfer = null;
    private ListPreference m_ListColorKSong = null;
    private ListPreference m_ListDistanceSet = null;
    private ListPreference m_ListPrioritySet = null;
	private CheckBoxPreference m_CkbOrderTitle = null;
	private CheckBoxPreference m_CkbDistanceView = null;
    private CheckBoxPreference m_CkbOurView = null;
    private CheckBoxPreference m_CkbCarTypeView = null;
	private CheckBoxPreference m_CkbFeeView = null;

    /**
     * Singleton that holds the setting values. The Set methods read its fields, and the listener
     * writes them.
     */
    private AppManager m_app_mgr = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The singleton must be in place before initData or any Set method runs, since all of them
        // dereference it.
        m_app_mgr = AppManager.getInstance();
        // Every key that initData looks up must exist in this XML. A missing key makes
        // findPreference return null, and the next call on that handle throws
        // NullPointerException.
        addPreferencesFromResource(R.xml.preferences);
    }

    @SuppressWarnings("deprecation")
	private void initData() {

        // With no manager, nothing is looked up, and the summaries keep the text from the XML.
        if(m_app_mgr!=null) {
            // Reloads the singleton fields from storage first, so the summaries built below show
            // the saved values and not stale in-memory ones.
            m_app_mgr.getSharedData(this);

            m_ListSoundOrderCall = (ListPreference) getPreferenceScreen().findPreference(getString(R.string.key_sound_order));
            m_ListSoundOrderCall.setWidgetLayoutResource(R.layout.preference_item_icon);
            // Passing false only refreshes the summary. No toast is shown, and because the save
            // happens inside ViewToast, nothing is written back.
            SetSoundOrderCall(false);

            m_ListOrderTextSize = (ListPreference) getPreferenceScreen().findPreference(getString(R.string.key_order_text_size));
            m_ListOrderTextSize.setWidgetLayoutResource(R.layout.preference_item_icon);
            SetOrderTextSize(false);

            m_ListOrderTextType = (ListPreference) getPreferenceScreen().findPreference(getString(R.string.key_order_text_type));
            m_ListOrderTextType.setWidgetLayoutResource(R.layout.preference_item_icon);
            SetOrderTextType(false);

            m_ListOrderColor = (ListPreference) getPreferenceScreen().findPreference(getString(R.string.key_order_color));
            m_ListOrderColor.setWidgetLayoutResource(R.layout.preference_item_icon);
            SetOrderColor(false);

            m_ListPrioritySet = (ListPreference) getPreferenceScreen().findPreference(getString(R.string.key_priority_set));
            m_ListPrioritySet.setWidgetLayoutResource(R.layout.preference_item_icon);
            SetPriorityView(false);

            m_ListColorRoundTrip = (ListPreference) getPreferenceScreen().findPreference(getString(R.string.key_color_round_trip));
            m_ListColorRoundTrip.setWidgetLayoutResource(R.layout.preference_item_icon);
            SetColorRoundTrip(false);

            m_ListColorTransfer = (ListPreference) getPreferenceScreen().findPreference(getString(R.string.key_color_transfer));
            m_ListColorTransfer.setWidgetLayoutResource(R.layout.preference_item_icon);
            SetColorTransfer(false);

            m_ListColorKSong = (ListPreference) getPreferenceScreen().findPreference(getString(R.string.key_color_ksong));
            m_ListColorKSong.setWidgetLayoutResource(R.layout.preference_item_icon);
            SetColorKSong(false);

            m_ListPrioritySet = (ListPreference) getPreferenceScreen().findPreference(getString(R.string.key_priority_set));
            SetPriorityView(false);

            m_CkbOrderTitle = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.key_order_title));
            SetOrderTitle(false);

            m_CkbDistanceView = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.key_distance_view));
            SetDistanceView(false);

            m_CkbCarTypeView = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.key_car_type));
            SetCarType(false);

            m_CkbFeeView = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.key_fee_set));
            SetFeeView(false);

            // The volume item is bound to STREAM_MUSIC, so its control acts on the media stream's
            // volume.
            VolumePreference preference = (VolumePreference) getPreferenceScreen().findPreference(getString(R.string.key_sound_volume));
            preference.setWidgetLayoutResource(R.layout.preference_item_icon);
            preference.setStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Every toast also persists all singleton fields through setSharedData. A rejected color
     * choice therefore saves too, although its field is unchanged.
     */
    private void ViewToast(String body) {
        UserToast.showToast(getBaseContext(), body);
        m_app_mgr.setSharedData(this);
    }

    /**
     * Uses m_n_sound_order as a position in the list's display entries. With three entries, index
     * 2 shows the third one. Index 3 fails the length check, so the summary is left as it was and
     * no toast appears. A negative index would pass the check and throw
     * ArrayIndexOutOfBoundsException.
     */
    private void SetSoundOrderCall(boolean is_toast) {
        CharSequence[] listSound = m_ListSoundOrderCall.getEntries();

        if(listSound.length>m_app_mgr.m_n_sound_order) {
            String value = String.format("선택된 소리 : %s", listSound[m_app_mgr.m_n_sound_order]);
            m_ListSoundOrderCall.setSummary(value);
            if (is_toast) {
                ViewToast(value);
            }
        }
    }

    private void SetOrderTextSize(boolean is_toast) {
        // The size number is formatted straight into the text with %d, so there is no bounds check
        // here as there is for the indexed lists.
        String value = String.format("현재 글자 크기는 '%d 사이즈' 입니다.", m_app_mgr.m_n_order_text_size);
        m_ListOrderTextSize.setSummary(value);
        if(is_toast) {
            ViewToast(value);
        }
    }

    /**
     * Only the values 0, 1 and 2 have a summary. Any other value leaves the summary untouched and
     * shows no toast.
     */
    private void SetOrderTextType(boolean is_toast) {
        String value = null;
        if(m_app_mgr.m_n_order_text_type==0) {
            value = "선택된 오더 표시 : 전체적으로 표시";
            m_ListOrderTextType.setSummary(value);
            if(is_toast) {
                ViewToast(value);
            }
        } else if(m_app_mgr.m_n_order_text_type==1) {
            value = "선택된 오더 표시 : [...]으로 표시";
            m_ListOrderTextType.setSummary(value);
            if(is_toast) {
                ViewToast(value);
            }
        } else if(m_app_mgr.m_n_order_text_type==2) {
            value = "선택된 오더 표시 : 왼쪽으로 흐르는 표시";
            m_ListOrderTextType.setSummary(value);
            if(is_toast) {
                ViewToast(value);
            }
        }
    }

    /**
     * Same bounds-checked lookup as the sound list, indexed by m_n_def_color.
     */
    private void SetOrderColor(boolean is_toast) {
        CharSequence[] listColor = m_ListOrderColor.getEntries();

        if(listColor.length>m_app_mgr.m_n_def_color) {
            String value = String.format("선택된 색상 : %s", listColor[m_app_mgr.m_n_def_color]);
            m_ListOrderColor.setSummary(value);
            if (is_toast) {
                ViewToast(value);
            }
        }
    }

    /**
     * Like the other color methods, this shows the entry at the stored index only if that index is
     * below the entry count.
     */
    private void SetColorBaecha(boolean is_toast) {
        CharSequence[] listColor = m_ListColorBaecha.getEntries();

        if(listColor.length>m_app_mgr.m_n_color_baecha) {
            String value = String.format("선택된 색상 : %s", listColor[m_app_mgr.m_n_color_baecha]);
            m_ListColorBaecha.setSummary(value);
            if (is_toast) {
                ViewToast(value);
            }
        }
    }

    private void SetColorPickUp(boolean is_toast) {
        CharSequence[] listColor = m_ListColorPickUp.getEntries();

        if(listColor.length>m_app_mgr.m_n_color_pick_up) {
            String value = String.format("선택된 색상 : %s", listColor[m_app_mgr.m_n_color_pick_up]);
            m_ListColorPickUp.setSummary(value);
            if (is_toast) {
                ViewToast(value);
            }
        }
    }

    private void SetColorSuccess(boolean is_toast) {
        CharSequence[] listColor = m_ListColorSuccess.getEntries();

        if(listColor.length>m_app_mgr.m_n_color_success) {
            String value = String.format("선택된 색상 : %s", listColor[m_app_mgr.m_n_color_success]);
            m_ListColorSuccess.setSummary(value);
            if (is_toast) {
                ViewToast(value);
            }
        }
    }

    private void SetColorRoundTrip(boolean is_toast) {
        CharSequence[] listColor = m_ListColorRoundTrip.getEntries();

        if(listColor.length>m_app_mgr.m_n_color_round_trip) {
            String value = String.format("선택된 색상 : %s", listColor[m_app_mgr.m_n_color_round_trip]);
            m_ListColorRoundTrip.setSummary(value);
            if (is_toast) {
                ViewToast(value);
            }
        }
    }

    private void SetColorTransfer(boolean is_toast) {
        CharSequence[] listColor = m_ListColorTransfer.getEntries();

        if(listColor.length>m_app_mgr.m_n_color_transfer) {
            String value = String.format("선택된 색상 : %s", listColor[m_app_mgr.m_n_color_transfer]);
            m_ListColorTransfer.setSummary(value);
            if (is_toast) {
                ViewToast(value);
            }
        }
    }

    /**
     * This list is indexed by m_n_color_quick. The listener compares the other two call colors
     * against the same field.
     */
    private void SetColorKSong(boolean is_toast) {
        CharSequence[] listColor = m_ListColorKSong.getEntries();

        if(listColor.length>m_app_mgr.m_n_color_quick) {
            String value = String.format("선택된 색상 : %s", listColor[m_app_mgr.m_n_color_quick]);
            m_ListColorKSong.setSummary(value);
            if (is_toast) {
                ViewToast(value);
            }
        }
    }


    /**
     * Prefixes the chosen priority entry, using the same bounds check as the color lists.
     */
    private void SetPriorityView(boolean is_toast) {
        CharSequence[] list = m_ListPrioritySet.getEntries();

        if(list.length>m_app_mgr.m_n_priority_set) {
            String value = String.format("우선 순위 표시 : %s", list[m_app_mgr.m_n_priority_set]);
            m_ListPrioritySet.setSummary(value);
            if (is_toast) {
                ViewToast(value);
            }
        }
    }

    /**
     * The boolean items pick one of two fixed strings from the flag, so no range check is needed.
     */
    private void SetOrderTitle(boolean is_toast) {
        String value = null;
        if(m_app_mgr.m_is_order_title) {
            value = "오더 타이틀 표시";
        } else {
            value = "오더 타이틀 표시 안함";
        }

        m_CkbOrderTitle.setSummary(value);
        if(is_toast) {
            ViewToast(value);
        }
    }

    private void SetDistanceView(boolean is_toast) {
        String value = null;
        if(m_app_mgr.m_is_distance_view) {
            value = "출발지까지 거리 표시";
        } else {
            value = "거리 표시 안함";
        }

        m_CkbDistanceView.setSummary(value);
        if(is_toast) {
            ViewToast(value);
        }
    }

    /**
     * Chooses between two summaries from m_is_our, in the same way as the other checkbox methods.
     */
    private void SetOurView(boolean is_toast) {
        String value = null;
        if(m_app_mgr.m_is_our) {
            value = "전체 콜 보기";
        } else {
            value = "자사 콜만 보기";
        }

        m_CkbOurView.setSummary(value);
        if(is_toast) {
            ViewToast(value);
        }
    }

    private void SetCarType(boolean is_toast) {
        String value = null;
        if(m_app_mgr.m_is_car_type) {
            value = "배송 수단 표시";
        } else {
            value = "배송 수단 표시 안함";
        }

        m_CkbCarTypeView.setSummary(value);
        if(is_toast) {
            ViewToast(value);
        }
    }

    private void SetFeeView(boolean is_toast) {
        String value = null;
        if(m_app_mgr.m_is_fee_view) {
            value = "요금 표시";
        } else {
            value = "요금 표시 안함";
        }

        m_CkbFeeView.setSummary(value);
        if(is_toast) {
            ViewToast(value);
        }
    }

    @Override
    protected void onResume() {
        // Registered before initData runs. initData only sets summaries and stored values are not
        // changed there, so registering first causes no callbacks during setup.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        super.onResume();
        // Runs on every resume, so the summaries are rebuilt from stored data after the user comes
        // back from another screen.
        initData();
        // Logs the distance-set field, which no view on this screen shows.
        Log.d("Config,OnPause", "SharedData" + m_app_mgr.m_n_distance_set);
    }

    @Override
    protected void onPause() {
        // Logs the same field before the listener is removed, so the value can be compared with
        // the one logged on resume.
        Log.d("Config,OnPause", "SharedData" + m_app_mgr.m_n_distance_set);
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        String value = null;
        if(key.equals(getString(R.string.key_sound_order))) {
            value = sharedPreferences.getString(key, "2");
            m_app_mgr.m_n_sound_order = Integer.valueOf(value);
            // The sound order is also handed to onSoundOrder before the summary is shown.
            m_app_mgr.onSoundOrder(m_app_mgr.m_n_sound_order);
            SetSoundOrderCall(true);
        } else if(key.equals(getString(R.string.key_order_text_size))) {
            value = sharedPreferences.getString(key, "0");
            m_app_mgr.m_n_order_text_size = Integer.valueOf(value);
            SetOrderTextSize(true);
        } else if(key.equals(getString(R.string.key_order_text_type))) {
            value = sharedPreferences.getString(key, "0");
            m_app_mgr.m_n_order_text_type = Integer.valueOf(value);
            SetOrderTextType(true);
        } else if(key.equals(getString(R.string.key_order_color))) {
            value = sharedPreferences.getString(key, "0");
            m_app_mgr.m_n_def_color = Integer.valueOf(value);
            SetOrderColor(true);
            // Of all these branches, only a change of the default order color raises
            // m_is_theme_update. The per-call colors do not.
            m_app_mgr.m_is_theme_update = true;
        } else if(key.equals(getString(R.string.key_color_round_trip))) {
            // Call colors must differ from each other
            value = sharedPreferences.getString(key, "2");
            // Example: KSong is 1 and transfer is 3. Picking 3 for round trip matches transfer, so
            // the list is reset to the stored round-trip index and a refusal toast is shown, while
            // the round-trip field is unchanged. setValueIndex takes that index as a position in
            // the entry values, so the reset lands on the right color only while each value equals
            // its position.
            if(Integer.valueOf(value)==m_app_mgr.m_n_color_quick ||
                    Integer.valueOf(value)==m_app_mgr.m_n_color_transfer) {
                m_ListColorRoundTrip.setValueIndex(m_app_mgr.m_n_color_round_trip);
                ViewToast("다른 콜 색상과 같은 색을 지정 할 수 없습니다.");
            }
            else {
                m_app_mgr.m_n_color_round_trip = Integer.valueOf(value);
                SetColorRoundTrip(true);
            }
        } else if(key.equals(getString(R.string.key_color_ksong))) {
            value = sharedPreferences.getString(key, "1");
            // Same refusal rule for the KSong color: it may not equal the round-trip or transfer
            // color. On refusal, the list returns to m_n_color_quick.
            if(Integer.valueOf(value)==m_app_mgr.m_n_color_round_trip ||
                    Integer.valueOf(value)==m_app_mgr.m_n_color_transfer) {
                m_ListColorKSong.setValueIndex(m_app_mgr.m_n_color_quick);
                ViewToast("다른 콜 색상과 같은 색을 지정 할 수 없습니다.");
            }
            else {
                m_app_mgr.m_n_color_quick = Integer.valueOf(value);
                SetColorKSong(true);
            }
        } else if(key.equals(getString(R.string.key_color_transfer))) {
            value = sharedPreferences.getString(key, "3");
            // The transfer color is checked against KSong and round trip. Only an accepted value
            // updates m_n_color_transfer and shows its summary.
            if(Integer.valueOf(value)==m_app_mgr.m_n_color_quick ||
                    Integer.valueOf(value)==m_app_mgr.m_n_color_round_trip) {
                m_ListColorTransfer.setValueIndex(m_app_mgr.m_n_color_transfer);
                ViewToast("다른 콜 색상과 같은 색을 지정 할 수 없습니다.");
            }
            else {
                m_app_mgr.m_n_color_transfer = Integer.valueOf(value);
                SetColorTransfer(true);
            }
        } else if(key.equals(getString(R.string.key_priority_set))) {
            value = sharedPreferences.getString(key, "0");
            // The priority index is stored without a range check. SetPriorityView's length check
            // then decides whether a summary and toast appear.
            m_app_mgr.m_n_priority_set = Integer.valueOf(value);
            SetPriorityView(true);
        } else if(key.equals(getString(R.string.key_order_title))) {
            // A missing checkbox key reads as true, so absent flags count as shown.
            m_app_mgr.m_is_order_title = sharedPreferences.getBoolean(key, true);
            SetOrderTitle(true);
        } else if(key.equals(getString(R.string.key_distance_view))) {
            // The same read-then-summarize order holds for each checkbox. The field is updated
            // first, so the Set method and ViewToast's save both see the new flag.
            m_app_mgr.m_is_distance_view = sharedPreferences.getBoolean(key, true);
            SetDistanceView(true);
        } else if(key.equals(getString(R.string.key_car_type))) {
            m_app_mgr.m_is_car_type = sharedPreferences.getBoolean(key, true);
            SetCarType(true);
        } else if(key.equals(getString(R.string.key_fee_set))) {
            m_app_mgr.m_is_fee_view = sharedPreferences.getBoolean(key, true);
            SetFeeView(true);
        }
    }
 }
