/*
 * Holds mutable static state that the app's screens read and write in place. This includes
 * preference and storage keys, per-slot counts and spacings, selection indices, and bitmaps passed
 * from one screen to another. Every field is public and non-final, so any class can reassign any
 * of them at any time. A value set on one screen stays visible to the others for the life of the
 * process.
 */
package com.velradex.photoframes.text.collage;

import android.graphics.Bitmap;

public class AppConstants {

    public static String appName = "Photo Editor All";
    /**
     * Copied from appName when the class initialises, so reassigning appName later leaves this
     * folder name unchanged.
     */
    public static String creationsFolder = appName;
    public static int selectedTab;
    /**
     * A static Bitmap field keeps its image reachable until the field is reassigned or set to
     * null, because the class itself holds the reference.
     */
    public static Bitmap filteredBitmap;
    public static String bgImagePrefKey = "bgImagePref";
    public static int defaultTextSize;
    public static String pipPrefix = "pip";
    public static String pipShapesKey="pip_shapes";
    public static int selectedFrame = 0;
    /**
     * Starts at 10, the same value as maxTexts, and either can be changed at run time.
     */
    public static int maxLayers = 10;
    public static int selectedIndex = 0;
    public static Bitmap sharedBitmap;
    public static String frame1Key = "frame1";
    public static String frame2Key = "frame2";
    public static String frame3Key = "frame3";
    public static String frame4Key = "frame4";
    public static String frame5Key = "frame5";
    public static String frame6Key = "frame6";
    public static String frameCountKey = "no_of_frames";
    public static int slotCount1 = 6;
    public static int slotCount2 = 6;
    public static int slotCount3 = 6;
    public static int slotCount4 = 6;
    public static int slotCount5 = 6;
    public static int slotCount6 = 6;
    public static int slotCount7 = 6;
    public static int slotCount8 = 6;
    public static int slotCount9 = 6;
    public static int slotCount10 = 6;
    public static String textTypeKey = "text_type";
    public static float textSpacing1 = 3;
    public static int maxTexts = 10;
    public static float textSpacing2 = 3;
    public static String textKey = "text";
    public static float textSpacing3 = 3;
    public static String textCountKey = "text_count";
    public static float textSpacing4 = 3;
    public static String textStyleKey = "text_style";
    public static float textSpacing5 = 3;
    public static int currentTextIndex = 0;
    public static float textSpacing6 = 3;
    public static int defaultStyle = 1;
    public static float textSpacing7 = 3;
    /**
     * A negative sentinel, so it cannot collide with a zero-based index such as selectedIndex or
     * currentTextIndex.
     */
    public static int noSelection = -1;
    public static float textSpacing8 = 3;
    public static Bitmap overlayBitmap1;
    public static float textSpacing9 = 3;
    public static Bitmap overlayBitmap2;
    public static float textSpacing10 = 3;
    public static Bitmap overlayBitmap3;
    public static float textSpacing11 = 3;
    public static Bitmap overlayBitmap4;
    public static Bitmap overlayBitmap5;
    public static Bitmap overlayBitmap6;
    public static Bitmap overlayBitmap7;
    public static Bitmap overlayBitmap8;
    public static Bitmap overlayBitmap9;
    public static Bitmap overlayBitmap10;
    public static Bitmap overlayBitmap11;
    public static Bitmap overlayBitmap12;
    public static Bitmap overlayBitmap13;
    public static Bitmap overlayBitmap14;
    public static Bitmap overlayBitmap15;
    public static Bitmap overlayBitmap16;
    public static Bitmap overlayBitmap17;
    public static int selectedPosition = 0;

    /**
     * Seven constants, whose ordinals run from 0 for BACKGROUND to 6 for CREATIONS in declaration
     * order.
     */
    public enum Section {

     BACKGROUND, STICKERS, EFFECTS, PIPFRAMES, OVERLAY, FRAMES, CREATIONS

    }

}
