package com.seltara.lexni.lendit;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;

/**
 * Main list screen. Items are read from the file on start. Every accepted add, edit, delete or
 * reminder-settings change rewrites the file and rebuilds the reminders.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * These request codes tell the four child screens apart in onActivityResult.
     */
    private static final int ADD_ITEM_ACTIVITY = 945;
    private static final int ITEM_INFO_ACTIVITY = 768;
    private static final int EDIT_ITEM_INFO_ACTIVITY = 9286;
    private static final int SETTINGS_ACTIVITY = 3654;
    private ArrayList<Itemstruct> itemstructs = new ArrayList<Itemstruct>();
    private ItemFileManager fileManager;
    private yourAdapter adapter;
    private Button createButton;
    private ListView listView;
    private MyAlarmReceiver alarms=new MyAlarmReceiver();
    /**
     * Index of the item last opened for details or editing. The result from those screens replaces
     * the item at this index.
     */
    private int positionEditItemActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // ask for external storage permission
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 8935);
        }

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        //Create AdView
        AdView mAdView = (AdView) findViewById(R.id.bannerAdd);
        AdRequest mAdRequest = new AdRequest.Builder().build();
        mAdView.loadAd(mAdRequest);


        //instantiate the file manager
        fileManager = new ItemFileManager(this);
        //read the file and return Itemstructs
        itemstructs = fileManager.readFile(this);

        listView = (ListView) findViewById(R.id.list);

        createButton = (Button) findViewById(R.id.createButton);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent("com.seltara.lexni.lendit.CREATEITEM"), ADD_ITEM_ACTIVITY);
            }
        });
        //instantiate the adapter, using the list of Itemstructs received from the file manager
        adapter = new yourAdapter(MainActivity.this, itemstructs);
        listView.setAdapter(adapter);
        //when clicked show the item's info
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Itemstruct i = itemstructs.get(position);
                Intent in = new Intent("com.seltara.lexni.lendit.INFOITEM");
                referenceManager.addItemstructToIntent(i, in);
                // Stored before starting the screen so its result can replace this exact item.
                positionEditItemActivity = position;
                startActivityForResult(in, ITEM_INFO_ACTIVITY);
            }
        });
        //if long clicked allow the user to delete item and more options
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, final View view, final int position, long id) {
                final PopupMenu popup = new PopupMenu(MainActivity.this, view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.pop_up_list_item, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if(menuItem.getItemId()==R.id.DeletePopUpOption){
                            // Only image files inside the app's own external pictures directory
                            // are deleted. Images picked from elsewhere are left untouched.
                            File f = new File(itemstructs.get(position).getPictureSource());
                            if (f.getAbsolutePath().contains(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath())) {
                                f.delete();
                            }
                            itemstructs.remove(position);
                            adapter.updateAdapter(itemstructs);
                            refreshAndSaveItems();
                        }else if(menuItem.getItemId()==R.id.EditPopUpOption){
                            Itemstruct i = itemstructs.get(position);
                            Intent in = new Intent("com.seltara.lexni.lendit.EDITITEM");
                            referenceManager.addItemstructToIntent(i, in);
                            positionEditItemActivity=position;
                            startActivityForResult(in, EDIT_ITEM_INFO_ACTIVITY);
                        }else if(menuItem.getItemId()==R.id.SharePopUpOption){
                            Itemstruct i = itemstructs.get(position);
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey " + i.getName() + ",\nI lend you " + i.getTitle() + " on " + i.getAddDate().getGeneralDate() + ".\nWhen will you be able to return it to me?\nThanks in advance!" + "\n\n(Auto-generated message using Lend That!)");
                            sendIntent.setType("text/plain");
                            startActivity(Intent.createChooser(sendIntent, "Notify " + i.getName()));
                        }else if(menuItem.getItemId()==R.id.CancelPopUpOption){
                    popup.dismiss();
                        }
                        return true;
                    }
                });
                popup.show();
                return true;
            }
        });
        ImageView settings = (ImageView) findViewById(R.id.optionsButton);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent("com.seltara.lexni.lendit.SETTINGS"), SETTINGS_ACTIVITY);
            }
        });
    }
    //when the add item activity is finished receives the Itemstruct, updates the list in the adapter
    //and triggers the functions to save the item to the file and set the alarm if needed
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ADD_ITEM_ACTIVITY:
                //The activity that created this receive the intent.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    itemstructs.add(referenceManager.getItemStruct(data.getExtras()));
                    refreshAndSaveItems();
                }
                break;
            case ITEM_INFO_ACTIVITY:
                //The activity that created this receive the intent.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Removing and then inserting at the same index keeps the list order. This
                    // path is used when an edit is accepted from the details screen.
                    itemstructs.remove(positionEditItemActivity);
                    itemstructs.add(positionEditItemActivity,referenceManager.getItemStruct(data.getExtras()));
                    refreshAndSaveItems();
                }
                break;
            case EDIT_ITEM_INFO_ACTIVITY:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    itemstructs.remove(positionEditItemActivity);
                    itemstructs.add(positionEditItemActivity,referenceManager.getItemStruct(data.getExtras()));
                    refreshAndSaveItems();
                }
                break;
            case SETTINGS_ACTIVITY:
                // Items are saved and reminders rebuilt only when the settings screen reports
                // StandardRemindersModified. Otherwise the result is ignored.
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras().getBoolean("StandardRemindersModified",false)) {
                    refreshAndSaveItems();
                }
                break;
        }
    }
    //save the item to the file and set the alarm if needed
    private void refreshAndSaveItems(){
        //write to file the create items
        fileManager.writeFile(itemstructs);
        alarms.updateReminders(itemstructs,this);
        //if you want to be able to see the new item you will need to refresh the adapter
        adapter.notifyDataSetChanged();
    }

}
