/*
 * Prepares and opens the attachment files of a RibaoInfo. File names are resolved under
 * PhotoConstant.DOWNLOADPATH and sorted by extension into image, video or voice. Images and videos
 * get 60x60 thumbnails, and audio gets a fixed icon. Separate helpers open images in an enlarging
 * viewer, videos in a player activity and audio through MediaManager. Static state is shared
 * across calls: tempSelect is the selection checked by isexsitPath, and viewanim/voicebmp track
 * the one view currently animating during audio playback.
 */
package com.zalvevan.android.furinsta.ribao;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zalvevan.android.audio.MediaManager;
import com.zalvevan.android.furinsta.bean.FilesItem;
import com.zalvevan.android.furinsta.bean.HelpInfo;
import com.zalvevan.android.furinsta.bean.RibaoInfo;
import com.zalvevan.android.furinsta.constant.PhotoConstant;
import com.zalvevan.android.furinsta.customizeview.ImageViewEnlargeActivity;
import com.zalvevan.android.furinsta.other.ProgramHelpVideosActivity;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.ikintai.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.utils.FileUtils;

public class RibaoFiles {
	
	/**
	 * Filled elsewhere; isexsitPath only reads it.
	 */
	public static ArrayList<FilesItem> tempSelect = new ArrayList<FilesItem>();
	public static boolean deleteupdateflg = false;
	/**
	 * The ImageView now showing the playback animation, or null when nothing is playing.
	 */
	private static ImageView viewanim = null;
	private static Bitmap voicebmp = null;
	/**
	 * Scans every entry without stopping early; a null path always gives false.
	 */
	public static boolean isexsitPath(String path){
		boolean isexsit = false;
		for(FilesItem fim : RibaoFiles.tempSelect){
			if(path != null && path.equals(fim.getFilePath())){
				isexsit = true;
			}
		}
		return isexsit;
	}
	
	/**
	 * A blank name returns a FilesItem with nothing set. An unrecognized extension sets only the
	 * name and path, with no type or bitmap. A file that does not exist still gets its type, but
	 * no bitmap.
	 */
	public static FilesItem getfilesitem(Context context, String filename){
		FilesItem filesItem = new FilesItem();
		if(!StringUtil.isNullOrBlank(filename)){
				String filepath = PhotoConstant.DOWNLOADPATH + File.separator + filename;
				filesItem.setFilenm(filename);
				filesItem.setFilePath(filepath);
				File file = new File(filepath);
				if(StringUtil.isImage(file.getName())){
					if(file.exists()){
						filesItem.setBitmap(FileUtils.getImageThumbnail(filepath, 60, 60));
					}
					filesItem.setFileType("image");
				}else if(StringUtil.isVideo(file.getName())){
					if(file.exists()){
						filesItem.setBitmap(FileUtils.getVideoThumbnail(filepath, 60, 60,3));
					}
					filesItem.setFileType("video");
				}else if(StringUtil.isAudio(file.getName())){
					if(file.exists()){
						filesItem.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.adj));
					}
					filesItem.setFileType("voice");
				}
		}
		return filesItem;
	}
	
	/**
	 * Returns null for a missing file or an extension that is neither image, video nor audio.
	 */
	public static Bitmap getbitmap(Context context, String filefullpath){
		File file = new File(filefullpath);
		if(file.exists()){
			if(StringUtil.isImage(file.getName())){
				return FileUtils.getImageThumbnail(filefullpath, 60, 60);
			}else if(StringUtil.isVideo(file.getName())){
				return FileUtils.getVideoThumbnail(filefullpath, 60, 60,3);
			}else if(StringUtil.isAudio(file.getName())){
				return BitmapFactory.decodeResource(context.getResources(), R.drawable.adj);
			}
		}
		return null;
	}
	
	/**
	 * Checks file1 through file9 in order and skips blank slots, so list indices don't match slot
	 * numbers. For example, if only file2 and file5 are set, they come back at indices 0 and 1.
	 */
	public static List<String> getdownFilesPathList(RibaoInfo ribaoinfo){
		List<String> fiList = new ArrayList<String>();
		String filepath = PhotoConstant.DOWNLOADPATH + File.separator;
		String filename = ribaoinfo.getFile1();
		if(!StringUtil.isNullOrBlank(filename)){
			fiList.add(filepath + filename);
		}
		filename = ribaoinfo.getFile2();
		if(!StringUtil.isNullOrBlank(filename)){
			fiList.add(filepath + filename);
		}
		filename = ribaoinfo.getFile3();
		if(!StringUtil.isNullOrBlank(filename)){
			fiList.add(filepath + filename);
		}
		filename = ribaoinfo.getFile4();
		if(!StringUtil.isNullOrBlank(filename)){
			fiList.add(filepath + filename);
		}
		filename = ribaoinfo.getFile5();
		if(!StringUtil.isNullOrBlank(filename)){
			fiList.add(filepath + filename);
		}
		filename = ribaoinfo.getFile6();
		if(!StringUtil.isNullOrBlank(filename)){
			fiList.add(filepath + filename);
		}
		filename = ribaoinfo.getFile7();
		if(!StringUtil.isNullOrBlank(filename)){
			fiList.add(filepath + filename);
		}
		filename = ribaoinfo.getFile8();
		if(!StringUtil.isNullOrBlank(filename)){
			fiList.add(filepath + filename);
		}
		filename = ribaoinfo.getFile9();
		if(!StringUtil.isNullOrBlank(filename)){
			fiList.add(filepath + filename);
		}
		return fiList;
	}
	
	
	/**
	 * Only image files open the viewer; any other file does nothing. The view's screen position
	 * and size go along so the viewer can start from where the thumbnail sits.
	 */
	public static void showEnlargePhoto(Context context, View view,
			File file) {
		Intent intent = new Intent(context,
				ImageViewEnlargeActivity.class);
		intent.putExtra("filePath", file.getPath());
		String PorID = file.getName();
		if(StringUtil.isImage(PorID)){
			intent.putExtra("portraitid",
					StringUtil.changeNullToBlank(PorID));
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			intent.putExtra("locationX", location[0]);
			intent.putExtra("locationY", location[1]);
			intent.putExtra("width", view.getWidth());
			intent.putExtra("height", view.getHeight());
			context.startActivity(intent);
		}
	}
	
	public static void playVedio(Context context,File file) {
		Intent it = new Intent(context,ProgramHelpVideosActivity.class);
		Bundle bundle = new Bundle();
		HelpInfo helpInfo = new HelpInfo();
		// The type is always "mp4", whatever the file's real extension.
		helpInfo.setUrl(file.getPath());
		helpInfo.setType("mp4");
		bundle.putSerializable("helpinfo", helpInfo);
		it.putExtras(bundle);
		context.startActivity(it);
	}
	
	public static void playvoice(Context context, View view, File file) {
		voicebmp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.adj);
		
		// Resets the previously animating view to the static icon before taking the new one, so
		// only one view shows playback at a time.
		if(viewanim != null){
			viewanim.setImageBitmap(voicebmp);	
			viewanim = null;
		}
		viewanim = (ImageView) view;
		viewanim.setBackgroundResource(R.drawable.audio_play);
		viewanim.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
				R.drawable.audio_play));
	    // The cast needs the audio_play resource to be an animation drawable; any other drawable
	    // type makes it throw ClassCastException.
	    AnimationDrawable drawable = (AnimationDrawable) viewanim.getBackground();
	    drawable.start();
		MediaManager.playSound(file.getPath(), new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Restores the icon on whichever view is current when playback ends; if another
				// playback has started since, that newer view is the one reset.
				if(viewanim != null){
					viewanim.setImageBitmap(voicebmp);
					viewanim = null;
				}
			}
		});
	}
	
	/**
	 * Asks the PackageManager whether RECORD_AUDIO is granted to this app's own package.
	 */
	public static boolean hasPermission(final Context context){
		PackageManager pm = context.getPackageManager();
		return (pm.checkPermission("android.permission.RECORD_AUDIO",context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
	}
	
	/**
	 * Exceptions are printed and swallowed, and a path that does not exist is ignored. The result
	 * of delete is discarded, so callers get no sign of whether the file was removed.
	 */
	public static void deleteFile(String path){
		File file = null;
		try {
			file = new File(path);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		try{
			if(file.exists()){
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
    }

}
