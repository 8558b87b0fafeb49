/*
 * Full-screen pager viewer for the image files in the input folder, with share, edit, hand-off,
 * delete and gallery-navigation actions. The file listing runs on a background task
 * (asyncLoadFiles) that fills m_saFiles and m_saImageUrls. When the task finishes it builds a new
 * FilesPagerAdapter and jumps to the requested page, so every reload goes through SetAdapter.
 * m_ShareIdx carries the page to reload across leaving and returning: actions that leave the
 * screen set it, onActivityResult may overwrite it, and onResume consumes it and resets it to 0.
 * Ads are shown unless the app reports the pro version.
 */
package com.elnoro.screenshot;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoro.Gallery.GalleryActivity;
import com.elnoro.classes.UpgradeActivity;
import com.elnoro.classes.myAdMobClass;
import com.elnoro.gallery_master.GalleryWidget.BasePagerAdapter;
import com.elnoro.gallery_master.GalleryWidget.GalleryViewPager;
import com.elnoro.utils.util_Language;
import com.elnoro.utils.util_files;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives taps on pager images through onClick(int), which toggles the toolbars.
 */
public class GalleryFileActivity extends Activity implements FilesPagerAdapter.OnImageClickListener  {
	
	private boolean						m_isPro = false;
	private myAdMobClass				mMyAdMobClass = null;
	
    /**
     * Extra key for an image index, used both for the incoming start page and for the index
     * returned by the gallery screen.
     */
    public static final String IMG_IDX = "img-idx";
    public static final int ACTIVITY_CODE_GALLERY = 20;
	
    private TextView 					txtImagePos;
    private TextView 					txtImageTime;
	private ImageButton					mView_ADMobClose;
	private LinearLayout				mView_ADMobLayout;
	private LinearLayout 				m_layUP;
	private LinearLayout 				m_layDOWN;
	private List<String>				m_saImageUrls;
	private GalleryViewPager 			mViewPager;

	private File						m_folderRoot;
	private File[] 						m_saFiles;
 	/**
 	 * Set by getFiles on each reload; 0 when the folder listing is null.
 	 */
 	private int 						m_iNumberOfFiles;
 	/**
 	 * Set by SetImageData, so it follows the page the pager shows; share, edit and delete all act
 	 * on this index.
 	 */
 	private int 						m_iCurrentPostion;
	private FilesPagerAdapter			pagerAdapter;
	/**
	 * Page to reload in the next onResume; -1 means skip reloading. It starts from the IMG_IDX
	 * extra, so with no extras the first resume loads page 0.
	 */
	private int 						m_ShareIdx = 0;

     @Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		m_isPro = MyApplication.Is_PRO_Version();
		
		Bundle extras = getIntent().getExtras();
        if (extras != null) 
        	m_ShareIdx = extras.getInt(IMG_IDX);

        util_Language.SetCurrentLanguage(this);
        // Must come before setContentView, because the platform rejects window feature requests
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
   		setContentView(R.layout.gallery_pager);

    	// The folder every reload lists in getFiles.
    	m_folderRoot = util_files.GetFolderInput();
    	
        txtImagePos = (TextView)findViewById(R.id.id_image_pos_text);
        txtImageTime = (TextView)findViewById(R.id.id_txt_time);
    	m_layUP = (LinearLayout) findViewById(R.id.id_lay_up);
        m_layDOWN = (LinearLayout) findViewById(R.id.id_ly_down);
        final LinearLayout lay_delete = (LinearLayout) findViewById(R.id.id_ly_delete);
        
		mViewPager = (GalleryViewPager) findViewById(R.id.pager);
		// Keeps three pages on each side of the current one alive, so nearby images are not
		// rebuilt when swiping.
		mViewPager.setOffscreenPageLimit(3);
		
	    Button backButton = (Button) findViewById(R.id.id_btn_back);
	    backButton.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
               	finish();
	        }
	    });

	    Button galleryButton = (Button) findViewById(R.id.id_btn_gallery);
	    galleryButton.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            Intent i = new Intent(GalleryFileActivity.this, GalleryActivity.class); 
	            startActivityForResult(i, ACTIVITY_CODE_GALLERY);
	        }
	    });
	    
	    ImageView shareButton = (ImageView) findViewById(R.id.id_btn_share);
	    shareButton.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// Remember the shown page so onResume reloads the list at this image after the
	        	// chooser returns.
	        	m_ShareIdx = m_iCurrentPostion;
	            Intent share = new Intent(Intent.ACTION_SEND);
	            share.setType("image/*");
	            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(m_saImageUrls.get(m_iCurrentPostion))));
	            startActivity(Intent.createChooser(share, ""));
	        }
	    });
	    
	    ImageView shareEdit = (ImageView) findViewById(R.id.id_btn_edit);
	    shareEdit.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// -1 stops onResume from reloading, so the pager is left as it is after the editor
	        	// returns.
	        	m_ShareIdx = -1;
                Intent editIntent = new Intent(Intent.ACTION_EDIT);
                editIntent.setDataAndType(Uri.fromFile(new File(m_saImageUrls.get(m_iCurrentPostion))), "image/*");
                startActivity(Intent.createChooser(editIntent, null));
            }
	    });

	    ImageView shareHush = (ImageView) findViewById(R.id.id_btn_hush);
	    shareHush.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            Intent hushIntent = new Intent(Intent.ACTION_SEND);
	            hushIntent.setType("image/*");
	            hushIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(m_saImageUrls.get(m_iCurrentPostion)));
	            // Targets a fixed external package and activity; startActivity throws if it cannot
	            // be found, which leads to the install prompt in the catch block.
	            hushIntent.setClassName("com.elnoro.hushgallery", "com.elnoro.hushgallery.IntentActivity");
	            
	            try {
	                startActivity(hushIntent);
		            // Set only after the launch succeeds, so a failed launch never triggers a
		            // reload.
		            m_ShareIdx = m_iCurrentPostion;
	            } catch(Exception e) {
		            m_ShareIdx = -1;
	            	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(GalleryFileActivity.this, AlertDialog.THEME_HOLO_LIGHT);
			    			 
					// set title
			    	alertDialogBuilder.setTitle(GetConstantString(R.string.HIDE_MSG_T));
					// set dialog message
					alertDialogBuilder
							.setMessage(GetConstantString(R.string.HIDE_MSG_D))
							.setCancelable(false)
							.setPositiveButton(GetConstantString(R.string.BTN_YES), 
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											Intent intent = new Intent(Intent.ACTION_VIEW);
											// Opens the link held in the string resource.
											intent.setData(Uri.parse(GetConstantString(R.string.google_play_hush_path)));
											startActivity(intent);
                             			}
							
									})
		
							.setNegativeButton(GetConstantString(R.string.BTN_NO), 
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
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

	    ImageView delete = (ImageView) findViewById(R.id.id_btn_delete);
	    delete.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// Swaps the bottom bar for the confirm/cancel bar; delete_ok and delete_no swap
	        	// them back.
	        	m_layDOWN.setVisibility(View.GONE);
	        	lay_delete.setVisibility(View.VISIBLE);
	        }
	    });
	    
	    Button delete_ok = (Button) findViewById(R.id.id_btn_delete_ok);
	    delete_ok.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// Deletes the file backing the shown page, passes its path to util_files.scanFile,
	        	// then reloads at the same index. onPostExecute falls back to page 0 when that
	        	// index is now past the end: deleting index 4 of 5 files leaves 4, and 4 >= 4
	        	// gives 0.
	        	File f = m_saFiles[m_iCurrentPostion];
	        	f.delete();
		    	util_files.scanFile(GalleryFileActivity.this, f.getAbsolutePath(), true);
		    	SetAdapter(m_iCurrentPostion);
	        	lay_delete.setVisibility(View.GONE);
	        	m_layDOWN.setVisibility(View.VISIBLE);
	        }
	    });
	    
	    Button delete_no = (Button) findViewById(R.id.id_btn_delete_no);
	    delete_no.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	lay_delete.setVisibility(View.GONE);
	        	m_layDOWN.setVisibility(View.VISIBLE);
	        }
	    });
		
        mView_ADMobLayout = (LinearLayout) findViewById(R.id.id_ly_ads);
        mView_ADMobClose = (ImageButton) findViewById(R.id.id_btn_close_ad);

       	// The helper is always built; ads are only created below when not pro.
       	mMyAdMobClass = new myAdMobClass(this, mView_ADMobLayout, mView_ADMobClose);	        
	        
        // Opens the upgrade screen; -1 keeps the pager as it is on return.
        mView_ADMobClose.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
		        m_ShareIdx = -1;
	    		Intent i = new Intent(GalleryFileActivity.this, UpgradeActivity.class);
	          	startActivity(i);
	        }
	    });
	    
	    if(mMyAdMobClass != null && !m_isPro)
        {
	    	mMyAdMobClass.CreateAds();
	    	mMyAdMobClass.addToView();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);

        // This runs before onResume, so the value left in m_ShareIdx here decides whether onResume
        // reloads.
        if(requestCode == ACTIVITY_CODE_GALLERY)
		{
	        // With no data or no extras, nothing is reloaded on return.
	        m_ShareIdx = -1;
			
			if (data != null) 
		    {
				Bundle extras = data.getExtras();
				if(extras != null)
				{
					// With RESULT_OK the returned index stays in m_ShareIdx, so onResume reloads
					// the files and opens that page. Any other result jumps straight to the page
					// without reloading and clears the index.
					m_ShareIdx =  extras.getInt(GalleryFileActivity.IMG_IDX);
					if(resultCode == RESULT_OK)
					{
						
					}
					else
					{
						if(m_ShareIdx >= 0)
		        				mViewPager.setCurrentItem(m_ShareIdx);
	    	    		m_ShareIdx = -1;
					}
				}
			} 
		}

	}	
	@Override
	public void onResume() 
	{
    	// Reloads when onCreate, an action handler or onActivityResult left an index. Resetting to
    	// 0 afterwards means a later plain resume reloads and opens the first page.
    	if(m_ShareIdx >= 0)
		{
			SetAdapter(m_ShareIdx);
		}
		m_ShareIdx = 0;
    	m_isPro = MyApplication.Is_PRO_Version();
        
        // Once pro, the ads are torn down and the bottom bar is pinned to the parent's bottom
        // edge.
        if(mMyAdMobClass != null && m_isPro)
		{
        	RelativeLayout.LayoutParams params;
	        mMyAdMobClass.DestroyAds();
	        params = (RelativeLayout.LayoutParams) m_layDOWN.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			m_layDOWN.setLayoutParams(params);
		}
		
		super.onResume();
	}
	
    @Override
    protected void onDestroy() 
	{
 		super.onDestroy();
		// Releases the ad views whether or not ads were created.
		if (mMyAdMobClass != null)
			mMyAdMobClass.DestroyAds();
    }

	@Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Both orientations do the same thing: drop the current ads and, unless pro, create new
        // ones.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
        	if(mMyAdMobClass != null) mMyAdMobClass.DestroyAds();
        	if(mMyAdMobClass != null && !m_isPro)
        	{
        		mMyAdMobClass.CreateAds();
        	}
		}
		else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			if(mMyAdMobClass != null) mMyAdMobClass.DestroyAds();
        	if(mMyAdMobClass != null && !m_isPro)
        	{
        		mMyAdMobClass.CreateAds();
        	}
		}
    }
    
    
    
	/**
	 * Called for a tap on an image; toggles both toolbars together, using the upper bar's
	 * visibility as the state.
	 */
	public void onClick(int pos) 
	{
		if(m_layUP.getVisibility() == View.VISIBLE)
		{
			m_layUP.setVisibility(View.GONE);
			m_layDOWN.setVisibility(View.GONE);
		}
		else
		{
			m_layUP.setVisibility(View.VISIBLE);
			m_layDOWN.setVisibility(View.VISIBLE);
		}
	}
    
    /**
     * Each call starts its own load task on the shared thread pool executor rather than the serial
     * default one.
     */
    private void SetAdapter(int pos)
    {
    	asyncLoadFiles objAsyncLoadFiles = new asyncLoadFiles(pos);
		objAsyncLoadFiles.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
	
    /**
     * Runs on the background thread. A null listing leaves m_saFiles null and the count 0, while
     * m_saImageUrls keeps its old list. Otherwise the URL list is rebuilt with one absolute path
     * per file in listing order, so page i maps to m_saFiles[i].
     */
    private int getFiles()
    {
    	m_saFiles = util_files.getFilesFromFolder(m_folderRoot); 
    	if(m_saFiles != null)
    	{
    		m_iNumberOfFiles = m_saFiles.length;
        	m_saImageUrls = new ArrayList<String>();
        	for (int i = 0; i < m_saFiles.length; i++) 
        	{
	        	m_saImageUrls.add(m_saFiles[i].getAbsolutePath());
        	}
    	}
    	else
    	{
    		m_iNumberOfFiles = 0;
    	}
    	return m_iNumberOfFiles;
    }

	/**
	 * Position is shown 1-based over the total: index 2 of 10 files reads "3 - 10". The time is
	 * the file's last-modified time relative to now, at one-second resolution.
	 */
	private void SetImageData(int pos)
	{
    	m_iCurrentPostion = pos;
        long time = m_saFiles[m_iCurrentPostion].lastModified();
        CharSequence strTime = DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
        txtImagePos.setText(Integer.toString(m_iCurrentPostion+1) + " - " + Integer.toString(m_iNumberOfFiles));
        txtImageTime.setText(strTime);
	}

	protected ProgressDialog mProgress;
    /**
     * Shows at most one progress dialog; a call while one is showing keeps the first dialog and
     * its message.
     */
    private void showDialog(String msg) 
    {
        if (mProgress == null) 
        {
            mProgress = ProgressDialog.show(this, msg, msg, true);
        }
    }

    private void hideDialog() 
    {
        if (mProgress != null) 
        {
            mProgress.dismiss();
            // Clearing the reference lets the next load show a dialog again.
            mProgress = null;
        }
    }

    	
	/**
	 * Loads the file list off the UI thread and rebuilds the pager at mPos when done. AsyncTask
	 * runs onPreExecute and onPostExecute on the UI thread, so those can touch views directly.
	 */
	class asyncLoadFiles extends AsyncTask<String, String, String> 
	{
		int	mPos = 0;
		
		public 	asyncLoadFiles(int pos) 
		{ 
			mPos = pos; 
		}
    
    	protected void onPreExecute() 
    	{
    		if(m_saImageUrls != null)
    		{
    		}

    		showDialog("Loading Files");
			super.onPreExecute();
		}

		protected String doInBackground(String... args) 
		{
			getFiles();
			return "";
		}
		
		protected void onPostExecute(String sResult) 
		{
    		hideDialog();
        
        	// An empty or unreadable folder shows a message that ends the activity instead of
        	// building a pager.
        	if(m_iNumberOfFiles <= 0)
        	{
        		EmptyGalleryMsg();
        	}
        	else
        	{
        		// Clamps an out-of-range request, such as an index left over from before a delete,
        		// to the first page.
        		if(mPos >= m_iNumberOfFiles)
        		{
            		mPos = 0;
        			m_iCurrentPostion = 0;
        		}
        	
	            SetImageData(mPos);
	            // A fresh adapter per load. Its change listener keeps the caption and
	            // m_iCurrentPostion in step with swipes, which share and delete rely on.
	            pagerAdapter = new FilesPagerAdapter(GalleryFileActivity.this, m_saImageUrls);
	            pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
	                @Override
	                public void onItemChange(int currentPosition) {
	                    SetImageData(currentPosition);

	                }
	            });
	
	    		mViewPager.setAdapter(pagerAdapter);
	    		pagerAdapter.notifyDataSetChanged();
	    		// Called after the adapter is set, so the jump applies to the new data.
	    		mViewPager.setCurrentItem(mPos);
        	}
		}
	}
	
    /**
     * Shown when no files are found; both OK and the back key finish the activity, so the user
     * never stays on an empty pager.
     */
    private void EmptyGalleryMsg()
	{
		String sTitle = MyApplication.GetConstantString(R.string.GAL_MSG_NO_FILES_T);
		String sMessage = MyApplication.GetConstantString(R.string.GAL_MSG_NO_FILES_S);
	    final AlertDialog ad = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
	    .setIcon(null)
	    .setTitle(sTitle)
	    .setMessage(sMessage)
	    .setPositiveButton(MyApplication.GetConstantString(R.string.BTN_OK), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface arg0, int arg1)
	        {
	        	finish();
	        }
	    })
	    .show();
	    //This part is for back press stop in alertdialog
	    ad.setOnKeyListener(new DialogInterface.OnKeyListener() 
	    {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) 
            {
                if (keyCode == KeyEvent.KEYCODE_BACK) 
                {
                    ad.dismiss();
                    GalleryFileActivity.this.finish();
                    return true;
                }
                // Other keys fall through to the dialog's default handling.
                return false;   
            }
        });

	}
	
	/**
	 * Resolves the string through this activity's resources, unlike the
	 * MyApplication.GetConstantString calls elsewhere in the class.
	 */
	private String GetConstantString(int s)
    {
    	return getResources().getString(s);
    }

}
