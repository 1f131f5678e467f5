package org.angmarch.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stand-in for org.angmarch.views.NiceSpinner (the nice-spinner library, published only on JitPack,
 * which is not served here). Written from its callers: a TextView showing the selected entry that
 * opens a popup list when tapped. Entries come from setAdapter or from the layout's
 * android:entries. setSelectedIndex fires the OnItemSelectedListener, as
 * android.widget.Spinner.setSelection does, so a screen shows the saved entry's form on open.
 */
public class NiceSpinner extends TextView {

    private ListAdapter adapter;
    private int selectedIndex;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private final ListView listView;
    private final PopupWindow popupWindow;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public NiceSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        listView = new ListView(context);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                setSelectedIndex(position);
            }
        });
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && adapter.getCount() > 0 && !popupWindow.isShowing()) {
                    popupWindow.setWidth(getWidth() > 0 ? getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.showAsDropDown(NiceSpinner.this);
                }
            }
        });
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
            CharSequence[] entries = a.getTextArray(0);
            a.recycle();
            if (entries != null) {
                setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, entries));
            }
        }
    }

    /** Replaces the entries and shows the first one, without firing the listener. */
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
        selectedIndex = 0;
        setText(adapter != null && adapter.getCount() > 0 ? String.valueOf(adapter.getItem(0)) : "");
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * Shows entry {@code position} and tells the listener. A position outside the entries is
     * refused, as the library refuses it.
     */
    public void setSelectedIndex(int position) {
        if (adapter == null) {
            return;
        }
        if (position < 0 || position >= adapter.getCount()) {
            throw new IllegalArgumentException("Position must be lower than adapter count!");
        }
        selectedIndex = position;
        setText(String.valueOf(adapter.getItem(position)));
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(listView, this, position, adapter.getItemId(position));
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
