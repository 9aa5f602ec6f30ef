/*
 * Lets the user pick up to 20 device images and returns the chosen paths. It starts from the
 * "dataList" extra and shows those paths as thumbnails in a horizontal strip. loadImages queries
 * MediaStore in the background and groups paths by year-month for AlbumAdapter. Toggles in the
 * adapter call onChildChecked, and that callback and deselectPath keep selectedPaths,
 * selectedViews and the strip in step. Confirm and done return the list with RESULT_OK; cancel and
 * back return RESULT_CANCELED.
 */
package com.draroren.xqjyp.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.adapter.AlbumAdapter;
import com.draroren.xqjyp.exception.ResponseException;
import com.draroren.xqjyp.util.DateUtils;
import com.draroren.xqjyp.util.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class AlbumActivity extends BaseActivity {

	private ResponseException error;
	private TextView doneButton;
	private TextView titleView;
	private Context activityContext;
	/**
	 * This same list object is passed to AlbumAdapter and put in the result bundle.
	 */
	private ArrayList<String> selectedPaths;
	
	private ArrayList<String> allPaths = new ArrayList<String>();
	private ListView listView;
	private AlbumAdapter adapter;

	private LinearLayout selectedLayout;
	private HorizontalScrollView scrollView;

	private TextView confirmButton;
	private TextView cancelButton;

	/**
	 * Maps each selected path to its thumbnail in the strip; a path with no entry is treated as
	 * not shown, so deselectPath ignores it.
	 */
	private HashMap<String, ImageView> selectedViews = new HashMap<String, ImageView>();

	private Cursor cursor;

	private int dataColumnIndex;
	String[] idColumns = { BaseColumns._ID };

	/**
	 * Groups gallery paths under a "yyyy-MM" key built from each file's last-modified time;
	 * AlbumAdapter is built from this map.
	 */
	private HashMap<String, ArrayList<String>> pathsByDate = new HashMap<String, ArrayList<String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_layout);
		activityContext = this;
		selectedPaths = getIntent().getStringArrayListExtra("dataList");
		
		// An absent extra becomes an empty list so that later adds and the count label work.
		if(selectedPaths == null){
			selectedPaths = new ArrayList<String>();
		}
		
		initViews();
		bindClickListeners();
	}
	
	private void initViews() {
		cancelButton = (TextView) findViewById(R.id.tv_back);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setCompoundDrawables(null, null, null, null);
		cancelButton.setText(R.string.cancel);
		doneButton = (TextView) findViewById(R.id.tv_right);
		titleView = (TextView) findViewById(R.id.tv_title);
		// The query starts before listView is assigned; this still works because onPostExecute
		// runs on the UI thread only after onCreate has returned.
		loadImages();
		
		selectedLayout = (LinearLayout) findViewById(R.id.selected_image_layout);
		confirmButton = (TextView) findViewById(R.id.send);
		scrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
		
		
		listView = (ListView) findViewById(R.id.lv_ablum);
		showSelectedImages();
	}

	private void showSelectedImages() {
		if (selectedPaths != null) {
			// Each preselected path gets a thumbnail that removes it from the selection when
			// tapped.
			for (final String path : selectedPaths) {
				final ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.choose_imageview,
						selectedLayout, false);
				selectedLayout.addView(imageView);
				selectedViews.put(path, imageView);
				try {
					ImageLoader.getInstance(this).displayImage(imageView, path, R.drawable.camera_default, 100, 100);
				} catch (IOException e) {
					error = new ResponseException(e);
					showToast(error.getMessage());
				}

				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						deselectPath(path);
					}
				});
			}

			String addedPhotos = getResources().getString(R.string.have_added_photos);
			addedPhotos=String.format(addedPhotos, selectedPaths.size()+"");
			// The button label shows the current count, for example the confirm text followed by
			// "(3)" when three paths are selected.
			confirmButton.setText(getResources().getString(R.string.confirm)+"("+selectedPaths.size()+")");
		}
	}

	private void bindClickListeners() {
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("dataList", selectedPaths);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("dataList", selectedPaths);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
	}

	
	/**
	 * Returns true only when the path had a thumbnail. It removes the view, the map entry and the
	 * first matching path, then refreshes the count label.
	 */
	private boolean deselectPath(String path) {
		boolean success = false;
		if (selectedViews.containsKey(path)) {
			selectedLayout.removeView(selectedViews.get(path));
			selectedViews.remove(path);

			removePath(selectedPaths, path);
			
			String addedPhotos = getResources().getString(R.string.have_added_photos);
			addedPhotos=String.format(addedPhotos, selectedPaths.size()+"");
			confirmButton.setText(getResources().getString(R.string.confirm)+"("+selectedPaths.size()+")");
			success = true;
		}
		return success;
	}
	
	
	/**
	 * Removes only the first equal entry, so any duplicate path stays in the list.
	 */
	private void removePath(ArrayList<String> paths, String path ){
		for (int i = 0; i < paths.size(); i++) {
			if (paths.get(i).equals(path)) {
				paths.remove(i);
				break;
			}
		}
	}

	private void loadImages() {
		new AsyncTask<Void, Integer, ArrayList<String>>() {

			@Override
			protected void onPreExecute() {
				showProgressDialog(activityContext, R.string.progressing);
			}

			@Override
			protected ArrayList<String> doInBackground(Void... params) {
				ArrayList<String> tmpList = new ArrayList<String>();
				String[] projections = { MediaStore.Images.Media.DATA };
				// Asks only for the file path column of external images.
				cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projections, null, null, null);
				if (cursor != null) {
					dataColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					while (cursor.moveToNext()) {
						String imagePath = cursor.getString(dataColumnIndex);
						// Skips null paths and any path containing "kinderapp".
						if(imagePath != null && !imagePath.contains("kinderapp")){
							File file = new File(imagePath);
							
							String picDate = DateUtils.format(file.lastModified(), "yyyy-MM");
							if (pathsByDate.containsKey(picDate)) {
								pathsByDate.get(picDate).add(imagePath);
							} else {
								ArrayList<String> picList = new ArrayList<String>();
								picList.add(imagePath);
								pathsByDate.put(picDate, picList);
							}
							tmpList.add(imagePath);
						}
					}
				}

				return tmpList;
			}

			@Override
			protected void onPostExecute(ArrayList<String> tmpList) {
				
				dismissProgressDialog();
				// Nothing is bound if the activity is already finishing.
				if(activityContext == null || isFinishing()){
					return;
				}
				
				if(tmpList.size() == 0){
					showToast(R.string.no_pic_album);
				}
				
				allPaths.clear();
				allPaths.addAll(tmpList);

				if (adapter == null) {
					adapter = new AlbumAdapter(AlbumActivity.this, pathsByDate, selectedPaths);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}

				adapter.setChildCheckListener(new AlbumAdapter.ChildCheckListener() {

					@Override
					public void onChildChecked(final ToggleButton toggleButton, int childPosition, int parentPositon, final String path,
							boolean isChecked) {
						// When 20 paths are already selected, every toggle is forced off and its
						// path is deselected. Unchecking one of the 20 removes it quietly, while
						// checking a new one is refused with the limit toast, because deselectPath
						// returns false for it.
						if (selectedPaths.size() >= 20 ) {
							toggleButton.setChecked(false);
							boolean deselectSuccess = deselectPath(path);
							if(!deselectSuccess){
								showToast(R.string.pic_choose_limit);
							}
							return;
						}
						
						if (isChecked) {
							// A path that already has a thumbnail is ignored, so it is never added
							// twice.
							if (selectedViews.containsKey(path)) {
								return;
							}
							
							final ImageView imageView = (ImageView) LayoutInflater.from(AlbumActivity.this).inflate(
									R.layout.choose_imageview, selectedLayout, false);
							selectedLayout.addView(imageView);
							
							// Waits 100 ms so the strip has measured the new child; off is the
							// content width minus the viewport, and the strip scrolls only if that
							// is positive.
							imageView.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									int off = selectedLayout.getMeasuredWidth() - scrollView.getWidth();
									if (off > 0) {
										scrollView.smoothScrollTo(off, 0);
									}
								}
							}, 100);
							selectedViews.put(path, imageView);
							selectedPaths.add(path);
						
							try {
								ImageLoader.getInstance(AlbumActivity.this).displayImage(imageView, path, R.drawable.camera_default, 100, 100);
							} catch (IOException e) {
								error = new ResponseException(e);
								showToast(error.getMessage());
							}

							// Tapping the thumbnail also clears the adapter's toggle, so the list
							// and the strip agree.
							imageView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									toggleButton.setChecked(false);
									deselectPath(path);
								}
							});

							String addedPhotos = getResources().getString(R.string.have_added_photos);
							addedPhotos=String.format(addedPhotos, selectedPaths.size()+"");
							confirmButton.setText(getResources().getString(R.string.confirm)+"("+selectedPaths.size()+")");
						} else {
							deselectPath(path);
						}
					}
				});
			}

		}.execute();
	}
	
	
	/**
	 * Back returns the same empty RESULT_CANCELED intent as the cancel button.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		setResult(RESULT_CANCELED, intent);
		
		finish();
		finish();
	}
}
