/*
 * Static helper for asset files stored behind a fixed-length prefix: getByte strips it, loadBitmap
 * decodes the rest as an RGB_565 bitmap, and getFileInputStream writes it to a private file so a
 * player can open it by file descriptor. init must run first, since every method uses the static
 * AssetManager and decode options it sets.
 */
package com.jallania.utility;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AssetLoader {
    private final static String tag = "AssetLoader";
    private static AssetManager assetManager;
    private static BitmapFactory.Options options;
    private static Context context;

    public static void init(Context context){
        AssetLoader.context = context;
        options = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel and keeps no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        assetManager = context.getAssets();
    }

    /**
     * Rescales only when the size differs and recycles the full-size bitmap, so the caller holds
     * one bitmap; a 200x200 asset asked for at 100x100 comes back as a new 100x100 bitmap.
     */
    public static Bitmap loadBitmap(String name, int scaleWidth, int scaleHeight){
        Bitmap full = loadBitmap(name);
        // Bytes that do not decode give null, which is returned as it is.
        if(full == null || full.getWidth() == scaleWidth && full.getHeight() == scaleHeight){
            return full;
        }else {
            Bitmap small = Bitmap.createScaledBitmap(full, scaleWidth, scaleHeight, true);
            full.recycle();
            return small;
        }
    }

    /**
     * When getByte returns null, the ByteArrayInputStream constructor throws, so a missing asset
     * yields the blank 15x15 placeholder rather than null.
     */
    public static Bitmap loadBitmap(String name){
        try {
            ByteArrayInputStream is = new ByteArrayInputStream(getByte(name));
            Bitmap bt = BitmapFactory.decodeStream(is, null, options);
            is.close();
            return bt;
        } catch (Exception e){
            GoogleServiceManager.sendException(e);
                return Bitmap.createBitmap(15, 15, Bitmap.Config.RGB_565);
        }
    }

    /**
     * Any failure is reported and gives null, which both callers turn into their own failure
     * result.
     */
    private static byte[] getByte(String path) {
        try {
            InputStream is = assetManager.open(path);
            // Skip the 12-byte header in front of the asset data
            byte[] buffer = new byte[is.available()-12];
            is.read(new byte[12]);
            is.read(buffer);
            is.close();
            return buffer;
        } catch (Exception e) {
            GoogleServiceManager.sendException(e);
            return null;
        }
    }

    /**
     * Every call rewrites the same private file "temp", so a stream from an earlier call reads the
     * new contents; on any failure, including a null from getByte, null is returned.
     */
    public static FileInputStream getFileInputStream(Context context, String fileName){
        FileOutputStream fileOutputStream = null;
        FileInputStream fis = null;

        try {
            fileOutputStream = context.openFileOutput("temp", Context.MODE_PRIVATE);
            fileOutputStream.write(getByte(fileName));
            fileOutputStream.close();
            fis = context.openFileInput("temp");

        } catch (Exception e) {
            Log.d(tag, e.toString());
            e.printStackTrace();
            try {
                if (fileOutputStream != null)
                    fileOutputStream.close();
            } catch (Exception ignored) {}
        }
        return fis;
    }
}
