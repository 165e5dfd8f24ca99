/*
 * Lets the user pick one of five bundled raw videos, preview it looping, place a sticker over it
 * and export the result. onCreate builds the five android.resource URIs in Vidpaths and wires up
 * the thumbnails, the opacity seek bar and the done button. The static
 * COM_IMPETUS_Utilsdata.clipIndex records the chosen clip, and both onResume and the done handler
 * read it. On done, the sticker layer is saved as a PNG and the chosen raw clip is copied to a
 * file. A dialog then picks a duration, and the copy goes to COM_IMPETUS_AsyncTrim, whose output
 * goes to COM_IMPETUS_MyMpegclass.BgMixer.
 */
package com.lannenor.vidbgchanger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.VideoView;

import com.sticker.COM_IMPETUS_BubbleTextView;
import com.sticker.COM_IMPETUS_StickerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

public class COM_IMPETUS_EditAct extends Activity {
	/**
	 * Holds every sticker added by addStickerView, in the order that onTop maintains; onEdit looks
	 * stickers up in it by indexOf.
	 */
	ArrayList<View> sticker_Views = new ArrayList<View>();
	/**
	 * Index in sticker_Views of the sticker last reported through onEdit, or -1 if indexOf did not
	 * find it.
	 */
	public static int spos;
	ImageView vid1, vid2, vid3, vid4, vid5, back, done;
	FrameLayout addframe;
	/**
	 * stickbit is the bitmap that the next addStickerView call uses; bm is the last frame captured
	 * by the done handler.
	 */
	public static Bitmap stickbit, bm;
	private FFmpeg ffmpeg;

	/**
	 * The sticker currently in edit mode; the opacity seek bar and the done handler both act on
	 * it.
	 */
	public COM_IMPETUS_StickerView mCurrentView;
	private COM_IMPETUS_BubbleTextView mCurrentEditTextView;
	String fileName, folder_name;
	File myDir;
	String pathSDCard;

	InputStream in;
	MediaController mediaControls;
	VideoView videoView;
	String newpaths;
	/**
	 * Static list of playable URIs, one per raw clip; index i matches thumbnail vid(i+1) and
	 * clipIndex value i.
	 */
	public static ArrayList<String> Vidpaths = new ArrayList<String>();
	SeekBar seek2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_lannenor_activity_edit);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		folder_name = getResources().getString(R.string.app_name);

		FFmpeg mFfmpeg = FFmpeg.getInstance(this);
		if (mFfmpeg.isSupported()) {
			versionFFmpeg();
		}
		ImageView viewimg = findViewById(R.id.viewimg);

		HorizontalScrollView vids = findViewById(R.id.Vidimgs);
		videoView = this.findViewById(R.id.videoview);
		addframe = findViewById(R.id.addframe);
		// Sizes are scaled from a 1080x1920 reference: the strip is full width and 220/1920 of the
		// height, for example 1280*220/1920 = 146 px on a 1280-px-tall screen.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels * 1080 / 1080,
				(getResources().getDisplayMetrics().heightPixels * 220) / 1920);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		vids.setLayoutParams(params);
		// stickbit must be set before addStickerView runs, because the sticker view is built from
		// it.
		stickbit = COM_IMPETUS_Utilsa.rem_bit;
		addStickerView();
		vid1 = findViewById(R.id.imgButton1);
		vid2 = findViewById(R.id.imgButton2);
		vid3 = findViewById(R.id.imgButton3);
		vid4 = findViewById(R.id.imgButton4);
		vid5 = findViewById(R.id.imgButton5);
		// Each thumbnail is 210x210 on the reference screen; on a 720x1280 screen that becomes
		// 720*210/1080 = 140 by 1280*210/1920 = 140 pixels.
		LinearLayout.LayoutParams paramimg = new LinearLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels * 210 / 1080,
				(getResources().getDisplayMetrics().heightPixels * 210) / 1920);
		vid1.setLayoutParams(paramimg);
		vid2.setLayoutParams(paramimg);
		vid3.setLayoutParams(paramimg);
		vid4.setLayoutParams(paramimg);
		vid5.setLayoutParams(paramimg);
		done = findViewById(R.id.done);
		back = findViewById(R.id.back);
		seek2 = findViewById(R.id.seeks);
		// Vidpaths is static, so it is cleared first. Otherwise a second onCreate would append
		// five more entries, and only indices 0..4 line up with clipIndex and vid1..vid5.
		Vidpaths.clear();
		Vidpaths.add("android.resource://" + getPackageName() + "/" + R.raw.video1);
		Vidpaths.add("android.resource://" + getPackageName() + "/" + R.raw.video2);
		Vidpaths.add("android.resource://" + getPackageName() + "/" + R.raw.video3);
		Vidpaths.add("android.resource://" + getPackageName() + "/" + R.raw.video4);
		Vidpaths.add("android.resource://" + getPackageName() + "/" + R.raw.video5);
		// clipIndex picks the clip that onResume replays and the raw resource copied on done. It
		// must stay in 0..4, matching both the order of Vidpaths and the raw-resource branches below.
		COM_IMPETUS_Utilsdata.clipIndex = 0;

		videoView.setVideoPath(Vidpaths.get(0));
		videoView.start();

		// When preparation completes, the listener turns on looping, so every clip set on this
		// VideoView repeats.
		videoView.setOnPreparedListener(new OnPreparedListener() {
			public void onPrepared(MediaPlayer mediaPlayer) {
				mediaPlayer.setLooping(true);
			}
		});
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Each thumbnail stores its index in clipIndex before switching playback, so onResume and
		// the export use the same clip.
		vid1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				COM_IMPETUS_Utilsdata.clipIndex = 0;
				videoView.setVideoPath(Vidpaths.get(0));
				videoView.start();
			}
		});

		vid2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				COM_IMPETUS_Utilsdata.clipIndex = 1;
				videoView.setVideoPath(Vidpaths.get(1));
				videoView.start();
			}
		});
		vid3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				COM_IMPETUS_Utilsdata.clipIndex = 2;
				videoView.setVideoPath(Vidpaths.get(2));
				videoView.start();
			}
		});

		vid4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				COM_IMPETUS_Utilsdata.clipIndex = 3;
				videoView.setVideoPath(Vidpaths.get(3));
				videoView.start();
			}
		});

		vid5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				COM_IMPETUS_Utilsdata.clipIndex = 4;
				videoView.setVideoPath(Vidpaths.get(4));

				videoView.start();
			}
		});
		// Opacity is progress divided by 10, so the starting progress of 10 gives 1.0 and a
		// progress of 5 gives 0.5.
		seek2.setProgress(10);
		seek2.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Acts on whichever sticker setCurrentEdit or onEdit last made current.
				mCurrentView.setOpacity((float) (progress / 10.0));
			}
		});

		done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// saving vid

				if (mCurrentView != null) {
					// Edit mode is turned off before the drawing cache is built, so the captured
					// bitmap is taken with the sticker out of edit mode.
					mCurrentView.setInEdit(false);
				}
				addframe.setDrawingCacheEnabled(true);
				addframe.buildDrawingCache();
				// bm is addframe rendered to a bitmap; saveImage writes it as tmp.png in the
				// app-name folder on external storage.
				bm = addframe.getDrawingCache();
				fileName = "tmp.png";
				folder_name = getResources().getString(R.string.app_name);
				saveImage(
						COM_IMPETUS_EditAct.this,
						bm,
						Environment.getExternalStorageDirectory().toString()
								+ "/" + folder_name, fileName);

				// The output name carries a 14-digit yyyyMMddHHmmss stamp, so exports in different
				// seconds get distinct names; a file that already has the name is deleted first.
				Calendar now2 = Calendar.getInstance();
				SimpleDateFormat format2 = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				String timetext2 = format2.format(now2.getTime());
				String filename = "vid_" + timetext2 + ".mp4";
				File videoDirectory = new File("/sdcard/AquariumVideosa");
				videoDirectory.mkdirs();
				File fileCopy = new File(videoDirectory, filename);
				if (fileCopy.exists()) {
					fileCopy.delete();
				}

				// newpaths is the destination path that COM_IMPETUS_AsyncTrim later receives
				// together with the copied clip.
				newpaths = fileCopy.getPath();
				// copy the selected raw video to a temporary file
				pathSDCard = Environment.getExternalStorageDirectory()
						+ "/Android/data/vid.mp4";
				// The raw clip chosen by clipIndex is opened as a stream and copied to pathSDCard,
				// which gives the later steps a plain file path; the branch order must match
				// Vidpaths.
				if (COM_IMPETUS_Utilsdata.clipIndex == 0) {
					in = getResources().openRawResource(R.raw.video1);
				} else if (COM_IMPETUS_Utilsdata.clipIndex == 1) {
					in = getResources().openRawResource(R.raw.video2);
				}

				else if (COM_IMPETUS_Utilsdata.clipIndex == 2) {
					in = getResources().openRawResource(R.raw.video3);
				}

				else if (COM_IMPETUS_Utilsdata.clipIndex == 3) {
					in = getResources().openRawResource(R.raw.video4);
				}

				else if (COM_IMPETUS_Utilsdata.clipIndex == 4) {
					in = getResources().openRawResource(R.raw.video5);
				}

				FileOutputStream out = null;
				// If the destination cannot be opened, a toast is shown and the handler returns
				// before the dialog appears, so nothing is exported.
				try {
					out = new FileOutputStream(pathSDCard);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
					COM_IMPETUS_MyUtils.Toast(COM_IMPETUS_EditAct.this, "Something Wrong");
					return;
				}
				byte[] buff = new byte[1024];
				int read = 0;
				try {
					// Copies 1024 bytes at a time until read returns no more data; the finally
					// block closes both streams even if a read or write fails.
					while ((read = in.read(buff)) > 0) {
						out.write(buff, 0, read);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						in.close();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Playback is paused while the duration dialog is open.
				videoView.pause();
				final Dialog dialogs = new Dialog(COM_IMPETUS_EditAct.this);
				dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogs.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				dialogs.setContentView(R.layout.com_lannenor_jlyst_act_main);
				ImageView imgone = dialogs
						.findViewById(R.id.button1);
				ImageView imgtwo = dialogs
						.findViewById(R.id.button2);
				ImageView imgthree = dialogs
						.findViewById(R.id.button3);
				ImageView imgfour = dialogs
						.findViewById(R.id.button4);

				LinearLayout laymain = dialogs
						.findViewById(R.id.laymain);
				// On the 1080x1920 reference the dialog panel is 1000x900 and each button is
				// 400x180, scaled the same way as the thumbnails.
				laymain.setLayoutParams(new RelativeLayout.LayoutParams(
						getResources().getDisplayMetrics().widthPixels * 1000 / 1080,
						(getResources().getDisplayMetrics().heightPixels * 900) / 1920));
				RelativeLayout.LayoutParams paramimg = new RelativeLayout.LayoutParams(
						getResources().getDisplayMetrics().widthPixels * 400 / 1080,
						(getResources().getDisplayMetrics().heightPixels * 180) / 1920);
				imgone.setLayoutParams(paramimg);
				imgtwo.setLayoutParams(paramimg);
				imgthree.setLayoutParams(paramimg);
				imgfour.setLayoutParams(paramimg);

				// The four buttons differ only in the duration string (5, 10, 15 or 20). It is
				// stored in COM_IMPETUS_Utilsdata.duration and passed with pathSDCard and newpaths
				// to COM_IMPETUS_AsyncTrim.
				imgone.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						COM_IMPETUS_Utilsdata.duration = "5";
						new COM_IMPETUS_AsyncTrim(COM_IMPETUS_EditAct.this,
								pathSDCard, COM_IMPETUS_Utilsdata.duration,
								newpaths, new COM_IMPETUS_AsyncTrim.AsynResponse() {

									@Override
									public void processFinish(String output) {
										// When AsyncTrim reports back, its output path goes to
										// BgMixer along with a new vd_<timestamp>.mp4 path in the
										// app-name folder.
										String newpathd = Environment
												.getExternalStorageDirectory()
												+ "/"
												+ getResources().getString(
														R.string.app_name)
												+ "/vd_"
												+ COM_IMPETUS_MyUtils.gettimestring(System.currentTimeMillis(), "yyyyMMddHHmmss")
												+ ".mp4";
										new COM_IMPETUS_MyMpegclass.BgMixer(
												COM_IMPETUS_EditAct.this, output, newpathd).execute();
									}
								}).execute();
						// The dialog is dismissed as soon as the task starts and does not wait for
						// the task to finish.
						dialogs.dismiss();
					}
				});

				imgtwo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						COM_IMPETUS_Utilsdata.duration = "10";
						new COM_IMPETUS_AsyncTrim(COM_IMPETUS_EditAct.this,
								pathSDCard, COM_IMPETUS_Utilsdata.duration,
								newpaths,
								new COM_IMPETUS_AsyncTrim.AsynResponse() {

									@Override
									public void processFinish(String output) {
										String newpathd = Environment
												.getExternalStorageDirectory()
												+ "/"
												+ getResources().getString(
														R.string.app_name)
												+ "/vd_"
												+ COM_IMPETUS_MyUtils.gettimestring(System.currentTimeMillis(), "yyyyMMddHHmmss")
												+ ".mp4";
										new COM_IMPETUS_MyMpegclass.BgMixer(
												COM_IMPETUS_EditAct.this, output, newpathd).execute();
									}
								}).execute();
						dialogs.dismiss();
					}
				});

				imgthree.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						COM_IMPETUS_Utilsdata.duration = "15";
						new COM_IMPETUS_AsyncTrim(COM_IMPETUS_EditAct.this,
								pathSDCard, COM_IMPETUS_Utilsdata.duration,
								newpaths,
								new COM_IMPETUS_AsyncTrim.AsynResponse() {

									@Override
									public void processFinish(String output) {
										String newpathd = Environment
												.getExternalStorageDirectory()
												+ "/"
												+ getResources().getString(
														R.string.app_name)
												+ "/vd_"
												+ COM_IMPETUS_MyUtils.gettimestring(System.currentTimeMillis(), "yyyyMMddHHmmss")
												+ ".mp4";
										new COM_IMPETUS_MyMpegclass.BgMixer(
												COM_IMPETUS_EditAct.this, output, newpathd).execute();
									}
								}).execute();

						dialogs.dismiss();
					}
				});
				imgfour.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						COM_IMPETUS_Utilsdata.duration = "20";
						new COM_IMPETUS_AsyncTrim(COM_IMPETUS_EditAct.this,
								pathSDCard, COM_IMPETUS_Utilsdata.duration,
								newpaths,
								new COM_IMPETUS_AsyncTrim.AsynResponse() {

									@Override
									public void processFinish(String output) {
										String newpathd = Environment
												.getExternalStorageDirectory()
												+ "/"
												+ getResources().getString(
														R.string.app_name)
												+ "/vd_"
												+ COM_IMPETUS_MyUtils.gettimestring(System.currentTimeMillis(), "yyyyMMddHHmmss")
												+ ".mp4";
										new COM_IMPETUS_MyMpegclass.BgMixer(
												COM_IMPETUS_EditAct.this, output, newpathd).execute();
									}
								}).execute();
						dialogs.dismiss();
					}
				});
				dialogs.show();

			}
		});

	}

	@Override
	public void onBackPressed() {
		// After the default back handling, MainActivity is started and this activity finishes, so
		// leaving this screen always leads to MainActivity.
		super.onBackPressed();
		startActivity(new Intent(COM_IMPETUS_EditAct.this,
				COM_IMPETUS_MainActivity.class));
		finish();
	}

	// ffmpeg
	private void versionFFmpeg() {

		// Runs ffmpeg with -version and logs its output under the tag VVV; onCreate calls this
		// only when isSupported returns true.
		FFmpeg ffmpeg = FFmpeg.getInstance(COM_IMPETUS_EditAct.this);
		ffmpeg.execute(new String[] { "-version" },
				new ExecuteBinaryResponseHandler() {

					@Override
					public void onSuccess(String message) {

						Log.d("VVV", message);
					}

					@Override
					public void onProgress(String message) {
						Log.d("VVV", message);
					}
				});
	}

	/**
	 * Replaces any existing file with the same name, writes the bitmap as PNG and returns the
	 * path. Exceptions are swallowed, so the path comes back even if nothing was written.
	 */
	public static String saveImage(Context mContext, Bitmap icon,
			String file_path, String file_name) {
		File dir = new File(file_path);

		if (!dir.exists())
			dir.mkdirs();

		File file = new File(dir, file_name);
		String filepath = file.getPath();

		if (file.exists()) {
			file.delete();
		}

		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fOut = new FileOutputStream(file);
			icon.compress(Bitmap.CompressFormat.PNG, 90, fOut);

			fOut.close();
		} catch (Exception e) {
		}
		return file.getPath();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so on first launch the clip is set and started
		// twice. On later returns it restores the clip selected by clipIndex.
		videoView.setVideoPath(Vidpaths.get(COM_IMPETUS_Utilsdata.clipIndex));
		videoView.start();

	}

	private void addStickerView() {
		// Builds a sticker from stickbit that fills addframe; setCurrentEdit then makes it the
		// sticker in edit mode.
		COM_IMPETUS_StickerView stickerView = new COM_IMPETUS_StickerView(this);
		stickerView.SetStickBitmap(stickbit);
		stickerView.setOperationListener(new COM_IMPETUS_StickerView.OperationListener() {
			@Override
			public void onDeleteClick() {
			}

			@Override
			public void onEdit(COM_IMPETUS_StickerView stickerView) {
				// The text view and the previous sticker leave edit mode before the tapped sticker
				// becomes mCurrentView.
				spos = sticker_Views.indexOf(stickerView);
				if (mCurrentEditTextView != null)
					mCurrentEditTextView.setInEdit(false);
				mCurrentView.setInEdit(false);
				mCurrentView = stickerView;
				mCurrentView.setInEdit(true);
			}

			@Override
			public void onTop(COM_IMPETUS_StickerView stickerView) {
				// Moves the sticker to the end of sticker_Views, and a sticker that is already
				// last is left alone. Only the list is reordered here, not the child order of
				// addframe.
				int position = sticker_Views.indexOf(stickerView);
				if (position == sticker_Views.size() - 1) {
					return;
				}
				COM_IMPETUS_StickerView stickerTemp = (COM_IMPETUS_StickerView) sticker_Views
						.remove(position);
				sticker_Views.add(sticker_Views.size(), stickerTemp);
			}
		});
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		addframe.addView(stickerView, layoutParams);
		sticker_Views.add(stickerView);
		setCurrentEdit(stickerView);
	}

	/**
	 * Clears edit mode on the current sticker and text view before marking the new sticker, so the
	 * previous selection leaves edit mode.
	 */
	private void setCurrentEdit(COM_IMPETUS_StickerView stickerView) {
		if (mCurrentView != null) {
			mCurrentView.setInEdit(false);
		}
		if (mCurrentEditTextView != null) {
			mCurrentEditTextView.setInEdit(false);
		}
		mCurrentView = stickerView;
		stickerView.setInEdit(true);
	}

	/**
	 * Adds another sticker built from bitmap; pos is not read.
	 */
	public void setsticker(Bitmap bitmap, int pos) {
		stickbit = bitmap;
		addStickerView();

	}

}
