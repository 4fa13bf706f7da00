/*
 * Works with the app's private internal storage through the context read from DynamicView.context
 * when each instance is created.
 */
package com.lanveria.jsontoview.cache.disck;

import android.app.Activity;
import android.content.Context;

import com.lanveria.jsontoview.tool.DynamicView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class JsonCache {
    private Context context = DynamicView.context;
    public JsonCache(){
    }
    public void createFile(int act_id,String jsonFielName){
        try {
            // openFileOutput with MODE_PRIVATE creates the named file, or cuts an existing one to
            // zero length, and the stream is closed at once.
            context.openFileOutput(jsonFielName, Context.MODE_PRIVATE).close();

            Activity con = DynamicView.context ;
            con.getFilesDir();
            File dir = context.getFilesDir();
            new File(dir, "");

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns null in every path.
     */
    public File getDir(int act_id){
        try {
            context.openFileInput("");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

}
