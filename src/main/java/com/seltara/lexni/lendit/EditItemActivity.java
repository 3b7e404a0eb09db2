package com.seltara.lexni.lendit;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/**
 * Loads an existing Itemstruct from the intent extras, lets the user change it, and returns the
 * same object, updated, on save.
 */
public class EditItemActivity extends AppCompatActivity{

    private Itemstruct item;
    private LinearLayout dateButton;
    private TextView dateText;
    private Datestruct remindDate;
    private CheckBox remindChecker;
    private Bitmap picture;
    private ImageView pictureButton;
    private String pictureSource = "";
    /**
     * Candidate camera path kept between takePhoto and onActivityResult.
     */
    private String potentialPictureSource = "";
    private EditText title;

    /**
     * Request codes only need to be distinct here and fit in 16 bits, which the support library's
     * startActivityForResult checks.
     */
    private final int IMAGE_CAPTURE_ACTIVITY = 3765;
    private final int SELECT_IMAGE_ACTIVITY = 2103;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_item);

        //We read the item passed in the extras and fill the views with it
        item = referenceManager.getItemStruct(getIntent().getExtras());
        // setvalues must run before the listeners below, since it fills remindDate and title,
        // which the date handlers and onActivityResult read.
        setvalues(item);

        ImageView cancel = (ImageView)this.findViewById(R.id.closeEditItemActivity);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Cancel button clicked
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        ImageView agree = (ImageView)this.findViewById(R.id.saveEditItemActivityData);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Agree button clicked, so we update the Itemstruct from current data
                //Next we set the result and use referenceManager to store it somewhere visible
                setResult(Activity.RESULT_OK, referenceManager.saveItemStruct(saveValues()));
                finish();
            }
        });

        dateText = (TextView) this.findViewById(R.id.date);
        dateButton = (LinearLayout) this.findViewById(R.id.dateButton);
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Let's open a date picker dialog
                DatePickerDialog datePicker = new DatePickerDialog(view.getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        //Got the date and now we need a time
                        TimePickerDialog timePicker = new TimePickerDialog(view.getContext(), new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                                //Instead of try to work with raw date and time information we always use Datestructs
                                //so we just changed the time values on last one
                                remindDate.setHour(hour);
                                remindDate.setMinute(minute);

                                //Now lets trigger the remind option after we set a date
                                remindChecker.setChecked(true);
                                dateText.setText(remindDate.getGeneralDateAndTimeWithLineBreak());
                            }
                        }, remindDate.getHour(), remindDate.getMinute(), true);

                        //Dialogs need a 0-11 months convention
                        //While Datestructs works about real months
                        //So to get them work we need to add 1 to the given monthOfYear
                        remindDate.setDate(dayOfMonth, monthOfYear + 1, year);

                        // The day was already written into remindDate, so dismissing the time
                        // dialog keeps the new day with the old time and leaves the checkbox
                        // unchanged.
                        timePicker.show();
                    }
                }, remindDate.getYear(), (remindDate.getMonth() - 1), remindDate.getDay());
                // The dialog counts months 0-11 and Datestruct 1-12, hence getMonth() - 1 above;
                // March is 3 in Datestruct and 2 in the dialog.
                datePicker.show();
            }
        });

        // This fetches the same view setvalues already checked, so its state from the loaded item
        // is kept.
        remindChecker = (CheckBox) findViewById(R.id.reminderCheck);
        remindChecker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (remindChecker.isChecked())
                    dateText.setText(remindDate.getGeneralDateAndTimeWithLineBreak());
                else
                    dateText.setText("None");
            }
        });

        pictureButton = (ImageView) findViewById(R.id.picture);
        pictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Let's call a dialog to decide between camera and photo library
                final Dialog d = new Dialog(EditItemActivity.this, R.style.Theme_Dialog);
                d.setContentView(R.layout.picture_button_dialog);
                d.setTitle("");
                d.setCancelable(true);
                d.setCanceledOnTouchOutside(true);

                d.findViewById(R.id.photoLibraryClicked).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        pickPhoto.setType("image/*");
                        startActivityForResult(pickPhoto, SELECT_IMAGE_ACTIVITY);
                        d.dismiss();
                    }
                });

                d.findViewById(R.id.takePhotoClicked).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        takePhoto();
                        d.dismiss();
                    }
                });

                d.findViewById(R.id.deletePhotoClicked).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // After deleting, picture holds the launcher icon rather than null while
                        // pictureSource is empty, and saveValues writes both back into item. Only a
                        // photo taken in this edit goes now; the item's own file goes on save.
                        File f = new File(pictureSource);
                        if (!pictureSource.equals(item.getPictureSource()))
                            f.delete();
                        pictureSource = "";
                        picture = BitmapFactory.decodeResource(getResources(),
                                R.mipmap.ic_launcher);
                        pictureButton.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_add_photo));

                        d.dismiss();
                    }
                });

                d.findViewById(R.id.cancelClicked).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        d.dismiss();
                    }
                });

                //Let's show our dialog
                d.show();
            }
        });
    }

    /**
     * Writes the view contents into the loaded item in place and returns that same object.
     */
    private Itemstruct saveValues() {

        EditText title = (EditText)this.findViewById(R.id.titleBox);
        EditText recipient = (EditText)this.findViewById(R.id.recipientBox);
        EditText info = (EditText)this.findViewById(R.id.aditionalInfo);

        item.setTitle(title.getText().toString());
        item.setName(recipient.getText().toString());
        item.setInfo(info.getText().toString());

        //Let's check if remind option was chosed. In negative case set remind boolean value on Itemstruct to false
        if (remindChecker.isChecked()) {
            item.setRemindDate(remindDate);
            item.setReminder(true);
        } else
            item.setReminder(false);

        item.setPicture(picture);
        // The edit is accepted, so the item's replaced picture file goes now.
        if (!pictureSource.equals(item.getPictureSource()))
            new File(item.getPictureSource()).delete();
        item.setPictureSource(pictureSource);

        return item;
    }

    private void setvalues(Itemstruct itemData) {

        //The name of the person
        EditText rec = (EditText)this.findViewById(R.id.recipientBox);
        String recData = itemData.getName();
        // An empty name is shown as "Unknown", and since saveValues reads the box back, saving
        // without edits stores "Unknown" as the name.
        if(!recData.equals(""))
            rec.setText(recData);
        else
            rec.setText("Unknown");

        //Show the remind date in case it's checked
        TextView remind = (TextView)this.findViewById(R.id.date);
        remindChecker = (CheckBox) findViewById(R.id.reminderCheck);
        // With no reminder, remindDate starts at the current time so the pickers open on now; the
        // checkbox is not touched here.
        if(itemData.isReminder()) {
            remind.setText(itemData.getRemindDate().getGeneralDateAndTimeWithLineBreak());
            remindChecker.setChecked(true);
            remindDate = itemData.getRemindDate();
        } else {
            remind.setText("None");
            remindDate = getCurrentDate();
        }

        //The item title
        title = (EditText)this.findViewById(R.id.titleBox);
        title.setText(itemData.getTitle());

        EditText info = (EditText)this.findViewById(R.id.aditionalInfo);
        info.setText(itemData.getInfo());

        pictureButton = (ImageView) findViewById(R.id.picture);

        picture = itemData.getPicture();
        // A null picture leaves the button with the image the layout gives it.
        if (picture != null)
            pictureButton.setImageBitmap(picture);

        pictureSource = itemData.getPictureSource();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == IMAGE_CAPTURE_ACTIVITY && resultCode == RESULT_OK) {
            //First we retrieve the bitmap
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // The camera wrote into potentialPictureSource through EXTRA_OUTPUT, so the full image
            // is decoded from that file rather than from data.
            Bitmap bitmap = BitmapFactory.decodeFile(potentialPictureSource, bmOptions);

            //Then we scale it to a 3:4 size based on the title height
            pictureButton = (ImageView) findViewById(R.id.picture);
            // Width is title height * 3/2 and height is * 2, in integer order, so a title 80 px
            // tall gives 120x160 (3:4) and one 81 px tall gives 121x162. A zero height, before
            // layout, gives a zero size that createScaledBitmap rejects.
            bitmap = Bitmap.createScaledBitmap(bitmap, title.getHeight() * 3/2, title.getHeight() * 2, true);

            //Then we update the picture variables
            picture = bitmap;
            pictureButton.setImageBitmap(picture);
            // A photo taken earlier in this edit goes, then pictureSource takes the new path; the
            // new path only becomes the source once the camera reports RESULT_OK. The item's own
            // file goes only when the edit is saved.
            File f = new File(pictureSource);
            if (!pictureSource.equals(item.getPictureSource()))
                f.delete();
            pictureSource = potentialPictureSource;

        } else if (requestCode == SELECT_IMAGE_ACTIVITY && resultCode == RESULT_OK) {
            //If a new photo was selected from the gallery
            //Get the image path
            potentialPictureSource = data.getData().toString();
            try {
                //and scale the bitmap
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(potentialPictureSource));

                bitmap = Bitmap.createScaledBitmap(bitmap, title.getHeight() * 3/2, title.getHeight() * 2, true);

                //update the picture variables
                picture = bitmap;
                pictureButton.setImageBitmap(picture);
            } catch (IOException e) {
                e.printStackTrace();
                // A picture that failed to load changes nothing.
                return;
            }
            File f = new File(pictureSource);
            // Only files under the app's external Pictures directory are deleted, so a previous
            // gallery URI string is left alone, and only a photo taken in this edit; the item's
            // own file goes when the edit is saved.
            if (f.getAbsolutePath().contains(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath())
                    && !pictureSource.equals(item.getPictureSource()))
                f.delete();
            pictureSource = potentialPictureSource;
        }
    }

    /**
     * Arguments go minute, hour, day, month, year; at 14:05 on the 9th of March this gives (5, 14,
     * 9, 3, year).
     */
    private Datestruct getCurrentDate() {
        //We get current Date and Time and create a Datestruct with it, ready to be used
        Calendar currentTime = Calendar.getInstance();
        //Keep in mind that Calendar comes with months ranged 0-11
        //While real months are ranged 1-12
        return new Datestruct(currentTime.get(Calendar.MINUTE),
                currentTime.get(Calendar.HOUR_OF_DAY),
                currentTime.get(Calendar.DAY_OF_MONTH),
                currentTime.get(Calendar.MONTH) + 1,
                currentTime.get(Calendar.YEAR));
    }

    private void takePhoto() {
        // No camera feature or no app for ACTION_IMAGE_CAPTURE means the tap does nothing.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = PictureManager.createImageFile(getApplicationContext());
                    // Recorded before launch so onActivityResult finds the file; on IOException
                    // photoFile stays null and the camera is not started.
                    potentialPictureSource = photoFile.getAbsolutePath();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The authority must match the FileProvider declared in the manifest, or
                    // getUriForFile throws.
                    Uri photoURI = FileProvider.getUriForFile(getApplicationContext(),
                            "com.seltara.lexni.lendit.FileProvider",
                            photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, IMAGE_CAPTURE_ACTIVITY);
                }
            }
        }
    }
}
