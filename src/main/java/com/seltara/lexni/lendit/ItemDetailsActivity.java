/*
 * Shows one lent item taken from the launching intent's extras, with close, edit, share and
 * full-picture actions. onCreate fills the views through setvalues first, then wires the click
 * listeners; the item that setvalues stores is what the share message is built from. Edit forwards
 * the same extras to the edit screen, and when that screen returns an OK result with data,
 * onActivityResult hands that data back as this screen's own result and closes, so the caller
 * receives the edited item. Tapping the thumbnail opens showPicture, which loads the image from
 * the stored source string.
 */
package com.seltara.lexni.lendit;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ItemDetailsActivity extends AppCompatActivity {

    /**
     * Request code for the edit screen; as a final int with a constant initializer it is a
     * compile-time constant, which lets it serve as a case label in onActivityResult.
     */
    private final int EDIT_ITEM_ACTIVITY= 326;
    private Bitmap picture;
    private ImageView pictureButton;
    /**
     * Source string of the full picture, filled by setvalues and parsed as a URI by showPicture.
     */
    private String pictureSource="";

    private Itemstruct item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_details);

        // Sets item, picture and pictureSource and fills every view before any listener below is
        // attached.
        setvalues();

        //dismiss this activity and return
        ImageView cancel = (ImageView) findViewById(R.id.closeItemDetailsActivity);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ImageView edit = (ImageView) findViewById(R.id.editItemData);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent("com.seltara.lexni.lendit.EDITITEM");
                // Passes on the extras this screen was started with, so the editor opens on the
                // same item.
                in.putExtras(getIntent().getExtras());
                startActivityForResult(in, EDIT_ITEM_ACTIVITY);
            }
        });
        //show the picture in the same ratio if the user clicks it
        pictureButton = (ImageView) findViewById(R.id.picture);
        pictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPicture();
            }
        });
        //shareButtonClicked
        findViewById(R.id.shareButtonClicked).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The message is built from the borrower name, title and add date of the item that
                // setvalues stored.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey "+item.getName()+",\nI lend you "+item.getTitle()+" on "+item.getAddDate().getGeneralDate()+".\nWhen will you be able to return it to me?\nThanks in advance!"+"\n\n(Auto-generated message using Lend That!)");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent,"Notify "+item.getName()));
            }
        });

    }
    //gets the values of the receiver intent and assigns them to the textviews
    private void setvalues(){
        Itemstruct i = referenceManager.getItemStruct(getIntent().getExtras());
        this.item=i;
        TextView rec = (TextView) findViewById(R.id.recipientDisplay);
        String recData = i.getName();

        // An empty name is shown as Unknown instead of a blank field.
        if(!recData.equals(""))rec.setText(recData);
        else rec.setText("Unknown");

        TextView add = (TextView) findViewById(R.id.addDateDisplay);
        Datestruct addData = i.getAddDate();
        add.setText("Add date: "+addData.getGeneralDate());

        TextView remind = (TextView) findViewById(R.id.remindDateDisplay);

        // The remind date and time are shown only when the reminder flag is set; otherwise the
        // stored remind date is ignored.
        if(i.isReminder()){
            Datestruct remindData = i.getRemindDate();
            remind.setText("Remind date: "+remindData.getGeneralDateAndTime());
        }else{
            remind.setText("Remind date: None");
        }
        TextView title = (TextView) findViewById(R.id.objectName);
        title.setText(i.getTitle());

        TextView info = (TextView) findViewById(R.id.aditionalInfoDisplay);
        info.setText(i.getInfo());


        picture = i.getPicture();
        // Looked up again here because setvalues runs before onCreate assigns pictureButton; with
        // no picture the layout's own image stays in place.
        pictureButton = (ImageView) findViewById(R.id.picture);
        if(picture!=null && pictureButton!=null)pictureButton.setImageBitmap(picture);
        pictureSource = i.getPictureSource();

    }
    //when you edit the item, when finishing here, the edited item is passed back to the caller
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
           case EDIT_ITEM_ACTIVITY:
                //The activity that created this receive the intent.
                if(resultCode== Activity.RESULT_OK && data!=null) {
                    setResult(Activity.RESULT_OK,data);
                    finish();
                }
                break;
        }

    }

    //shows the image chosen in a dialog that can be dismissed clicking anywhere
    private void showPicture(){
        Dialog dialog = new Dialog(this);
        // No title and a transparent background leave only the image visible.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(d);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }

        });
        // ask for external storage permission
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 8934);
        }

        ImageView image = new ImageView(this);
        image.setImageURI(Uri.parse(pictureSource));
        // Match-parent layout params let the image fill the dialog.
        dialog.addContentView(image, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();

    }
}
