/*
 * Lets the user replace their avatar. A static helper offers camera or album in a dialog and opens
 * this page with the choice in the "type" extra. onCreate shows the cached current avatar in a
 * crop view and immediately launches the chosen source. The returned image is decoded, scaled to
 * the crop view and shown for cropping, and the source button relaunches the same source. Saving
 * crops the image, limits its size, and uploads it through UploadAvatarTask, which on success
 * updates the global user info, posts an AvatarChangedEvent and closes the page.
 */
package me.garbevo.money.biz.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.util.ArrayList;

import me.garbevo.money.AppGlobals;
import me.garbevo.money.R;
import me.garbevo.money.util.AppUtils;
import me.garbevo.money.util.DialogUtils;
import me.garbevo.money.biz.event.AvatarChangedEvent;
import me.garbevo.money.biz.common.entity.ConditionBean;
import me.garbevo.money.biz.user.entity.UserInfoBean;
import me.garbevo.money.lib.BaseActivity;
import me.garbevo.money.lib.BaseAsyncTask;
import me.garbevo.money.lib.util.DisplayUtils;
import me.garbevo.money.lib.util.FileUtils;
import me.garbevo.money.lib.util.LogUtils;
import me.garbevo.money.lib.widget.cropper.CropImageView;

import de.greenrobot.event.EventBus;

public class HeadImageSelectActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Used when the intent carries no "type" extra, and launchSource then shows a toast and closes
	 * the page.
	 */
	private static final int SOURCE_UNKOWN = -1;
	public static final int SOURCE_CAMERA = 1;
	public static final int SOURCE_ALBUM = 2;
	/**
	 * These are compile-time constants, so onActivityResult can use them as case labels to tell a
	 * camera result from an album result.
	 */
	private final int cameraRequestCode = 100;
	private final int albumRequestCode = 200;
	/**
	 * The camera writes to this fixed name in the cache directory, so each shot overwrites the
	 * previous one, and onActivityResult decodes the same path.
	 */
	private final String photoFileName = "photo.jpg";
	private int source;
	private Button sourceButton;
	private CropImageView cropImageView;
	private UploadAvatarTask uploadTask;
	
	/**
	 * The type must be SOURCE_CAMERA or SOURCE_ALBUM, and any other value ends in the
	 * unknown-source branch of launchSource.
	 */
	public static void showPage(Activity activity, int type) {
		Intent i = new Intent(activity, HeadImageSelectActivity.class);
		i.putExtra("type", type);
		activity.startActivity(i);
	}

	/**
	 * The order of the options is what the callback relies on, because it turns position 0 into
	 * the camera and every other position into the album.
	 */
	public static void showImageSourceSelectDialog(Activity activity) {
		ArrayList<ConditionBean> conditions = new ArrayList<ConditionBean>();
		conditions.add(new ConditionBean("拍照"));
		conditions.add(new ConditionBean("从相册中选取"));
		DialogUtils.showConditionSelectDialog(activity, conditions, 
				new HeadImageSourceListener(activity));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		source = getIntent().getIntExtra("type", SOURCE_UNKOWN);
		
		setContentView(R.layout.head_image_select_activity);
		setTitleText(R.string.change_head_photo);
		
		sourceButton = (Button) findViewById(R.id.source_action);
		// Only the camera source gets the "another photo" label, and every other source gets the
		// image wording.
		sourceButton.setText(SOURCE_CAMERA == source ? R.string.choose_another_photo: R.string.choose_another_image);
		sourceButton.setOnClickListener(this);
		
		findViewById(R.id.save_action).setOnClickListener(this);
		
		cropImageView = (CropImageView) findViewById(R.id.crop_image_view);
		// The current avatar is looked up in the image cache by the user's avatar address. If it
		// is not cached, the default drawable is shown until a new picture arrives.
		Bitmap bitmap = app.getImageCache()
				.getBitmap(AppGlobals.userinfo.getAbsolute());
		if (bitmap != null) {
			cropImageView.setImageBitmap(bitmap);
		} else {
			cropImageView.setImageResource(R.drawable.avatar_default);
		}
		
		// The source opens at once, so the user sees the camera or picker before working with this
		// page.
		launchSource();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any result other than RESULT_OK, such as a cancelled pick, leaves the current image in
		// the crop view.
		if (resultCode == Activity.RESULT_OK) {
			Bitmap originalBitmap = null;
			try {
				switch (requestCode) {
				case cameraRequestCode:
					// Because EXTRA_OUTPUT was set, the camera stores the full photo in that file,
					// and it is read back from there instead of from data.
					originalBitmap = BitmapFactory.decodeFile(FileUtils.getCachePath(activity) + File.separator + photoFileName);
					break;
					
				case albumRequestCode:
					// For the album, data holds the content URI of the picked image.
					originalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
					break;
				}
				
				int w = cropImageView.getMeasuredWidth();
				int h = cropImageView.getMeasuredHeight();
				// view not measured yet: use a square of the smaller window side
				if (0 == w) {
					int maxLength = DisplayUtils.getWindowWidth(activity);
					int minLength = DisplayUtils.getWindowHeight(activity);
					// Example: a 1080 by 1920 window gives 1920 < 1080 as false, so both w and h
					// become 1080.
					w = minLength < maxLength ? minLength : maxLength;
					h = minLength < maxLength ? minLength : maxLength;
				}
				Bitmap resizedBitmap = DisplayUtils.zoomBitmap(originalBitmap, w, h, true);
				cropImageView.setImageBitmap(resizedBitmap);
			} catch (Exception e) {
				LogUtils.e(className, e.getMessage());
				showToast("图片获取失败：" + e.getMessage());
				activity.finish();
			} finally {
				// the decoded camera photo is released once it has been scaled
				if (originalBitmap != null && cameraRequestCode == requestCode)
					originalBitmap.recycle();
			}
		}
	}
	
	/**
	 * The camera path passes the cache file that onActivityResult later decodes. The album path
	 * opens a picker limited to the image MIME type.
	 */
	private void launchSource() {
		if (SOURCE_CAMERA == source) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(
					new File(FileUtils.getCachePath(activity), photoFileName)));
			startActivityForResult(intent, cameraRequestCode);
		} else if (SOURCE_ALBUM == source) {
			AppUtils.jumpToSelectedMimeTypeActivity(activity, "image/*", albumRequestCode);
		} else {
			showToast("未知图片来源");
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.source_action:
			launchSource();
			break;
			
		case R.id.save_action:
			Bitmap bitmap = cropImageView.getCroppedImage();
			// Only the height is tested, so a crop taller than 512 pixels is scaled toward 512 by
			// 512 and anything 512 high or less is sent as it is.
			if (bitmap.getHeight() > 512) {
				bitmap = DisplayUtils.zoomBitmap(bitmap, 512, 512, true);
			}
			
			// While an upload runs, another tap only shows its progress again and the newly
			// cropped bitmap is discarded, so there is only one upload at a time.
			if (uploadTask != null && uploadTask.isRunning()) {
				activity.showProgress("正在为您更新头像，请稍候...", uploadTask);
				return;
			}

			uploadTask = new UploadAvatarTask(this);
			// The bitmap goes to the task, which writes it to a file in the background before
			// uploading.
			uploadTask.execute(bitmap);
			break;
		}
	}
	
	public class UploadAvatarTask extends BaseAsyncTask<Bitmap, Void, UserInfoBean> {
		final HeadImageSelectActivity owner;
		
		public UploadAvatarTask(HeadImageSelectActivity owner) {
			this.owner = owner;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			owner.activity.showProgress("正在为您更新头像，请稍候...", this);
		}

		@Override
		protected UserInfoBean doInBackground(Bitmap... params) {
			// The image is first written to a file named "avatar", and that File is what the API
			// client uploads.
			File bitmapFile = FileUtils.saveBitmap(params[0], "avatar");
			return owner.app.getApiClient().uploadAvatar(owner.activity, bitmapFile, null);
		}

		@Override
		protected void onPostExecute(UserInfoBean result) {
			super.onPostExecute(result);
			owner.activity.dismissProgress();
			
			// Both outcomes of failure reach the warning dialog: a null result uses the fixed
			// text, and a not-ok result uses its server error with the same text as fallback.
			if (result != null && result.isOk()) {
				owner.showToast("头像更新成功");
				// setAbsolute runs before refreshLocalUserInfo, so the refresh works from the new
				// address, and the event then carries the same address to its subscribers.
				AppGlobals.userinfo.setAbsolute(result.getAbsolute());
				AppGlobals.refreshLocalUserInfo(owner.activity);
				EventBus.getDefault().post(new AvatarChangedEvent(result.getAbsolute()));
				owner.activity.finish();
			} else {
				DialogUtils.showWarningDialog(owner.activity, "", result == null? "头像更新失败，请稍后再试": result.getError("头像更新失败，请稍后再试"),
						owner.getString(R.string.ok),
						null);
			}
		}
	}

	/** Opens the crop page for the chosen source: the first option is the camera, the second the album. */
	static class HeadImageSourceListener implements DialogUtils.OnConditionSelectCallback {
		private final Activity activity;

		HeadImageSourceListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onConditionSelected(ConditionBean condition) {
			showPage(activity, condition.getPosition() == 0 ? SOURCE_CAMERA : SOURCE_ALBUM);
		}
	}
}
