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
 * Collects a new lent item (title, recipient, info, optional reminder and picture) and returns it
 * as the activity result on save.
 */
public class CreateItemActivity extends AppCompatActivity{

    private ImageView cancelButton;
    private ImageView agreeButton;
    private LinearLayout dateButton;
    private TextView dateText;
    private Datestruct remindDate;
    private CheckBox remindChecker;
    private Bitmap picture;
    private ImageView pictureButton;
    private String pictureSource;
    private EditText title;

    /**
     * Holds the camera's target path between takePhoto and onActivityResult, and replaces
     * pictureSource only on RESULT_OK.
     */
    private String potentialPictureSource = "";
    /**
     * Request codes only need to differ from each other here and fit in 16 bits, which the support
     * library's startActivityForResult checks.
     */
    private final int IMAGE_CAPTURE_ACTIVITY = 285;
    private final int SELECT_IMAGE_ACTIVITY = 8923;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_item);

        // Starting at now makes the pickers open on the current time; the pickers then change this
        // object in place.
        remindDate = getCurrentDate();
        pictureSource = "";

        title = (EditText) findViewById(R.id.titleBox);
        remindChecker = (CheckBox) findViewById(R.id.reminderCheck);

        dateButton = (LinearLayout)this.findViewById(R.id.dateButton);
        dateText = (TextView) findViewById(R.id.date);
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
                        // dialog keeps the new day with the old hour and minute and leaves the
                        // checkbox unchanged.
                        timePicker.show();
                    }
                }, remindDate.getYear(), (remindDate.getMonth() - 1), remindDate.getDay());
                // The dialog counts months 0-11 and Datestruct 1-12, hence getMonth() - 1 above;
                // March is 3 in Datestruct and 2 in the dialog.
                datePicker.show();
            }
        });

        pictureButton = (ImageView) findViewById(R.id.picture);
        pictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Let's call a dialog to decide between camera and photo library
                final Dialog d = new Dialog(CreateItemActivity.this, R.style.Theme_Dialog);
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
                        File f = new File(pictureSource);
                        f.delete();
                        pictureSource = "";
                        // After a delete, picture holds the launcher icon bitmap rather than null
                        // while pictureSource is empty, and saveData stores both as they are.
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

        remindChecker = (CheckBox) findViewById(R.id.reminderCheck);
        remindChecker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unchecking only changes the label; remindDate keeps its value, so checking again
                // shows it.
                if (remindChecker.isChecked())
                    dateText.setText(remindDate.getGeneralDateAndTimeWithLineBreak());
                else
                    dateText.setText("None");
            }
        });

        cancelButton = (ImageView)this.findViewById(R.id.closeCreateItemActivity);
        // No setResult here, so the caller receives RESULT_CANCELED.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel button clicked
                finish();
            }
        });

        //Gets the agree button and sets actions
        agreeButton = (ImageView)this.findViewById(R.id.saveCreateItemActivityData);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Save data to a new Itemstruct and goes back to the previous view
                setResult(Activity.RESULT_OK, referenceManager.saveItemStruct(saveData()));
                finish();
            }
        });
    }

    private Itemstruct saveData() {
        //We retrieve the information from the views
        EditText title = (EditText)this.findViewById(R.id.titleBox);
        EditText recipient = (EditText)this.findViewById(R.id.recipientBox);
        EditText info = (EditText)this.findViewById(R.id.aditionalInfo);
        //And create and add date
        Calendar currentTime = Calendar.getInstance();
        // Calendar.DATE is the day of month and MONTH is 0-based, so March reads as 2 and is
        // stored as 3.
        Datestruct addDate = new Datestruct(currentTime.get(Calendar.DATE),
                                            currentTime.get(Calendar.MONTH) + 1,
                                            currentTime.get(Calendar.YEAR));

        //we create a new itemstruct and save the data
        Itemstruct newItem = new Itemstruct();
        newItem.setTitle(title.getText().toString());
        newItem.setName(recipient.getText().toString());
        newItem.setInfo(info.getText().toString());
        // The remind date is stored even when the box is unchecked; setReminder carries whether it
        // applies.
        newItem.setRemindDate(remindDate);
        newItem.setAddDate(addDate);
        newItem.setReminder(remindChecker.isChecked());
        newItem.setPicture(picture);
        newItem.setPictureSource(pictureSource);

        return newItem;
    }

    /**
     * Arguments go minute, hour, day, month, year; at 14:05 on the 9th of March this builds (5,
     * 14, 9, 3, year).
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            //Let's do something based on which button was clicked
            if (requestCode == IMAGE_CAPTURE_ACTIVITY) {
                //If a new photo was taken
                //First we retrieve the bitmap
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                // The camera was given this file through EXTRA_OUTPUT, so the full image is read
                // back from potentialPictureSource; data carries no bitmap here. Scaling follows
                // the same rule as the gallery branch.
                Bitmap bitmap = BitmapFactory.decodeFile(potentialPictureSource, bmOptions);

                //Then we scale it to a 3:4 size based on the title height
                bitmap = Bitmap.createScaledBitmap(bitmap, title.getHeight() * 3/2, title.getHeight() * 2, true);

                //Then we update the picture variables
                picture = bitmap;
                pictureButton.setImageBitmap(picture);
                // The old file is removed before pictureSource switches; the new path only becomes
                // the source once the camera reports RESULT_OK.
                File f = new File(pictureSource);
                f.delete();
                pictureSource = potentialPictureSource;

            } else if (requestCode == SELECT_IMAGE_ACTIVITY) {
                //If a new photo was selected from the gallery
                //Get the image path
                potentialPictureSource = data.getData().toString();
                //and scale the bitmap
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(potentialPictureSource));

                    // Width is title height * 3/2 and height is * 2, in integer order, so a title
                    // 80 px tall gives 120x160 (3:4) and one 81 px tall gives 121x162. The title
                    // must already be laid out, since a zero height gives a zero size that
                    // createScaledBitmap rejects.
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
                // Only files inside the app's external Pictures directory are deleted, so an
                // earlier gallery pick, stored as a content URI string, is left alone in the
                // user's library.
                if (f.getAbsolutePath().contains(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath()))
                    f.delete();
                pictureSource = potentialPictureSource;
            }
        }
    }

    private void takePhoto() {
        // With no camera feature or no app for ACTION_IMAGE_CAPTURE, the tap does nothing and
        // shows nothing.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = PictureManager.createImageFile(getApplicationContext());
                    // Recorded before launch so onActivityResult can find the file; if creation
                    // throws, photoFile stays null and the camera is never started.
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
