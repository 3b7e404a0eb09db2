/*
 * Feeds the settings list: each row inflates the settings item layout, or reuses the recycled row,
 * and fills its title and value text from the entry at that position.
 */
package com.seltara.lexni.lendit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

// Costum adapter showing each setting's title and value in the settings listview
class settingsListAdapter extends BaseAdapter {

    /**
     * The list passed in is kept as it is, so setValue on one of its entries changes what the next
     * getView shows.
     */
    ArrayList<SettingListStruct> data;
    private LayoutInflater inflater;

    public settingsListAdapter(Context context, ArrayList<SettingListStruct> data) {
        this.data = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the SettingListStruct; callers that need the entry must read
        // data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.settings_list_item, null);

        ((TextView) vi.findViewById(R.id.settingTitle)).setText(data.get(position).getTitle());
        ((TextView) vi.findViewById(R.id.settingValue)).setText(data.get(position).getValue());
        return vi;
    }
}
