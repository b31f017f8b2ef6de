package com.brivatra.fingerrunner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.swarmconnect.SwarmLeaderboard;

public class Sprint extends Activity{
	ScrollView list;
	LinearLayout ll;
	TextView score;
	String asText;
	Bitmap resizedbitmap;
	Bitmap bit;
	Bitmap finishedbitmap;
	int totalScore = 0;
	int counter = 0;
	int totalPixels;
	int olderTotalFeet = 0;
	GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	int totalLength = 0;
	int dragged = 0;
	int scrolled;
	int listLength;
	private int currentX;
	private int currentY;
	Point p1;
	Point p2;
	TextView time;
	long mStartTime;
	int totalSeconds;
	CountDownTimer timer;
	AlertDialog alertDialog;
	int oldPlayerScore = 0;
	int playerScore = 0;
	Boolean firstSprint = true;
	private Handler mHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sprint);
		time = findViewById(R.id.textView1);

		// 16 s total with 1 s ticks, so the first tick shows 00:15, matching the 15 second run.
		timer = new CountDownTimer(16000, 1000) {
		     public void onTick(long millisUntilFinished) {
		         
		    	 // Pads single digits, so 9 shows as 00:09.
		    	 if ((millisUntilFinished/1000) < 10){
		    		time.setText("00:0"+millisUntilFinished/1000);	 
		    	 }else{
		    		 time.setText("00:" + millisUntilFinished/1000);	
		    	 }
		         
		     }

		     public void onFinish() {
		    	 
	        	showDialog();
	        	time.setText("Times Up!");
		     }
		  };
		
		// Gets user info from refs
		SharedPreferences prefs = getBaseContext().getSharedPreferences(
				"FingerRunnerPrefs", 0);

		// Gets boolean to see if user is running this task for the first time
		if (prefs.contains("firstSprint")) {
			// If the key is missing, the default true shows the intro.
			firstSprint = prefs.getBoolean("firstSprint", firstSprint);
		}
		
		// When the intro shows, the timer starts only once it is dismissed.
		if(firstSprint == false){
			timer.start();
		}
		
		if (firstSprint == true) {
			firstSprint = false;
			// Saved before showing, so the intro appears only once even if the activity is left.
			prefs.edit().putBoolean("firstSprint", firstSprint).commit();
			
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage("The objective of distance mode is to see how far you can run in 15 seconds!")
		           .setTitle("Intro!")
		    	   .setCancelable(false)
		           .setPositiveButton("Got It", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	timer.start();
		               }
		           });
		    AlertDialog alert = builder.create();
		    alert.show();
		}
		Bitmap finish = BitmapFactory.decodeResource(getResources(),
				R.drawable.finish_line);
		// Resize bit map to fit screen
		Bitmap bit = BitmapFactory.decodeResource(getResources(),
				R.drawable.road_texture);
		score = findViewById(R.id.textView2);

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth(); // deprecated
		int height = display.getHeight(); // deprecated
		list = findViewById(R.id.scrollView1);
		
		finishedbitmap = Bitmap.createScaledBitmap(finish, width, 500, true);
		resizedbitmap = Bitmap.createScaledBitmap(bit, width, 500, true);
		ll = findViewById(R.id.linearLayout1);

		// Disables Scroll Bar
		list.setHorizontalScrollBarEnabled(false);
		list.setVerticalScrollBarEnabled(false);
		list.setFadingEdgeLength(0);
		list.setSmoothScrollingEnabled(false);

		list.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View arg0, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					p1 = new Point((int) event.getX(), (int) event.getY());
					currentY = (int) event.getRawY();
					dragged = currentY;
					break;
				case MotionEvent.ACTION_MOVE:
					final int y2 = (int) event.getRawY();
					// Finger moving down gives a negative offset, scrolling the content up from
					// its bottom start, so the distance grows as the user drags downward.
					list.scrollBy(currentX = 0, currentY - y2);
					currentY = y2;
					break;
				case MotionEvent.ACTION_UP: {
					scrolled = list.getScrollY();
					// Distance is content height minus the scroll offset, in pixels; for example
					// 126000 - 100800 = 25200 px, which becomes 100 feet after dividing by 252.
					final int totalScrolled = listLength - scrolled;
					score.setText(Integer.toString(totalScrolled / 252)
							+ " Feet");
				}
				default:
					break;
				}
				return true;
			}
		});

		// This runs after layout, so the child height is known. Until then listLength is 0 and any
		// distance read is negative.
		list.post(new Runnable() {

			public void run() {
				// Jumps to the bottom so the run starts at the end of the road, and keeps that offset until the first lift.
				list.fullScroll(View.FOCUS_DOWN);
				scrolled = list.getScrollY();
				listLength = list.getChildAt(0).getHeight();
				Log.v("message", "LENGTNH");
				Log.v("message", Integer.toString(list.getChildAt(0).getHeight()));
			}
		});

		addImages();
	}

	// adds a fixed number of road images to the linear layout
	public void addImages() {
		// Adds 251 road tiles, counting 0 through 250.
		for (int counter = 0; counter <= 250; counter++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageBitmap(resizedbitmap);
			ll.addView(imageView);
		}
	}
	
	public void showDialog(){
		Log.v("message", Integer.toString(totalSeconds));
		Log.v("message", Integer.toString(listLength));
		// Uses the offset saved at the last ACTION_UP (or the start), so a drag still under way when time runs
		// out is not counted.
		totalPixels = listLength - scrolled;
		
		// Gets user info from refs
		SharedPreferences prefs = getBaseContext().getSharedPreferences(
				"FingerRunnerPrefs", 0);
		// Gets longest distance from earlier games
		if (prefs.contains("longestDistance")) {
			olderTotalFeet = prefs.getInt("longestDistance", olderTotalFeet);
		}	
		// Best distance is stored in feet, so the distance in pixels is divided by 252 before comparing.
		if(olderTotalFeet < totalPixels/252)
		{	
		prefs.edit().putInt("longestDistance", totalPixels/252).commit();
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage("Time: 15 Seconds" + "\n" + "Distance: " + totalPixels/252 + " Feet")
	           .setTitle("Completed!")
	    	   .setCancelable(false)
	           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	            	   
						// Submits a new best distance to the leaderboard
						if (olderTotalFeet < (totalPixels / 252)) {
							SwarmLeaderboard.getLeaderboardById(1635,
									new SwarmLeaderboard.GotLeaderboardCB() {
										public void gotLeaderboard(
												SwarmLeaderboard leaderboard) {
											// A null leaderboard means loading failed, and the
											// score is then not submitted.
											if (leaderboard != null) {
												// The leaderboard loaded
												// successfully, submit our score
												leaderboard
														.submitScore(totalPixels/252);
											}
										}
									});

						}
						finish();
	               }
	           });
	    AlertDialog alert = builder.create();
	    alert.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Cancelled so onFinish cannot show the dialog after the activity is finished.
				timer.cancel();
				finish();
				consumed = true;
				break;	    		
	    	default:
	    		consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;

	}

	@Override
	protected void onDestroy() {
		// Cancelled so onFinish cannot show the dialog on a destroyed activity, as on rotation.
		timer.cancel();
		super.onDestroy();
	}
}
