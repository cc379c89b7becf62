/*
 * Shows one dictionary result whose data arrives as extras on the launching intent. onCreate
 * records the item in history and wires the back, share and favorite buttons. It then calls init,
 * which fills linearLayout1 top to bottom: first-language title, entry row, reading row, phonetic
 * text, second-language title and meaning rows. addExample then appends example pairs. Rows with a
 * button speak their text through AppKeeper.ttsManager, and most long-press to open a copy dialog.
 * An itemId of "T" switches modes: the favorite button is hidden, the titles swap, and "lang2" is
 * read as a slash-separated list instead of JSON.
 */
package melrenex.ds.jsd;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;

import melrenex.ds.data.AppKeeper;
import melrenex.ds.data.Example;
import melrenex.ds.data.FavHistUtils;
import melrenex.ds.data.MarkingsManager;
import melrenex.ds.data.ShareUtils;

import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are shared between onCreate, init, addExample and the click listeners. In particular, the
 * titles and speech codes chosen in init are read later by the share button and the row buttons.
 */
@SuppressWarnings("deprecation")
public class ResultPage extends Activity {

	/**
	 * Display scale factor set in init and used to turn paddings of 10 and 15 into pixels; at
	 * density 2.0, 10 becomes 20 px.
	 */
	float density;
	private LinearLayout myLinearLayout;
	LinearLayout.LayoutParams params;
	LinearLayout.LayoutParams params2;

	Button btn_fav;

	ConnectivityManager conMgr;
	/**
	 * Search count read in onCreate and tested in onLeave for the rate prompt.
	 */
	int onOfSearch;
	String lang1title;
	String lang2title;
	/**
	 * Assigned only in the Japanese-first, non-"T" branch of init, where they label the kanji and
	 * reading headers.
	 */
	String lang1atitle;
	String lang1btitle;
	/**
	 * Language codes passed to ttsManager.say for first-language and second-language rows.
	 */
	String lang1Say;
	String lang2Say;

	android.text.ClipboardManager clipboard_o;
	ClipboardManager clipboard;
	/**
	 * Set in the copy dialog just before it is placed on the clipboard.
	 */
	ClipData clip;

	LinearLayout thisView;

	final String className = "RESULT";
	/**
	 * Reference to this activity, captured by the anonymous listeners for managers and dialogs.
	 */
	Context ctx = this;

	@SneakyThrows
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_page);

		AppKeeper.checkManager(ctx);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) actionBar.hide();

		// container that holds the banner ad
		thisView = (LinearLayout) findViewById(R.id.containerR);

		// increase search count
		AppKeeper.settingManager.addNumOfSearch();
		// Read after addNumOfSearch runs, so the value onLeave tests reflects any update that call
		// makes for this visit.
		onOfSearch = AppKeeper.settingManager.getPrefInt("onOfSearch", 0);

		// The extras bundle and the "itemId" key are read throughout without null checks, so
		// callers must always supply them.
		FavHistUtils.addHist(getIntent().getExtras().getString("itemId"));

		// Reset the speaking state
		AppKeeper.ttsManager.setPlaying(false);

		conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE); // get network state
		clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

		// Google Analytics
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

		// page title
		TextView titleText = (TextView) findViewById(R.id.textView4);
		// "lang1" must be present, possibly empty; when it is empty the title falls back to
		// "lang1_b".
		if (!getIntent().getExtras().getString("lang1").equals("")) {
			titleText.setText(getIntent().getExtras().getString("lang1"));
		} else {
			titleText.setText(getIntent().getExtras().getString("lang1_b"));
		}

		
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				onLeave();
				finish();

			}
		});

		Button btn_share = (Button) findViewById(R.id.rbtn_share);
		btn_share.setOnClickListener(new OnClickListener() {
			@SneakyThrows
			public void onClick(View v) {
				
				// When lang1 is non-empty and the item is not "T", the shared word is lang1, plus
				// "/lang1_b" if lang1_b is not blank, e.g. "食べる" and "たべる" give "食べる/たべる".
				// Otherwise lang1_b alone is shared. lang1title and lang2title are already set
				// because init runs before any click can occur.
				String itemToShare_lang1 = "";
				if (!getIntent().getExtras().getString("lang1").equals("")
					&& !"T".equals(getIntent().getExtras().getString("itemId"))) {
					itemToShare_lang1 = getIntent().getExtras().getString("lang1");
					if(StringUtils.isNotBlank(getIntent().getExtras().getString("lang1_b")))
					{
						itemToShare_lang1 += "/" + getIntent().getExtras().getString("lang1_b");
					}
				}
				else {
					itemToShare_lang1 = getIntent().getExtras().getString("lang1_b");
				}
				ShareUtils.shareResult(ctx,getIntent().getExtras().getString("itemId"), lang1title, 
						lang2title, itemToShare_lang1, 
						getIntent().getExtras().getString("lang1ph"),
						null,
						getIntent().getExtras().getString("lang2"));
			}
		});

		// favorite button
		btn_fav = (Button) findViewById(R.id.rbtn_fav);
		// The initial icon is btn_fav2 when ifExistInList finds the item and btn_fav1 otherwise.
		if (FavHistUtils.ifExistInList(getIntent().getExtras().getString("itemId"))) {
			btn_fav.setBackgroundResource(R.drawable.btn_fav2);
		} else {
			btn_fav.setBackgroundResource(R.drawable.btn_fav1);
		}

		// The icon is picked from membership before addFav runs, so it shows the opposite of the
		// prior state.
		btn_fav.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// change button design
				if (FavHistUtils.ifExistInList(getIntent().getExtras().getString("itemId"))) {
					btn_fav.setBackgroundResource(R.drawable.btn_fav1);
				} else {
					btn_fav.setBackgroundResource(R.drawable.btn_fav2);
				}
				FavHistUtils.addFav(getIntent().getExtras().getString("itemId"));

			}
		});

		// Must run after btn_fav is assigned, because init sets its visibility.
		init();
		
		// Shows the banner in containerR under the "RESULT" key; onDestroy removes it with the
		// same key.
		AppKeeper.adsManager.showBannerAd("RESULT", thisView, 1);
	}

	/**
	 * Shows a two-item dialog titled with the quoted text. Index 0 copies the text as plain text
	 * and shows a toast; index 1 (cancel) does nothing beyond closing.
	 */
	public void copy(final String text)
	{
		// show options
		final CharSequence[] items = {getResources().getString(R.string.copy),
			getResources().getString(R.string.cancel)};
		AlertDialog.Builder builder = new AlertDialog.Builder(ResultPage.this);
		builder.setTitle(getResources().getString(R.string.copy) + " \""+ text +"\"");
		builder.setItems(items, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// trigger when click item
				if(which==0){
					clip = ClipData.newPlainText("copy", text);
					clipboard.setPrimaryClip(clip);
					// The toast text is the copy string directly followed by "OK", with no space
					// between them.
					Toast.makeText(ResultPage.this, getResources().getString(R.string.copy) + "OK", Toast.LENGTH_SHORT).show();		
				}
			}
		});

		builder.show();
	}
	
	/**
	 * Builds all result rows in order and ends with addExample. Throws JSONException when a
	 * non-"T" item's "lang2" is not a JSON object.
	 */
	public void init() throws JSONException {
		AppKeeper.checkManager(ctx);
		density = getResources().getDisplayMetrics().density;
		myLinearLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Raw 8 px bottom margin, not scaled by density, shared by the section titles and the
		// phonetic text.
		params.setMargins(0, 0, 0, 8);

		params2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params2.setMargins(0, 0, 0, 0);
		
		if (getIntent().getExtras().getString("itemId").equals("T")) {
			// INVISIBLE rather than GONE, so the hidden button keeps its layout space.
			btn_fav.setVisibility(View.INVISIBLE);
		} else {
			btn_fav.setVisibility(View.VISIBLE);
		}
		
		// check if is Español->Japonés
		if (getIntent().getExtras().getString("lang").equals("es")) {
			lang1title = getResources().getString(R.string.lang1);
			lang2title = getResources().getString(R.string.lang2);
			lang1Say = "es";
			lang2Say = "ja";
		} else {
			if (getIntent().getExtras().getString("itemId").equals("T")) {
				// T
				lang1title = getResources().getString(R.string.lang2);
				lang2title = getResources().getString(R.string.lang1);
				lang1Say = "ja";
				lang2Say = "es";
			} else {
				lang1title = getResources().getString(R.string.lang2);
				lang1atitle = getResources().getString(R.string.kanji);
				lang1btitle = getResources().getString(R.string.reading);
				lang2title = getResources().getString(R.string.lang1);
				lang1Say = "ja";
				lang2Say = "es";
			}
		}

		final LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		
		TextView title1 = new TextView(this);
		title1.setText(lang1title);
		title1.setTextColor(Color.parseColor("#4F4109"));
		title1.setBackgroundColor(Color.parseColor("#EEEDEA"));
		title1.setGravity(Gravity.LEFT);
		title1.setLayoutParams(params);
		title1.setPadding((int) (10 * density), 1, 1, 1);
		myLinearLayout.addView(title1);

		// The lang1 row is added only for non-empty lang1. The marking header above it is skipped
		// for "T" items.
		if (!getIntent().getExtras().getString("lang1").equals("")) {

			if (!getIntent().getExtras().getString("itemId").equals("T")) {
				// marking
				final View item =  mInflater.inflate(R.layout.marking_header, null, false);
				((TextView) item.findViewById(R.id.textView_marking)).setText(lang1atitle);
	            myLinearLayout.addView(item);
			}
			
			final View item =  mInflater.inflate(R.layout.result_row, null, false);
			final TextView tv = ((TextView) item.findViewById(R.id.result_row_tv));
			final Button button = ((Button) item.findViewById(R.id.result_row_btn));
			
			button.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					AppKeeper.ttsManager.say(ctx, getIntent().getExtras().getString("lang1"), lang1Say);
				}
			});

			tv.setText(getIntent().getExtras().getString("lang1"));
			// The text is stored in the tag so the long-click handler can read it from the view.
			// Returning false leaves the long click unconsumed.
			tv.setTag(getIntent().getExtras().getString("lang1"));
			tv.setOnLongClickListener(new View.OnLongClickListener() {
	            @Override
	            public boolean onLongClick(View v) {
	                copy(v.getTag().toString());
	                return false;
	            }
	        });
            myLinearLayout.addView(item);
		}

		// Unlike lang1, lang1_b is null-checked, so this extra may be absent.
		if (getIntent().getExtras().getString("lang1_b") != null
				&& !getIntent().getExtras().getString("lang1_b").equals("")) {

			// marking
			final View item =  mInflater.inflate(R.layout.marking_header, null, false);
			((TextView) item.findViewById(R.id.textView_marking)).setText(lang1btitle);
            myLinearLayout.addView(item);

			
			final View item2 =  mInflater.inflate(R.layout.result_row, null, false);
			final TextView tv = ((TextView) item2.findViewById(R.id.result_row_tv));
			final Button button = ((Button) item2.findViewById(R.id.result_row_btn));
			
			button.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					AppKeeper.ttsManager.say(ctx, getIntent().getExtras().getString("lang1_b"), lang1Say);
				}
			});

			tv.setText(getIntent().getExtras().getString("lang1_b"));
			tv.setTag(getIntent().getExtras().getString("lang1_b"));
			tv.setOnLongClickListener(new View.OnLongClickListener() {
	            @Override
	            public boolean onLongClick(View v) {
	                copy(v.getTag().toString());
	                return false;
	            }
	        });
            myLinearLayout.addView(item2);	
		}

		// The phonetic text is a plain TextView at 25 dp, with no speak button and no long-press
		// copy. The left padding is 15*density and the other sides are a raw 8 px.
		if (!getIntent().getExtras().getString("lang1ph").equals("")) {

			// marking
			final View item =  mInflater.inflate(R.layout.marking_header, null, false);
			((TextView) item.findViewById(R.id.textView_marking)).setText(getResources().getString(R.string.lang1py));
            myLinearLayout.addView(item);
			
			// lang1ph
			final TextView tv = new TextView(this);

			tv.setText(getIntent().getExtras().getString("lang1ph"));
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);

			tv.setPadding((int) (15 * density), 8, 8, 8);
			tv.setLayoutParams(params);

			myLinearLayout.addView(tv);
		}

		TextView title2 = new TextView(this);
		title2.setText(lang2title);
		title2.setTextColor(Color.parseColor("#4F4109"));
		title2.setBackgroundColor(Color.parseColor("#EEEDEA"));
		title2.setLayoutParams(params);
		title2.setPadding((int) (10 * density), 1, 1, 1);

		myLinearLayout.addView(title2);
		
		// For "T", "lang2" is split on "/", e.g. "hola/buenos días" gives two rows. Each button
		// carries its own word in its tag so the shared listener code speaks the right one.
		if (getIntent().getExtras().getString("itemId").equals("T")) {
			// for T use only
			String[] lang2 = getIntent().getExtras().getString("lang2").split("/");
			for(String l2:lang2) {
				final View item =  mInflater.inflate(R.layout.result_row, null, false);
				final TextView tv = ((TextView) item.findViewById(R.id.result_row_tv));
				final Button button = ((Button) item.findViewById(R.id.result_row_btn));
				button.setTag(l2);
				
				button.setOnClickListener(new OnClickListener() {	
					@Override
					public void onClick(View v) {
						AppKeeper.ttsManager.say(ctx, v.getTag().toString(), lang2Say);
					}
				});

				tv.setText(l2);
				tv.setTag(l2);
				tv.setOnLongClickListener(new View.OnLongClickListener() {
		            @Override
		            public boolean onLongClick(View v) {
		                copy(v.getTag().toString());
		                return false;
		            }
		        });
	            myLinearLayout.addView(item);
			}
		}
		else {
			// For general use
			JSONObject jLang2 = new JSONObject(getIntent().getExtras().getString("lang2"));
			Iterator<String> lang2Keys = jLang2.keys(); 
			while(lang2Keys.hasNext()) {
				
				String marking = lang2Keys.next();
				String[] markings = marking.split(",");
				for(String m:markings) {
					// Empty codes are skipped, so a key of "" or "n," adds no header for the empty
					// part.
					if (!m.equals("")) {
						// marking
						final View item =  mInflater.inflate(R.layout.marking_header, null, false);
						TextView m_tv = (TextView) item.findViewById(R.id.textView_marking);
						String markingWord = MarkingsManager.markingsLookUp(m);
						// Shows the looked-up marking name, or the raw code when the lookup
						// returns blank.
						m_tv.setText((!StringUtils.isBlank(markingWord))?markingWord:m);
			            myLinearLayout.addView(item);
					}
				}

				// The value is converted with toString before splitting, so non-string JSON values
				// are split by their text form.
				String[] jLang2l2 = jLang2.get(marking).toString().split("/");
				for(String l2:jLang2l2) {
					final View item =  mInflater.inflate(R.layout.result_row, null, false);
					final TextView tv = ((TextView) item.findViewById(R.id.result_row_tv));
					final Button button = ((Button) item.findViewById(R.id.result_row_btn));
					
					button.setTag(l2);
					button.setOnClickListener(new OnClickListener() {	
						@Override
						public void onClick(View v) {
							AppKeeper.ttsManager.say(ctx, v.getTag().toString(), lang2Say);
						}
					});
	
					tv.setText(l2);
					tv.setTag(l2);
					tv.setOnLongClickListener(new View.OnLongClickListener() {
			            @Override
			            public boolean onLongClick(View v) {
			                copy(v.getTag().toString());
			                return false;
			            }
			        });
	                myLinearLayout.addView(item);
				}
			}
		}
		
		// Examples always come after the meanings.
		addExample();
	}

	/**
	 * Requires "exList" to be present; an empty list adds nothing, not even the title. Each
	 * example row speaks exLang1 as "ja" and exLang2 as "es" in both language modes. Example rows
	 * have no long-press copy.
	 */
	@SuppressWarnings("unchecked")
	public void addExample() {

		List<Example> exList = (List<Example>) getIntent().getSerializableExtra("exList");

		if(exList.size()>0){

			final LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			
			TextView titleex = new TextView(this);
			titleex.setText(getResources().getString(R.string.example));
			titleex.setTextColor(Color.parseColor("#4F4109"));
			titleex.setBackgroundColor(Color.parseColor("#EEEDEA"));

			titleex.setLayoutParams(params);
			titleex.setPadding((int) (10 * density), 1, 1, 1);

			myLinearLayout.addView(titleex);

			for (int i = 0; i < exList.size(); i++) {
				final String exampleLang2 = exList.get(i).getExLang2();
				final String exampleLang1 = exList.get(i).getExLang1();

				final View item =  mInflater.inflate(R.layout.example_row, null, false);
				final TextView tv1 = ((TextView) item.findViewById(R.id.ex_row_1_tv));
				final Button btn1 = ((Button) item.findViewById(R.id.ex_row_1_btn));
				final TextView tv2 = ((TextView) item.findViewById(R.id.ex_row_2_tv));
				final Button btn2 = ((Button) item.findViewById(R.id.ex_row_2_btn));
										
				tv1.setTag(exampleLang1);
				tv1.setText(exampleLang1);
				btn1.setTag(exampleLang1);
				btn1.setOnClickListener(new OnClickListener() {	
					@Override
					public void onClick(View v) {
						AppKeeper.ttsManager.say(ctx, v.getTag().toString(), "ja");
					}
				});
				

				tv2.setTag(exampleLang2);
				tv2.setText(exampleLang2);
				btn2.setTag(exampleLang2);
				btn2.setOnClickListener(new OnClickListener() {	
					@Override
					public void onClick(View v) {
						AppKeeper.ttsManager.say(ctx, v.getTag().toString(), "es");
					}
				});
				
	            myLinearLayout.addView(item);
			}
		}
	}

	@Override
	protected void onDestroy() { 
		super.onDestroy();
		// Takes down the banner added in onCreate, using the same "RESULT" key and container.
		AppKeeper.adsManager.removeAdViewFromParent("RESULT", thisView);
	}

	/**
	 * The back key takes the same path as btn_back: onLeave, then finish.
	 */
	@Override
	public void onBackPressed() {
		onLeave();
		finish();
	}

	/**
	 * Sets the rate prompt when the count is a multiple of seven, e.g. 7, 14 or 21 but not 8. This
	 * class only ever sets the flag to true and never clears it.
	 */
	private void onLeave() {
		
		// Sets the rate prompt on every seventh search.
		if (onOfSearch % 7 == 0 ) {
			Var.promptRate = true;
		}

		// Google Analytics
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	private void share() {

		String word = (!getIntent().getExtras().getString("lang1").equals("")) ? getIntent().getExtras().getString(
				"lang1") + "/" + getIntent().getExtras().getString("lang1b") : getIntent().getExtras().getString(
				"lang1b");
		String body = "\n" + getResources().getString(R.string.lang2) + " : " + word;

		if (!getIntent().getExtras().getString("lang1ph").equals(""))
			body = body + "\n" + getResources().getString(R.string.lang1py) + " : "
					+ getIntent().getExtras().getString("lang1ph");

		if (!getIntent().getExtras().getString("lang1type").equals(""))
			body = body + "\n" + getResources().getString(R.string.lang1pos) + " : "
					+ getIntent().getExtras().getString("lang1type");

		body = body + "\n" + lang2title + " : " + getIntent().getExtras().getString("lang2");

		body = body + "\n\n" + "Shared via Example Studio " + getResources().getString(R.string.app_name);
		body = body + "\n\nAndroid:\nhttp://play.google.com/store/apps/details?id=" + getPackageName();
		body = body + "\n\niOS:\nhttps://itunes.apple.com/app/idYOUR_APP_STORE_ID";

		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.shareResultTitle));
		i.putExtra(Intent.EXTRA_TEXT, body);

		startActivity(Intent.createChooser(i, getResources().getString(R.string.shareResultTitle)));

	}

	/* Google Analytics ---------------- */

	@Override
	public void onResume() {

		// Google Analytics
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		// Reports start to Google Analytics on each resume, paired with the stop report in
		// onPause.
		super.onResume();
	}

	/**
	 * Reports stop to Google Analytics on each pause, balancing the start reported in onResume.
	 */
	@Override
	public void onPause() {

		// Google Analytics
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onPause();
	}
}
