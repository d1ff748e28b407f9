/*
 * Collects a ticket: the user picks a ticket type, a city, a time and a plate number, and holds a
 * button to record up to 30 seconds of voice that can be played back before sending. Picker
 * screens are opened with startActivityForResult, and their answers return through
 * onActivityResult, which fills the fields that the save button checks. A recording runs from
 * startRecord on touch down to stopRecord on touch up or timer expiry, and a kept take is read
 * into buffer. The save button sends buffer onward with the other fields. The recorder, player and
 * the two handlers are shared by these methods, and onDestroy releases the recorder and player.
 */
package com.evrelia.itaxi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.evrelia.itaxi.dto.ComplaintCityInfo;
import com.evrelia.itaxi.ui.MyEditText;
import com.evrelia.itaxi.util.ServerUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ComplaintActivity extends CommonActivity {
	private MyEditText txtCar;
	private EditText txtFocus;
	private Button btnTalk;
	private Button btnPlay;
	private View rcChat_popup;
	private ImageView volume;
	private TextView txtSecond;
	private LinearLayout voice_rcd_hint_rcding;
	private RelativeLayout voice_rcd_hint_tooshort;
	private MediaPlayer player;
	private MediaRecorder recorder;
	private File outputFile;
	/**
	 * Wall-clock milliseconds at press and release; stopRecord divides their difference by 1000 to
	 * decide whether the take is too short.
	 */
	private long startVoiceT, endVoiceT;

	/**
	 * The leading slash lets the same name serve as a File child here and be appended to the
	 * files-dir string in writeVoiceToDisk, so both give the same path.
	 */
	protected static final String RECORDED_FILE = "/itaxi.mp4";
	/**
	 * Bytes of the last kept recording; null or empty means nothing was recorded, which both the
	 * play and save buttons check.
	 */
	private byte[] buffer;
	/**
	 * Time sent with the ticket, in the form yyyy-MM-dd HH:mm with ":00" appended as the seconds
	 * field.
	 */
	private String sTime;
	private TextView txtTime;
	private LinearLayout btnTime;
	private LinearLayout btnCity;
	private TextView txtCity;
	private TextView txtHname;
	/**
	 * Parallel to citys: citys[i] is the name of cityLists.get(i), so the index the city picker
	 * returns selects the matching entry here.
	 */
	public List<ComplaintCityInfo> cityLists;
	public String[] citys;
	/**
	 * Zero means no type chosen; a picker result at index i sets it to i + 1.
	 */
	private int comptype = 0;
	/**
	 * While it holds "-1", no city is chosen and the save button refuses to send.
	 */
	private String areaid = "-1";
	/**
	 * True from the start of playback until it is stopped or completes; it lets the play button
	 * act as a toggle.
	 */
	private boolean playStatus = false;
	/**
	 * Used both as the recorder's maximum duration and by recordTimer, which stops after 30000 /
	 * 1000 = 30 one-second ticks.
	 */
	private final int MAX_DURATION_MS = 30000;
	private int recordTime = 0;
	private TextView txtFtype;
	private LinearLayout btnFtype;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaint);
		txtFocus = (EditText) findViewById(R.id.txtFocus);
		rcChat_popup = findViewById(R.id.rcChat_popup);
		volume = (ImageView) findViewById(R.id.volume);
		txtSecond = (TextView) findViewById(R.id.txtSecond);
		voice_rcd_hint_rcding = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
		voice_rcd_hint_tooshort = (RelativeLayout) findViewById(R.id.voice_rcd_hint_tooshort);

		txtFtype = (TextView) findViewById(R.id.txtFtype);
		btnFtype = (LinearLayout) findViewById(R.id.btnFtype);
		// The type picker reuses SelectCityActivity with ftypelist as its choices and request code
		// 7; the current text marks the selected entry.
		btnFtype.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(ComplaintActivity.this,
						SelectCityActivity.class);
				intent.putExtra("citys", ftypelist);
				intent.putExtra("oncity", txtFtype.getText().toString());
				startActivityForResult(intent, 7);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		btnTalk = (Button) findViewById(R.id.btnTalk);
		// Returning true consumes the press so that ACTION_UP reaches this listener; playback is
		// stopped on touch down so recording and playback never run together.
		btnTalk.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (playStatus) {
							playStatus = false;
							if (player != null) {
								player.stop();
							}
						}
						startRecord();
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						stopRecord();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});

		btnPlay = (Button) findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (buffer == null || buffer.length == 0) {
					ComplaintActivity.this.toast("请先录制工单内容", false,
							1);
				} else {
					try {
						ComplaintActivity.this.playRecord();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		findViewById(R.id.txtFocus).requestFocus();

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				ComplaintActivity.this.finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		txtCar = (MyEditText) findViewById(R.id.txtCar);
		// Next or done on the plate field moves focus to txtFocus, taking it off the plate input.
		txtCar.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_NEXT
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					ComplaintActivity.this.closePD();
					txtFocus.setFocusable(true);
					txtFocus.setFocusableInTouchMode(true);
					txtFocus.requestFocus();
					handled = true;
				}
				return handled;
			}
		});

		//send
		Button btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				ComplaintActivity.this.closePD();
				// Checks run in order (type, city, plate, recording), and the first one that fails
				// shows a toast, so nothing is sent until all four are set.
				if (comptype == 0) {
					ComplaintActivity.this.toast("请选择工单类型", false,
							1);
				} else if ("-1".equals(areaid)) {
					ComplaintActivity.this.toast("请选择城市", false,
							1);
				} else if ("".equals(txtCar.getText().toString())) {
					ComplaintActivity.this.toast("请输入车牌号码", false,
							1);
				} else if (buffer == null || buffer.length == 0) {
					ComplaintActivity.this.toast("请录制工单内容", false,
							1);
				} else {
					Intent intent = new Intent(ComplaintActivity.this,
							ComplaintinActivity.class);
					intent.putExtra("comptype", String.valueOf(comptype));
					intent.putExtra("buffer", buffer);
					// The plate is sent with the selected city's prefix from txtHname placed in
					// front of what the user typed.
					intent.putExtra("txtCar", txtHname.getText().toString() + txtCar.getText().toString());
					intent.putExtra("sTime", sTime);
					intent.putExtra("areaid", areaid);
					// Request code 1; the next screen's result 1 or 2 becomes a success or failure
					// toast in onActivityResult.
					startActivityForResult(intent, 1);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			}
		});

		LinearLayout btnCar = (LinearLayout) findViewById(R.id.btnCar);
		btnCar.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				txtCar.setFocusable(true);
				txtCar.setFocusableInTouchMode(true);
				txtCar.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) txtCar
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(txtCar, 0);
			}
		});

		btnTime = (LinearLayout) findViewById(R.id.btnTime);
		txtTime = (TextView) findViewById(R.id.txtTime);

		// The shown time and sTime come from the same Calendar instant, so the display and the
		// sent value agree to the minute.
		Calendar ca = Calendar.getInstance();
		txtTime.setText(ServerUtil.getDateName(new SimpleDateFormat(
				"yyyy-MM-dd HH:mm").format(ca.getTime())));
		sTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(ca.getTime()) + ":00";
		btnTime.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(ComplaintActivity.this,
						SelectDateActivity.class);
				startActivityForResult(intent, 4);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		btnCity = (LinearLayout) findViewById(R.id.btnCity);
		txtCity = (TextView) findViewById(R.id.txtCity);
		txtHname = (TextView) findViewById(R.id.txtHname);
		// The prefix is shown only once a city is known.
		txtHname.setVisibility(View.GONE);
		boolean isVCity = false;
		int icity = 0;
		// The loop looks for the city whose id equals the service center's city code; if several
		// match, the last one wins, and if none match, areaid stays "-1" and the user must pick a
		// city.
		cityLists = ServerUtil.getComplaintCityList();
		citys = new String[cityLists.size()];
		for (int i = 0; i < cityLists.size(); i++) {
			citys[i] = cityLists.get(i).getCityName();
			if (ServerUtil.serviceCenterInfo.getCityCode().equals(
					cityLists.get(i).getCityID())) {
				isVCity = true;
				icity = i;
			}
		}
		if (isVCity) {
			txtCity.setText(citys[icity]);
			txtCity.setTextColor(Color.argb(255, 51, 51, 51));
			areaid = cityLists.get(icity).getCityID();
			txtHname.setText(cityLists.get(icity).getVnameHead());
			txtHname.setVisibility(View.VISIBLE);
		} else {
			txtCity.setText("当前城市暂未开通");
		}
		btnCity.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(ComplaintActivity.this,
						SelectCityActivity.class);
				intent.putExtra("citys", citys);
				intent.putExtra("oncity", txtCity.getText().toString());
				startActivityForResult(intent, 5);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		// Both objects are created up front; startRecord and playRecord create new ones when these
		// fields are null.
		recorder = new MediaRecorder();
		player = new MediaPlayer();
		// The keyboard stays hidden on entry; btnCar shows it only on demand.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Request codes match the launches above (1 submit, 4 time, 5 city, 7 type), and result code 4
	 * from a picker means a choice was made; any other pair only reaches super.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == 1) {
			toast("提交成功", true, 0);
		} else if (requestCode == 1 && resultCode == 2) {
			toast("提交失败", false, 1);
		} else if (requestCode == 4 && resultCode == 4) {
			txtTime.setText(ServerUtil.getDateName(data
					.getStringExtra("ontime")));
			sTime = data.getStringExtra("ontime") + ":00";
		} else if (requestCode == 5 && resultCode == 4) {
			// The index defaults to 0 if the extra is missing, which selects the first city.
			int onitem = data.getIntExtra("onitem", 0);
			txtCity.setText(cityLists.get(onitem).getCityName());
			txtCity.setTextColor(Color.argb(255, 51, 51, 51));
			txtHname.setText(cityLists.get(onitem).getVnameHead());
			txtHname.setVisibility(View.VISIBLE);
			areaid = cityLists.get(onitem).getCityID();
		} else if (requestCode == 6 && resultCode == 4) {
			buffer = data.getByteArrayExtra("buffer");
		} else if (requestCode == 7 && resultCode == 4) {
			int onitem = data.getIntExtra("onitem", 0);
			txtFtype.setText(ftypelist[onitem]);
			txtFtype.setTextColor(Color.argb(255, 51, 51, 51));
			// Example: the first entry (onitem 0) gives comptype 1, so 0 keeps its meaning of no
			// type.
			comptype = onitem + 1;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * MediaRecorder requires this order: source, format and encoder, then output file, then
	 * prepare and start.
	 */
	private void startRecord() throws Exception {
		btnTalk.setText("松开 结束");
		startVoiceT = System.currentTimeMillis();
		// stopRecord releases the recorder and nulls the field, so each take gets a fresh instance
		// here.
		if (recorder == null) {
			recorder = new MediaRecorder();
		}
		rcChat_popup.setVisibility(View.VISIBLE);
		String pathForAppFiles = this.getFilesDir().getAbsolutePath();
		outputFile = new File(pathForAppFiles, RECORDED_FILE);

		// The previous take on disk is removed here; if the new take proves too short, stopRecord
		// writes buffer back to this path.
		if (outputFile.exists()) {
			outputFile.delete();
		}
		outputFile.createNewFile();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		recorder.setMaxDuration(MAX_DURATION_MS);
		recorder.setOutputFile(outputFile.getAbsolutePath());
		recorder.prepare();
		recorder.start();
		// The counter is reset and any pending timer is removed first, so only one one-second
		// chain runs.
		recordTime = 0;
		handler.removeCallbacks(recordTimer);
		handler.postDelayed(recordTimer, 1000);
		mHandler.postDelayed(mPollTask, 300);
	}

	private Handler handler = new Handler();
	private Handler mHandler = new Handler();
	private boolean isShort = false;

	// Polls the recorder's amplitude to refresh the volume indicator
	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = recorder.getMaxAmplitude() / 2700.0;
			updateDisplay(amp);
			// It reposts itself every 300 ms until stopRecord or onDestroy removes it.
			mHandler.postDelayed(mPollTask, 300);
		}
	};

	private void updateDisplay(double level) {
		// The level is truncated to an integer, and each pair of levels shares an image; 12 and
		// above show amp7. Example: a raw amplitude of 13500 gives 13500 / 2700.0 = 5.0, which is
		// case 5 and shows amp3.
		switch ((int) level) {
		case 0:
		case 1:
			volume.setImageResource(R.drawable.amp1);
			break;
		case 2:
		case 3:
			volume.setImageResource(R.drawable.amp2);
			break;
		case 4:
		case 5:
			volume.setImageResource(R.drawable.amp3);
			break;
		case 6:
		case 7:
			volume.setImageResource(R.drawable.amp4);
			break;
		case 8:
		case 9:
			volume.setImageResource(R.drawable.amp5);
			break;
		case 10:
		case 11:
			volume.setImageResource(R.drawable.amp6);
			break;
		default:
			volume.setImageResource(R.drawable.amp7);
			break;
		}
	}

	private Runnable recordTimer = new Runnable() {
		public void run() {
			recordTime++;
			// Example: on the 30th tick timenum is 30 - 30 = 0, so recording stops; before that,
			// the task posts itself again one second later.
			int timenum = MAX_DURATION_MS / 1000 - recordTime;
			txtSecond.setText(recordTime + "秒");
			if (timenum == 0) {
				try {
					stopRecord();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};

	private void stopRecord() throws Exception {
		endVoiceT = System.currentTimeMillis();
		// Whole seconds are truncated. Example: a 900 ms press gives 0 and counts as too short,
		// while 1200 ms gives 1 and is kept.
		int time = (int) ((endVoiceT - startVoiceT) / 1000);
		if (time < 1) {
			// This flag stays true until the posted runnable clears it 1500 ms later, or a long
			// enough take does. It is read again below to choose between keeping the new file and
			// restoring the old bytes.
			isShort = true;
			voice_rcd_hint_rcding.setVisibility(View.GONE);
			voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
			mHandler.postDelayed(new Runnable() {
				public void run() {
					isShort = false;
					voice_rcd_hint_tooshort.setVisibility(View.GONE);
					rcChat_popup.setVisibility(View.GONE);
					voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
				}
			}, 1500);
		} else {
			// A take of a second or more is kept, even within 1500 ms of a too-short one.
			isShort = false;
			rcChat_popup.setVisibility(View.GONE);
		}
		// The indicator is reset and polling stopped on every release, short or not.
		volume.setImageResource(R.drawable.amp1);
		txtSecond.setText("!");
		mHandler.removeCallbacks(mPollTask);
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// stop throws when the recorder got no data yet (a very short press); the
				// recorder is still reset and released below.
				e.printStackTrace();
			}
			recorder.reset();
			recorder.release();
			recorder = null;
			handler.removeCallbacks(recordTimer);
			if (!isShort) {
				if (outputFile != null) {
					// buffer is cleared before reading, so if opening the file fails, buffer stays
					// null and save and play refuse.
					buffer = null;
					try {
						btnTalk.setText("按住 说话");
						FileInputStream fis = new FileInputStream(outputFile);
						// The array is sized from available() and filled by one read call.
						int length = fis.available();
						buffer = new byte[length];
						fis.read(buffer);
						fis.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				// Too short: restore the previous recording to disk, if any
				if (buffer == null || buffer.length == 0) {
					btnTalk.setText("按住 说话");
				} else {
					writeVoiceToDisk();
					btnTalk.setText("按住 说话");
				}
			}
		}
	}

	/**
	 * Acts as a toggle: a second press while playing stops playback, and otherwise the player is
	 * reused after reset or created, and then started.
	 */
	private void playRecord() throws Exception {
		if (playStatus) {
			playStatus = false;
			if (player != null) {
				player.stop();
			}
		} else {
			if (player == null) {
				player = new MediaPlayer();
			} else {
				player.reset();
			}
			playRecordFromLocal();
			playStatus = true;
		}
	}

	private void playRecordFromLocal() throws Exception {
		// Playback reads outputFile, not buffer, so it relies on the file holding the kept take.
		FileInputStream fis = new FileInputStream(outputFile);
		player.setDataSource(fis.getFD());
		// The player keeps its own copy of the descriptor, so the stream is closed at once.
		fis.close();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// prepare runs off the UI thread, and the actual start happens in the OnPreparedListener
		// once preparation finishes.
		Thread background = new Thread(new Runnable() {
			public void run() {
				try {
					player.prepare();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		background.start();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				player.start();
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// The player is reset after playback finishes, so the next press can set a new
				// data source.
				player.reset();
				playStatus = false;
			}
		});

	}

	@Override
	protected void onDestroy() {
		// The timers poll the recorder, so they are cancelled together with its release.
		if (recorder != null) {
			recorder.release();
			recorder = null;
			handler.removeCallbacks(recordTimer);
			mHandler.removeCallbacks(mPollTask);
		}
		if (player != null) {
			// stop is called only while playing; release runs in either case.
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}
		super.onDestroy();
	}

	/**
	 * Writes buffer to the same path that startRecord uses for outputFile, replacing its contents;
	 * any exception is printed and otherwise ignored.
	 */
	public void writeVoiceToDisk() {
		try {
			File file = new File(getFilesDir().getAbsolutePath() + RECORDED_FILE);
			FileOutputStream fops = new FileOutputStream(file);
			fops.write(buffer);
			fops.flush();
			fops.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Entry order fixes the sent type: the entry at index i is sent as comptype i + 1.
	 */
	private String[] ftypelist = { "投诉", "表扬" };

}
