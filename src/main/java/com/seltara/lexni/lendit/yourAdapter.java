package com.seltara.lexni.lendit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

// Costum adapter deciding and managing the items in the listview
class yourAdapter extends BaseAdapter {

    Context context;
    ArrayList<Itemstruct> data;
    /**
     * Each adapter's own, from its own context, so no screen is held after it is gone.
     */
    private LayoutInflater inflater = null;

    // public contructor that sets the initial values of attributes
    public yourAdapter(Context context, ArrayList<Itemstruct> data) {
        this.context = context;
        this.data = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // Update the list in the adapter
    public void updateAdapter(ArrayList<Itemstruct> d){
        // Only swaps the list reference. The list refreshes on screen after notifyDataSetChanged.
        data = d;
    }

    // return size of the list
    @Override
    public int getCount() {
        return data.size();
    }

    // returns the position itself as the item
    @Override
    public Object getItem(int position) {
        return position;
    }

    // returns the item id at the specified position
    @Override
    public long getItemId(int position) {
        return position;
    }

    // constructs the item view - get the visible information
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // Reuses a recycled row when given one and inflates only when there is none.
        if (convertView == null)
            vi = inflater.inflate(R.layout.lendlistviewitem, null);

        // Getting the title
        TextView title = (TextView) vi.findViewById(R.id.title); // title
        title.setText(data.get(position).getTitle());
        // Getting the recipient's name
        TextView recipient = (TextView) vi.findViewById(R.id.person); // recipient
        recipient.setText(data.get(position).getName());
        //Getting the date
        TextView date = (TextView) vi.findViewById(R.id.date); // date
        date.setText(data.get(position).getAddDate().getGeneralDate());
        //Getting the picture
        ImageView image = (ImageView) vi.findViewById(R.id.picture);
        // Falls back to the launcher icon when there is no bitmap or the picture source has 8
        // characters or fewer.
        if(data.get(position).getPicture() == null || data.get(position).getPictureSource().length() <= 8){
            image.setImageResource(R.mipmap.ic_launcher);
        }else{
            image.setImageBitmap(data.get(position).getPicture());
        }
        return vi;
    }
}
