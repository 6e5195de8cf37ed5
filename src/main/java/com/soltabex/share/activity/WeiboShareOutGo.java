/*
 * Shows an editable share post: the ShareData extra fills the text box and an optional image
 * preview, a live prompt counts remaining characters against a 140 limit, and the OK button
 * validates, then shares through the Tencent or Sina client. The auth data and result listener are
 * read from ChooseShareActivity's static fields, so that activity must set them before this one is
 * used. Back, by button or key, reports a cancel through the same listener. Image helpers decode
 * previews at reduced sample sizes to limit memory.
 */
package com.soltabex.share.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltabex.share.legacy.SinaWeibo;
import com.soltabex.share.legacy.TencentWB;
import com.soltabex.share.legacy.Weibo;
import com.soltabex.share.R;
import com.soltabex.share.ShareData;
import com.soltabex.share.util.Helper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.AuthData;

public class WeiboShareOutGo extends Activity implements View.OnClickListener {
	/**
	 * Counted with Helper.calcTextCount, not String.length; subclasses may change the limit by
	 * overriding getMaxInputTextCount.
	 */
	public static final int MAX_INPUT_TEXT_COUNT = 140;
	/**
	 * Stays 1 when the intent carries no ShareData.
	 */
	protected int mShareType = 1;//传递到此页面的shareType
	public static final String SHARE_DATA = "shareData";
	protected EditText mEditText;
	protected TextView mTextCountPrompt;
	private String mContent;
	private String mUrl;
	private String mLocalImagePath;

	public ImageView mLogoView;
	
	TextWatcher mTxtWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The whole text is recounted on each change, ignoring the changed range.
			int nTextCount = Helper.calcTextCount(mEditText.getText().toString());
			int remain = getMaxInputTextCount() - nTextCount;
			if (remain < 0){
				String rawTxt = getResources().getString(R.string.cs_weiboInputTextExceedCount,-remain);
				SpannableStringBuilder builder = new SpannableStringBuilder(rawTxt);
				
				ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.RED);
				
				// remain is negative here, so its text includes the minus sign; for a 20-character
				// message and remain -12, "-12" has 3 characters, giving a span from index 17 up
				// to 19 exclusive, so the final character is never colored.
				int leftIndex = rawTxt.length() - Integer.toString(remain).length();
				int rightIndex = rawTxt.length() - 1;
				builder.setSpan(greenSpan, leftIndex, rightIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				mTextCountPrompt.setText(builder);
			}
			else
				mTextCountPrompt.setText(getResources().getString(
					R.string.cs_weiboCharacterCanInput, remain));
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_publish);
		// initData must run first because initView reads mContent and mLocalImagePath.
		initData();
		initView();
	}

	private void initView() {
		mEditText = (EditText) findViewById(R.id.editText);
		mEditText.addTextChangedListener(mTxtWatcher);
		mEditText.setOnClickListener(this);

		mLogoView = (ImageView) findViewById(R.id.imageContent);
		mLogoView.setOnClickListener(this);
		setImage(mLocalImagePath);
		
		findViewById(R.id.image_pick).setOnClickListener(this);
		
		mTextCountPrompt = (TextView) findViewById(R.id.tvCountPrompt);
		
		// setText below fires mTxtWatcher, which was attached above, so the watcher recomputes
		// this prompt and switches to the red over-limit text when the content is too long.
		int nCounter = getMaxInputTextCount()
				- Helper.calcTextCount(mContent);
		mTextCountPrompt.setText(getResources().getString(
				R.string.cs_weiboCharacterCanInput, nCounter));
		mEditText.setText(mContent);
		mEditText.setSelection(mEditText.getText().length());//设置当前selection位置到末尾

		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnOk).setOnClickListener(this);
	}

	// 获取分享的微博内容数据
	private void initData() {
		Intent intent = getIntent();
		ShareData oData = null;
		try {
			// A null extra returns early and keeps the field defaults; a failed cast or read is
			// caught and closes the activity.
			oData = (ShareData) intent.getSerializableExtra(SHARE_DATA);
			if (null == oData)
				return;
		} catch (Exception e) {
			Log.e("WeiboShareOutgo", "ShareData is Invalid!");
			finish();
			return;
		}

		mContent = oData.getContent();
		mUrl = oData.getUrl();
		mLocalImagePath = oData.getImagePath();
		mShareType = oData.getType();
	}
	
	protected int getMaxInputTextCount(){
		return MAX_INPUT_TEXT_COUNT;
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btnOk) {
			if (checkSend()) {
				// Sends with the auth data held statically by ChooseShareActivity; the activity
				// stays open and the outcome goes to sShareListener.
				sendWeibo(ChooseShareActivity.sWeiboData);
			}
		} else if (id == R.id.image_pick || id == R.id.imageContent) {
			eidtPicture();
		} else if (id == R.id.btnBack) {
			if (null != ChooseShareActivity.sShareListener)
				ChooseShareActivity.sShareListener.onCancel(ChooseShareActivity.sWeiboData);
			finish();
		}
	}
	
	/**
	 * Empty hook; picture editing does nothing unless a subclass overrides it.
	 */
	protected void eidtPicture(){};

	protected synchronized boolean checkSend() {
		// Checks run in the order network, blank text, then length, and the first failure shows
		// its prompt and returns false; for example, text of only spaces fails the trim test.
		boolean ok = true;
		if (!Helper.isNetworkAvailable(this)) {
			Helper.PromptAndAnim(this, null, -1, null,
					R.string.cs_txtNoNetworkPrompt);
			return false;
		}

		String strContent = mEditText.getText().toString();
		if (strContent == null || strContent.length() < 1
				|| strContent.trim().length() < 1) {
			Helper.PromptAndAnim(this, null, Toast.LENGTH_SHORT, null,
					R.string.cs_weiboErrorEmpty);
			return false;
		}

		int length = Helper.calcTextCount(strContent);
		if (length > getMaxInputTextCount()) {
			Helper.PromptAndAnim(this, null, Toast.LENGTH_SHORT, null,
					R.string.cs_weiboTextCountExceedLimitation);
			return false;
		}

		return ok;
	}
	
	private void sendWeibo(AuthData oData)
	{
		String strContent = mEditText.getText().toString();
		ShareData shareData = new ShareData(strContent, mUrl, mLocalImagePath);
		try
		{
			// Only Tencent and Sina Weibo send anything. Other values do nothing.
			if(Weibo.WEIBO_TYPE_TENCENT == mShareType) {
				new TencentWB(this, oData).share(shareData, ChooseShareActivity.sShareListener);
			} else if(Weibo.WEIBO_TYPE_SINA == mShareType){
				new SinaWeibo(this, oData).share(shareData, ChooseShareActivity.sShareListener);
			}
		}
		catch(RemoteException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		// Back is consumed only when a listener exists; otherwise the default handling runs
		// without a cancel report.
		if (keyCode == KeyEvent.KEYCODE_BACK && null != ChooseShareActivity.sShareListener)
		{
			ChooseShareActivity.sShareListener.onCancel(ChooseShareActivity.sWeiboData);
			finish();
			handled = true;
		}
		else
		{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	@Override   
	public void onActivityResult(int requestCode, int resultCode, Intent data) {    
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The same Uri is opened twice: once here for decoding, and once inside saveBitmap, which
	 * copies the raw bytes into tmp.jpg. Decoding uses the fixed sample size 4, and any exception
	 * yields null.
	 */
	public Bitmap getBitmapFromGallery(Uri photoUri) {
		Bitmap bmap = null;
		InputStream ips = null;
		try { 
			ips = getContentResolver().openInputStream(photoUri);
			// 获取图片
			saveBitmap(photoUri, Helper.createLanrovanFile(this, "tmp.jpg"));
			bmap = createScaledBmp(this,ips, true);
		
		} catch (Exception e) { 
			e.printStackTrace();
		} finally {
			try {
				if (ips != null) {
					ips.close();
					ips = null;
				}
			} catch (Exception e) {
			}
		}
		
		return bmap;
	}

	/**
	 * Copies in 1024-byte chunks; a null file or Uri makes this a no-op, and a failure mid-copy is
	 * only logged, leaving whatever was written.
	 */
	private void saveBitmap(Uri photoUri, File tempFile) {
		InputStream is = null;
		OutputStream os = null;
		if(tempFile == null || photoUri == null) 
			return;
		try {
			is = getContentResolver().openInputStream(photoUri);
			os = new FileOutputStream(tempFile);
			byte[] buffer = new byte[1024];
			int length = 0;
			while (-1 != (length = is.read(buffer, 0, buffer.length))) {
				if(length > 0) 
					os.write(buffer, 0, length);
			}
			os.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
					is = null;
				}
			} catch (Exception e) {
			}
			try {
				if (os != null) {
					os.close();
					os = null;
				}
			} catch (Exception e) {
			}
		}
	}
	
	protected static Bitmap createScaledBmp(Context context, InputStream inputStream, boolean calculateRawSize) {
		Bitmap bitmap = null;
		try {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
			// With calculateRawSize true the image is shrunk by a fixed factor of 4 without
			// reading its size; otherwise the bounds pass below picks the factor.
			if(calculateRawSize) {
				factoryOptions.inSampleSize = 4;
			} else {
				factoryOptions.inSampleSize = 1;
			}
			
			final int NEW_BMP_HEIGHT_DIP = 150;
			int targetHeight = (int) (NEW_BMP_HEIGHT_DIP*dm.density);
			if (!calculateRawSize) {
				InputStream in = new BufferedInputStream(inputStream);
				// The mark lets reset rewind after the bounds-only decode, so the second decode
				// reads the stream from the start.
				in.mark(Integer.MAX_VALUE);
				factoryOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(in, null, factoryOptions);
				in.reset();
				factoryOptions.inJustDecodeBounds = false;
				// Integer division of the raw height by 150 dip in pixels; at density 2 the target
				// is 300, so a 1000-pixel-high image gets factor 3 and one 250 pixels high keeps
				// factor 1.
				if (targetHeight > 0 && factoryOptions.outHeight > targetHeight)
					factoryOptions.inSampleSize = factoryOptions.outHeight / targetHeight;
				inputStream = in;
			}
			
			bitmap = BitmapFactory.decodeStream(inputStream, null, factoryOptions);
		} catch (OutOfMemoryError e) {
		} catch (IOException e) {
		}
		
		return bitmap;
	}
	
	private void setImage(String locaImagePath) {
		View weiboImageLayout = findViewById(R.id.weibo_image_share);
		// No path hides the whole image area.
		if (TextUtils.isEmpty(locaImagePath)) {
			weiboImageLayout.setVisibility(View.GONE);
		} else {
			InputStream inputStream = null;
			try {
				File file = new File(locaImagePath);

				inputStream = new FileInputStream(file);

			} catch (Exception e) {
				e.printStackTrace();
				// If the file cannot be opened, the area is hidden and inputStream stays null, so
				// no decode is tried.
				weiboImageLayout.setVisibility(View.GONE);
			}

			if (inputStream != null) {
				Bitmap bmp = createScaledBmp(this,inputStream, false);
				mLogoView.setImageBitmap(bmp);
				try {
					inputStream.close();
				} catch (IOException e) {
				}
				inputStream = null;
			}
		}
	}

}
