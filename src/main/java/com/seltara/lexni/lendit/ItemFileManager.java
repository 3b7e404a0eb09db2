/*
 * Saves and loads the lent items in a single private text file in the app's files directory.
 * writeFile turns the list into one record per line, with fields joined by '&' and each record
 * ended by '}'. Before writing, it replaces those two characters inside title, name and info so
 * they cannot break the format. readFile reads the whole file back as text, and getStructs splits
 * it into records and fields, rebuilds each Itemstruct, and decodes and scales its picture from
 * the stored source. Records that are too short are skipped, so a missing or empty file gives an
 * empty list.
 */
package com.seltara.lexni.lendit;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

//clase que se utiliza para leer y/o escribir en los archivos de informacion segun son modificados en el adapter
//y se las maneja en el MainActivity

public class ItemFileManager {
    /**
     * File name, relative to the app's files directory, shared by readFile and writeFile.
     */
    private final String ITEM_FILE_NAME= "c74";//Nombre del archivo.

    /**
     * Used only by writeFile; readFile takes its own Context argument.
     */
    private Context context;

    public ItemFileManager(Context c){
        context=c;
    }


    //lee el archivo en el directorio de la app y por cada entrada crea una estructura y la devuelve en una lista_de_tipo_itemstruct
   public ArrayList<Itemstruct> readFile(Context context){
       // A missing file reads as an empty string, which splits into one empty record that
       // getStructs skips, giving an empty list.
       File file = new File(context.getFilesDir(), ITEM_FILE_NAME);
       return  getStructs(toStringFileContent(file),context);
    }
    //lee el archivo y crea un string con todo lo anotado en ese archivo
    String toStringFileContent(File file){
        StringBuilder fileContentBuilder = new StringBuilder();

        if(file.exists()){

            String stringLine;
            try  {
                FileReader fileReader = new FileReader(file);
                BufferedReader bufferedReader = new BufferedReader(fileReader);

                while ((stringLine = bufferedReader.readLine()) !=null )
                {
                    // Each line gets its newline back, so multi-line info text and the '}' plus
                    // newline record endings survive the round trip.
                    fileContentBuilder.append(stringLine).append("\n");
                }
                bufferedReader.close();
                fileReader.close();
            }catch (IOException e) {
                e.printStackTrace();
            }
        }

        return  fileContentBuilder.toString();
    }
    //escribe en el archivo correspondiente para estas estructuras, crea un string con toda la info de todas las estructuras
    public void writeFile(ArrayList<Itemstruct> s){

        try {
            FileOutputStream outputStream;
                    // MODE_PRIVATE replaces the previous contents, so every call rewrites the
                    // whole list.
                    outputStream = context.openFileOutput(ITEM_FILE_NAME, Context.MODE_PRIVATE);
            outputStream.write(createFileContents(s).getBytes());
            outputStream.close();
        } catch (IOException e) {
            // A failed write is only reported on standard error; the caller is not told.
            System.err.println("ERROR FILE NOT SAVED");
        }
    }
    //toma las estructuras del adapter y crea un string que tiene todo unido
    private String createFileContents(ArrayList<Itemstruct> items){
        String output ="";
        for(Itemstruct i:items){
            // The replacements also change the items in the caller's list, so the shown text
            // matches what is saved; for example, a title 'Tools & parts' becomes 'Tools + parts'.
            if(i.getTitle().contains("&")||i.getInfo().contains("&")||i.getName().contains("&")||
                    i.getTitle().contains("}")||i.getInfo().contains("}")||i.getName().contains("}")){
                i.setTitle(i.getTitle().replaceAll("&","+"));
                i.setName(i.getName().replaceAll("&","+"));
                i.setInfo(i.getInfo().replaceAll("&","+"));

                i.setTitle(i.getTitle().replaceAll("}",")"));
                i.setName(i.getName().replaceAll("}",")"));
                i.setInfo(i.getInfo().replaceAll("}",")"));
            }
            // Record layout: title, name, info, add day, month and year, picture source, reminder
            // flag, then, with flag 1, remind minute, hour, day, month and year, e.g.
            // 'Drill&Sam&&D&M&Y&src&1&30&14&D&M&Y}'.
            output=output+i.getTitle()+"&";
            output=output+i.getName()+"&";
            output=output+i.getInfo()+"&";
            output=output+i.getAddDate().getDay()+"&";
            output=output+i.getAddDate().getMonth()+"&";
            output=output+i.getAddDate().getYear()+"&";
            output=output+i.getPictureSource()+"&";
            if(i.isReminder()){
                output=output+1+"&";
                output=output+i.getRemindDate().getMinute()+"&";
                output=output+i.getRemindDate().getHour()+"&";
                output=output+i.getRemindDate().getDay()+"&";
                output=output+i.getRemindDate().getMonth()+"&";
                output=output+i.getRemindDate().getYear()+"}"+"\n";
            }else{
                output=output+0+"}"+"\n";
            }


        }
        return output;
    }
    private ArrayList<Itemstruct> getStructs(String c, Context context){
       // Splitting on '}' followed by a newline gives one string per record; split drops the empty
       // text after the last record.
       String contents [] = c.split("\\}\n");

        ArrayList<Itemstruct> input=new ArrayList<Itemstruct>();

        for(String s: contents){
            String [] row = s.split("&");

            Itemstruct item=new Itemstruct();
            int length = row.length;
          try{
                // Fewer than eight fields means an empty or broken record, which is skipped
                // without a message.
                if(length>=8){
                    item.setTitle(row[0]);
                    item.setName(row[1]);
                    item.setInfo(row[2]);
                    Datestruct addDate = new Datestruct(Integer.parseInt(row[3]),Integer.parseInt(row[4]),Integer.parseInt(row[5]));
                    item.setAddDate(addDate);
                    item.setPictureSource(row[6]);
                    // With flag 1 a record needs thirteen fields; a shorter one throws
                    // ArrayIndexOutOfBoundsException, and the catch below leaves that item out.
                    if(row[7].equals("1")){
                        item.setReminder(true);
                        Datestruct remindDate = new Datestruct(Integer.parseInt(row[8]),Integer.parseInt(row[9]),Integer.parseInt(row[10]),Integer.parseInt(row[11]),Integer.parseInt(row[12]));
                        item.setRemindDate(remindDate);
                    }else{item.setReminder(false);}
                    Bitmap bm;
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    //is a content uri
                    bm=null;
                    // A source containing ':' is read as a content URI through MediaStore when the
                    // storage permission is granted; any other source, including such a URI
                    // without the permission, goes to decodeFile as a file path.
                    if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && item.getPictureSource().contains(":")) {
                        try {
                            bm = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(item.getPictureSource()));
                        } catch (IOException | SecurityException e) {
                            e.printStackTrace();
                        }
                    } else {
                        bm = BitmapFactory.decodeFile(item.getPictureSource(), bmOptions);
                    }
                    // The thumbnail is 80 scaled pixels wide with a 3:4 width to height ratio; at
                    // scaledDensity 2.0 that is 160 by 213 after integer division.
                    int size = Math.round((80 * context.getResources().getDisplayMetrics().scaledDensity));
                    // A null bitmap leaves the item without a picture, but the item is still added
                    // to the list.
                    if (bm != null) {
                        bm = Bitmap.createScaledBitmap(bm, size, (size * 4) / 3, true);
                        item.setPicture(bm);
                    }

                    input.add(item);
               }


          } catch(ArrayIndexOutOfBoundsException e){
              System.err.println("Debug: ItemFileManager getStructs: couldn't import this item");
          }

        }

        return input;
    }


}
