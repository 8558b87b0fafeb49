/*
 * Shows the image files of the app's input folder in a three-column grid and lets the user pick
 * one, or long-press into multi-select to share or delete several. Files are reloaded in the
 * background on every resume. getGalleryPhotos builds a fresh list, and each task's onPostExecute
 * copies it into m_current_griditems, the list the adapter shows, then resets selection.
 * SetSelectionState switches between normal and multi-select mode and keeps the selection count,
 * title, menu, bottom bars and ad bar in step. The result sent back to the caller carries an
 * "img-idx" extra and is RESULT_OK only after a delete.
 */
package com.elnoro.Gallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnoro.classes.UpgradeActivity;
import com.elnoro.classes.myAdMobClass;
import com.elnoro.screenshot.MyApplication;
import com.elnoro.screenshot.R;
import com.elnoro.utils.util_files;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends Activity {

	Gallery_items_adapter m_ItemsAdapter;
	
	private LinearLayout mView_ADMobLayout;
	private ImageButton mView_ADMobClose;
	private myAdMobClass mMyAdMobClass = null;
	
	private GridView m_view_Gallery;
	/**
	 * Backing list of the grid adapter. It is cleared and refilled in place, so the adapter keeps
	 * the same list reference.
	 */
	List<Gallery_Item_class> m_current_griditems = new ArrayList<Gallery_Item_class>();
	/**
	 * Result of the latest folder scan, copied into the shown list by onPostExecute.
	 */
	private List<Gallery_Item_class> m_loaded_griditems = new ArrayList<Gallery_Item_class>();
	private LinearLayout m_lay_delete;
	
	private Boolean m_isMultiSelect = false;
	
	protected ProgressDialog mProgress;
	
	private LinearLayout m_layDOWN;
	
	private Menu m_Menu = null;
	
	public static final int ACTIVITY_CODE_SHARE = 30;
	
	private boolean m_isPro = false; 
	
	/**
	 * Number of checked items, changed by each multi-select tap and reset to zero on each scan and
	 * on leaving multi-select.
	 */
	private int m_iNumOfSelectedItems = 0;
	/**
	 * File count from the last scan, shown in the title. It keeps its old value if the folder
	 * listing returns null.
	 */
	private int m_NumOfFiles = 0;
	
	protected MyApplication app;
	
	/**
	 * Set once a delete is confirmed, which turns the returned result into RESULT_OK so the caller
	 * knows the files changed.
	 */
	private Boolean m_IsDataChanged = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		m_isPro = MyApplication.Is_PRO_Version();
		
		setContentView(R.layout.activity_gallery);
				
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setTitle(GetConstantString(R.string.GAL_GALLERY));
		
		m_lay_delete = (LinearLayout)findViewById(R.id.id_ly_delete);
		
		m_layDOWN = (LinearLayout)findViewById(R.id.id_ly_down);
		m_layDOWN.setVisibility(View.GONE);
		
		m_ItemsAdapter = new Gallery_items_adapter(this,R.layout.item_select_grid_item,m_current_griditems);
	
		m_view_Gallery = (GridView)findViewById(R.id.id_select_items_grid);
		m_view_Gallery.setAdapter(m_ItemsAdapter);
		m_view_Gallery.setNumColumns(3);
		
		m_view_Gallery.setLongClickable(true);
		m_view_Gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					
				// In normal mode a tap ends the activity and returns the tapped position as
				// "img-idx".
				if(m_isMultiSelect==false){
					
					Intent intent = new Intent();
					intent.putExtra("img-idx", position);
					
					if(m_IsDataChanged==true)
						setResult(Activity.RESULT_OK,intent);
					else
						setResult(Activity.RESULT_CANCELED,intent);
					
					finish();
				}
				else
				{					
					// In multi-select mode a tap toggles the item and adjusts the count. For
					// example, with 2 selected, checking a third gives 3 and the title "[ 3 ]".
					// Unchecking the last one leaves 0 and exits multi-select.
					m_current_griditems.get(position).setChecked();
					Boolean	isChecked = m_current_griditems.get(position).isChecked();
					
					if(isChecked) m_iNumOfSelectedItems++;
					else m_iNumOfSelectedItems--;
					
					if(m_iNumOfSelectedItems>0)
					{ 
						// While items are selected, the share/delete bar replaces the ad bar.
						m_layDOWN.setVisibility(View.VISIBLE);
						
						mView_ADMobLayout.setVisibility(View.GONE);
						mView_ADMobClose.setVisibility(View.GONE);
						
						SetSelectionOnBar();
						m_ItemsAdapter.notifyDataSetChanged();
					}
					else 
						SetSelectionState(false);
					
					// A negative id marks the click that the long-press listener sends when it
					// first enters multi-select.
					if(id < 0){
						m_ItemsAdapter.setSelectedItem(position);
						m_view_Gallery.setSelection(position);
					}
				}
				// Every tap hides the delete confirmation bar.
				m_lay_delete.setVisibility(View.GONE);
			}
		});
	
		m_view_Gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		    @Override
		    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		        
		    	// The first long press enters multi-select and then checks the pressed item
		    	// through a click with id -1. Later long presses just toggle the item like a tap.
		    	if(!m_isMultiSelect){
		    		m_isMultiSelect = true;
		    		SetSelectionState(true);
		    		m_view_Gallery.performItemClick( m_view_Gallery.getChildAt(position), position, -1L);
		    	}else
		    		m_view_Gallery.performItemClick( m_view_Gallery.getChildAt(position), position, 0L);
		    	
		        return true;  
		    }
		});
		// share	
		ImageView shareButton = (ImageView)findViewById(R.id.id_btn_share);
		shareButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ArrayList<Uri> imageUris = new ArrayList<Uri>() ;
						// Collects a file URI for each checked item.
						for (int i = 0; i < m_current_griditems.size(); i++) {
							if( m_current_griditems.get(i).isChecked() )
								imageUris.add(Uri.fromFile(new File( m_current_griditems.get(i).getUrl())));
						}
						// Two or more URIs go out as one ACTION_SEND_MULTIPLE; otherwise
						// ACTION_SEND carries the first URI.
						if(imageUris.size()>1)
						{
							Intent share = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
							share.setType("image/*");
							share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
							
							startActivityForResult(Intent. createChooser(share, ""), ACTIVITY_CODE_SHARE);
						}
						else
						{
							Intent share = new Intent(android.content.Intent.ACTION_SEND);
							share.setType("image/*");
							share.putExtra(Intent.EXTRA_STREAM, imageUris.get(0) );
							
							startActivityForResult(Intent. createChooser(share, ""), ACTIVITY_CODE_SHARE);
						}
						
						
						
					}
		});					
					
		
		// delete
		
		final Button delete_ok = (Button)findViewById(R.id.id_btn_delete_ok);
		delete_ok.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
			
						// Set before the task runs, so the result reports a change even if
						// deleting a file returns false.
						m_IsDataChanged = true;
						new asyncDeleteFiles().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						
					}
		});
		
		Button delete_no = (Button)findViewById(R.id.id_btn_delete_no);
		delete_no.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Cancel goes back to the share/delete bar and keeps the selection.
						m_lay_delete.setVisibility(View.GONE);
						m_layDOWN.setVisibility(View.VISIBLE);
					}
		});
		
		
		ImageView delete = (ImageView)findViewById(R.id.id_btn_delete);
		delete.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {			
						// The delete icon swaps the share/delete bar for the confirm bar. Deletion
						// starts only from the OK button.
						delete_ok.setVisibility(View.VISIBLE);
						m_layDOWN.setVisibility(View.GONE);
						m_lay_delete.setVisibility(View.VISIBLE);
					}
		});					
		
		// AD Mob
				
	
		mView_ADMobLayout = (LinearLayout) findViewById(R.id.id_ly_ads);
		mView_ADMobClose = (ImageButton)findViewById(R.id.id_btn_close_ad);
	
				
				mMyAdMobClass = new myAdMobClass(this, mView_ADMobLayout,mView_ADMobClose);
				
				
				mView_ADMobClose.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						// The ad close button opens the upgrade screen rather than just hiding the
						// ad.
						Intent i = new Intent(GalleryActivity.this, UpgradeActivity.class);
						startActivity(i);
					}

				});

				// Pro users never see the ad bar. For others, ads are created and attached here.
				if (m_isPro) {
					mView_ADMobLayout.setVisibility(View.GONE);
					mView_ADMobClose.setVisibility(View.GONE);
					
				} else if (mMyAdMobClass!=null && !m_isPro) {
					mMyAdMobClass.CreateAds();
					mMyAdMobClass.addToView();
				}
		
		
		
	}
	
	@Override
    public void onPause() {
        super.onPause();
        
		
	}

    @Override
    public void onResume() {
        super.onResume();
        
        // Pro status is read again on each resume, so an upgrade made elsewhere removes ads. Files
        // are also reloaded every time, which clears any selection.
        m_isPro = MyApplication.Is_PRO_Version();
		
		if (mMyAdMobClass!=null && m_isPro) {
			
			mMyAdMobClass.DestroyAds();
		}

        LoadFiles();
    }

	
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	if (mMyAdMobClass!=null) {
			
			mMyAdMobClass.DestroyAds();
		}
    	
    	m_current_griditems.clear();
    	m_ItemsAdapter.clear();
    	
    	System.gc();
	 }
    
    
    ////////////////////////////////////////////////////
    // On Key Down
    ///////////////////////////////////////////////////
    public boolean onKeyDown(int keyCode, KeyEvent event)  
    {  
    	
       boolean bRet = false;
       
       if ((keyCode == KeyEvent.KEYCODE_BACK))
       { 

    	   // Back first leaves multi-select; only a press outside multi-select reaches the default
    	   // handling.
    	   if(m_isMultiSelect)
    	   {
    		   SetSelectionState(false);
    		   bRet = true;
    	   }
       }

       if (bRet )
       {  
    	   
       }
       else
       {
           bRet = super.onKeyDown(keyCode, event);
       }
       
       return bRet;

    }
	
    ////////////////////////////////////////////////////
    // creates options menu
    ///////////////////////////////////////////////////
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.clear();

		// The menu depends on the mode. SetSelectionState calls invalidateOptionsMenu, so this
		// runs again after each switch.
		if(m_isMultiSelect)
			getMenuInflater().inflate(R.menu.gallery_action_bar_menu_multi, menu);
		else
			getMenuInflater().inflate(R.menu.action_bar_menu_general, menu);
		
		// Kept so SetSelectionOnBar can tell whether the menu has been built yet.
		m_Menu = menu;
		
		return true;
	}
	
   ////////////////////////////////////////////////////
    // Action Bar handler
////////////////////////////////////////////////////
@Override
public boolean onOptionsItemSelected(MenuItem item) {
    
	switch (item.getItemId()) {
    	
	case android.R.id.home:
	break;
	// The multi-select OK action leaves multi-select and clears all checks.
	case R.id.select_action_ok: SetSelectionState(false);
	break; 	
	case R.id.action_close:
		
		Intent intent = new Intent();
		
		// Closing after a delete returns RESULT_OK with index 0; otherwise it returns
		// RESULT_CANCELED with -1.
		if(m_IsDataChanged==true)
		{
			
			intent.putExtra("img-idx", 0);
			setResult(Activity.RESULT_OK,intent);
		}
		else
		{
			intent.putExtra("img-idx", -1);
			setResult(Activity.RESULT_CANCELED,intent);
		}
		
		finish();
	break; 

	default:  return super.onOptionsItemSelected(item);
	}
	
	return true;
 }

    private void LoadFiles() {
		
		 // Runs the task on the shared thread pool rather than the default serial executor, so
		 // load and delete tasks may overlap.
		 new asyncLoadFiles().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); 
	 }
		
	 /**
	  * Called from background threads; it builds a new list, which onPostExecute copies into the
	  * list that the adapter reads on the UI thread.
	  */
	 private void getGalleryPhotos() {
		
		 // Reset because every item in the new list starts unchecked.
		 m_iNumOfSelectedItems= 0;
		 List<Gallery_Item_class> griditems = new ArrayList<Gallery_Item_class>();
		 
		 File  folderRoot = util_files.GetFolderInput();
		 
		File[] files = util_files.getFilesFromFolder(folderRoot);

		
			if (files != null) {
				m_NumOfFiles = files.length;
				for(int i=0; i<files.length; i++) {
					// Each file becomes one unchecked item whose url and id are both its absolute
					// path.
					Gallery_Item_class current_item = new Gallery_Item_class();
					current_item.setUrl(files[i].getAbsolutePath());
					current_item.setId(files[i].getAbsolutePath());
					current_item.setChecked(false);
					griditems.add(current_item);
			    }
			}
			m_loaded_griditems = griditems;
		 
	 }
	 
	 private void SetSelectionOnBar(){
		 
		 // The title changes only after onCreateOptionsMenu has run and at least one item is
		 // checked.
		 if(m_Menu!=null)
		 {
			 if(m_iNumOfSelectedItems>0)
					 getActionBar().setTitle("[ "+Integer.toString(m_iNumOfSelectedItems)+" ]");
		 }
		 
	 }
	 
	 private void SetSelectionState(Boolean isMultiSelect) {
		 
		 	m_isMultiSelect = isMultiSelect;
		 
			// Leaving multi-select clears every check and restores the gallery title with the file
			// count. For example, 12 files gives the title string followed by " (12)".
			if(m_isMultiSelect==false) {
		    	 
		    	 m_iNumOfSelectedItems = 0;
		    	 for (int i = 0; i < m_current_griditems.size(); i++) {
		    		 m_current_griditems.get(i).setChecked(false);
					}
		    	 
		    	 
		    	 m_ItemsAdapter.notifyDataSetInvalidated();
		    	 invalidateOptionsMenu();
		    	 getActionBar().setDisplayShowHomeEnabled(false);
		    	 getActionBar().setTitle(GetConstantString(R.string.GAL_GALLERY)+ " ("+Integer.toString(m_NumOfFiles)+")");
		    	 m_layDOWN.setVisibility(View.GONE);
		    	 m_lay_delete.setVisibility(View.GONE);
		    	 
		    		// The ad bar returns only for non-pro users whose ad has loaded.
		    		if (!m_isPro && mMyAdMobClass!=null && mMyAdMobClass.isLoaded()) {
		    		mView_ADMobLayout.setVisibility(View.VISIBLE);
		    		mView_ADMobClose.setVisibility(View.VISIBLE);
		    	}
		    }
		    else{
		    	
		    	// Entering multi-select rebuilds the menu into its multi-select form and shows the
		    	// count, once there is one.
		    	getActionBar().setDisplayShowHomeEnabled(false);
		    	 invalidateOptionsMenu();
		    	 SetSelectionOnBar();
		    	 
		    }
			
			
	 }
	 
	 /**
	  * Deletes each checked file off the UI thread and passes each deleted path to
	  * util_files.scanFile. It then rescans the folder. onPostExecute shows the new list and
	  * leaves multi-select, with a progress dialog covering the run.
	  */
	 class asyncDeleteFiles extends AsyncTask<String, String, String> {

			protected void onPreExecute() {
				showDialog("");
				super.onPreExecute();
			}

				protected String doInBackground(String... args) {
					
					for (int i = 0; i < m_current_griditems.size(); i++) {
						if( m_current_griditems.get(i).isChecked() )
						{
							File f = new File(m_current_griditems.get(i).getUrl());
							f.delete();
							util_files.scanFile(GalleryActivity.this, f.getAbsolutePath(), true);
						}
					}
					getGalleryPhotos();
					return "";  
				}

				protected void onPostExecute(String sResult) {

					hideDialog();
					m_lay_delete.setVisibility(View.GONE);
					m_layDOWN.setVisibility(View.VISIBLE);
					
					m_current_griditems.clear();
					m_current_griditems.addAll(m_loaded_griditems);
					// Invalidating makes the grid rebuild from the refilled list.
					m_ItemsAdapter.notifyDataSetInvalidated();
					SetSelectionState(false);
				}
		}
	 
	 /**
	  * Rescans the folder off the UI thread, then shows the new list and leaves multi-select.
	  */
	 class asyncLoadFiles extends AsyncTask<String, String, String> {

			protected void onPreExecute() {

				super.onPreExecute();
			}

				protected String doInBackground(String... args) {
				
					getGalleryPhotos();
					return "";  
				}

				protected void onPostExecute(String sResult) {

					m_current_griditems.clear();
					m_current_griditems.addAll(m_loaded_griditems);
					m_ItemsAdapter.notifyDataSetInvalidated();
					SetSelectionState(false);
				}
		}
	 
	 // progress dialog
		
		private void showDialog(String msg) {
			// Only one dialog exists at a time; calling again while one is showing does nothing.
			if (mProgress == null) {
				mProgress = ProgressDialog.show(this, msg, msg, true);
		
			}
					
		}
		
		private void hideDialog() {
			
			if (mProgress != null) {
				mProgress.dismiss();
				// Clearing the reference lets the next showDialog create a fresh dialog.
				mProgress = null;
		
			}				
		}
		

		///////////////////////////////////////
		// string id to string
		//////////////////////////////////////
		private String GetConstantString(int s)
		{
		    return getResources().getString(s);
		}
}
