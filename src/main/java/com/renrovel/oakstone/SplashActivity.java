package com.renrovel.oakstone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;

/**
 * Splash screen shown for about one second before LoginActivity is opened.
 */
public class SplashActivity extends Activity {
	 private Context context;
	 private MyCount myCount;

	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		context=this;
		// One tick at 1000 ms, so only onFinish does any work.
		myCount = new MyCount(1000,1000);
		myCount.start();
	  }
	  @Override
	public void onStop() {
	  super.onStop();
	  // Finishing in onStop takes the splash out of the back stack once it is covered, so Back
	  // does not return to it. A timer still running is cancelled, so the login screen does not
	  // open once the splash has been left.
	  myCount.cancel();
	  finish();
	}

	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
							Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
							finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
}
