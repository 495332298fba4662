package com.fenlavia.beachwallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery161128 extends AndromoActivity implements OnPhotoClickListener {

    // Global static variable of shareability of the photos
    private static boolean shareEnabled;

    // Global static variable of setting photo as wallpaper as per device support
    private static boolean wallpaperEnabled;

    // Reference to the parent resolver helper class that is static
    private static AndromoActivity.ParentNavigationHelper parentChecker;

    // Variable to cache the category id
    int categoryId = -1;


    // Static initializer
    static {
        // Fixed when the class loads. wallpaperEnabled depends on device support and is not
        // rechecked later.
        shareEnabled = true;
        wallpaperEnabled = !WallpaperSupport.isDisabled();
        parentChecker = new AndromoActivity.ParentNavigationHelper();
    }

    // Reference to the PhotoAdapter object.
    PhotoAdapter adapter;

    // Variable to store the permissionRequestCode declared in the context menu click event.
    int permissionRequestCode;

    // Variable to store the lastSelectedIndex position.
    private int lastSelectedIndex = -1;

    // Variable to store whether wallpaper set is pending.
    private boolean wallpaperSetPending;

    // Broadcast receiver to get notification on wallpaper change.
    private final BroadcastReceiver wallpaperChangedReceiver;

    // Variable to store the thumbnailSize.
    private int thumbnailSize;

    // Variable to store the columnCount.
    private int columnCount;

    // Variable to store the layoutManager.
    protected RecyclerView.LayoutManager layoutManager;

    // The RecyclerView component.
    protected RecyclerView recyclerView;

    // Variable to store the layoutType.
    private int layoutType;


    // Constructor.
    public Gallery161128() {
        super();
        this.wallpaperSetPending = false;
        this.wallpaperChangedReceiver = new WallpaperChangedReceiver();
        this.thumbnailSize = 0;
        this.columnCount = 0;
        // Layout type 1 selects the grid layout in onCreate. 0 and any other value give a vertical
        // list.
        this.layoutType = 1;
    }


    /**
     * Copy a photo asset to the appropriate Gallery directory and return its URI. Takes the photo index as input parameter.
     * @param photoIndex The photo index.
     */
    
    private Uri copyPhotoToGallery(int photoIndex, boolean setAsWallpaper) {
    	Uri copyUri = null;
    	String filePath = getPhotoAssetPath(photoIndex);
    	if (filePath != "") {
    		Uri fileUri = Uri.parse(filePath);
    		File copyFile = null;
    		if (fileUri != null) {
	    		String fileName = fileUri.getLastPathSegment();
				String fileExtension = fileName.substring(fileName.lastIndexOf("."));
	    		// Wallpaper copies are renamed "wallpaper" with the original extension, so
	    		// repeated sets produce wallpaper, wallpaper1, wallpaper2 and so on. Other copies
	    		// keep the asset's own file name.
	    		if (setAsWallpaper) {
	    			if (fileName == null || "".equals(fileName)) {
	    				fileName = "wallpaper";
	    				fileExtension = ".jpg";
	    			} else {
	    				fileExtension = fileName.substring(fileName.lastIndexOf("."));
	    				fileName = "wallpaper";
	    			}
	    		} else {
		    		if (fileName == null || "".equals(fileName)) {
		    			fileName = "image";
		    			fileExtension = ".jpg";
		    		}
	    		}
	
	    		File pictureDirectory;
	
				// getExternalStoragePublicDirectory exists only from API 8. Below that, the same
				// Pictures subfolder is built by hand under the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
		    		pictureDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wallpaper Alam");
		    	} else {
					pictureDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Wallpaper Alam");
		    	}
	    		if (!pictureDirectory.exists()) {
	    			pictureDirectory.mkdirs();
	    		}
	    		
	    		String absolutePath = pictureDirectory.getAbsolutePath();
	    		
	    		if (absolutePath != null) {
					absolutePath = uniqueFilePath(absolutePath, fileName, fileExtension);
				}
				if (absolutePath != null) {
					copyUri = Uri.parse(absolutePath);
					if (copyUri != null) {
						copyFile = new File(copyUri.getPath());
					}
				}
				if (copyFile != null) {
					try {
						// AssetManager.openFd works only for assets stored uncompressed in the
						// APK; otherwise it throws FileNotFoundException. On any IOException the
						// stack trace is printed, the failure is shown and copyUri is still
						// returned.
						copyAssetToFile(getResources().getAssets().openFd(filePath), copyFile);
						// Asks the media scanner to index the new file so it shows in gallery
						// apps.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copyUri));
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
    		}
    	}
    	return copyUri;
    }
    /**
     * Function to generate the unique photo file path.
     * @param directoryString The directory string.
     * @param fileName The file name.
     * @param extensionType The extension type.
     */
    
    private static String uniqueFilePath(String directoryString, String fileName, String extensionType) {
		File file;
		String outputFileName = fileName + extensionType;  

		// Counts up until a free name is found. With wallpaper and .jpg it tries wallpaper.jpg,
		// then wallpaper1.jpg, then wallpaper2.jpg. Existing files are never overwritten.
		for (int num = 1; (file = new File(directoryString, outputFileName)).exists(); num++) {  
	   		outputFileName = fileName + num + extensionType; 
		}

		return "file://" + directoryString + File.separator + outputFileName;     
	}
    
    /**
     * Function to copy the asset file to the file destination.
     * @param assetFileDescriptor The asset file descriptor.
     * @param fileDestination The file destination.
     */
    
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File fileDestination) throws IOException {
    	InputStream inputStream = null;
        OutputStream outputStream = null;
        
        try {
        	// Copies in 8 KB chunks until read returns -1 at end of stream.
        	byte[] buffer = new byte[8192];
        	inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(fileDestination));
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output flushes its remaining bytes to the file. Close failures
            // are rethrown to the caller.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Function to get one photo asset path.
     * @param photoIndex The photo index.
     */
    
    private String getPhotoAssetPath(int photoIndex) {
		String[] photoFileArray = getResources().getStringArray(R.array.Gallery161128_photo_files);
		String filePath = "";
		if (photoFileArray[photoIndex] != "") {
			// This asset folder prefix must match the cache key built in
			// PhotoAdapter.onBindViewHolder. photoIndex must be a valid index into the array.
			filePath = "Gallery161128/gallery_830973_698072_161128/" + photoFileArray[photoIndex];
		}
		return filePath;
    }
    
    
    /**
     * Function to set the selected photo as wallpaper.
     * @param itemID The selected item ID.
     */
    
    private void setAsWallpaper(int itemID) {
    	if (wallpaperEnabled) {
	    	// The chooser path needs API 9+ or chooser support. Older devices write the asset
	    	// straight to the WallpaperManager without copying it to storage.
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperChooser.isPreferred()) {
		    	if (wallpaperEnabled) {
		    		String filePath = getPhotoAssetPath(itemID);
		    		if (filePath != "") {
		    			// The copy is written to the public Pictures folder and registered with
		    			// the media store, so the receiving app can read it through a content URI.
		    			Uri copyUri = copyPhotoToGallery(itemID, wallpaperEnabled);
		    			
						File photoFile = new File(copyUri.getPath());
	                    String photoFileAbsolutePath = photoFile.getAbsolutePath();
	                    
	                    Uri contentUri = null;
		
				        ContentResolver cr = getContentResolver();
				        // An existing media store row for the copied file's path is reused.
				        // Otherwise a new row is inserted, as long as the file exists.
				        Cursor mediaCursor = cr.query(
				                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				                new String[] { MediaStore.MediaColumns._ID },
				                MediaStore.MediaColumns.DATA + "=? ",
				                new String[] { photoFileAbsolutePath }, null);
				
				        if (mediaCursor != null && mediaCursor.moveToFirst()) {
				            int id = mediaCursor.getInt(mediaCursor
				                    .getColumnIndex(MediaStore.MediaColumns._ID));
				            contentUri = Uri.withAppendedPath(
				                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				        } else {
				            if (photoFile.exists()) {
				                ContentValues values = new ContentValues();
				                values.put(MediaStore.Images.Media.DATA, photoFileAbsolutePath);
				
				                contentUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				            }
				        }
				        if (mediaCursor != null) {
				            mediaCursor.close();
				        }
				
				        if (contentUri != null) {
				            Intent innerIntent = new Intent(Intent.ACTION_ATTACH_DATA);
				            innerIntent.setDataAndType(contentUri, "image/*");
				            innerIntent.putExtra("mimeType", "image/*");
				            // Lets the app picked in the chooser read and write the image URI.
				            innerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				            
				            final Intent intent = Intent.createChooser(innerIntent, getString(R.string.set_as_chooser_title));
		    				// Needed because the chooser may be started outside the activity's
		    				// task.
		    				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				            
				            getActivityTitleForAnalytics();
		    				
				            try {
				            	startActivity(intent);
				            } catch (final ActivityNotFoundException e) {
				            	// No activity can handle the chooser, so set the data as wallpaper directly.
				            	if (WallpaperChooser.hasFallback()) {
				    				WallpaperChooser.showFallback(this);
				            	} else {
				            		try {
					    				if (filePath != "") {
		    								// The below code is for setting the image as wallpaper.
		    								try {
		    									// The flag is raised before setStream so that the
		    									// resulting WALLPAPER_CHANGED broadcast shows the
		    									// success toast. It is cleared on failure so that a
		    									// later change by another app shows no toast.
		    									wallpaperSetPending = true;
		    									InputStream ins = getResources().getAssets().open(filePath);
		    									try {
		    										WallpaperManager.getInstance(this).setStream(ins);
		    									} finally {
		    										ins.close();
		    									}
		    									getActivityTitleForAnalytics();
		    								} catch (final IOException e2) {
		    									wallpaperSetPending = false;
		    									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		    								}
		    							}
				            		} catch (NullPointerException e2) {
				            			; // Do nothing for NullPointerException
				            		}
				            	}
				            }
				        }
		    		}
		    	}
	    	} else {
	    		String filePath = getPhotoAssetPath(itemID);
		    	if (filePath != "") {
					// The below code is for setting the image as wallpaper.
					try {
						wallpaperSetPending = true;
						InputStream ins = getResources().getAssets().open(filePath);
						try {
							WallpaperManager.getInstance(this).setStream(ins);
						} finally {
							ins.close();
						}
		    			getActivityTitleForAnalytics();
					} catch (final IOException e) {
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
    }
    
    
    /**
     * Function to open one content photo in a new detail activity.
     * @param photoIndex The photo index.
     */
    @Override
    public final void onPhotoClick(int photoIndex) {
		try {
			// Create the Class object and start the Intent.
			final Class<?> cls = Class.forName("com.fenlavia.beachwallpaper.Gallery161128_Content");
			final Intent intent = new Intent(this, cls);
    		// Reuses an existing detail activity in the back stack instead of stacking a new one.
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", photoIndex);    			
			ActivityLauncher.launch(this, intent);
		} catch (final ClassNotFoundException e) {
		}
    }
    
    
    /**
     * Function to get the activity title for analytics.
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery161128_activity_title); 
    }
    
    
    /**
     * Function to get the activity type for analytics.
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }
    
    
    /**
     * Function to get whether to handle custom window color.
     */
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    
    
    /**
     * Function to get the parent class names.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes); 
    }
    
    
    /**
     * Function to determine whether this activity is a detail activity.
     * @return true if detail activity, false otherwise.
     */
    @Override
    protected boolean isDetailActivity() {
        return false;
    }
    
    
    /**
     * Function to check whether the parent is reachable.
     */
    @Override
    protected boolean isParentReachable() {
        return Gallery161128.parentChecker.isReachable(this, "material");
    }
    
    
    /** 
     * Function to get whether the toolbar is enabled. 
     * @return true if toolbar is enabled, false otherwise.
     */
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    
    
    /**
     * Function called when the back button is pressed. 
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    
    /** Function to handle the context menu items. 
     * @param item The menu item that was selected. 
     * @return boolean Return false to allow normal menu processing to proceed, true to consume it here.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
    	Intent intent;
    	int itemID = item.getItemId();
    	// The item id is the adapter position set in onCreateContextMenu, or
    	// RecyclerView.NO_POSITION. Group ids match the menu built there: 1 is wallpaper, 3 is
    	// share.
    	if (itemID != RecyclerView.NO_POSITION) {
	    	switch (item.getGroupId()) {
	    		case 1:
	    			if (wallpaperEnabled) {
	    				// Request code 2 must match the case handled in
	    				// onRequestPermissionsResult.
	    				permissionRequestCode = 2;
	    				// The permission result arrives later in onRequestPermissionsResult, so
	    				// the chosen position is kept here for that callback.
	    				selectedItemId = itemID;
	    				int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(this,
	    						Manifest.permission.WRITE_EXTERNAL_STORAGE);
	    				if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
	    					// With no rationale to show, the system dialog is requested directly.
	    					// Otherwise an explanation dialog is shown first.
	    					if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
	    							Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
	    						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
	    								permissionRequestCode);
	    					} else {
		    					String confirmationText = getString(R.string.file_save_permission_request);
		                        final DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
		                            public final void onClick(DialogInterface dialog, int which) {
		                                switch (which) {
		                                    // Any button other than the positive one closes the
		                                    // dialog without requesting permission.
		                                    case DialogInterface.BUTTON_POSITIVE:
		                                        break;
		                                    default:
		                                        return;
		                                }
		                                ActivityCompat.requestPermissions(Gallery161128.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
		                                		permissionRequestCode);
		                            }
		                        };
		                        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		                        builder.setMessage(confirmationText).setPositiveButton(android.R.string.ok, buttonListener).setNegativeButton(android.R.string.cancel, buttonListener).create().show();
					        }
	    					// The menu event is consumed while permission is pending. The
	    					// wallpaper is set only after a grant.
	    					return true;
	    				} else {
				        	setAsWallpaper(selectedItemId);
	    				}
	    			}
	    			break;
	    		case 2: 
	    			break;
	    		case 3: 
	    			if (shareEnabled) {
						if (shareEnabled) {
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("image/jpeg");
							String filePath = getPhotoAssetPath(itemID);
							if (filePath != "") {
								// Shares through the app's asset content provider by appending the
								// asset path. The MIME type is always image/jpeg whatever the
								// extension.
								intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.fenlavia.beachwallpaper.provider.FileAssetProvider/" + filePath));
								intent = Intent.createChooser(intent, getResources().getString(R.string.share_using));
							} else {
								intent = null;
							}
						} else {
							intent = null;
						}
						
						if (intent != null) {
				    		startActivity(intent);
				    		return true;
						} 
	    			}
	    			break;
	    		default:
	    			return super.onContextItemSelected(item);
	    	}
	    	// Groups 1, 2 and 3 are always reported as handled, even when the feature is off or
	    	// nothing was started.
	    	return true;
    	} else {
    		return super.onContextItemSelected(item);
    	}
    }
    
    
    /**
     * Function called when the activity is starting.
     * @param savedInstanceState The saved instance state data.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered in onCreate and unregistered in onDestroy. The two must stay paired, or
        // unregisterReceiver throws IllegalArgumentException.
        registerReceiver(this.wallpaperChangedReceiver, intentFilter);
        
		// The category id is read once per activity instance.
		if (categoryId == -1) {
			categoryId = PrefsHelper.readCategoryId(this);
		}
        
        setToolbarTitle(R.string.Gallery161128_activity_title);

        // Initialize the RecyclerView.
        recyclerView = this.findViewById(R.id.recycler);
        if (recyclerView != null) {
			// Calculating the best image size for the screen.
			final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int displayWidth = display.getWidth();
			int displayHeight = display.getHeight();

			// Thumbnail and column sizing. Start from a third of the shorter screen side, then
			// round the column count up so the thumbnails fill the width exactly. Example: a
			// 1000x1800 display gives min(333, 600) = 333, and 1000 / 333.0 ≈ 3.003. The integer
			// count is 3, which is below 3.003, so it becomes 4 and the size becomes 1000 / 4 =
			// 250. A 1080x1920 display divides evenly: 360 px, 3 columns.
			thumbnailSize = Math.min(displayWidth / 3, displayHeight / 3);
			double fractionalColumnCount = (double) displayWidth / thumbnailSize;
			columnCount = displayWidth / thumbnailSize;
			if (columnCount < fractionalColumnCount) {
				columnCount++;
			}
			thumbnailSize = displayWidth / columnCount;

        	// Item changes do not resize the RecyclerView, which lets it skip relayout.
        	recyclerView.setHasFixedSize(true);
            switch(layoutType) {
            	case 0:
            		layoutManager = new LinearLayoutManager(this);
            		break;
            	case 1:
            		layoutManager = new GridLayoutManager(this, columnCount);
            		break;
            	default:
            		layoutManager = new LinearLayoutManager(this);
            }
            
            recyclerView.setLayoutManager(layoutManager);
            
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            
            if (layoutType == 1) {
            	// Spacing applies only to the grid layout.
            	recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            
            recyclerView.setAdapter(adapter);
            
        }
        
		// Load ads for content pages.
		AdBannerLoader.load(this, findViewById(R.id.contentAdLayout));
    }
    
    
    /**
     * Function to set the option menu.
     * @param menu The menu object.
     * @return boolean Return false to allow normal menu processing to proceed, true to consume it here.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
    	return super.onCreateOptionsMenu(menu);
    }
    
    
    /**
     * Function called for the delayed ad load.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        
		// Load ads for content pages.
		AdBannerLoader.load(this, findViewById(R.id.contentAdLayout));
    }
    
    /**
     * The receiver must be unregistered here, matching the registration in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperChangedReceiver);
    }
    
    
    /** 
     * Function to handle the options actions on clicking of all of the options items. 
     * @param item The menu item that was selected. 
     * @return boolean Return false to allow normal menu processing to proceed, true to consume it here.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
    	switch(item.getItemId()) {
    		default:
    			return super.onOptionsItemSelected(item);
    	}
    }
    
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Callback for the result from requesting permissions.
	 *
	 * @param requestCode  The request code of the permission request.
	 * @param permissions  The requested permissions.
	 * @param grantResults The grant results for the corresponding permissions which is either
	 *                     {@link PackageManager#PERMISSION_GRANTED} or {@link PackageManager#PERMISSION_DENIED}.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch(requestCode) {
			case 2:
				// Received permission result for setting wallpaper.
				// Check if the only required permission has been granted
    			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
		        	setAsWallpaper(selectedItemId);
    			}
    			break;
    		default:
    			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}
	
	
	/** 
	 * The broadcast receiver for the wallpaper changed action. 
	 */
	private final class WallpaperChangedReceiver extends BroadcastReceiver {
		
		/** 
		 * Default constructor.
	     */
		private WallpaperChangedReceiver() {
			super();
		}
		
		@Override
		public final void onReceive(Context context, Intent intent) {
			// A toast appears only for a change this activity started, and it appears once per
			// change.
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
		
	} // End of class WallpaperChangedReceiver.
	

    /**
     * Adapter for grid entries of photos in the index.
     * 
     * @see android.support.v7.widget.RecyclerView.Adapter
     */
	public static final class PhotoAdapter extends RecyclerView.Adapter {

    	/** 
         * The reference to the bitmap cache object. 
         */
        private BitmapCache bitmapCache;

        /** 
         * THe int value variable to store the photoFilesArrayId.
         */
        int photoFilesArrayId;

        /** 
         * Object variable for storing the resources.
         */
        Resources resources;
    	
        /**
         * The thumbnail size.
         */
        private int thumbnailSize;

        /**
         * Array for storing the photoFiles.
         */
        String[] photoFiles;

        /** 
         * The layout inflater object.
         */
        private final LayoutInflater inflater;
        
        /** 
         * The on photo click listener object.
         */
        private OnPhotoClickListener clickListener;
        

        /**
         * Constructor for this class.
         * @param context The context passed from outer class.
         * @param thumbnailSize The thumbnailSize passed from outer class.
         * @param onPhotoClickListener The listener for photo clicks.
         */
        public PhotoAdapter(final Context context, int thumbnailSize, final OnPhotoClickListener onPhotoClickListener) {
        	this.bitmapCache = null;
        	// Thumbnails come from Gallery161128_photo_index_files, while getPhotoAssetPath reads
        	// Gallery161128_photo_files. The adapter position is used as the index into both, so
        	// the two arrays must list the photos in the same order.
        	this.photoFilesArrayId = R.array.Gallery161128_photo_index_files;
            this.inflater = LayoutInflater.from(context);
            this.bitmapCache = BitmapCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(this.photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = onPhotoClickListener;
        }

    	
    	/**
         * Obtain the content count. 
         * @return Content count. 
         */
        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }
        
        /**
         * Bind the data to the view holder (grid entries in this case).
         * @param holder The view holder (grid entry).
         * @param position The position of the view holder.
         */
		@Override
		public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
			final GridEntryHolder entry = (GridEntryHolder) holder;
			if (entry != null) {
				if (entry.thumbnail != null) {
					final String key = "Gallery161128/gallery_830973_698072_161128/" + this.photoFiles[position];
					final ThumbnailLoadCallback callback = new ThumbnailLoadCallback(entry.thumbnail, key);
					// The key stays on the view as its tag while a load may be pending. It is
					// cleared when the cache returns the bitmap right away.
					entry.thumbnail.setTag(key);
					final BitmapDrawable cachedBitmapDrawable = this.bitmapCache.getDrawable(key, callback);
					if (cachedBitmapDrawable != null) {
						entry.thumbnail.setImageDrawable(cachedBitmapDrawable);
						entry.thumbnail.setTag(null); // Clear the tag as bitmap is already set.
					}
				}
			}
		}
        
		
		/**
         * Inflate the row layout and cache references into ViewHolder.
         * @param parent The parent ViewGroup.
         * @param viewType The view type. Not used.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new GridEntryHolder(view, this.thumbnailSize, this.clickListener);
        }
        
        
        /**
         * View holder for one grid entry of the photo index.
         * 
         * @see android.view.View.OnClickListener
         * @see android.view.View.OnCreateContextMenuListener
         */
        public static final class GridEntryHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            
            /**
             * The thumbnail image view object.
             */
        	ImageView thumbnail = null;
        	
        	/** 
             * The on photo click listener object.
             */
            private OnPhotoClickListener clickListener;
            
            /** 
             * Constructor for this class.
             * 
             * @param view The view to be inflated.
             * @param thumbnailSize The size of the thumbnail.
             * @param onPhotoClickListener The listener for photo clicks.
             */
            public GridEntryHolder(final View view, int thumbnailSize, final OnPhotoClickListener onPhotoClickListener) {
                super(view);
                clickListener = onPhotoClickListener;
                view.setOnClickListener(this);
				// A context menu is attached only when at least one of its actions is enabled.
				if (wallpaperEnabled || shareEnabled) {
	                view.setOnCreateContextMenuListener(this);
				}
				thumbnail = view.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Square thumbnails, sized to the computed column width.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
            }

            /** 
             * Callback for the click event. 
             * @param v The view that was clicked. 
             */
            @Override
            public final void onClick(final View v) {
        		if (clickListener != null) {
        			final int clickedPosition = getAdapterPosition();
        			clickListener.onPhotoClick(clickedPosition);	
        		}
            }

            /** 
             * Callback for creating the context menu. 
             * @param contextMenu The context menu being built. 
             * @param contextMenuView The view that was clicked. 
             * @param menuInfo The menu info. 
             */
            @Override
        	public final void onCreateContextMenu(final ContextMenu contextMenu, final View contextMenuView, final ContextMenu.ContextMenuInfo menuInfo) {
            	final int clickedPosition = getAdapterPosition();
				contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					// The item id carries the adapter position; the group id selects the action in
					// onContextItemSelected.
					contextMenu.add(1, clickedPosition, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					contextMenu.add(3, clickedPosition, 0, R.string.photo_context_menu_share);
				}
            }
            
        } // End of class GridEntryHolder.
            
	} // End of class PhotoAdapter.

	private int selectedItemId;
}
