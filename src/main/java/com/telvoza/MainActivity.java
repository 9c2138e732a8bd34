/*
 * Runs a portrait, full-screen game in which an angle advances every frame and each press either
 * makes a contact or misses, with banner and interstitial ads, popups for settings, Play Games,
 * help, a video offer and other apps, and level sharing. onCreate builds the view, the inner
 * render thread, sounds, bitmaps and ads. The thread then loops, locking the view's canvas,
 * advancing the angle through animateLevel while nextLevel is false, and drawing. doTouchEvent
 * moves a round between idle, playing, won and lost, and saves the level, general level and best
 * level to SharedPreferences after every event. Game state lives in fields of the view, which the
 * UI side and the thread both change while holding the surface holder as the lock. The best level
 * feeds Google Play Games achievements in steps of five and a leaderboard at 100 points per level.
 */
package com.telvoza;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.lanvedor.game.free.plus.R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import k.gcm.lib.ServerUtilities;
import k.gcm.lib.Utils;
import k.gcm.lib.adapter.MoreAppsAdapter;
import k.gcm.lib.model.MoreAppsModel;

/**
 * The activity also receives the Play Games client's connection and failure callbacks. JuegoThread
 * is non-static so it can use this activity's labels, counters and popups.
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener{

	/**
	 * Request code for resolution activities started by resolveConnectionFailure; onActivityResult
	 * acts only on this code.
	 */
	private static final int RC_SIGN_IN = 9001;

	/**
	 * Request code passed with the achievements and leaderboards screens; onActivityResult ignores
	 * it.
	 */
	private static final int RC_UNUSED = 5001;
	/**
	 * Menu item id that onOptionsItemSelected checks to flip sound.
	 */
	private static final int TOGGLE_SOUND = Menu.FIRST;

	private AdView adView;
	private JuegoView juegoView;
	/**
	 * showPopupDialog stores each popup here by kind so that its button listeners can cancel it
	 * later.
	 */
	private Dialog confDialog,helpDialog,playGameDialog,keepDialog,moreAPPDialog;

	/**
	 * Kept equal to juegoView.soundOn; onOptionsItemSelected flips both together.
	 */
	private boolean soundEnabled = true;

	/**
	 * Set while a settings or Play Games popup is open, so a second tap on those buttons does
	 * nothing until a close handler clears it.
	 */
	boolean dialog_open=false;

	private InterstitialAd interstitialAd;
	private InterstitialAd interstitialAdVideo;

	private View popupView;
	/**
	 * Popup kinds passed to showPopupDialog and populatePopupView, which switch on them. Kind 6,
	 * the help screen, is passed as a literal.
	 */
	private final int CONF_pop=1;
	private final int PLAYG_pop=2;
	private final int MORE_pop=3;
	private final int KEEP_pop=4;
	/**
	 * Misses left before the next press opens the video offer. Each loss lowers it by one; at zero
	 * doTouchEvent shows the popup and sets it back to 4.
	 */
	int video=4;
	/**
	 * Help popup page: false while the first page shows, true once the arrow has switched to the
	 * second.
	 */
	boolean segu=false;
	/**
	 * Wins left before an interstitial; starting from 2, every second win shows one and resets the
	 * count to 2.
	 */
	int publicidad=2;
	/**
	 * Read from preferences in the thread constructor and written back only when doTouchEvent
	 * saves.
	 */
	boolean primera_vez;
	private GoogleApiClient mGoogleApiClient;
	/**
	 * True while a resolution activity runs; further connection failures are ignored until
	 * onActivityResult clears it.
	 */
	private boolean mResolvingConnectionFailure = false;
	/**
	 * Set whenever onStart or the sign-in toggle starts a connection, which lets
	 * onConnectionFailed try a resolution. Cleared on disconnect and when a resolution starts.
	 */
	private boolean mSignInClicked = false;
	/**
	 * Allows one automatic resolution attempt; onConnectionFailed clears it the first time it
	 * acts.
	 */
	private boolean mAutoStartSignInFlow = true;


	/**
	 * Gates the Log.d tracing in the lifecycle and connection callbacks.
	 */
	final boolean ENABLE_DEBUG = true;
	final String TAG = "whats";

	ImageView fb,tt,wa;
	ImageView ani;
	/**
	 * Degrees added to or taken from the angle on each animateLevel frame; onCreate parses it from
	 * a string resource.
	 */
	public double vel;

	/**
	 * levels is the top label with the level prefix, levelc the centered bare number. Both are
	 * refreshed after every settings change and every press.
	 */
	TextView levels,levelc;
	/**
	 * Canvas reused by the render loop between lockCanvas and unlockCanvasAndPost.
	 */
	Canvas c = null;


	/**
	 * Built by the first more-apps callback and then reused for updated lists. It is reset to null
	 * each time the more-apps popup is built.
	 */
	private MoreAppsAdapter moreAppsAdapter = null;

	//Juego view
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The window must be untitled and full-screen before setContentView, since
		// requestWindowFeature cannot be called after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
       
		// Play Games client with the games scope; onStart connects it, and the callbacks below
		// handle the result.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .addApi(Games.API).addScope(Games.SCOPE_GAMES)
        .build();
		//SetContentview
        setContentView(R.layout.juego_layout);
        
        // The view must exist before the thread is built, because the JuegoThread constructor
        // writes the holder, context, preferences and saved levels into it.
        juegoView = findViewById(R.id.mole);
        
        fb=findViewById(R.id.btnFB);
        tt=findViewById(R.id.btnTT);
        wa=findViewById(R.id.whatsapp);
        ani=findViewById(R.id.animma);
       
        //Creamos nuestro juego
        JuegoThread thread = new JuegoThread(juegoView.getHolder(), juegoView.getContext(),
                new Handler() {

					@Override
					public void handleMessage(Message m) {
						
					}
                });
        
        
        //Set_Thread
        juegoView.setThread(thread);
        
       
        
        
        //Sonidos
        juegoView.sounds = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        // The ids returned by load are kept on the view and later passed to play in doTouchEvent
        // and animateLevel.
        juegoView.whackSound = juegoView.sounds.load(this.juegoView.myContext, R.raw.lock, 1);
        juegoView.missSound = juegoView.sounds.load(this.juegoView.myContext,R.raw.missesc, 1);
        juegoView.nuevolevel = juegoView.sounds.load(this.juegoView.myContext,R.raw.moonbeam, 1);
        //Cargar Imagenes
        Load_Image();
        // Load_Image must have filled backgroundImg before these reads. The original size is kept
        // because ini later rescales the bitmap and needs it for the scale factors.
        juegoView.backgroundOrigW = juegoView.backgroundImg.getWidth();
        juegoView.backgroundOrigH = juegoView.backgroundImg.getHeight();
        
        // A malformed resource string would throw NumberFormatException here and stop onCreate.
        vel=Double.parseDouble(this.getString(R.string.vel));
        
       
      //Cargatr Intersticial
        this.interstitialAd = new InterstitialAd(this);
        // Both interstitials share one request here, and each loads again after it is shown. They
        // are shown only when loaded, through showInterstitial and showInterstitialVideo.
        interstitialAd.setAdUnitId(this.getString(R.string.INTERSTITIAL_UNIT_ID));
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialRequest);
        
        this.interstitialAdVideo = new InterstitialAd(this);
        interstitialAdVideo.setAdUnitId(this.getString(R.string.INTERSTITIAL_UNIT_ID_V));
        interstitialAdVideo.loadAd(interstitialRequest);
        // Adds the banner to the layout and registers for push messages, so setContentView must
        // have run first.
        setupGMA();
        
        //cargamos level
        levels=findViewById(R.id.LevelSup);
        levelc=findViewById(R.id.LevelCentro);
        
        // The labels start from the level that the thread constructor restored from preferences.
        levelc.setText(juegoView.level+"");
        levels.setText(this.getString(R.string.level_s)+juegoView.level);
        levelc.setVisibility(View.VISIBLE);
       //Listeners Social
        fb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// Each share button checks whether its target app is installed and otherwise
				// offers a store download.
				shareWithFacebook();
			}
		});
        
        wa.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				shareWithWhatsApp();
				
			}
		});
        tt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				shareWithTwitter();
				
			}
		});
        
		juegoView.setKeepScreenOn(true);
		
		// The hardware volume keys then adjust the music stream that the sound pool plays on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		//Menu Principal
		
		ImageView conf=findViewById(R.id.btnConfg);
		conf.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// The direct onPause call sets nextLevel, which freezes the angle in the render
				// loop while the popup is open. The popup's close button calls onResume to
				// unfreeze it.
				if(!dialog_open){
					dialog_open=true;
				showPopupDialog(CONF_pop);
				onPause();
				}
			}
		});
		ImageView playG=findViewById(R.id.btnPlayGames);
		playG.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				if(!dialog_open){
					dialog_open=true;
				showPopupDialog(PLAYG_pop);
				onPause();
				}
			}
		});
		
      
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, TOGGLE_SOUND, Menu.NONE, "Sound On/Off");
		return true;
	}

	
	/**
	 * True only when the client is built and has finished connecting; Play Games calls are made
	 * only when this holds.
	 */
	private boolean isSignedIn() {
	    return (mGoogleApiClient != null && mGoogleApiClient.isConnected());
	}

	@Override
	protected void onStart() {
	    super.onStart();
	    //Sign in
	    if (ENABLE_DEBUG) {
	        Log.d(TAG, "onStart(): connecting");
	    }
	    // Setting mSignInClicked right after connect lets onConnectionFailed start a resolution if
	    // this connection fails.
	    mGoogleApiClient.connect();
	    mSignInClicked = true;
	}


	@Override
	protected void onStop() {
	    super.onStop();
	    if (ENABLE_DEBUG) {
	        Log.d(TAG, "onStop(): disconnecting");
	    }
	   // Accomplishments are pushed before disconnecting, because pushAccomplishments does nothing
	   // without a connection.
	   if(mGoogleApiClient.isConnected()){
		   pushAccomplishments();
		   mGoogleApiClient.disconnect();
		   mSignInClicked = false;
	   }
	    
	    
	}

	//Menu clck 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Only TOGGLE_SOUND is handled, and the method returns false in every case.
		switch (item.getItemId()) {

		case TOGGLE_SOUND:
			if (soundEnabled) {
				soundEnabled = false;
				juegoView.soundOn = false;

				Toast.makeText(this, "Sound Off", Toast.LENGTH_SHORT).show();

			} else {
				soundEnabled = true;
				juegoView.soundOn = true;
				Toast.makeText(this, "Sound On", Toast.LENGTH_SHORT).show();
			}

			break;

		}
		return false;
	}
	
	//Muestra Dialogs
	private void showPopupDialog(int dialog) {

		// Inflating first sets popupView and wires its buttons. The listeners read the dialog
		// fields only when clicked, and by then the switch below has stored the dialog.
		populatePopupView(dialog);//layout

		Dialog popup = new Dialog(this, R.style.CustomDialog);
		popup.setContentView(popupView);
		// Popups ignore the back key unless made cancelable below, which only the more-apps and
		// help kinds are.
		popup.setCancelable(false);
		popup.show();

		// Layout params are applied after show, once the dialog window exists, to stretch it to
		// the screen width while keeping the content height.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(popup.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		popup.getWindow().setAttributes(lp);
		popup.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Kind 6 is the help popup.
		switch (dialog) {

		case CONF_pop:
			confDialog = popup;

			break;

		case PLAYG_pop:
			playGameDialog = popup;
			break;
			case MORE_pop:
				popup.setCancelable(true);
				moreAPPDialog = popup;
				break;
			case KEEP_pop:
				keepDialog = popup;
				break;
		case 6:
			popup.setCancelable(true);
			// However help closes, the back key included, the menu buttons work again.
			popup.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					dialog_open = false;
				}
			});
			helpDialog = popup;
			break;
		}
	}
	//Inlate Layout
	private void populatePopupView(int dialog) {
	
		// Each kind inflates its layout into popupView before populating it, so the populate
		// methods always see the new view. An unknown kind leaves popupView null.
		switch (dialog) {
		case CONF_pop:
			
			
			popupView = View.inflate(this, R.layout.conf_layout, null);
			populateConfgView();
			break;
		case PLAYG_pop:
			popupView = View.inflate(this, R.layout.playgame_layout, null);
			populatePlayGame();
			break;
			case MORE_pop:
				popupView = View.inflate(this, R.layout.more_app_layout, null);
				populateMoreAppView();
				break;
		case KEEP_pop:
			popupView = View.inflate(this, R.layout.video_layout, null);
			populateKEEPView();
			break;
		case 6:
			popupView = View.inflate(this, R.layout.anim_der, null);
			populateHELPView();
			break;
		default:
			popupView = null;
			break;
		}
		
	}
// POP UPS
	private void populateHELPView() {
		
		// Page expl1 shows first. The arrow's first tap swaps to expl2; the second tap closes the
		// popup and resets segu for the next time.
		final RelativeLayout r1=popupView.findViewById(R.id.expl1);
		final RelativeLayout r2=popupView.findViewById(R.id.expl2);
		ImageView im=popupView.findViewById(R.id.flechasig);
		
		im.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(segu){
					helpDialog.cancel();
					dialog_open=false;
					segu=false;
				}else{
					segu=true;
					r1.setVisibility(View.GONE);
					r2.setVisibility(View.VISIBLE);
					
				}
				
			}
		});
	}
	//Video Keep Rocking
	private void populateKEEPView() {
		// Declining only closes the popup; doTouchEvent already set the miss counter back to 4
		// when it opened it.
		popupView.findViewById(R.id.btNOv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				keepDialog.cancel();
			}
		});
		// Accepting shows the video interstitial if it has loaded, then closes the popup either
		// way.
		popupView.findViewById(R.id.btYESv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showInterstitialVideo();
				keepDialog.cancel();
			}
		});
		
	
		
	}
//leaderboards and achievements
	private void populatePlayGame() {
		// Opening the popup pushes progress when already connected.
		if(mGoogleApiClient.isConnected()){
			pushAccomplishments();
		}
		// The on/off toggle follows mSignInClicked, not the live connection, so it shows on while
		// a connection is still in progress.
		if(mSignInClicked){
			popupView.findViewById(R.id.btoff).setVisibility(View.GONE);
			popupView.findViewById(R.id.btoON).setVisibility(View.VISIBLE);
		}else{
			popupView.findViewById(R.id.btoff).setVisibility(View.VISIBLE);
			popupView.findViewById(R.id.btoON).setVisibility(View.GONE);
		}
		
		popupView.findViewById(R.id.btnLogros).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onShowAchievementsRequested();
				
			}
		});
		popupView.findViewById(R.id.btnplay).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onShowLeaderboardsRequested();
			}
		});
		// Turning on starts a connection only if none is active. The button flips to on at once,
		// before the connection result arrives.
		popupView.findViewById(R.id.btoff).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!mGoogleApiClient.isConnected()){
					mGoogleApiClient.connect();
					mSignInClicked = true;
				}
					popupView.findViewById(R.id.btoff).setVisibility(View.GONE);
					popupView.findViewById(R.id.btoON).setVisibility(View.VISIBLE);
			}
		});
		// Turning off disconnects and clears mSignInClicked, so onConnectionFailed will not start
		// a resolution.
		popupView.findViewById(R.id.btoON).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			if(mGoogleApiClient.isConnected()){
				mGoogleApiClient.disconnect();
				mSignInClicked = false;
			}
				popupView.findViewById(R.id.btoON).setVisibility(View.GONE);
				popupView.findViewById(R.id.btoff).setVisibility(View.VISIBLE);
				
			}
		});
		// Closing resumes the frozen angle and clears dialog_open so the menu buttons work again.
		popupView.findViewById(R.id.btnClose).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				playGameDialog.cancel();
				onResume();
				dialog_open=false;
			}
		});
		
	}
	// Menu Configuration
	private void populateConfgView() {
		TextView levelLabel = popupView.findViewById(R.id.Level);
		// Shows the selected level, which the buttons below step through.
		levelLabel.setText(this.getString(R.string.level_s)+juegoView.level);

		popupView.findViewById(R.id.btnMas).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Plus steps the starting level up to the best level reached and then
						// wraps to 1. With best 4 and current 4, the next tap gives 1.
						if (juegoView.levelgeneral < juegoView.levelmejor) {
							juegoView.levelgeneral++;
							juegoView.level = juegoView.levelgeneral;
							TextView levelLabel = popupView
									.findViewById(R.id.Level);
							levelLabel.setText(MainActivity.this
									.getString(R.string.level_s)
									+ juegoView.level);

						} else {
							juegoView.levelgeneral = 1;
							juegoView.level = juegoView.levelgeneral;
							TextView levelLabel = popupView
									.findViewById(R.id.Level);
							levelLabel.setText(MainActivity.this
									.getString(R.string.level_s)
									+ juegoView.level);
						}
						// Both game-screen labels are updated to match the popup.
						levels.setText(MainActivity.this
								.getString(R.string.level_s)
								+ juegoView.level);
						levelc.setText(juegoView.level + "");
					}
				});

		popupView.findViewById(R.id.btnMenos).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Minus steps down and wraps from 1 up to the best level, so only levels
						// from 1 to levelmejor can be chosen.
						if (juegoView.levelgeneral > 1) {
							juegoView.levelgeneral--;
							juegoView.level = juegoView.levelgeneral;
							TextView levelLabel = popupView
									.findViewById(R.id.Level);
							levelLabel.setText(MainActivity.this
									.getString(R.string.level_s)
									+ juegoView.level);
						} else {
							juegoView.levelgeneral = juegoView.levelmejor;
							juegoView.level = juegoView.levelgeneral;
							TextView levelLabel = popupView
									.findViewById(R.id.Level);
							levelLabel.setText(MainActivity.this
									.getString(R.string.level_s)
									+ juegoView.level);
						}
						levels.setText(MainActivity.this
								.getString(R.string.level_s)
								+ juegoView.level);
						levelc.setText(juegoView.level + "");
					}
				});

		popupView.findViewById(R.id.btnCerrar).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						confDialog.cancel();
						onResume();
						dialog_open = false;
					}
				});

		// Closes settings and resumes first, then opens help as kind 6; dialog_open is cleared
		// even though help is showing.
		popupView.findViewById(R.id.howtoplay).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						confDialog.cancel();
						onResume();
						dialog_open = false;
						showPopupDialog(6);

					}
				});

		popupView.findViewById(R.id.review).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Opens this app's store page through a chooser.
						String uri = MainActivity.this.getMarketLink();
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(uri));
						startActivity(Intent.createChooser(intent, "REVIEW"));
					}
				});

		popupView.findViewById(R.id.moreapps).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The more-apps popup is shown before settings is cancelled, the angle
						// resumes, and dialog_open is cleared so the menu buttons work again.
						showPopupDialog(MORE_pop);
						confDialog.cancel();
						onResume();
						dialog_open = false;
					}
				});

	}
	private void populateMoreAppView() {

		// The list stays hidden behind a progress bar until a callback below attaches an adapter.
		final ListView listViewMoreApps = popupView.findViewById(R.id.listView1);

		// Dropping the old adapter makes the first callback of this request build a new one for
		// the new list view.
		moreAppsAdapter = null;

		// Callbacks can deliver a cached list and then a refreshed one. The first builds and
		// colors the adapter, and later ones update its list. The list is attached only while the
		// popup is showing, and view changes go through runOnUiThread so they run on the main
		// thread whichever thread delivers the callback.
		Utils.requestMoreApps(this,new Utils.MoreAppsListener() {

			@Override
			public void onMoreApps(boolean isFromCache, ArrayList<MoreAppsModel> arrayList) {
				//Default image
				if(moreAppsAdapter == null){
					moreAppsAdapter = Utils.getDefaultAdapter(MainActivity.this,arrayList,R.drawable.ic_launcher);
					moreAppsAdapter.setColorTitle(Color.parseColor("#9cdd92"));//optional set color 
					moreAppsAdapter.setColorDescription(Color.parseColor("#ffffff"));//optional set color
					if(moreAPPDialog!= null && moreAPPDialog.isShowing()){
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								popupView.findViewById(R.id.progressBar1).setVisibility(View.GONE);
								popupView.findViewById(R.id.listView1).setVisibility(View.VISIBLE);
								listViewMoreApps.setAdapter(moreAppsAdapter);
							}
						});
					}
				}else{
					//Update with new list
					moreAppsAdapter.updateList(arrayList);
					if(moreAPPDialog!= null && moreAPPDialog.isShowing()){
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								popupView.findViewById(R.id.progressBar1).setVisibility(View.GONE);
								popupView.findViewById(R.id.listView1).setVisibility(View.VISIBLE);
								listViewMoreApps.setAdapter(moreAppsAdapter);
							}
						});
					}
				}
			}

			// Handles a refreshed list the same way as onMoreApps.
			@Override
			public void onRefresh(ArrayList<MoreAppsModel> arrayList) {
				//Default image
				if(moreAppsAdapter == null){
					moreAppsAdapter = Utils.getDefaultAdapter(MainActivity.this,arrayList,R.drawable.ic_launcher);
					moreAppsAdapter.setColorTitle(Color.parseColor("#9cdd92"));//optional set color
					moreAppsAdapter.setColorDescription(Color.parseColor("#ffffff"));//optional set color 
					if(moreAPPDialog != null && moreAPPDialog.isShowing()){
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								popupView.findViewById(R.id.progressBar1).setVisibility(View.GONE);
								popupView.findViewById(R.id.listView1).setVisibility(View.VISIBLE);
								listViewMoreApps.setAdapter(moreAppsAdapter);
							}
						});
					}
				}else{
					//Update with new list
					moreAppsAdapter.updateList(arrayList);
					if(moreAPPDialog != null && moreAPPDialog.isShowing()){
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								popupView.findViewById(R.id.progressBar1).setVisibility(View.GONE);
								popupView.findViewById(R.id.listView1).setVisibility(View.VISIBLE);
								listViewMoreApps.setAdapter(moreAppsAdapter);
							}
						});
					}
				}
			}

			@Override
			public void onError() {
				// On failure the popup is closed if still showing, and an error toast is shown.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if(moreAPPDialog != null && moreAPPDialog.isShowing()){
							moreAPPDialog.cancel();
						}
						Toast.makeText(MainActivity.this, getString(R.string.get_more_apps_error), Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}
	//GMA
	private void setupGMA() {
		//Register wth GCM 
		ServerUtilities.registerWithGCM(this.getApplicationContext());
		// The smart banner stays hidden until its first ad loads, so a failed load leaves no blank
		// space.
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(this.getString(R.string.AD_UNIT_ID));
		adView.setVisibility(View.GONE);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);

				super.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

		});

		// The banner goes into the rlBaner container of the layout already set in onCreate.
		RelativeLayout layout = findViewById(R.id.rlBaner);
		layout.addView(adView);

		adView.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Skips silently when the ad has not loaded yet.
	 */
	private void showInterstitial() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
			interstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}
	private void showInterstitialVideo() {
		if (interstitialAdVideo.isLoaded()) {
			interstitialAdVideo.show();
			interstitialAdVideo.loadAd(new AdRequest.Builder().build());
		}
	}



	//Life cicle enventos
	@Override
	public void onPause() {

		// Setting nextLevel stops the render thread from calling animateLevel, which freezes the
		// angle while drawing continues.
		adView.pause();
		juegoView.nextLevel=true;

		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Shutdown order: stop the loop flag, mark the view finished, run its surface teardown,
		// interrupt the thread, then detach drawable callbacks across the view tree.
		adView.destroy();
		juegoView.thread.setRunning(false);
		juegoView.destroyDrawingCache();
		juegoView.termino=true;//destruimos
		juegoView.surfaceDestroyed(juegoView.getHolder());
		
		juegoView.thread.interrupt();
		unbindDrawables(findViewById(R.id.mole));
		System.gc();
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
// Clearing nextLevel lets animateLevel move the angle again.
adView.resume();
juegoView.nextLevel=false;
	}


	//social

	private boolean isWhatsAppInstalled() {
		boolean whatsappInstalled;
		try {
			// Installed means the package manager knows the package named in the resource;
			// NameNotFoundException means it is absent.
			getPackageManager().getPackageInfo(this.getString(R.string.package_name_wa), PackageManager.GET_META_DATA);
			whatsappInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			whatsappInstalled = false;
		}
		return whatsappInstalled;
	}
	
	private boolean isFacebookInstalled() {
		boolean fbInstalled;
		try {
			getPackageManager().getPackageInfo(this.getString(R.string.package_name_fb), PackageManager.GET_META_DATA);
			fbInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			fbInstalled = false;
		}
		return fbInstalled;
	}
	
	private boolean isTwitterInstalled() {
		boolean twitterInstalled;
		try {
			getPackageManager().getPackageInfo(this.getString(R.string.package_name_tt), PackageManager.GET_META_DATA);
			twitterInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			twitterInstalled = false;
		}
		return twitterInstalled;
	}
	
	/**
	 * Each download method opens the target app's store page through a titled chooser.
	 */
	public void downloadWhatsApp() {
		
		 String uri = getWhatsAppMarketLink();
		 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
         startActivity(Intent.createChooser(intent, getString(R.string.download_whatsapp)));
		
	}
	
	public void downloadFacebook() {
		
		 String uri = getFacebookMarketLink();
		 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
         startActivity(Intent.createChooser(intent, getString(R.string.download_fb)));
		
	}
	
	
	public void downloadTwitter() {
		
		 String uri = getTwitterMarketLink();
		 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(Intent.createChooser(intent, getString(R.string.download_tt)));
		
	}
	
	private String getWhatsAppMarketLink() {
		
		 // Builds a store details link from the package name in resources.
		 return "https://play.google.com/store/apps/details?id="+this.getString(R.string.package_name_wa);
	}
	
	private String getFacebookMarketLink() {
		
		
		 return "https://play.google.com/store/apps/details?id="+this.getString(R.string.package_name_fb);
	}
	
	private String getTwitterMarketLink() {
		
		
		 return "https://play.google.com/store/apps/details?id="+this.getString(R.string.package_name_tt);
	}
	
	public String getMarketLink() {
		 // Link to this app's own store page, appended to share texts.
		 return "https://play.google.com/store/apps/details?id=" + getPackageName();
		
	}
	//Share 
	private void shareWithWhatsApp() {
		
		
		// When installed, an ACTION_SEND limited to that package is sent; otherwise a dialog
		// offers downloadWhatsApp.
		if (isWhatsAppInstalled()){
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setPackage(this.getString(R.string.package_name_wa));
			
			
			// The bundled share1 image is written as a JPEG at quality 85 to imagen.jpg at the
			// root of external storage, replacing any earlier copy. If the stream can't be opened,
			// the stack trace is printed and the share still goes ahead.
			Bitmap b=BitmapFactory.decodeResource(juegoView.myContext.getResources(), R.drawable.share1);
		 try {
		    FileOutputStream fichero = new FileOutputStream(Environment.getExternalStorageDirectory()+"/imagen.jpg");
		    b.compress(Bitmap.CompressFormat.JPEG, 85, fichero);
		    
		 } catch (FileNotFoundException e) {
		    e.printStackTrace();
		 }
		String ur=Environment.getExternalStorageDirectory()+"/"+"imagen"+".jpg";     
		 if(!ur.substring(0, 7).equals("file://"))
			    ur = "file://"+ur;
		 
		 Uri uri = Uri.parse(ur);

		 Log.d("uri", uri.toString());
			// Share text is the formatted string with the current general level, a newline, then
			// the store link.
			shareIntent.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.whatsapp_share_text,juegoView.levelgeneral)+"\n"+
					getMarketLink());
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			shareIntent.setType("*/*");
			startActivity(shareIntent);
		} else {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle(this.getString(R.string.download_whatsapp_title));
			adb.setMessage(this.getString(R.string.download_whatsapp_message));
			adb.setCancelable(true);
			adb.setPositiveButton(this.getString( R.string.download), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					downloadWhatsApp();
				}
			});
			adb.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			adb.create().show();
		}
	}
	
	
	private void shareWithFacebook() {
		
		
		if (isFacebookInstalled()){
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setPackage(this.getString(R.string.package_name_fb));
			
			Bitmap b=BitmapFactory.decodeResource(juegoView.myContext.getResources(), R.drawable.share1);
		 try {
		    FileOutputStream fichero = new FileOutputStream(Environment.getExternalStorageDirectory()+"/imagen.jpg");
		    b.compress(Bitmap.CompressFormat.JPEG, 85, fichero);
		    
		 } catch (FileNotFoundException e) {
		    e.printStackTrace();
		 }
		String ur=Environment.getExternalStorageDirectory()+"/"+"imagen"+".jpg";     
		 if(!ur.substring(0, 7).equals("file://"))
			    ur = "file://"+ur;
		 
		 Uri uri = Uri.parse(ur);

		 Log.d("uri", uri.toString());
		 shareIntent.putExtra(Intent.EXTRA_TEXT, getMarketLink());
		 shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			shareIntent.setType("image/*");
			startActivity(shareIntent);
		} else {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle(this.getString(R.string.download_fb_title));
			adb.setMessage(this.getString(R.string.download_fb_message));
			adb.setCancelable(true);
			adb.setPositiveButton(this.getString( R.string.download), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					downloadFacebook();
				}
			});
			adb.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			adb.create().show();
		}
	}
	
	private void shareWithTwitter() {
		
		
		if (isTwitterInstalled()){
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setPackage(this.getString(R.string.package_name_tt));
			
			
			// This share sends text only, with no image stream.
			shareIntent.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.whatsapp_share_text,juegoView.levelgeneral)+"\n"+
					getMarketLink());
			
			shareIntent.setType("*/*");
			startActivity(shareIntent);
		} else {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle(this.getString(R.string.download_tt_title));
			adb.setMessage(this.getString(R.string.download_tt_message));
			adb.setCancelable(true);
			adb.setPositiveButton(this.getString( R.string.download), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					downloadTwitter();
				}
			});
			adb.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			adb.create().show();
		}
	}

	
	//MemoryFix
	private void unbindDrawables(View view) {
	    // Clears background callbacks depth-first; each child is visited before removeAllViews
	    // detaches it.
	    if (view.getBackground() != null) {
	      view.getBackground().setCallback(null);
	    }
	    if (view instanceof ViewGroup) {
	      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	        unbindDrawables(((ViewGroup) view).getChildAt(i));
	      }
	      ((ViewGroup) view).removeAllViews();
	    }
	  }
	
	//Carga Imagenes
		public void Load_Image() {
			
			
			// Sets up the shared ImageLoader with reduced thread priority, one cached size per
			// image, a 50 MB disk cache with MD5 file names, and newest tasks first.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
																	.threadPriority(Thread.NORM_PRIORITY - 2)
																	.denyCacheImageMultipleSizesInMemory()
																	.diskCacheFileNameGenerator(new Md5FileNameGenerator())
																	.diskCacheSize(50 * 1024 * 1024) // 50 Mb                                                                                                                            
																	.tasksProcessingOrder(QueueProcessingType.LIFO)
																	.writeDebugLogs()
																	.build();
			// Initialize ImageLoader with configuration.
			ImageLoader imageLoader=ImageLoader.getInstance();
			imageLoader.init(config);

				juegoView.backgroundImg = imageLoader.loadImageSync("drawable://" + R.drawable.f2);
				juegoView.backgroundImgP = imageLoader.loadImageSync("drawable://" + R.drawable.f21);
				juegoView.targetImg = imageLoader.loadImageSync("drawable://" + R.drawable.men);
			
			
		}
		
		//achivements

		public void onShowAchievementsRequested() {
		    // Without a connection, a simple message dialog replaces the Play Games screen.
		    if (isSignedIn()) {
		        startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), RC_UNUSED);
		    }
		    else {
		        makeSimpleDialog(this, getString(R.string.achievements_not_available)).show();
		    }
		}

		public void onShowLeaderboardsRequested() {    
		    if (isSignedIn()) {
		        startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), RC_UNUSED);
		    }
		    else {
		        makeSimpleDialog(this, getString(R.string.leaderboards_not_available)).show();
		    }
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		    super.onActivityResult(requestCode, resultCode, intent);
		    // Only the sign-in resolution result is handled. Both flags are reset; OK retries the
		    // connection, and any other result shows a mapped error.
		    if (requestCode == RC_SIGN_IN) {
		        mSignInClicked = false;
		        mResolvingConnectionFailure = false;
		        if (resultCode == RESULT_OK) {
		            mGoogleApiClient.connect();
		        } else {
		            showActivityResultError(this, requestCode, resultCode, R.string.signin_other_error);
		        }
		    }
		}
		/**
		 * Maps the result code to a message. Unknown codes fall back to the Play services error
		 * dialog for the current availability status, and to errorDescription if no such dialog
		 * exists.
		 */
		public static void showActivityResultError(Activity activity, int requestCode, int actResp, int errorDescription) {
		    if (activity == null) {
		        Log.e("BaseGameUtils", "*** No Activity. Can't show failure dialog!");
		        return;
		    }
		    Dialog errorDialog;

		    switch (actResp) {
		        case GamesActivityResultCodes.RESULT_APP_MISCONFIGURED:
		            errorDialog = makeSimpleDialog(activity, activity.getString(R.string.app_misconfigured));
		            break;
		        case GamesActivityResultCodes.RESULT_SIGN_IN_FAILED:
		            errorDialog = makeSimpleDialog(activity, activity.getString(R.string.sign_in_failed));
		            break;
		        case GamesActivityResultCodes.RESULT_LICENSE_FAILED:
		            errorDialog = makeSimpleDialog(activity, activity.getString(R.string.license_failed));
		            break;
		        default:
		            // No meaningful Activity response code, so generate default Google
		            // Play services dialog
		            final int servicesErrorCode = GooglePlayServicesUtil
		                    .isGooglePlayServicesAvailable(activity);
		            errorDialog = GooglePlayServicesUtil.getErrorDialog(servicesErrorCode, activity, requestCode, null);
		            if (errorDialog == null) {
		                Log.e("BaseGamesUtils", "No standard error dialog available. Making fallback dialog.");
		                errorDialog = makeSimpleDialog(activity, activity.getString(errorDescription));
		            }
		    }
		    errorDialog.show();
		}
		/**
		 * Builds but does not show a one-button message dialog; callers call show.
		 */
		public static Dialog makeSimpleDialog(Activity activity, String text) {
		    return (new AlertDialog.Builder(activity)).setMessage(text)
		            .setNeutralButton(android.R.string.ok, null).create();
	}
		/**
		 * Returns true only when a resolution activity was started; the caller treats false as
		 * meaning no resolution is in progress.
		 */
		public static boolean resolveConnectionFailure(Activity activity,
                GoogleApiClient client, ConnectionResult result, int requestCode,
                String fallbackErrorMessage) {

if (result.hasResolution()) {
try {
result.startResolutionForResult(activity, requestCode);
return true;
} catch (IntentSender.SendIntentException e) {
// The intent was canceled before it was sent.  Return to the default
// state and attempt to connect to get an updated ConnectionResult.
client.connect();
return false;
}
} else {
// not resolvable... so show an error message
int errorCode = result.getErrorCode();
Dialog dialog = GooglePlayServicesUtil.getErrorDialog(errorCode,
activity, requestCode);
if (dialog != null) {
dialog.show();
} else {
// no built-in dialog: show the fallback error message
showAlert(activity, fallbackErrorMessage);
}
return false;
}
}
		public static void showAlert(Activity activity, String message) {
			(new AlertDialog.Builder(activity)).setMessage(message)
			.setNeutralButton(android.R.string.ok, null).create().show();
			}
		@Override
		public void onConnectionFailed(ConnectionResult connectionResult) {
		    if (ENABLE_DEBUG) {
		        Log.d(TAG, "onConnectionFailed(): attempting to resolve");
		    }
		    // Only one resolution runs at a time.
		    if (mResolvingConnectionFailure) {
		        if (ENABLE_DEBUG) {
		            Log.d(TAG, "onConnectionFailed(): already resolving");
		        }
		        return;
		    }
		    // A resolution is tried only when a connection was just requested or automatic sign-in
		    // is still allowed. Both flags are cleared, so a repeated failure does not reopen the
		    // resolution screen.
		    if (mSignInClicked || mAutoStartSignInFlow) {
		        mAutoStartSignInFlow = false;
		        mSignInClicked = false;
		        mResolvingConnectionFailure = true;
		        if (ENABLE_DEBUG) {
		            Log.d(TAG, "resolveConnectionFailure(): attempting to resolve");
		        }
		        // When no resolution started, the flag is cleared so a later failure can try
		        // again.
		        if (!resolveConnectionFailure(this, mGoogleApiClient, connectionResult,RC_SIGN_IN, getString(R.string.signin_other_error))) {
		            mResolvingConnectionFailure = false;
		        }
		    }
		}

		@Override
		public void onConnected(Bundle arg0) {
		    if (ENABLE_DEBUG) {
		        Log.d(TAG, "onConnected(): connected to Google APIs");
		    }
		    // Progress is pushed and the toast shown only once the best level reaches 5.
		    if(desblokeado()!=-1){
		    pushAccomplishments();
		    Toast.makeText(this, getString(R.string.your_progress_will_be_uploaded), Toast.LENGTH_LONG).show();
		    }
		   
		}

		@Override
		public void onConnectionSuspended(int arg0) {
		    if (ENABLE_DEBUG) {
		        Log.d(TAG, "onConnectionSuspended(): attempting to connect");
		    }
		    mGoogleApiClient.connect();
		} 
		/**
		 * Maps the best level to a tier: 5 to 9 gives 1, 10 to 14 gives 2, 15 to 19 gives 3, 20 to
		 * 24 gives 4, 25 and above gives 5, and below 5 gives -1. Best level 12 gives 2.
		 */
		public int desblokeado(){
			if(juegoView.levelmejor>=5&&juegoView.levelmejor<10){
				return 1;
			}else{
				if(juegoView.levelmejor>=10&&juegoView.levelmejor<15){
					return 2;
				}else{
					if(juegoView.levelmejor>=15&&juegoView.levelmejor<20){
						return 3;
					}else{
						if(juegoView.levelmejor>=20&&juegoView.levelmejor<25){
							return 4;
						}else{
							if(juegoView.levelmejor<25){
								return -1;
							}else{
							return 5;
						}}}}}
			
		}

		/**
		 * Each tier unlocks its own achievement and all lower ones, so the set is complete
		 * whatever was unlocked before. The leaderboard always gets the best level times 100, so
		 * best 12 submits 1200.
		 */
		void pushAccomplishments() {
		    if (isSignedIn()) {
		        if (desblokeado()==1){
		            Games.Achievements.unlock(mGoogleApiClient,getString(R.string.achievement_5_chat));
		        }
		        if(desblokeado()==2){
		            Games.Achievements.unlock(mGoogleApiClient,getString(R.string.achievement_5_chat));
		            Games.Achievements.unlock(mGoogleApiClient,getString(R.string.achievement_10_chat));
		      
		        }
		        if(desblokeado()==3){
		            Games.Achievements.unlock(mGoogleApiClient,getString(R.string.achievement_5_chat));
		            Games.Achievements.unlock(mGoogleApiClient,getString(R.string.achievement_10_chat));
		            Games.Achievements.unlock(mGoogleApiClient,getString(R.string.achievement_15_chat));
		        }
		        if(desblokeado()==4){
		            Games.Achievements.unlock(mGoogleApiClient,getString(R.string.achievement_5_chat));	
		            Games.Achievements.unlock(mGoogleApiClient,getString(R.string.achievement_10_chat));
		            Games.Achievements.unlock(mGoogleApiClient,getString(R.string.achievement_15_chat));
		            Games.Achievements.unlock(mGoogleApiClient,getString(R.string.achievement_20_chat));
		           
		        }
		        if(desblokeado()==5){
		            Games.Achievements.unlock(mGoogleApiClient,getString(R.string.achievement_5_chat));
		            Games.Achievements.unlock(mGoogleApiClient,getString(R.string.achievement_10_chat));
		            Games.Achievements.unlock(mGoogleApiClient,getString(R.string.achievement_15_chat));
		            Games.Achievements.unlock(mGoogleApiClient,getString(R.string.achievement_20_chat));
		            Games.Achievements.unlock(mGoogleApiClient,getString(R.string.achievement_25_chat));
		           
		        }
		        Games.Leaderboards.submitScore(mGoogleApiClient, getString(R.string.leaderboard_ranking),(juegoView.levelmejor*100));
		    }
		}

/**
 * Renders a view into a new ARGB_8888 bitmap of its current size, painting white first when it has
 * no background. The view must be laid out with a non-zero size, since createBitmap rejects zero
 * dimensions.
 */
public static Bitmap getBitmapFromView(View view) {
//Define a bitmap with the same size as the view
Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),view.getHeight(), Bitmap.Config.ARGB_8888);
//Bind a canvas to it
Canvas canvas = new Canvas(returnedBitmap);
//Get the view's background
Drawable bgDrawable =view.getBackground();
if (bgDrawable!=null)
//has background drawable, then draw it on the canvas
	bgDrawable.draw(canvas);
else 
//does not have background drawable, then draw white background on the canvas
	canvas.drawColor(Color.WHITE);
// draw the view on the canvas
view.draw(canvas);
//return the bitmap
return returnedBitmap;
}

/**
 * Render loop plus touch logic for the game view. The constructor runs on the thread that builds
 * it, here inside onCreate.
 */
public class JuegoThread extends Thread {

 
	public JuegoThread(SurfaceHolder surfaceHolder, Context context,
			Handler handler) {

		
		// The holder and context are stored on the view so that run and the touch code can reach
		// them.
		juegoView.mySurfaceHolder = surfaceHolder;
		juegoView.myContext = context;

		// The ConfJuego preferences hold primera_vez, level, levelg and levelg_m; missing keys
		// keep the view's current values.
		juegoView.pref = juegoView.myContext.getSharedPreferences("ConfJuego", Context.MODE_PRIVATE);
		primera_vez = juegoView.pref.getBoolean("primera_vez", true); // true es el valor por defecto
		// On first launch the help popup opens and a popup is marked open. The cleared flag
		// reaches storage only when doTouchEvent next saves.
		if(primera_vez) {
				showPopupDialog(6);
				dialog_open=true;
		    primera_vez=false;
		}
		
		juegoView.level = juegoView.pref.getInt("level", juegoView.level);
		juegoView.levelgeneral = juegoView.pref.getInt("levelg", juegoView.levelgeneral);
		juegoView.levelmejor = juegoView.pref.getInt("levelg_m", juegoView.levelmejor);
		
		
			}

	

	@Override
	public void run() {

		// Loops until setRunning(false). Each pass locks the canvas, advances the angle unless
		// paused, draws, and in finally posts any canvas it obtained.
		while (juegoView.running) {
			//Cargar primera vez Vista
			if (juegoView.primera==true) {
			
				// The first pass scales the bitmaps through ini.
				this.ini();
				Log.d("!!!!!!!!!!INI!!!!!!!!!!!!!11","veces");

			}
			
			try {

				// lockCanvas can return null when the surface is gone. Errors are caught and
				// printed so the loop keeps running.
				c = juegoView.mySurfaceHolder.lockCanvas(null);
				// Holding the holder's lock keeps frame updates and doTouchEvent from
				// interleaving.
				synchronized (juegoView.mySurfaceHolder) {
			if(!juegoView.nextLevel){
						animateLevel();
					
			}
					juegoView.draw(c);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			finally {
				if (c != null) {
					juegoView.mySurfaceHolder.unlockCanvasAndPost(c);
				
				}
			}

		}
	}

	
	//Acciones
	
	boolean doTouchEvent(MotionEvent event) {

		
		// Same lock as the render loop, so a press never changes state mid-frame.
		synchronized (juegoView.mySurfaceHolder) {
			switch (event.getAction()) {

			// Only presses are handled; every event still reaches the save below.
			case MotionEvent.ACTION_DOWN:
				levelc.setVisibility(View.VISIBLE);
				// After four losses the next press opens the video offer instead of playing and
				// sets the counter back to 4.
				if(video<=0){
					video=4;
					showPopupDialog(KEEP_pop);
				}else{
				
				// When idle, the press starts a round at the current level, clears the win and
				// share flags and hides the share buttons.
				if (!juegoView.comenzo) {
					//Iniciar Nivel
					juegoView.gano=false;
					juegoView.posxy=19;
					juegoView.cierre=true;
					juegoView.nextLevel=false;
					juegoView.comenzo = true;
					juegoView.itera=6;
					juegoView.compartir=false;
					juegoView.cambiafondo=false;
					 fb.setVisibility(View.INVISIBLE);
				        tt.setVisibility(View.INVISIBLE);
				        wa.setVisibility(View.INVISIBLE);
					
					break;
				} else {

					// Ganolo
					if (juegoView.detectContact()&& juegoView.level == 1) {
						// A contact while level is 1 wins. Level counts the contacts still needed:
						// from general level 3, a round needs contacts at 3, 2 and 1, and the last
						// one raises levelgeneral to 4.
						if (juegoView.soundOn) {
							AudioManager audioManager = (AudioManager) juegoView.myContext
									.getSystemService(Context.AUDIO_SERVICE);
							float volume = audioManager
									.getStreamVolume(AudioManager.STREAM_MUSIC);
							juegoView.sounds.play(juegoView.whackSound, volume,
									volume, 1, 0, 1.0f);
						}
						juegoView.cierre=false;
						juegoView.levelgeneral++;
						// Every second win shows an interstitial.
						publicidad--;
						if(publicidad==0){
							publicidad=2;
							showInterstitial();
						}
						juegoView.gano = true;
					
						blink();
					
							
					
						
					
						// The best level only ever rises.
						if (juegoView.levelmejor < juegoView.levelgeneral) {
							juegoView.levelmejor = juegoView.levelgeneral;
						}
						juegoView.nextLevel = true;
						juegoView.level=juegoView.levelgeneral;
						if (juegoView.soundOn) {
							AudioManager audioManager = (AudioManager) juegoView.myContext
									.getSystemService(Context.AUDIO_SERVICE);
							float volume = audioManager
									.getStreamVolume(AudioManager.STREAM_MUSIC);
							juegoView.sounds.play(juegoView.nuevolevel, volume, volume,
									1, 0, 1.0f);
						}
						ani.setVisibility(View.VISIBLE);
												levelc.setVisibility(View.INVISIBLE);
						move();
						ani.setVisibility(View.INVISIBLE);
						juegoView.comenzo = false;
						juegoView.compartir=true;
						fb.setVisibility(View.VISIBLE);
						tt.setVisibility(View.VISIBLE);
						wa.setVisibility(View.VISIBLE);
						fadein();
						
						// ini goes through setSurfaceSize, which resets the angle and direction
						// for the next round.
						ini();
						
						break;

					} else {
						
						// A contact above level 1 lowers the level by one and calls
						// direccion_palito.
						if(juegoView.detectContact()&&juegoView.level >1){
							if (juegoView.soundOn) {
								AudioManager audioManager = (AudioManager) juegoView.myContext
										.getSystemService(Context.AUDIO_SERVICE);
								float volume = audioManager
										.getStreamVolume(AudioManager.STREAM_MUSIC);
								juegoView.sounds.play(juegoView.whackSound, volume,
										volume, 1, 0, 1.0f);
							}
							juegoView.level--;
							juegoView.direccion_palito();
							break;
						}else{
						// Perdio volver a intentar
						if (juegoView.soundOn) {
							AudioManager audioManager = (AudioManager) juegoView.myContext
									.getSystemService(Context.AUDIO_SERVICE);
							float volume = audioManager
									.getStreamVolume(AudioManager.STREAM_MUSIC);
							juegoView.sounds.play(juegoView.missSound, volume,
									volume, 1, 0, 1.0f);
						}
						// A press without contact loses: the level returns to levelgeneral,
						// cambiafondo is set, and one miss is counted against video.
						juegoView.direccion_palito();
						juegoView.comenzo = false;
						juegoView.cambiafondo=true;
						juegoView.level=juegoView.levelgeneral;
						video--;

						break;}
					}
				}
			}

				break;
			

			}
		}

		// Saved after every event, so a restart resumes with the same level, general level and
		// best level; commit writes synchronously.
		SharedPreferences.Editor edi =juegoView.pref.edit();		
		edi.putInt("level", juegoView.level);
		edi.putInt("levelg", juegoView.levelgeneral);
		edi.putInt("levelg_m", juegoView.levelmejor);
		edi.putBoolean("primera_vez", primera_vez);
		edi.commit();
		// The center label shows the remaining count and the top label the general level.
		levelc.setText(juegoView.level+"");
		levels.setText(getString(R.string.level_s)+juegoView.levelgeneral);
		return true;

	}
	
	
	//Animacion Estilos
	public void blink(){
    	// Blinks the top level label on a win.
    	levels.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.blink));
    }
	public void move(){
	
		// Two-second combined animation: three full turns about the center, a shrink to nothing, a
		// fade to half, and a move up and left. With screenW 1080 and a 200-pixel image, the x
		// shift is -440.
		RotateAnimation rotate = new RotateAnimation(0, 3*360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);

		ScaleAnimation scale = new ScaleAnimation(1f, 0f,1f,0f,Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation alpha=new AlphaAnimation(1, 0.5f);
		TranslateAnimation ta=new TranslateAnimation(0,-(juegoView.screenW/2-ani.getWidth()/2),0,-(juegoView.screenH/2-ani.getHeight()));
		AnimationSet set=new AnimationSet(true);
		
		set.addAnimation(rotate);
		set.addAnimation(scale);
		set.addAnimation(alpha);
		set.addAnimation(ta);
		
		
		set.setDuration(2000);
		set.setFillEnabled(true);
		set.startNow();
		ani.startAnimation(set);
		ani.setVisibility(View.INVISIBLE);	
	}
	public void fadein(){
		
		// One shared fade-in runs on all three share buttons.
		Animation animation1;
    	animation1 = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fadein);

    	tt.startAnimation(animation1);
    	fb.startAnimation(animation1);
    	wa.startAnimation(animation1);
	}
	
	//Cargar Imagene Escala
	public void ini(){
		 // Runs on every ini call, so each call also resets the angle to 315 and the direction.
		 // It comes first so that the scale below uses the view's size even when the render
		 // thread gets here before surfaceChanged.
		 setSurfaceSize(juegoView.getWidth(),juegoView.getHeight());
		 // Runs once. Every image is stretched by the screen size over the original background
		 // size, so all three keep the background's proportion to the screen. With a background
		 // 540 wide on a 1080 screen the factor is 2.0, and a 100-pixel image becomes 200.
		 if(juegoView.primera){
				juegoView.scaleW = 	(float)juegoView.screenW / juegoView.backgroundOrigW;
				juegoView.scaleH = (float)juegoView.screenH / juegoView.backgroundOrigH;
				 juegoView.backgroundImg = Bitmap.createScaledBitmap( juegoView.backgroundImg, (int) (juegoView.backgroundImg.getWidth() *  juegoView.scaleW), (int) (juegoView.backgroundImg.getHeight() *  juegoView.scaleH), true);
				 juegoView.backgroundImgP = Bitmap.createScaledBitmap( juegoView.backgroundImgP, (int) (juegoView.backgroundImgP.getWidth() *  juegoView.scaleW), (int) (juegoView.backgroundImgP.getHeight() *  juegoView.scaleH), true);
				juegoView.targetImg = Bitmap.createScaledBitmap(juegoView.targetImg, (int) (juegoView.targetImg.getWidth() *  juegoView.scaleW),(int) (juegoView.targetImg.getHeight() *  juegoView.scaleH), true);
				
				 juegoView.primera=false;
			}
	}
	
	//Animacion de level
	private void animateLevel() throws InterruptedException {
		
	// The angle moves only during a round, by vel per frame.
	if( juegoView.comenzo){
		
			// When horario is false and verificarCuadrantes reports false, the angle grows modulo
			// 360: 358 plus 3 gives 1.
			if (juegoView.horario==false&& juegoView.verificarCuadrantes()!=true){
				
				juegoView.ang +=vel;	
				 juegoView.ang = juegoView.ang % 360;
				}
			else 
			    if(juegoView.horario==true&& juegoView.verificarCuadrantes()!=true){
					
					// When horario is true, the angle shrinks and wraps instead: 1 minus 3 gives
					// -2, which becomes 358.
					juegoView.ang -=vel;	
					if( juegoView.ang < 0){
						juegoView.ang += 360;
					}	
					}else{
						//Perdiolo
						  if (juegoView.soundOn) {
								AudioManager audioManager = (AudioManager) juegoView.myContext
										.getSystemService(Context.AUDIO_SERVICE);
								float volume = audioManager
										.getStreamVolume(AudioManager.STREAM_MUSIC);
								juegoView.sounds.play(juegoView.missSound, volume,
										volume, 1, 0, 1.0f);
							}
						// verificarCuadrantes true ends the round as a loss. ini resets the angle,
						// the level returns to levelgeneral, nextLevel pauses the angle, and one
						// miss is counted.
						ini();
						juegoView.level=juegoView.levelgeneral;
						juegoView.cambiafondo=true;
						juegoView.nextLevel=true;
						juegoView.comenzo=false;
						video--;
						
					}
			Log.d("!!!!!ang!!!!!ang1","!!!!"+juegoView.ang+"!!!!!"+juegoView.ang1+"!!!!");
			}
	
	}

//escala
	public void setSurfaceSize(int width, int height) {
	
		synchronized (juegoView.mySurfaceHolder) {
			
		juegoView.screenW = width;
		juegoView.screenH = height;

		// Draw scales divide the view size by 1080 and 1920, so a 720 by 1280 view gives 0.667 on
		// both axes.
		juegoView.drawScaleW = (float) juegoView.screenW / 1080;
		juegoView.drawScaleH = (float) juegoView.screenH / 1920;
		juegoView.ang=315;
		juegoView.direccion_palito();
		
		}
	}

	
	/**
	 * Clearing this ends the run loop after its current pass.
	 */
	public void setRunning(boolean b) {
		juegoView.running = b;
		
	}
}
}
