package org.cyvirix.lib.sysvideoselector;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.activity.BaseActivity;
import org.cyvirix.lib.io.UriUtil;
import org.cyvirix.lib.video.service.VideoMediaItem;
import org.cyvirix.lib.video.service.VideoMediaLoader;
import org.cyvirix.lib.video.service.VideoMediaScanner;
import org.cyvirix.lib.video.service.VideoScanResult;
import org.cyvirix.lib.video.view.VideoBucketAdapter;
import org.cyvirix.lib.video.view.VideoChooseBarView;

/**
 * 单选系统视频选择
 */
public abstract class VideoSelectorActivity extends BaseActivity implements VideoGridFragment.OnItemSelectedListener{
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to tell a
     * gallery pick (1) from a camera capture (2).
     */
    public static final int SIZE_PICK_IMAGE = 1;
    public static final int CAMERA_WITH_DATA = 2; 
    VideoChooseBarView chooseBarView;
    
    TextView tx_title;
    ListView mListView;
    public ImageView btn_gallery;
    public ImageView btn_camera;
    GridView mGridView;
    VideoGridFragment gridFragement = null;
    
    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel; at density 1.5, 3 dp gives 4.5 +
     * 0.5 = 5.0, so 5 px.
     */
    public int dip2px(Context context, float dpValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
    }
    
    /**
     * Inverse of dip2px with the same rounding; at density 1.5, 5 px gives 3.33 + 0.5 = 3.83, so 3
     * dp.
     */
    public int px2dip(Context context, float pxValue) {
            final float scale = context.getResources().getDisplayMetrics().density; 
            return (int) (pxValue / scale + 0.5f); 
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws; the window
        // is also set to full screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        this.setContentView(R.layout.video_activity_ps_single_selector);
        
        // init looks up views in the layout set just above, so it must run after setContentView.
        init();
    
    }
    
    VideoBucketAdapter adapter;
    
    public Context getMyContext(){
        return this;
    }  
    

    
    
    /**
     * Looks up the views, wires both buttons, scans media and shows the joined result in the grid
     * fragment. If the scan returns null it stops after the buttons are wired, so no grid is
     * added.
     */
    private void init() {
        VideoMediaLoader.init();
        
        if (mListView != null) {
            mListView.removeAllViewsInLayout();
        }
        
        mListView = null;
        mGridView = findViewById(R.id.video_sel_gridView);
        
        mListView = findViewById(R.id.video_sel_listView1);
        tx_title = findViewById(R.id.video_sel_tx_title);
        btn_camera = findViewById(R.id.video_sel_single_selector_camera);
        btn_camera.setOnClickListener(new CameraClickListener());
        btn_gallery = findViewById(R.id.video_sel_single_selector_gallery);
        btn_gallery.setOnClickListener(new GalleryClickListener());
        
        VideoMediaScanner service = new VideoMediaScanner();
        VideoScanResult result = service.scan(this);        
        if(result == null){
            return;
        }
        List<List<VideoMediaItem>> items = result.getBuckets();
        List<VideoMediaItem> mediaItems = new ArrayList<VideoMediaItem>();
        // Buckets are joined in scan order; for example, buckets of 3 and 2 items give a 5-item
        // list with the first bucket's videos first.
        for( int i = 0;i<items.size();i++){
            mediaItems.addAll(items.get(i));
        }
        
        // The first call creates and adds the fragment with commitAllowingStateLoss, so the add
        // goes through even after state was saved. A later call on the existing fragment releases
        // its resources, passes the new list with true instead of false, and shows it with a plain
        // commit.
        if(gridFragement==null){
            gridFragement = new VideoGridFragment();
            gridFragement.setSingleSelection(true);
            gridFragement.setContext(this);
            gridFragement.setListener(this);
            gridFragement.setItems(mediaItems, false);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.video_sel_container, gridFragement);
            transaction.commitAllowingStateLoss();
        }else{
            if(gridFragement!=null){
                gridFragement.releaseResources();
                gridFragement.setContext(this);
                gridFragement.setItems(mediaItems, true);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.show(gridFragement);
                transaction.commit();
            }
        }
        
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back always finishes the activity and consumes the key; every other key goes to the base
        // class.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            result = true;
        }else{
            result = super.onKeyDown(keyCode, event);
        }
        
        
        
        return result;
    } 
    
    
    /**
     * Swaps the flat grid for the bucket list. It builds a VideoBucketAdapter over the scan
     * result, shows the list and container, and sets the title. It then releases and hides the
     * grid fragment if it is visible and plays the appear animation. A null result only dismisses
     * the progress dialog and shows a toast.
     */
    private void onScanFinish(VideoScanResult result) {
        if (result != null) {
            dismissProcessDialog();
            List<List<VideoMediaItem>> data = result.getBuckets();
            int count = data.size();
            adapter = new VideoBucketAdapter(this);
            if (mListView != null) {
                
                adapter.setListView(mListView);
                adapter.setScanResult(result);
                mListView.setVisibility(View.VISIBLE);
                mListView.setAdapter(adapter);
                findViewById(R.id.video_sel_container).setVisibility(View.VISIBLE);
                this.tx_title.setText(getResources().getString(
                        R.string.video_select_pic_doc));
                findViewById(R.id.video_sel_selectDoc).setVisibility(View.INVISIBLE);
                if(gridFragement!=null&&!gridFragement.isHidden()){
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    gridFragement.releaseResources();
                    transaction.hide(gridFragement);
                    transaction.commit();
                }
                showListAnimation();
            }
        } else {
            dismissProcessDialog();
            Toast.makeText(this, "No picture!", Toast.LENGTH_LONG).show();
        }
    };
    
    /**
     * Plays video_appear on the list view; mListView must be non-null, which onScanFinish checks
     * before calling here.
     */
    private void showListAnimation(){
        Animation mAnimation = AnimationUtils.loadAnimation(this,R.anim.video_appear);
        mListView.startAnimation(mAnimation);
        mAnimation.setAnimationListener(new AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                
            }
        });
    }
    

    
    
    /**
     * Empty hooks for subclasses. photoItemSelected calls pictureSelected with the file URI, then
     * with the file and content URIs, then with the item.
     */
    public void pictureSelected(VideoMediaItem item){
        
    }
    
    public void pictureSelected(Uri path,Uri contentUri){
        
    }
    
    public void pictureSelected(Uri path){
        
    }
    
    @Override
    protected void onDestroy() {
        
        // Releases the loader, disposes the grid fragment and bucket adapter, and drops the
        // references before the base class runs.
        VideoMediaLoader.release();
        if(gridFragement!=null){
            gridFragement.dispose();
            gridFragement = null;
        }
        if(mListView!=null){
            mListView.removeAllViewsInLayout();
        }
        mListView = null;
        if(adapter!=null){
            adapter.dispose();
        }
        adapter = null;
        super.onDestroy();
        
    }
    
    @Override
    protected void onStop() {
        // The loader is released here and again in onDestroy, while VideoMediaLoader.init is
        // called only from init during onCreate.
        VideoMediaLoader.release();
        
        super.onStop();
    }
    
    @Override
    protected void onPause() {
        
        // Any progress dialog is dismissed whenever the activity leaves the foreground.
        dismissProcessDialog();
        super.onPause();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    
    @Override
    protected void onStart() {
        
        super.onStart();
    }
    
    @Override
    protected void onResume() {
        
        super.onResume();
    }
    
    private class GalleryClickListener implements android.view.View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Any exception from building or starting the pick intent, for example when no
            // activity can handle it, reaches onSelectPictureException as its toString.
            try {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("video/*");
                startActivityForResult(intent,
                        SIZE_PICK_IMAGE);
            } catch (Exception e) {
                String msg = e.toString();
                onSelectPictureException(msg);
            }
        }
        
    }
    
    private class CameraClickListener implements android.view.View.OnClickListener{
        @Override
        public void onClick(View v) 
        {
            onCameraClick();
        }
        
    }

    
    public void onCameraClick() 
    {
        // Capture starts only when external storage is mounted; otherwise the click does nothing.
        String storageState = Environment.getExternalStorageState();  
        if(Environment.MEDIA_MOUNTED.equals(storageState))
        {
            // The hidden .tmpb folder is made if missing, and any earlier video_tmp.mp4 is deleted
            // so an old file cannot pass the length check in onActivityResult as a new capture.
            File vDirPath = new File(Environment.getExternalStorageDirectory().getPath()+"/.tmpb/");
            if (vDirPath!=null&&!vDirPath.exists()) {
                vDirPath.mkdirs();
            }
            File file = new File(vDirPath,"video_tmp.mp4");
            if(file.exists()){
                try {
                    file.delete();
                } catch (Exception e) {
                }
            }
            // This file URI goes to the camera as EXTRA_OUTPUT; failure to start capture is passed
            // to onCameraTakePictureException.
            Uri picUri = Uri.fromFile(file);
            try {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                //指定视频保存路径（SD卡）
                intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
                startActivityForResult(intent, CAMERA_WITH_DATA);
            } catch (Exception e) 
            {
                String msg = e.toString();
                onCameraTakePictureException(msg);
            }
        }
    }
    
    /**
     * Subclasses get camera and gallery results here; the exception callbacks receive either an
     * exception's toString or a localized message.
     */
    public abstract void onCameraTakePictureFinish(Uri path);

    public abstract void onCameraTakePictureException(String e);
    
    public abstract void onSelectPictureFinish(Uri path);
    
    public abstract void onSelectPictureException(String e);
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; any other result code calls no callback.
        if(resultCode == RESULT_OK)
        {
            switch (requestCode) {
            //相册
            case SIZE_PICK_IMAGE:
            {
                // The picked URI comes from getData first, then from the extras through UriUtil.
                // If neither yields one, the failure message is reported instead.
                Uri selectedImage = data.getData();
                if (selectedImage == null) {
                    if (data.getExtras() != null) {
                        selectedImage = UriUtil.fromIntentExtras(data);
                    }else
                    {
                        onSelectPictureException(getResources().getString(R.string.video_take_pic_fail));
                        break;
                    }
                    if(selectedImage!=null){
                        onSelectPictureFinish(selectedImage);
                    }else
                    {
                        onSelectPictureException(getResources().getString(R.string.video_take_pic_fail));
                        break;
                    }
                
                }else
                {
                    onSelectPictureFinish(selectedImage);
                }
            }

                break;
            // 如果是直接从相机获取
            case CAMERA_WITH_DATA:
            {
                // Reports the fixed temp file that onCameraClick passed as EXTRA_OUTPUT, if the camera
                // wrote it (the system may create it empty when the intent leaves); else a URI from
                // the extras.
                File file = new File(Environment.getExternalStorageDirectory().getPath()+"/.tmpb/video_tmp.mp4");
                // A zero length also covers a missing file, since File.length returns 0 when the
                // file does not exist.
                Uri picUri = file.length() > 0 ? Uri.fromFile(file) : null;
                if (picUri != null) {
                    onCameraTakePictureFinish(picUri);
                } else {
                    // The URI read from the extras goes to onCameraTakePictureFinish even if it is
                    // null.
                    if (data != null && data.getExtras() != null) {
                        picUri = UriUtil.fromIntentExtras(data);
                        onCameraTakePictureFinish(picUri);
                        break;
                    }else
                    {
                        onCameraTakePictureException(getResources().getString(R.string.video_pic_not_exist));
                        break;
                        
                    }

                }
            }
                break;
            default:
                break;
            }
        }
    
    }

    /**
     * Called by VideoGridFragment through OnItemSelectedListener, which init registers with
     * setListener.
     */
    @Override
    public void photoItemSelected(VideoMediaItem item) {
        // The item path becomes a file URI; the second pictureSelected also receives the item's
        // content URI.
        Uri uri =  Uri.fromFile(new File(item.getPath()));
        
        
        pictureSelected(uri);
        pictureSelected(uri,item.getContentUri());
        pictureSelected(item);
        
        
    }
    
}
