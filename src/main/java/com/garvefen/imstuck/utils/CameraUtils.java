/*
 * Builds a path for a new photo or video in a "Stuck" folder under the public Pictures directory,
 * named from the current time with a type prefix and extension. createOutputMediaFileUri wraps
 * that path as a file Uri. Only the path is built; no file is written here.
 */
package com.garvefen.imstuck.utils;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraUtils {

  public static final int MEDIA_TYPE_IMAGE = 1;
  public static final int MEDIA_TYPE_VIDEO = 2;

  /**
   * Used to name a capture target. A timestamp with one-second resolution means two calls in the
   * same second get the same name. Returns null when createOutputMediaFile does.
   */
  public static Uri createOutputMediaFileUri(int type) {
    File mediaFile = createOutputMediaFile(type);
    return mediaFile == null ? null : Uri.fromFile(mediaFile);
  }

  public static File createOutputMediaFile(int type) {
    
    File mediaFile = null;
    
    File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
              Environment.DIRECTORY_PICTURES), "Stuck");
    // The folder is made on first use; if it is missing and mkdirs fails, the method logs and
    // returns null.
    if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()){
      Log.d("MyCameraApp", "failed to create directory");
    }
    else {
      
      // Local time as year, month and day, an underscore, then hour, minute and second, so an
      // image becomes IMG_<timestamp>.jpg.
      String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
      if (type == MEDIA_TYPE_IMAGE){
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + 
                             "IMG_"+ timeStamp + ".jpg");
      } 
      else if(type == MEDIA_TYPE_VIDEO) {
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + 
                             "VID_"+ timeStamp + ".mp4");
      } 
      else {
        // Any type other than the two constants gives no path.
        return null;
      }
      
    }
    return mediaFile;
  }

}
