/*
 * Shows a full-screen exit confirmation. The yes button calls finishAffinity to close every
 * activity in the task's affinity, and the no button takes the normal back path. SetUILinear sizes
 * both buttons.
 */
package com.lannenor.vidbgchanger;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

 public class COM_IMPETUS_ExitActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_lannenor_activity_exit);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		LinearLayout layexit  = findViewById(R.id.layout_exit);

		ImageView imgyes = findViewById(R.id.img_yes);
		ImageView imgno = findViewById(R.id.img_no);
		// 340x140 on the 1080x1920 reference; on a 720x1280 screen SetUILinear makes it
		// 720*340/1080 = 226 by 1280*140/1920 = 93.
		int dwidth =  340;
		int dheight = 140;
		SetUILinear(COM_IMPETUS_ExitActivity.this, imgyes, dwidth, dheight);
		SetUILinear(COM_IMPETUS_ExitActivity.this, imgno, dwidth, dheight);

		imgyes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishAffinity();
			}
		});
		imgno.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
    }
	/**
	 * Scales width by widthPixels/1080 and height by heightPixels/1920 using integer division. It
	 * replaces v's layout params with LinearLayout ones, so v must sit in a LinearLayout.
	 */
	public static void SetUILinear(Context context, View v, int dwidth, int dheight) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				context.getResources().getDisplayMetrics().widthPixels * dwidth / 1080,
				(context.getResources().getDisplayMetrics().heightPixels * dheight) / 1920);
		v.setLayoutParams(params);
	}
}
