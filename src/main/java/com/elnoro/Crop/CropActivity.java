/*
 * Loads one image file named in the intent extras, lets the user cut it in one of three modes,
 * saves the result and then offers share, delete, hide and draw-over actions. The modes are the
 * whole image, a movable highlight frame (free, square or circle) and a freehand mask. Control
 * runs from the tab and tool buttons, which rebuild the highlight through setImageBitmapResetBase
 * and makeDefault, to a first save button that previews the result (InitForNext), then to a second
 * save button that writes it to mSaveUri and switches to the share layout (InitForShare). mBitmap
 * is the working image that every mode reads, and each saved result replaces it. makeDefault reads
 * the view's image matrix, so it must run after the bitmap is set, and mCrop must be fetched again
 * afterwards.
 */
package com.elnoro.Crop;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoro.classes.RankActivity;
import com.elnoro.classes.UpgradeActivity;
import com.elnoro.classes.myAdMobClass;
import com.elnoro.screenshot.MainActivity;
import com.elnoro.screenshot.MyApplication;
import com.elnoro.screenshot.R;
import com.elnoro.utils.util_bitmap;
import com.elnoro.utils.util_files;
import com.elnoro.utils.util_notifications;
import com.elnoro.utils.util_screen;
import com.elnoro.utils.util_sharedprf;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The activity can crop specific region of interest from an image.
 */
public class CropActivity extends MonitoredActivity {
    /**
     * Tool last chosen in the rectangle tab; the rectangle tab button passes it back to
     * SetCropView so the previous tool comes back when the user returns to that tab.
     */
    private int m_CropType = CROP_TOOL_FREE;
    /**
     * Active tab as set by SetTabView; both save buttons branch on it to choose between the whole
     * bitmap, the highlight crop and the freehand mask.
     */
    private int m_Type = CROP_TYPE_FULL;

    private static final String TAG = "CropImage";
    public static final String IMAGE_PATH = "image-path";
    public static final String IMAGE_PATH_OUT = "image-path-out";
    public static final String IS_SCREENSHOT = "is-screenshot";
    public static final String SCALE = "scale";
    public static final String ORIENTATION_IN_DEGREES = "orientation_in_degrees";
    public static final String ASPECT_X = "aspectX";
    public static final String ASPECT_Y = "aspectY";
    public static final String OUTPUT_X = "outputX";
    public static final String OUTPUT_Y = "outputY";
    public static final String SCALE_UP_IF_NEEDED = "scaleUpIfNeeded";
    public static final String CIRCLE_CROP = "circleCrop";
    public static final String CROP_RES = "crop-res";
    public static final int CROP_TYPE_FULL = 1;
    public static final int CROP_TYPE_RECT = 2;
    public static final int CROP_TYPE_HAND = 3;
    public static final int CROP_TOOL_FREE = 1;
    public static final int CROP_TOOL_RECT = 2;
    public static final int CROP_TOOL_CIRCLE = 3;
    /**
     * Limit used by getBitmap: a larger side makes it decode with a power-of-two sample size so
     * the result lands near this many pixels.
     */
    final int IMAGE_MAX_SIZE = 1980; // max decoded image dimension
    /**
     * Ten minutes in milliseconds; set as m_FinishTimeout when the upgrade screen is opened, so a
     * long stay there does not make CalcTime close this screen on return.
     */
    public static final long LOCK_UPGRADE_TIME_DIFF = 10 * 60 * 1000;
    /**
     * Two minutes in milliseconds; the default pause after which CalcTime finishes a screenshot
     * session when the activity resumes.
     */
    public static final long LOCK_TIME_DIFF = 2 * 60 * 1000;
    public static final int UPGRADE_TYPE_CIRCLE = 1;
    public static final int UPGRADE_TYPE_HAND = 2;

    /**
     * Refreshed from MyApplication in ShowADS and onResume, so a purchase made on the upgrade
     * screen takes effect on return; hand and circle saves are only allowed when it is true.
     */
    private Boolean m_isPro;
    private myAdMobClass mMyAdMobClass;
	private LinearLayout mView_ADMobLayout;
    boolean mWaitingToPick;
    boolean mSaving;
    /**
     * The focused highlight frame; it is fetched again as element 0 of mImageView.mHighlightViews
     * after every makeDefault call, because makeDefault clears that list and adds a new frame.
     * onSaveClicked reads its crop rectangle.
     */
    HighlightView mCrop;

    // These options specify the output image size and whether we should
    // scale the output to fit it (or just crop it).
    private int mOutputX;
    /**
     * Fixed output size from the extras; getInt gives 0 when an extra is absent, and a zero in
     * either value means the crop keeps its own size.
     */
    private int mOutputY;
    /**
     * Read from the extras, but onCreate sets both flags back to false after reading them.
     */
    private boolean mScale;
    private boolean mScaleUp = true;

    /**
     * When true, onSaveClicked clears everything outside a circle in the crop; set by the circle
     * tool and cleared by the free and square tools.
     */
    private boolean mCircleCrop = false;

    // These options specify the path of the source and target
    private String mImagePath;
    /**
     * Path the result is written to; it is also the file DeleteFile removes and the path passed to
     * the media scan.
     */
    private String mImagePath_out;
    
    /**
     * Handler passed to Util.startBackgroundJob along with each save job.
     */
    private final Handler mHandler = new Handler();

    // These are various helper objects.
    private ContentResolver mContentResolver;
    /**
     * JPEG by default; SaveHandCrop switches it to PNG before writing, because JPEG has no alpha
     * channel and the masked image needs one.
     */
    private Bitmap.CompressFormat mOutputFormat = Bitmap.CompressFormat.JPEG;

    /**
     * Working image. Init decodes it, the status bar cut shrinks it, and each saved crop, mask or
     * drawing replaces it. The preview, share and draw views all show this bitmap.
     */
    private Bitmap mBitmap;
    /**
     * Decode threads tracked by BitmapManager; onPause cancels any decoding registered in this
     * set.
     */
    private final BitmapManager.ThreadSet mDecodingThreads = new BitmapManager.ThreadSet();
    private CropImageView mImageView;
    /**
     * Target of every write in saveOutput and the stream shared or handed on by the share and hide
     * buttons.
     */
    private Uri mSaveUri = null;
    
    private LinearLayout m_crop_ly;
    private LinearLayout m_share_ly;
    private LinearLayout m_next_top_ly;
    private LinearLayout m_draw_top_ly;
    private LinearLayout m_draw_bottom_ly;
    private ImageView m_ImageShare;
    /**
     * Two drawing overlays: m_FingerCrop takes the freehand crop outline and m_FingerDraw takes
     * strokes painted over the saved image.
     */
    private FingerDrawingView m_FingerCrop;
    private FingerDrawingView m_FingerDraw;
 

    CropResult mCropResult = new CropResult();
    
    /**
     * Time of the last onPause in milliseconds; 0 means there is no pause to measure, and CalcTime
     * resets it to 0 after each check.
     */
    private long m_CurrentTime = 0;
    /**
     * Longest pause CalcTime accepts before finishing; onResume resets it to LOCK_TIME_DIFF after
     * each check.
     */
    private long m_FinishTimeout = LOCK_TIME_DIFF;
    /**
     * Read from preferences: 0 cuts the status bar rows from the top of the bitmap, and any other
     * value cuts them from the bottom.
     */
    private int m_header_type = 0;
    /**
     * Number of files in the input folder just before the hide intent starts; onResume compares it
     * with the count after return.
     */
    private int m_num_of_files = 0;
    /**
     * Set when the hide intent starts, so that only the first onResume after it compares the
     * folder counts.
     */
    private Boolean m_isReturnFromHide = false;
    
    /**
     * Reads the extras, binds every button, then decodes the image. The decode loop comes after
     * m_StatusBarH is known, because Init cuts the status bar using it. The ad object is created
     * last, after a failed decode has already finished the activity.
     */
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        mContentResolver = getContentResolver();

        // m_isCutHeaderEN says whether the status bar option is offered at all; m_isCutHeader is
        // the current on or off state, and the checkbox toggles it.
        m_isPro = MyApplication.Is_PRO_Version();
        m_isCutHeaderEN = util_sharedprf.GetBooleanSharedPreferences(R.string.PRF_IS_REMOVE_STATUS_BAR,false);
        m_isCutHeader = m_isCutHeaderEN;
        
        setContentView(R.layout.activity_crop);

        mImageView = (CropImageView) findViewById(R.id.image);
        
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Only the presence of this extra is tested. mCircleCrop is set back to false on the
            // following lines, so the extra only changes the layer type and the 1:1 aspect, and
            // the ASPECT_X and ASPECT_Y extras replace that aspect below.
            if (extras.getString(CIRCLE_CROP) != null) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
                    mImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mCircleCrop = true;
                mAspectX = 1;
                mAspectY = 1;
            }
            mCircleCrop = false;

            mImagePath = extras.getString(IMAGE_PATH);
            // Both paths go through util_files.getImageUri, so mSaveUri always follows the output
            // path.
            mImagePath_out = extras.getString(IMAGE_PATH_OUT);
            
            // The output path falls back to the input path, so without IMAGE_PATH_OUT the crop is
            // written over the source image.
            if (mImagePath_out == null) {
            	mImagePath_out = mImagePath;
            	mSaveUri = util_files.getImageUri(mImagePath);
            }
            else {
            	mSaveUri = util_files.getImageUri(mImagePath_out);            	
            }
            
            // Both aspect extras are required whenever any extras exist: a missing or non-Integer
            // value throws and onCreate stops. A value of 0 means a free aspect in makeDefault.
            if (extras.containsKey(ASPECT_X)
                && extras.get(ASPECT_X) instanceof Integer) {
                mAspectX = extras.getInt(ASPECT_X);
            } else {
                throw new IllegalArgumentException("aspect_x must be integer");
            }

            if (extras.containsKey(ASPECT_Y)
                && extras.get(ASPECT_Y) instanceof Integer) {
                mAspectY = extras.getInt(ASPECT_Y);
            } else {
                throw new IllegalArgumentException("aspect_y must be integer");
            }
            mOutputX = extras.getInt(OUTPUT_X);
            mOutputY = extras.getInt(OUTPUT_Y);
            mScale = extras.getBoolean(SCALE, true);
            mScaleUp = extras.getBoolean(SCALE_UP_IF_NEEDED, true);
            // Defaults to true. A false value turns off the status bar cut, makes getBitmap apply
            // EXIF rotation and stops CalcTime from closing the screen after a long pause.
            m_isScreenshot = extras.getBoolean(IS_SCREENSHOT, true);
            
            if (m_isScreenshot == false) {
            	m_isCutHeader = false;
            	m_isCutHeaderEN = false;
            }
            
        }
        // Set after the extras are read, so a fixed output size in onSaveClicked always takes the
        // centre-and-fill branch and never scales.
        mScale = false;
        mScaleUp = false;
        m_crop_ly = (LinearLayout) findViewById(R.id.id_crop_tools_ly);
        m_share_ly = (LinearLayout) findViewById(R.id.id_crop_share_ly);
        m_draw_top_ly = (LinearLayout) findViewById(R.id.id_crop_draw_top_ly);
        m_next_top_ly = (LinearLayout) findViewById(R.id.id_crop_next_top_ly);
        m_draw_bottom_ly = (LinearLayout) findViewById(R.id.id_crop_draw_bottom_ly);
        m_ImageShare = (ImageView) findViewById(R.id.id_image_share);
        m_FingerCrop = (FingerDrawingView) findViewById(R.id.id_photo_finger_draw);
        // Crop outline colour, and setIsCrop(true) puts this overlay into crop mode; InitForShare
        // puts m_FingerDraw into drawing mode with setIsCrop(false).
        m_FingerCrop.setColor(0xffed4574);
        m_FingerCrop.setIsCrop(true);
        m_FingerDraw = (FingerDrawingView) findViewById(R.id.id_photo_finger_paint);
        
        m_crop_ly.setVisibility(View.VISIBLE);
        m_share_ly.setVisibility(View.GONE);
        m_draw_top_ly.setVisibility(View.GONE);
        m_draw_bottom_ly.setVisibility(View.GONE);
        
        final ImageView b_crop_full = (ImageView) findViewById(R.id.id_crop_full);
        // Rebuilds the image view with a fresh square frame and then hides it, so full mode shows
        // no frame and its save uses mBitmap as it is.
        b_crop_full.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mImageView.setImageBitmapResetBase(mBitmap, true);
                makeDefault(true);
                
                // makeDefault replaced the highlight list, so the old mCrop no longer belongs to
                // the view.
                mCrop = mImageView.mHighlightViews.get(0);
                mCrop.setFocus(true);
                
                makeDefaultFullScreen();
                
                SetTabView(CROP_TYPE_FULL);
            }
        });
        
        final CheckBox cb_hide_bar = (CheckBox) findViewById(R.id.id_crop_statusbar_en);
        // Init decodes the file again, so turning the cut off brings the rows back instead of
        // trying to undo the cut. Clicking the full tab afterwards resets the frame and the tab to
        // match the new bitmap.
        cb_hide_bar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	if (cb_hide_bar.isChecked()) {
                    m_isCutHeader = true;
                    Init();
            	}
            	else {
            		m_isCutHeader = false;
                    Init();
            	}
            	b_crop_full.performClick();
            }
        });
        
        cb_hide_bar.setChecked(m_isCutHeader);
            
        // The height is read only here, before the decode loop. The checkbox is shown only when
        // m_isCutHeaderEN is true, and in that case m_isCutHeader starts out true, so the height
        // is known whenever the user can toggle the cut.
        if (m_isCutHeader == true) {
            m_header_type = Integer.parseInt(util_sharedprf.GetSharedPreferences(R.string.PRF_REMOVE_STATUS_BAR_LOCATION, "0"));
            m_StatusBarH = util_screen.getStatusBarHeight(this, m_header_type);
        }
                 
        final ImageView b_crop_rect = (ImageView) findViewById(R.id.id_crop_rect);
        b_crop_rect.setOnClickListener(new OnClickListener() {
            // Shows the rectangle tools and rebuilds the frame for the tool last used (free on
            // first entry).
            public void onClick(View v) {
                SetTabView(CROP_TYPE_RECT);
                SetCropView(m_CropType);
            }
        });

        final ImageView b_tool_free = (ImageView) findViewById(R.id.id_crop_tool_free);
        b_tool_free.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	SetCropView(CROP_TOOL_FREE);
            }
        });

        final ImageView b_tool_square = (ImageView) findViewById(R.id.id_crop_tool_square);
        b_tool_square.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	SetCropView(CROP_TOOL_RECT);
            }
        });

        final ImageView b_tool_circle = (ImageView) findViewById(R.id.id_crop_tool_circle);
        b_tool_circle.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	SetCropView(CROP_TOOL_CIRCLE);
            }
        });
        
        final ImageView b_crop_hand = (ImageView) findViewById(R.id.id_crop_hand);
        b_crop_hand.setOnClickListener(new OnClickListener() {
            // Resets the frame the same way as the full tab; in hand mode the frame stays hidden
            // and SetTabView shows the finger crop overlay instead.
            public void onClick(View v) {
                mImageView.setImageBitmapResetBase(mBitmap, true);
                makeDefault(true);
                mCrop = mImageView.mHighlightViews.get(0);
                mCrop.setFocus(true);
                
                makeDefaultFullScreen();
                
                SetTabView(CROP_TYPE_HAND);
            }
        });
        
        final Button b_crop_save = (Button) findViewById(R.id.id_crop_save);
        // First save step, which only builds a preview. Full mode previews mBitmap, hand mode
        // previews the masked bitmap, and the rectangle modes preview the crop from
        // onSaveClicked(false). Nothing is written to disk here. InitForNext shows a toast when it
        // is given null.
        b_crop_save.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	if (m_Type == CROP_TYPE_FULL) {
            		InitForNext(mBitmap);
                }
            	else if (m_Type == CROP_TYPE_HAND) {
            		Bitmap b = SaveHandCrop(false);
                    if (b != null) {
                    	InitForNext(b);                    	
                    }
            	}
            	else {
                    // Any failure to create or draw the crop is only printed, and the screen stays
                    // in cropping mode.
                    try
                    {
                    	Bitmap b = onSaveClicked(false);
                        InitForNext(b);
                    }
                    catch (Exception e)
                    {
                    	e.printStackTrace();
                    }
            	}
            }
        });
        
        final Button b_CloseNext = (Button) findViewById(R.id.id_close_next);
        // Leaves the preview and goes back to the cropping layout; the preview bitmap is released
        // from the view, and the finger crop overlay is shown again only in hand mode.
        b_CloseNext.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	findViewById(R.id.id_crop_bottom_ly).setVisibility(View.VISIBLE);
    	        findViewById(R.id.id_crop_tools_ly).setVisibility(View.VISIBLE);
    	      	m_next_top_ly.setVisibility(View.GONE);
    	      	m_ImageShare.setVisibility(View.GONE);
    	      	m_ImageShare.setImageBitmap(null);
    	      	mImageView.setVisibility(View.VISIBLE);
    	      	if (m_Type == CROP_TYPE_HAND) {
    	      		m_FingerCrop.setVisibility(View.VISIBLE);
    	      	}
            }
        });

        final Button b_SaveNext = (Button) findViewById(R.id.id_crop_next_save);
        // Second save step, which writes the result. The bottom bar is hidden first and ads are
        // refreshed. Hand and circle results need the pro flag; otherwise an upgrade dialog is
        // shown and nothing is written.
        b_SaveNext.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	findViewById(R.id.id_crop_bottom_ly).setVisibility(View.GONE);
            	
            	ShowADS();
            	
            	if (m_Type == CROP_TYPE_FULL) {
            		// In full mode the file changes on disk only when status bar rows were cut,
            		// and that write runs here on the main thread. Otherwise only the notification
            		// is posted and the share layout opens.
            		if (m_isCutHeader == true) {
            			saveOutput(mBitmap);
            		}
            		else {
            			util_notifications.showGeneralNotification(CropActivity.this);
            		}
            		InitForShare();
            	}
            	else if (m_Type == CROP_TYPE_HAND) {
            		if (m_isPro == false) {
            			UpgradeMessage(UPGRADE_TYPE_HAND);
            		}
            		else {
            			SaveHandCrop(true);
            		}
            	}
            	else {
	                if (mCircleCrop == true) {
	                	if (m_isPro == false) {
	                    	// show upgrade massage
	                		UpgradeMessage(UPGRADE_TYPE_CIRCLE);
	                	}
	                	else {
	                		try {
	    	                	onSaveClicked(true);
	                		}
	                		catch (Exception e)
	                		{
	                			e.printStackTrace();
	                		}
	                	}
	                }
	                else {
	                	try {
		                	onSaveClicked(true);
	                	}
	                	catch (Exception e)
	                	{
	                		e.printStackTrace();
	                	}
	                }
            	}
                
            	m_draw_bottom_ly.setVisibility(View.GONE);
            }
        });
        
        final ImageView delete = (ImageView) findViewById(R.id.id_crop_delete);
        delete.setOnClickListener(new OnClickListener() {
             public void onClick(View v) {
            	 DeleteFile();
            }
        });
        
        // Hands the saved image to an outside activity named by explicit package and class. If
        // starting it throws, a dialog offers to open a store page instead.
        final ImageView hide = (ImageView) findViewById(R.id.id_crop_hide);
        hide.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	
             	Intent hushIntent = new Intent(android.content.Intent.ACTION_SEND);
             	hushIntent.setType("image/*");
             	hushIntent.putExtra(android.content.Intent.EXTRA_STREAM, mSaveUri);                     	
             	hushIntent.setClassName("com.elnoro.hushgallery", "com.elnoro.hushgallery.IntentActivity");
             	try 
             	{
                	startActivity(hushIntent);

                	// The count is taken after startActivity returns and before this activity
                	// resumes. onResume reads a smaller count as a sign that the image was moved
                	// out of the folder.
                	File folder = util_files.GetFolderInput();
                    m_isReturnFromHide = true;
                    m_num_of_files = folder.listFiles().length;
             	}
             	catch (Exception e1)
             	{
             		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CropActivity.this,AlertDialog.THEME_HOLO_LIGHT);
             		alertDialogBuilder.setTitle(GetConstantString(R.string.HIDE_MSG_T));
             		alertDialogBuilder
                 		.setMessage(GetConstantString(R.string.HIDE_MSG_D))
             			.setCancelable(false)
             			.setPositiveButton(GetConstantString(R.string.BTN_YES),new DialogInterface.OnClickListener() {
             				public void onClick(DialogInterface dialog,int id) {
             					
             					Intent intent = new Intent(Intent.ACTION_VIEW);
         						// The store address comes from a string resource and is opened
         						// with a plain view intent.
         						intent.setData(Uri.parse(GetConstantString(R.string.google_play_hush_path)));
         						startActivity(intent);
             				}
             			  })
             			.setNegativeButton(GetConstantString(R.string.BTN_NO),new DialogInterface.OnClickListener() {
             				public void onClick(DialogInterface dialog,int id) {
             					dialog.cancel();
             				}
             			});
         
             		// create alert dialog
             		AlertDialog alertDialog = alertDialogBuilder.create();
         
             		// show it
             		alertDialog.show();
             	}
            }
        });
        
        final ImageView edit = (ImageView) findViewById(R.id.id_crop_edit);
        edit.setOnClickListener(new OnClickListener() {
             public void onClick(View v) {
            	 
            	 // Enters draw mode over the saved image shown in the share layout.
            	 SetDrawView(true);
            }
        });

        final ImageView shareButton = (ImageView) findViewById(R.id.id_crop_share);
        // Shares mSaveUri through the system chooser with a fixed caption; FLAG_ACTIVITY_NEW_TASK
        // starts the chooser in its own task.
        shareButton.setOnClickListener(new OnClickListener() {
             public void onClick(View v) {
             	Intent share = new Intent(android.content.Intent.ACTION_SEND);
             	share.setType("image/*");
             	share.putExtra(android.content.Intent.EXTRA_STREAM, mSaveUri);                     
             	share.putExtra(android.content.Intent.EXTRA_TEXT, "Sent by 'Smart Screenshot'");
            	share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);                            	
             	startActivity(Intent.createChooser(share, ""));
            }
        });

        final Button closeButton = (Button) findViewById(R.id.id_crop_close);
        closeButton.setOnClickListener(new OnClickListener() {
            // ShowRank runs before MyFinish, so on every second close the rating screen is started
            // just before this activity finishes.
            public void onClick(View v) {
            	ShowRank();
                MyFinish();
            }
        });

        final Button b_CloseDraw = (Button) findViewById(R.id.id_close_draw);
        b_CloseDraw.setOnClickListener(new OnClickListener() {
            // startNew clears the strokes before leaving draw mode, so an abandoned drawing is not
            // shown again.
            public void onClick(View v) {
            	m_FingerDraw.startNew();
            	SetDrawView(false);
            }
        });
        
        final Button b_SaveDraw = (Button) findViewById(R.id.id_crop_draw_save);
        b_SaveDraw.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	// The canvas resets only when SaveHandDraw succeeds; with no strokes the user
            	// stays in draw mode and sees a toast.
            	if (SaveHandDraw()) {
	            	SetDrawView(false);
	            	m_FingerDraw.startNew();
            	}
            }
        });
        
        // Set colors
      	findViewById(R.id.id_crop_color1).setOnClickListener(SetColor);
      	findViewById(R.id.id_crop_color2).setOnClickListener(SetColor);
      	findViewById(R.id.id_crop_color3).setOnClickListener(SetColor);
      	findViewById(R.id.id_crop_color4).setOnClickListener(SetColor);
      	findViewById(R.id.id_crop_color5).setOnClickListener(SetColor);
      	findViewById(R.id.id_crop_color6).setOnClickListener(SetColor);
      	findViewById(R.id.id_crop_color7).setOnClickListener(SetColor);

        // Up to three decode attempts, with a one-second sleep on the main thread after each
        // failure. When all three fail, the screen waits about three seconds and then finishes
        // below.
        for (int i=0; i < 3; i++)
        {
        	if (Init() == true)
        		break;
        	
        	try
        	{
        		Thread.sleep(1000); 
        	} 
        	catch (InterruptedException e) 
        	{
                e.printStackTrace();
        	}
        }
        
        if (mBitmap == null) {
            Toast.makeText(this, "Bitmap Null ...", Toast.LENGTH_SHORT).show();
            MyFinish();
            return;
        }

        // Starts in full mode once mBitmap exists; the click handler needs the bitmap for
        // setImageBitmapResetBase and makeDefault.
        b_crop_full.performClick();
        
        // init ADS        
        mView_ADMobLayout = (LinearLayout) findViewById(R.id.id_ly_ads);
        mMyAdMobClass = new myAdMobClass(this, mView_ADMobLayout, null);
        // Must follow the creation of mMyAdMobClass, because ShowADS does nothing while that field
        // is null.
        ShowADS();
    }
    
    /**
     * Rereads the pro flag each time: non-pro users get ads created and pro users get any ads
     * removed.
     */
    private void ShowADS() {
        m_isPro = MyApplication.Is_PRO_Version();
        if ((mMyAdMobClass != null) && (m_isPro == false)) {
        	mMyAdMobClass.CreateAds();
        }
        else if ((mMyAdMobClass != null) && (m_isPro == true)) {
        	mMyAdMobClass.DestroyAds();
        }
    }
    
    /**
     * Back asks for confirmation through EndMessage instead of closing at once; every other key
     * goes to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bReturnVal = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	EndMessage();
        	bReturnVal = true;
        }
        else {
        	bReturnVal = super.onKeyDown(keyCode, event);
        }

    	return bReturnVal;
    }
    
    /**
     * A yes answer leaves through MyFinish, so back returns to MainActivity instead of the
     * previous screen. A no answer leaves the dialog to close on its own.
     */
    private void EndMessage()
    {
        String sTitle = GetConstantString(R.string.END_MSG_T);
        String sMessage = GetConstantString(R.string.END_MSG_D);
    	
    	AlertDialog alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).setIcon(null).setTitle(sTitle)
        .setMessage(sMessage)
        .setPositiveButton(GetConstantString(R.string.BTN_YES), new DialogInterface.OnClickListener() {					
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			// finish application
			MyFinish();
		}
	})
	
	.setNegativeButton(GetConstantString(R.string.BTN_NO), new DialogInterface.OnClickListener() {					
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
                
		}
	}).show();
    	
    } 
    
    /**
     * The title depends on the blocked feature; any type other than UPGRADE_TYPE_CIRCLE gets the
     * hand-crop title.
     */
    private void UpgradeMessage(int type)
    {
        String sTitle = "";
        if (type == UPGRADE_TYPE_CIRCLE) {
            sTitle = GetConstantString(R.string.S_UPGRADE_CIRCLE_MSG_T);
        }
        else {
            sTitle = GetConstantString(R.string.S_UPGRADE_HAND_MSG_T);
        }

        String sMessage = GetConstantString(R.string.S_UPGRADE_MSG_S);
    	
    	AlertDialog alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).setIcon(null).setTitle(sTitle)
        .setMessage(sMessage)
        .setPositiveButton(GetConstantString(R.string.BTN_UPGRADE), new DialogInterface.OnClickListener() {					
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			// Raised to ten minutes so the time spent on the upgrade screen does not make CalcTime
			// finish this activity on return.
			m_FinishTimeout = LOCK_UPGRADE_TIME_DIFF;
			Intent i = new Intent(CropActivity.this, UpgradeActivity.class);
			startActivity(i);
		}
	})
	
	.setNegativeButton(GetConstantString(R.string.BTN_LATER), new DialogInterface.OnClickListener() {					
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
            // do nothing
		}
	}).show();
    } 
    
    /**
     * CalcTime runs before the timeout is reset, so a longer timeout set by the upgrade dialog
     * still applies to the resume right after it.
     */
    protected void onResume() {
    	CalcTime();
    	m_FinishTimeout = LOCK_TIME_DIFF;
        m_isPro = MyApplication.Is_PRO_Version();
        if ((mMyAdMobClass != null) && (m_isPro == true)) {
        	mMyAdMobClass.DestroyAds();
        }
        
		if (m_isReturnFromHide) {
			File folder = util_files.GetFolderInput();
            int num_of_files = folder.listFiles().length; 
            
            // Fewer files than before the hide intent means the image left the folder, so its
            // notification is removed and the screen closes.
            if (m_num_of_files > num_of_files) {
                util_notifications.RemoveNotification(this);
                MyFinish();
        	}
	        m_isReturnFromHide = false;
		}

        super.onResume();
    }
    
    protected void onPause() {
    	// Records when the pause began; CalcTime measures the pause from this time.
    	m_CurrentTime = System.currentTimeMillis();
    	
        super.onPause();
        // Stops any decoding still running in the set while the activity is not visible.
        BitmapManager.instance().cancelThreadDecoding(mDecodingThreads);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Recycles the working bitmap after the views are torn down; ads are removed so they do
        // not outlive the activity.
        if (mBitmap != null) {
            mBitmap.recycle();
        }
        if (mMyAdMobClass != null) {
        	mMyAdMobClass.DestroyAds();
        }
    }

    /**
     * Decodes in two passes. The first reads only the bounds; the second decodes with a
     * power-of-two inInputSampleSize that brings the larger side near IMAGE_MAX_SIZE. Example: a
     * 4000x3000 image gives log(1980/4000)/log(0.5) ≈ 1.01, which rounds to 1, so scale is 2 and
     * the decoded image is 2000x1500.
     */
    private Bitmap getBitmap(String path) {
    	Uri uri = util_files.getImageUri(path);
        InputStream in = null;
        try {
            in = mContentResolver.openInputStream(uri);
            
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Bounds only: decodeStream fills outWidth and outHeight without creating pixels,
            // which is why the stream is opened again for the second pass.
            o.inJustDecodeBounds = true;
            
        	BitmapFactory.decodeStream(in, null, o);
            in.close();
        	
        	Point screen = util_screen.GetScreenSize(this);
        	
            int scale = 1;
            if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
                scale = (int)Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
	        }
            
            float w = o.outHeight / scale;
            if ((w < screen.x) && (w < 2048)) { // don't resize it!
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // Example: an 8000-pixel side gives log2(8000/1980) ≈ 2.01, which rounds to 2, so
            // inSampleSize is 4 and the side becomes 2000.
            o2.inSampleSize = scale;
            o2.inPreferredConfig = Bitmap.Config.ARGB_8888;            
            in = mContentResolver.openInputStream(uri);

            Bitmap bitmap = BitmapFactory.decodeStream(in, null, o2);
            in.close();

            // Screenshots are decoded as stored, while other images are turned upright from their
            // EXIF orientation.
            if (m_isScreenshot == false) {
	            int orientation = util_bitmap.defineExifOrientation(mContentResolver,uri);
	            bitmap = Util.rotateImage(bitmap,orientation);
            }
                     
            return bitmap;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "file " + path + " not found");
        } catch (IOException e) {
            Log.e(TAG, "file " + path + " not found");
        }
        
        return null;
    }
    
    /**
     * Replaces mBitmap with a copy that lacks m_StatusBarH rows. Example: with a 1080x1920 bitmap
     * and a height of 63, type 0 keeps rows 63 to 1919 and any other type keeps rows 0 to 1856.
     * Each result is 1857 rows tall.
     */
    private void CutBitmapStatusBar(int header_type) {

    	if ((mBitmap != null) && (m_StatusBarH > 0)) {
    		if (header_type == 0)
    			mBitmap = Bitmap.createBitmap(mBitmap, 0, (int)m_StatusBarH, mBitmap.getWidth(), mBitmap.getHeight()-(int)m_StatusBarH);
    		else
    			mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight()-(int)m_StatusBarH);
    	}
    }
              
    /**
     * Copies the frame's rectangle out of mBitmap, optionally clears the corners outside a circle,
     * and applies any fixed output size. With isSaveImage the result is written in the background,
     * becomes the new mBitmap and opens the share layout, and the method returns null. Otherwise
     * it returns the crop.
     */
    private Bitmap onSaveClicked(Boolean isSaveImage) throws Exception {
        Bitmap croppedImage = null;
        
        // Set the cropping rectangle.
        if (mCrop == null) {
            return null;
        }
 
        // The rectangle is used as the source area of mBitmap in drawBitmap, so it is in bitmap
        // pixels, not screen pixels.
        Rect r = mCrop.getCropRect();

        int width = r.width();
        int height = r.height();

        // If we are circle cropping, we want alpha channel, which is the
        // third param here.
        try {
            // Both branches ask for ARGB_8888, so every crop has an alpha channel that the circle
            // clearing can use.
            croppedImage = Bitmap.createBitmap(width, height,
                    mCircleCrop
                    ? Bitmap.Config.ARGB_8888
                    : Bitmap.Config.ARGB_8888);
            if (croppedImage == null) {
                return null;
            }
        } catch (Exception e) {
        	throw (e);
        }
        {
            Canvas canvas = new Canvas(croppedImage);
            Rect dstRect = new Rect(0, 0, width, height);
        	canvas.drawBitmap(mBitmap, r, dstRect, null);
        }
        
        if (mCircleCrop == true) {
            Canvas c = new Canvas(croppedImage);
            Path p = new Path();
            // The radius is half the crop's width and the centre is the middle of the crop, so the
            // circle fits the frame exactly only when the frame is square.
            p.addCircle(width / 2F, height / 2F, width / 2F, Path.Direction.CW);
            // DIFFERENCE limits drawing to the area outside the circle, and the CLEAR draw makes
            // those pixels transparent.
            c.clipPath(p, Region.Op.DIFFERENCE);
            c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        
        /* If the output is required to a specific size then scale or fill */
        if (mOutputX != 0 && mOutputY != 0) {

        	if (mScale) 
        	{
                /* Scale the image to the required dimensions */
                Bitmap old = croppedImage;
                croppedImage = Util.transform(new Matrix(), croppedImage, mOutputX, mOutputY, mScaleUp);
                if (old != croppedImage) {
                    old.recycle();
                }
            } 
        	else 
        	{
                /* Don't scale the image crop it to the size requested.
                 * Create an new image with the cropped image in the center and
                 * the extra space filled.
                 */

                // Don't scale the image but instead fill it so it's the required dimension
                Bitmap b = Bitmap.createBitmap(mOutputX, mOutputY, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(b);
                
                Rect srcRect = mCrop.getCropRect();
                Rect outDstRect = new Rect(0, 0, mOutputX, mOutputY);
                
                // Half the size difference on each axis. Example: a 400x300 crop into 200x200
                // gives dx 100 and dy 50, so the source is inset to its central 200x200. A 100x100
                // crop into 200x200 gives dx -50, so the destination is inset by 50 and the crop
                // sits in the centre with a transparent border.
                int dx = (srcRect.width() - outDstRect.width())/2;
                int dy = (srcRect.height() - outDstRect.height())/2;
                
                /* If the srcRect is too big, use the center part of it. */ 
                srcRect.inset(Math.max(0, dx), Math.max(0, dy)); 
                
                /* If the dstRect is too big, use the center part of it. */ 
                outDstRect.inset(Math.max(0, -dx), Math.max(0, -dy)); 
                
                /* Draw the cropped bitmap in the center */
                canvas.drawBitmap(mBitmap, srcRect, outDstRect, null);
                
                /* Set the cropped bitmap as the new bitmap */
                croppedImage.recycle();
                croppedImage = b;
            }
        }

        if (isSaveImage == true)
        {
        	// The job captures this final reference, so it writes this crop even if croppedImage
        	// is cleared below.
        	final Bitmap b = croppedImage;
	        Util.startBackgroundJob(this, null, "Save screenshot", new Runnable() {
	            public void run() { 
	            	saveOutput(b);
	            }
	        }, mHandler);
	        
	        // From here on the preview, draw and share views show the crop instead of the original
	        // image.
	        mBitmap = croppedImage;
	        
	        InitForShare();
        	croppedImage = null;
        }

    	return croppedImage;
    }

    /**
     * Hides the single frame so full mode shows the plain image. The frame stays in the list, so
     * mCrop still points to it.
     */
    private void makeDefaultFullScreen() {
        if (mImageView.mHighlightViews == null) {
            return;
        }
        HighlightView hv = mImageView.mHighlightViews.get(0);
        hv.setHidden(true);
   }

    /**
     * Builds the one highlight frame and centres it in the bitmap. Example: a 1080x1920 bitmap
     * with isSquare false and aspect 4:3 starts at 864x1536. The aspect then sets the height to
     * 864*3/4 = 648, giving a 864x648 frame at (108, 636). With isSquare true and aspect 0 the
     * frame is 1080x1080 at (0, 420).
     */
    private void makeDefault(boolean isSquare) {
        HighlightView hv = new HighlightView(mImageView);
        final int width = mBitmap.getWidth();
        final int height = mBitmap.getHeight();

        Rect imageRect = new Rect(0, 0, width, height);
        
        // Make the default size about 4/5 of the width or height
	    int cropWidth = (width) * 4/5;
	    int cropHeight = (height) * 4/5;

        if (isSquare == true) {
        	cropWidth = Math.min(width, height);
        	cropHeight = cropWidth;
        }
	    
        // The aspect locks the shorter side to the longer side's ratio; with either value at 0 the
        // frame is free.
        if (mAspectX != 0 && mAspectY != 0) {
            if (mAspectX > mAspectY) {
                cropHeight = cropWidth * mAspectY / mAspectX;
            } else {
                cropWidth = cropHeight * mAspectX / mAspectY;
            }
        }

        int x = (width - cropWidth) / 2;
        int y = (height - cropHeight) / 2;
	    
        RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
        
        // Takes the current image matrix, so setImageBitmapResetBase must have run first. The last
        // argument keeps the frame locked to the aspect only when both aspect values are set.
        hv.setup(mImageView.getImageMatrix(), imageRect, cropRect, mCircleCrop, mAspectX != 0 && mAspectY != 0);
        // Clearing first keeps exactly one frame in the list, so index 0 is always the frame made
        // here.
        mImageView.mHighlightViews.clear(); // only show 1 image at a time!
        mImageView.add(hv);
    }

    /**
     * Writes the bitmap to mSaveUri at quality 100 in mOutputFormat, then rescans the output path
     * and posts the notification. If the stream cannot be opened, the activity sets
     * RESULT_CANCELED and leaves. A null mSaveUri is only logged.
     */
    private void saveOutput(Bitmap croppedImage) {
        if (mSaveUri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = mContentResolver.openOutputStream(mSaveUri);
                if (outputStream != null) {
                    croppedImage.compress(mOutputFormat, 100, outputStream);
                }
            } catch (IOException ex) {
                // TODO: report error to caller
                Log.e(TAG, "Cannot open file: " + mSaveUri, ex);
                setResult(RESULT_CANCELED);
                MyFinish();
                return;
            } finally {
                // The stream is closed on every path, including the early return after a failure.
                Util.closeSilently(outputStream);
            }
        	util_files.scanFile(this, mImagePath_out, false);
            util_notifications.showGeneralNotification(this);

        } else {
            Log.e(TAG, "not defined image url");
        }
    }

    /**
     * Decodes mImagePath again on every call, so the status bar cut is applied to a fresh copy and
     * never stacks. It returns false when decoding fails, before the view is touched.
     */
    private Boolean Init()
    {
    	mBitmap = getBitmap(mImagePath);
        if (mBitmap == null) {
            return false;
        }
        
        if (m_isCutHeader == true) {
        	CutBitmapStatusBar(m_header_type);
        }
        	   
        mImageView.setImageBitmapResetBase(mBitmap, true);
        // A free-sized frame is built and then hidden, which leaves the screen in full mode with
        // mCrop valid for later use.
        makeDefault(false);
        mCrop = mImageView.mHighlightViews.get(0);
        mCrop.setFocus(true);
        
        makeDefaultFullScreen();

        return true;
    }
    
    /**
     * Shows the candidate bitmap in the preview view in place of the crop view, sized to fill the
     * screen minus the crop toolbar height. The drawing overlay gets the same size so strokes line
     * up with the preview.
     */
    private Boolean InitForNext(Bitmap cropBitmap)
    {
    	if (cropBitmap == null) {
            Toast.makeText(this, "Screenshot error ...", Toast.LENGTH_SHORT).show();
            return false;
        }
        
    	Point screen = util_screen.GetScreenSize(this);
        
        mImageView.setVisibility(View.GONE);
        m_ImageShare.setVisibility(View.VISIBLE);
        
        int diff = m_crop_ly.getMeasuredHeight();
        int[] size = CalcImageSize(cropBitmap,diff);

        if (size[0] > 0) {
        	m_FingerDraw.getLayoutParams().width = size[0];
        	m_ImageShare.getLayoutParams().width = size[0];
        }
        if (size[1] > 0) {
        	m_FingerDraw.getLayoutParams().height = size[1];
        	m_ImageShare.getLayoutParams().height = size[1];
        }
        
        m_ImageShare.setImageBitmap(cropBitmap);
        
        findViewById(R.id.id_crop_bottom_ly).setVisibility(View.GONE);
       	findViewById(R.id.id_crop_tools_ly).setVisibility(View.GONE);
      	m_next_top_ly.setVisibility(View.VISIBLE);
        
        return true;
    }
    
    /**
     * Final layout after a write. The crop view is cleared, m_FingerDraw becomes a white drawing
     * pen, and the share toolbar replaces the crop toolbar. mBitmap must already hold the saved
     * result.
     */
    private Boolean InitForShare()
    {
    	if (mBitmap == null) {
            Toast.makeText(this, "Bitmap Null ...", Toast.LENGTH_SHORT).show();
            return false;
        }
    	
    	mMyAdMobClass.addToView();
    	
    	mImageView.setVisibility(View.GONE);
    	mImageView.clear();

    	m_ImageShare.setVisibility(View.VISIBLE);
    	m_FingerDraw.setColor(Color.WHITE);
    	m_FingerDraw.setIsCrop(false);
    	m_ImageShare.setImageBitmap(mBitmap);
    	    	
    	m_crop_ly.setVisibility(View.GONE);
    	m_share_ly.setVisibility(View.VISIBLE);
    	m_next_top_ly.setVisibility(View.GONE);
    	
    	return true;
    }

    /**
     * Records the tab, hides every tab marker and optional bar, and resets all three icons to one
     * state. The switch then shows only what the chosen tab needs and swaps in its other icon.
     */
    private void SetTabView(int iType)
    {
    	m_Type = iType;

        findViewById(R.id.id_crop_full_line).setVisibility(View.GONE);
        findViewById(R.id.id_crop_rect_line).setVisibility(View.GONE);
        findViewById(R.id.id_crop_hand_line).setVisibility(View.GONE);
        findViewById(R.id.id_crop_bottom_ly).setVisibility(View.GONE);
        findViewById(R.id.id_crop_top_ins_ly).setVisibility(View.GONE);
        findViewById(R.id.id_crop_statusbar_en_ly).setVisibility(View.GONE);
        
        final ImageView btn_full = (ImageView) findViewById(R.id.id_crop_full);
		btn_full.setImageResource(R.drawable.ic_crop_full_screen_selected);

		final ImageView btn_rect = (ImageView) findViewById(R.id.id_crop_rect);
		btn_rect.setImageResource(R.drawable.ic_crop_free_selected);

		final ImageView btn_hand = (ImageView) findViewById(R.id.id_crop_hand);
		btn_hand.setImageResource(R.drawable.ic_crop_hand_selected);

		switch (iType) {
		case CROP_TYPE_FULL:
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
		        mImageView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
			findViewById(R.id.id_photo_finger_draw).setVisibility(View.GONE);
			findViewById(R.id.id_crop_full_line).setVisibility(View.VISIBLE);
			btn_full.setImageResource(R.drawable.ic_crop_full_screen);		
			findViewById(R.id.id_crop_bottom_ly).setVisibility(View.VISIBLE);
			findViewById(R.id.id_crop_top_ins_ly).setVisibility(View.VISIBLE);
            findViewById(R.id.id_crop_tool_free).setVisibility(View.GONE);
            findViewById(R.id.id_crop_tool_square).setVisibility(View.GONE);
            findViewById(R.id.id_crop_tool_circle).setVisibility(View.GONE);
            // The status bar checkbox appears only in full mode and only when the preference
            // allows the cut.
            if (m_isCutHeaderEN == true)
            	findViewById(R.id.id_crop_statusbar_en_ly).setVisibility(View.VISIBLE);
			TextView t_ins = (TextView) findViewById(R.id.id_crop_hand_ins);
			t_ins.setText(GetConstantString(R.string.S_CROP_FULL_INS));
			break;
		case CROP_TYPE_RECT:
			findViewById(R.id.id_photo_finger_draw).setVisibility(View.GONE);
			findViewById(R.id.id_crop_rect_line).setVisibility(View.VISIBLE);
			btn_rect.setImageResource(R.drawable.ic_crop_free);
			findViewById(R.id.id_crop_bottom_ly).setVisibility(View.VISIBLE);
			findViewById(R.id.id_crop_top_ins_ly).setVisibility(View.GONE);
            findViewById(R.id.id_crop_tool_free).setVisibility(View.VISIBLE);
            findViewById(R.id.id_crop_tool_square).setVisibility(View.VISIBLE);
            findViewById(R.id.id_crop_tool_circle).setVisibility(View.VISIBLE);
			break;
		case CROP_TYPE_HAND:
		{
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
		        mImageView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
			findViewById(R.id.id_photo_finger_draw).setVisibility(View.VISIBLE);
			findViewById(R.id.id_crop_hand_line).setVisibility(View.VISIBLE);
			btn_hand.setImageResource(R.drawable.ic_crop_hand);			
			findViewById(R.id.id_crop_bottom_ly).setVisibility(View.VISIBLE);
			findViewById(R.id.id_crop_top_ins_ly).setVisibility(View.VISIBLE);
            findViewById(R.id.id_crop_tool_free).setVisibility(View.GONE);
            findViewById(R.id.id_crop_tool_square).setVisibility(View.GONE);
            findViewById(R.id.id_crop_tool_circle).setVisibility(View.GONE);
			t_ins = (TextView) findViewById(R.id.id_crop_hand_ins);
			t_ins.setText(GetConstantString(R.string.S_CROP_HAND_INS));
		    
		    // Set height
		    LinearLayout ly = (LinearLayout) findViewById(R.id.id_crop_bottom_ly); 
		    // The overlay may use the screen height minus the bottom edge of the bottom bar, so it
		    // never covers the buttons.
		    int diff = (int)(ly.getY() + ly.getMeasuredHeight());
		    // mBitmap is sized as a whole, so the overlay has the bitmap's aspect ratio.
		    // SaveHandCrop depends on this when it scales the strokes back to bitmap size.
		    int[] size = CalcImageSize(mBitmap,diff);
		    
	        if (size[0] > 0) {
	        	m_FingerCrop.getLayoutParams().width = size[0];
	        }
	        if (size[1] > 0) {
	        	m_FingerCrop.getLayoutParams().height = size[1];
	        }		    

			break;
		}
		}
    }

    /**
     * Each tool sets the circle flag, the aspect and the layer type together, then rebuilds the
     * frame. Only the chosen tool's button keeps a background.
     */
    private void SetCropView(int iType)
    {
    	m_CropType = iType;

        final ImageView btn_free = (ImageView) findViewById(R.id.id_crop_tool_free);
        btn_free.setBackgroundColor(Color.TRANSPARENT);
        final ImageView btn_rect = (ImageView) findViewById(R.id.id_crop_tool_square);
        btn_rect.setBackgroundColor(Color.TRANSPARENT);
        final ImageView btn_circle = (ImageView) findViewById(R.id.id_crop_tool_circle);
        btn_circle.setBackgroundColor(Color.TRANSPARENT);
        
        switch (iType)
        {
        	case CROP_TOOL_FREE:

	            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			        mImageView.setLayerType(View.LAYER_TYPE_NONE, null);
	            }
	        	mCircleCrop = false;
	            // A zero aspect lets the frame be resized freely, starting from 4/5 of each side.
	            mAspectX = 0;
	            mAspectY = 0;
	        	mImageView.setImageBitmapResetBase(mBitmap, true);
	        	makeDefault(false);
	            mCrop = mImageView.mHighlightViews.get(0);
	            mCrop.setFocus(true);
	            btn_free.setBackgroundResource(R.drawable.custom_btn_my_rect);
	        	break;
	        	
        	case CROP_TOOL_RECT:

	            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			        mImageView.setLayerType(View.LAYER_TYPE_NONE, null);
	            }
	        	mCircleCrop = false;
	            // The 1:1 aspect locks the frame to a square.
	            mAspectX = 1;
	            mAspectY = 1;
	        	mImageView.setImageBitmapResetBase(mBitmap, true);
	        	makeDefault(true);
	            mCrop = mImageView.mHighlightViews.get(0);
	            mCrop.setFocus(true);
	            btn_rect.setBackgroundResource(R.drawable.custom_btn_my_rect);
	        	break;

        	case CROP_TOOL_CIRCLE:
        	{
	            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			        // The circle is the only tool that puts the image view on a software layer;
			        // the other tools and tabs set the layer type back to none.
			        mImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	            }
	        	mCircleCrop = true;
	            // The circle starts as a square frame but has no aspect lock, so the user can
	            // stretch it; onSaveClicked then sizes the circle by the frame's width.
	            mAspectX = 0;
	            mAspectY = 0;
	        	mImageView.setImageBitmapResetBase(mBitmap, true);
	        	makeDefault(true);
	            mCrop = mImageView.mHighlightViews.get(0);
	            mCrop.setFocus(true);
	            btn_circle.setBackgroundResource(R.drawable.custom_btn_my_rect);
	        	break;
        	}

        }
    }
    
    /**
     * Draw mode hides the share toolbar and gives the preview and overlay the same size. That size
     * reserves twice the toolbar height, since a top bar and a bottom bar are both shown. Leaving
     * draw mode resizes only the preview, with one toolbar height reserved.
     */
    private void SetDrawView(Boolean show)
    {
    	if (show) {
            findViewById(R.id.id_crop_draw_top_ly).setVisibility(View.VISIBLE);
            m_draw_bottom_ly.setVisibility(View.VISIBLE);
            findViewById(R.id.id_crop_share_ly).setVisibility(View.GONE);
            m_FingerDraw.setVisibility(View.VISIBLE);
            int diff = m_crop_ly.getMeasuredHeight();
            int[] size = CalcImageSize(mBitmap,(diff*2));
    	    
            if (size[0] > 0) {
            	m_FingerDraw.getLayoutParams().width = size[0];
            	m_ImageShare.getLayoutParams().width = size[0];
            }
            if (size[1] > 0) {
            	m_FingerDraw.getLayoutParams().height = size[1];
            	m_ImageShare.getLayoutParams().height = size[1];
            }    	    
    	}
    	else {
    		m_draw_bottom_ly.setVisibility(View.GONE);
            findViewById(R.id.id_crop_draw_top_ly).setVisibility(View.GONE);
            findViewById(R.id.id_crop_share_ly).setVisibility(View.VISIBLE);
            m_FingerDraw.setVisibility(View.GONE);
            int diff = m_crop_ly.getMeasuredHeight();
            int[] size = CalcImageSize(mBitmap,diff);

            if (size[0] > 0) {
            	m_ImageShare.getLayoutParams().width = size[0];
            }
            if (size[1] > 0) {
            	m_ImageShare.getLayoutParams().height = size[1];
            }
    	}
    }
    
    /**
     * Turns the finger outline into a cut-out of mBitmap. The strokes are scaled to the bitmap's
     * size, trimmed to their bounding box, and used as a mask over the same region of mBitmap. The
     * first save step returns the result; when saving, it becomes mBitmap, is written as PNG in
     * the background, and null is returned.
     */
    private Bitmap SaveHandCrop(Boolean isSaveImage)
    {
        FingerDrawingView cropFingerDraw = (FingerDrawingView) findViewById(R.id.id_photo_finger_draw);
    	Bitmap bitmap = cropFingerDraw.GetCanvasBitmap();
    	if (bitmap == null) {
    		Toast.makeText(this, getString(R.string.S_NO_HAND_CROP_MSG_S), Toast.LENGTH_SHORT).show();
    		
    		return null;
    	}
    	
    	// Fix bitmap size
    	
    	findViewById(R.id.id_photo_finger_draw).setVisibility(View.GONE);
    	// Scaling the overlay canvas to mBitmap's size makes stroke positions match image pixels;
    	// the overlay has the bitmap's aspect ratio from SetTabView.
    	bitmap = Bitmap.createScaledBitmap(bitmap, mBitmap.getWidth(), mBitmap.getHeight(), true);
    	// Crop margins
    	Rect res = util_bitmap.cropBitmapToBoundingBox(bitmap,0);
    	// Crop extra margins
    	bitmap = util_bitmap.changeColor(Bitmap.createBitmap(bitmap, res.left, res.top, bitmap.getWidth()-res.left-res.right, bitmap.getHeight()-res.top-res.bottom),Color.BLACK);
    	
    	// Fix on bitmap
    	Bitmap source = Bitmap.createBitmap(mBitmap, res.left, res.top, mBitmap.getWidth()-res.left-res.right, mBitmap.getHeight()-res.top-res.bottom);
    	// res holds margin widths on each side, not corner coordinates, as the width and height
    	// sums show. Cutting the same margins from mBitmap gives a source the same size as the
    	// trimmed mask.
    	bitmap = util_bitmap.CutBitmapByOnMask(source,bitmap,source.getWidth(),source.getHeight());
    	
    	if (isSaveImage == true)
    	{
        	mBitmap = bitmap;
        	bitmap = null;
        	
        	mOutputFormat = Bitmap.CompressFormat.PNG;
	        Util.startBackgroundJob(CropActivity.this, null, "Save screenshot", new Runnable() {
	            public void run() { 
	            	// The job reads the field when it runs, and mBitmap was already set to the
	            	// masked result above.
	            	saveOutput(mBitmap);
	            }
	        }, mHandler);
	        
	        InitForShare();
    	}
    	
    	return bitmap;
    }

    /**
     * Composites the scaled strokes over mBitmap into a new bitmap, which becomes mBitmap. It
     * updates the preview and writes the file in the background. It returns false, with a toast
     * and no changes, when nothing was drawn.
     */
    private Boolean SaveHandDraw()
    {
    	Bitmap bitmap = m_FingerDraw.GetCanvasBitmap();
    	if (bitmap == null) {
    		Toast.makeText(this, getString(R.string.S_NO_DRAWING_MSG_S), Toast.LENGTH_SHORT).show();
    		
    		return false;
    	}
    	
    	m_FingerDraw.setVisibility(View.GONE);
    	bitmap = Bitmap.createScaledBitmap(bitmap, mBitmap.getWidth(), mBitmap.getHeight(), true);
           	
    	Bitmap bk = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bk);

        // The original goes down first and the strokes on top, so transparent parts of the stroke
        // layer leave the image visible.
        c.drawBitmap(mBitmap, 0, 0, new Paint());

        c.drawBitmap(bitmap, 0, 0, new Paint());

        bitmap.recycle();

        mBitmap = bk;

        ImageView image = (ImageView) findViewById(R.id.id_image_share);
        image.setImageBitmap(mBitmap);
        
        Util.startBackgroundJob(this, null, "Save screenshot", new Runnable() {
            public void run() { 
            	saveOutput(mBitmap);
            }
        }, mHandler);

    	return true;
    }

    /**
     * After confirmation, deletes the file at mImagePath_out, rescans it, removes the notification
     * and leaves. Without IMAGE_PATH_OUT this path is the input image itself.
     */
    private void DeleteFile()
    {
    	String sTitle = GetConstantString(R.string.S_DELETE_MSG_T);
    	String sMessage = GetConstantString(R.string.S_DELETE_MSG_D);
    	
    	AlertDialog alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).setIcon(null).setTitle(sTitle)
        .setMessage(sMessage)
        .setPositiveButton(GetConstantString(R.string.BTN_YES), new DialogInterface.OnClickListener() {					
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			// Delete crop file
			File fdelete = new File(mImagePath_out);
			fdelete.delete();
        	util_files.scanFile(CropActivity.this, mImagePath_out, true);
	            
			// Remove statusbar
            util_notifications.RemoveNotification(CropActivity.this);
			
		    // Close activity
		    MyFinish();
		   }
	})
	
	.setNegativeButton(GetConstantString(R.string.BTN_NO), new DialogInterface.OnClickListener() {					
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
                
                
		}
	}).show();
    }
    
    /**
     * Resets all seven swatches to their normal icons, then marks the clicked one. It sets the pen
     * colour of m_FingerDraw only; the crop overlay keeps its own colour.
     */
    OnClickListener SetColor = new OnClickListener()
	{
		  @Override
		  public void onClick(View v)
		  {
			  ImageView color = (ImageView) v;
			  ImageView color1 = (ImageView) findViewById(R.id.id_crop_color1);
			  ImageView color2 = (ImageView) findViewById(R.id.id_crop_color2);
			  ImageView color3 = (ImageView) findViewById(R.id.id_crop_color3);
			  ImageView color4 = (ImageView) findViewById(R.id.id_crop_color4);
			  ImageView color5 = (ImageView) findViewById(R.id.id_crop_color5);
			  ImageView color6 = (ImageView) findViewById(R.id.id_crop_color6);
			  ImageView color7 = (ImageView) findViewById(R.id.id_crop_color7);
				  
			  color1.setImageResource(R.drawable.color1);
			  color2.setImageResource(R.drawable.color2);
			  color3.setImageResource(R.drawable.color3);
			  color4.setImageResource(R.drawable.color4);
			  color5.setImageResource(R.drawable.color5);
			  color6.setImageResource(R.drawable.color6);
			  color7.setImageResource(R.drawable.color7);
				  
			  switch (v.getId())
			  {
				  case R.id.id_crop_color1:
				  	{
					  m_draw_color = Color.WHITE;
					  color.setImageResource(R.drawable.color_bk1);
					  m_FingerDraw.setColor(m_draw_color);
				  	}
				  	break;
				
				  case R.id.id_crop_color2:
				  	{
					  m_draw_color = 0xff2f55d1;
					  color.setImageResource(R.drawable.color_bk2);
					  m_FingerDraw.setColor(m_draw_color);
				  	}
				  	break;
				  
				  case R.id.id_crop_color3:
				  	{
					  m_draw_color = 0xffe5c635;
					  color.setImageResource(R.drawable.color_bk3);
					  m_FingerDraw.setColor(m_draw_color);
				  	}
				  	break;
				  
				  case R.id.id_crop_color4:
				  	{
					  m_draw_color = 0xffe62033;
					  color.setImageResource(R.drawable.color_bk4);
					  m_FingerDraw.setColor(m_draw_color);
				  	}
				  	break;
				  
				  case R.id.id_crop_color5:
				  	{
					  m_draw_color = 0xff18b736;
					  color.setImageResource(R.drawable.color_bk5);
					  m_FingerDraw.setColor(m_draw_color);
				  	}
				  	break;
				  
				  case R.id.id_crop_color6:
				  	{
					  m_draw_color = 0xffe030da;
					  color.setImageResource(R.drawable.color_bk6);
					  m_FingerDraw.setColor(m_draw_color);
				  	}
				  	break;
				  
				  case R.id.id_crop_color7:
				  {
				  	m_draw_color = 0xffeea455;
				  	color.setImageResource(R.drawable.color_bk7);
				  	m_FingerDraw.setColor(m_draw_color);
				  }
				  break;
			  }
		  }
	  };

    // This method start the MainActivity and finishes the current activity (CropActivity).
    private void MyFinish()
    {
	    Intent intent = new Intent(this, MainActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought forward
		// and the activities above it are closed.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent.putExtra("Exit me", true);
		startActivity(intent);
		finish();
    }

	/**
	 * Aspect of the highlight frame; 0 in either value means free resizing. The extras set it
	 * first, then each crop tool.
	 */
	private int mAspectX;
	private int mAspectY;   	
    /**
     * Status bar height in bitmap rows; 0 makes CutBitmapStatusBar do nothing.
     */
    private float m_StatusBarH = 0;
    private Boolean m_isCutHeaderEN = false;
    private Boolean m_isCutHeader = false;
    /**
     * From the IS_SCREENSHOT extra, defaulting to true.
     */
    private Boolean m_isScreenshot = true;
    
    /**
     * Returns the width and height that fill the screen width, or the screen height minus diff,
     * while keeping the bitmap's aspect ratio. Example: a 1080x1920 screen, diff 200, and a
     * 540x960 bitmap give a limit_y of 1720, a factor of about 1.78 and a w_gap of 540. h_needed =
     * 960 is not below h_gap = 760, so the height limit is used and the result is 967x1720. The
     * result is never above the limits, and it can scale up as well as down.
     */
    private int[] CalcImageSize(Bitmap b, float diff)
    {
    	int[] result = new int[2];
    	Point screenSize = util_screen.GetScreenSize(this);
    	float limit_y = screenSize.y - diff;
    	float limit_x = screenSize.x;    	
    	float factor = ((float)b.getHeight()/b.getWidth());
    	
    	float w_gap = limit_x - b.getWidth();
    	float h_gap = limit_y - b.getHeight();
    	
    	float h_needed = w_gap * factor;
    	
    	// Growing by the width gap would need h_needed more pixels of height. If that fits into
    	// the height gap, the width is the binding limit. Otherwise the height is.
    	if (h_needed < h_gap)
    	{
        	result[0] = b.getWidth() + (int)w_gap;
        	result[1] = b.getHeight() + (int)(w_gap * factor);
    	}
    	else
    	{
        	result[1] = b.getHeight() + (int)h_gap;
        	result[0] = b.getWidth() + (int)(h_gap / factor);
    	}

    	return result;
    }

	/**
	 * Counts closes in preferences, starting from 1. A count of 2 or more starts the rating screen
	 * and resets the count to 0, then every close adds one. So the sequence of stored values is 2,
	 * then 1 after a showing, and the screen appears on every second close while the preference is
	 * enabled.
	 */
	private void ShowRank() {
		{
			Boolean showRank = util_sharedprf.GetBooleanSharedPreferences(R.string.PRF_RANK_SHOW_EN,true);
			if (showRank == true) {
				int iVal = util_sharedprf.GetIntSharedPreferences(R.string.PRF_RANK_SHOW_COUNT,1);
				if (iVal >= 2) {
					Intent i = new Intent(this, RankActivity.class);
					startActivity(i);
					iVal = 0;
					util_sharedprf.SetIntSharedPreferences(R.string.PRF_RANK_SHOW_COUNT,iVal);
				}
				iVal++;
				util_sharedprf.SetIntSharedPreferences(R.string.PRF_RANK_SHOW_COUNT,iVal);
			}
		}
	}

	/**
	 * Last chosen pen colour; m_FingerDraw receives the same value.
	 */
	private int m_draw_color;

	/**
	 * Example: a pause of 180000 ms exceeds the default limit of 120000, so a screenshot session
	 * is finished. Non-screenshot images never time out, and the timestamp is cleared so each
	 * pause is checked once.
	 */
	private void CalcTime() {
		if (m_CurrentTime > 0) {
			long paused_time = System.currentTimeMillis() - m_CurrentTime;
			if ((paused_time > m_FinishTimeout) && (m_isScreenshot == true)) {
				MyFinish();
			}
			
			m_CurrentTime = 0;
		}
	}
	
	private String GetConstantString(int s) {
		return getResources().getString(s);
	}
	
}
