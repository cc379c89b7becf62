/*
 * Runs the dictionary's main screen, looking words up in an SQLCipher full-text table as the user
 * types and showing the hits in a list with section header rows. Each keystroke calls search,
 * which clears and refills four header-seeded lists over up to three query passes. afterSearch
 * then has updateList merge those lists into dataset, the list behind the adapter. When
 * translation is enabled, a debounced request may add a machine-translation row on top of the list
 * once its callback arrives. Tapping a result row opens ResultPage with that row's fields.
 */
package melrenex.ds.jsd;

import android.app.ActionBar;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Consumer;

import com.google.android.gms.analytics.GoogleAnalytics;

import melrenex.ds.data.AppKeeper;
import melrenex.ds.data.ListDataUtils;
import melrenex.ds.data.LogUtils;
import melrenex.ds.data.RateUtils;
import melrenex.ds.data.Result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import net.sqlcipher.Cursor;

public class Search extends ListActivity {

    private final String TAG = "SEARCH";
    final String className = "SEARCH";
    /**
     * Static flag that, when set, stops addNoResultRow and addTranslation from replacing the list.
     */
    public static boolean updatingResult = false;
    static String digits = "123450781234aa7812345";
    Context ctx = this;

    /**
     * Backing list of the MyAdapter on screen; updateList fills it from the four lists below, and
     * addTranslation inserts at its front.
     */
    List<Result> dataset = new ArrayList<Result>();
    /**
     * Each of these four lists starts with one header Result after search runs, so a size above 1
     * means it holds real rows.
     */
    List<Result> dataset_lang1 = new ArrayList<Result>();
    List<Result> dataset_lang2 = new ArrayList<Result>();
    List<Result> dataset_lang1_related = new ArrayList<Result>();
    List<Result> dataset_lang2_related = new ArrayList<Result>();

    /**
     * Set by updateList when all four lists hold only their headers; addTranslation then replaces
     * the lone row instead of stacking above it.
     */
    public static boolean noSearchResult = false;
    List<String> noResultList = new ArrayList<String>();

    EditText searchBar2;
    SearchView searchBar;

    String searchWord = "";
    ArrayList<String> notInList = new ArrayList<String>();

    boolean adDisplayed = false;
    boolean waitAdDisplayed = false;
    boolean lang2First;
    boolean related_lang2First;
    boolean intAdLoaded = false;
    /**
     * While true, a tap reruns a search with the tapped text; typing sets it false, so later taps
     * open the result page.
     */
    boolean wordSearch = true;
    boolean searchRelated = true;
    LinearLayout thisView;

    Handler mHandler;
    /**
     * Time of the last non-empty input; translate compares against it to skip translations for
     * text the user has since changed.
     */
    Date lastEnteredDate;
    String lastEnteredWord;

    ProgressDialog progress;
    public static boolean listUpdated = false;
    String translatingText;
    /**
     * Static holder for a translation that arrived before the list was rebuilt, passed to
     * addTranslation from updateList.
     */
    static Map<String, String> translatedResult;
    public static boolean waitingToAddTranslation = false;
    String translateWord = "";
    public static boolean translationAdded = false;
    private long backPressedTime = 0;

    public static class ViewHolder {
        TextView textView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Database setup is skipped when Splash already marked it as run.
        AppKeeper.checkManager(ctx);
        this.setContentView(R.layout.activity_main);

        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        if (!AppKeeper.myDatabaseManager.isRunInitDatabase()) {
            AppKeeper.myDatabaseManager.initDatabase(ctx);
        }
        thisView = (LinearLayout) findViewById(R.id.containerS);

        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        analytics.reportActivityStart(this);

        // The adapter is bound to dataset itself, so later clear/addAll calls change what it
        // shows.
        this.setListAdapter(new MyAdapter(
                this, android.R.layout.simple_list_item_1, dataset));

        AppKeeper.myDatabaseManager.checkDbInstalled(ctx);
        // Shared header row placed above a translation row; the "T" id is also what
        // onListItemClick checks to skip the example lookup.
        tHeader.setItemId("T");
        tHeader.setHeader("Translation");
        noResultList.add(this.getResources().getString(R.string.noResult));
        Button btnMenu = (Button) findViewById(R.id.btn_menu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Search.this, MenuPage.class);
                startActivity(i);
            }
        });

        Button btnFav = (Button) findViewById(R.id.mbtn_fav);
        btnFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Search.this, Favourite.class);
                startActivity(i);
            }
        });

        Button btnHist = (Button) findViewById(R.id.mbtn_hist);
        btnHist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Search.this, History.class);
                startActivity(i);
            }
        });

        searchBar = (SearchView) findViewById(R.id.searchView1);
        searchBar.onActionViewExpanded();
        // Search runs on every text change, not only on submit; returning false from submit leaves
        // the default handling in place.
        searchBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing this lets a translation for the new text be added.
                translationAdded = false;
                String entered = newText.trim();
                if (entered.length() > 0) {
                    lastEnteredDate = new Date();
                    lastEnteredWord = entered;
                    searchWord = entered;

                    // Searches synchronously on the UI thread, unlike the Searching task used for
                    // taps.
                    searchWhileTyping(newText, entered);
                    wordSearch = false;
                } else {
                    // Empty input shows an empty list rather than old results.
                    setListAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, new ArrayList<String>()));
                }
                return true;
            }
        });

        ListView listView = getListView();
        // Any change of scroll state takes focus off the search bar.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (searchBar.hasFocus()) {
                    searchBar.clearFocus();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }  //end onCreate

    /**
     * Hides the soft keyboard attached to the given view's window.
     */
    public void hideSoftKeyboard(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Draws dataset rows in two layouts, chosen by whether the row's header string is empty.
     */
    private class MyAdapter extends ArrayAdapter<Result> {

        @SneakyThrows
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new view is inflated on every call; convertView is never reused.
            LayoutInflater mInflater
                    = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Left margin of 18 density-independent pixels turned into pixels, e.g. 36 px at
            // density 2.0; the other three margins are 8 raw pixels.
            int mt = (int) (18 * getListView().getResources().getDisplayMetrics().density);
            int others = 8;
            lparam.setMargins(mt, others, others, others);

            // Result rows carry an empty header; any non-empty header marks a section row.
            if (dataset.get(position).getHeader().equals("")) {
                convertView = mInflater.inflate(R.layout.list_item, parent, false);

                TextView textView1 = (TextView) convertView.findViewById(R.id.textView1);
                TextView textView2 = (TextView) convertView.findViewById(R.id.textView2);
                TextView textView3 = (TextView) convertView.findViewById(R.id.textView3);
                textView2.setLayoutParams(lparam);
                // Falls back to lang1_b when lang1 is null or empty, so the main line is never
                // left blank when lang1_b exists.
                if (dataset.get(position).getLang1() != null && !dataset.get(position).getLang1().isEmpty()) {
                    textView1.setText(dataset.get(position).getLang1());
                } else {
                    textView1.setText(dataset.get(position).getLang1_b());
                }
                if (dataset.get(position).getLang1_b() != null && !dataset.get(position).getLang1_b().isEmpty()) {
                    textView2.setText(dataset.get(position).getLang1_b());
                } else {
                    // With no lang1_b the second line is removed so it takes no space.
                    textView2.setVisibility(View.GONE);
                }
                textView3.setText(ListDataUtils.getListViewDefinition(dataset.get(position).getItemId(), dataset.get(position).getLang2()));
            } else {
                convertView = mInflater.inflate(R.layout.listview_header, parent, false);

                TextView ulHeader = (TextView) convertView.findViewById(R.id.textView5);
                // Leading spaces indent the header text.
                ulHeader.setText("  " + dataset.get(position).getHeader());
            }
            return convertView;
        }

        public MyAdapter(Context context, int textViewResourceId, List<Result> resultDataset) {
            super(context, textViewResourceId, resultDataset);
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        String selectedFromList;
        // Taking the item's string as the new query reruns the lookup in the background via
        // Searching.
        if (wordSearch) {
            selectedFromList = l.getItemAtPosition(position).toString();
            searchBar.setQuery(selectedFromList, false);
            lastEnteredDate = new Date();
            lastEnteredWord = selectedFromList;
            searchWord = selectedFromList;
            Searching mSearching = new Searching(ctx);
            mSearching.execute(searchWord);

            wordSearch = false;
        } else {
            // Guards against taps when dataset holds no rows.
            if (dataset.size() > 0) {
                List<?> exList;
                Intent intent = new Intent(this, ResultPage.class);
                Result result = dataset.get(position);
                // Header rows carry a non-empty header and open nothing when tapped.
                if (result.getHeader() == null || result.getHeader().isEmpty()) {
                    // A translation row has no database rowid, so it gets an empty example list
                    // instead of being parsed as an integer.
                    if (result.getItemId().equals("T")) {
                        exList = new ArrayList<>();
                    } else {
                        exList = ListDataUtils.getExample(Integer.parseInt(result.getItemId()), ctx);
                    }
                    // The list is passed as Serializable; getExample's return value must be
                    // serializable for this cast.
                    intent.putExtra("exList", (Serializable) exList);
                    intent.putExtra("itemId", result.getItemId());
                    intent.putExtra("lang", result.getLang());
                    intent.putExtra("lang1", result.getLang1());
                    intent.putExtra("lang1_b", result.getLang1_b());
                    intent.putExtra("lang1ph", result.getLang1ph());
                    intent.putExtra("lang2", result.getLang2());

                    startActivity(intent);
                }
            }
        }
    }

    static Result tHeader = new Result();

    /**
     * Merges the four lists into dataset in an order set by which passes found rows, then picks
     * what to show. For example, with lang2First false, lang1 holding only its header and lang2
     * holding header plus 3 rows, lang1 is emptied, receives those 4 items and they go into
     * dataset.
     */
    protected void updateList() {
        noSearchResult = false;
        listUpdated = true;
        // Neither main list found rows, so the merged result starts empty.
        if (dataset_lang1.size() == 1 && dataset_lang2.size() == 1) {
            dataset.clear();
        } else {
            // The first pass found rows: lang1 rows follow lang2 rows under lang2's header.
            if (lang2First) {
                if (dataset_lang1.size() > 1) dataset_lang2.addAll(dataset_lang1);
                if (dataset_lang2.size() > 1) dataset.addAll(dataset_lang2);
                else dataset.clear();
            } else {
                // Drops lang1's lone header so an empty section doesn't appear.
                if (dataset_lang1.size() == 1) dataset_lang1.clear();
                if (dataset_lang2.size() > 1) dataset_lang1.addAll(dataset_lang2);
                if (dataset_lang1.size() > 1) dataset.addAll(dataset_lang1);
            }
        }
        // Related sections come after the main ones; related_lang2First is set when the second
        // pass found rows.
        if (related_lang2First) {
            if (dataset_lang2_related.size() > 1) dataset.addAll(dataset_lang2_related);
            if (dataset_lang1_related.size() > 1) dataset.addAll(dataset_lang1_related);
        } else {
            if (dataset_lang1_related.size() > 1) dataset.addAll(dataset_lang1_related);
            if (dataset_lang2_related.size() > 1) dataset.addAll(dataset_lang2_related);
        }
        // All four lists hold only headers, so there is nothing to show from the database.
        if (dataset_lang1.size() <= 1 && dataset_lang2.size() <= 1 && dataset_lang1_related.size() <= 1 && dataset_lang2_related.size() <= 1) {
            noSearchResult = true;
            // A pending translation takes the place of the no-result message.
            if (waitingToAddTranslation) {
                addTranslation(translatedResult);
                setListAdapter(new MyAdapter(
                        ctx, android.R.layout.simple_list_item_1, dataset));
                translationAdded = true;
            } else {
                addNoResultRow();
            }
        } else {
            if (waitingToAddTranslation) {
                addTranslation(translatedResult);
            }
            setListAdapter(new MyAdapter(
                    ctx, android.R.layout.simple_list_item_1, dataset));
        }
    }

    /**
     * Shows a single no-result message in a plain string adapter, unless updatingResult is set.
     */
    public void addNoResultRow() {
        if (!updatingResult) {
            ArrayList<String> nResultsList = new ArrayList<String>();
            nResultsList.add(this.getResources().getString(R.string.noResult));
            setListAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, nResultsList));
        }
    }

    /**
     * Resets all result state, seeds each list with its section header, then runs up to three
     * query passes. The loop stops once 20 rows are found, after pass 3, or when searchWord has
     * changed to other text. For example, if pass 1 returns 25 rows, searchedNo becomes 25 - 4
     * headers = 25 and no further pass runs.
     */
    private void search(String before, String afterTrimed) {
        listUpdated = false;
        notInList.clear();
        dataset.clear();
        dataset_lang1.clear();
        dataset_lang2.clear();
        dataset_lang1_related.clear();
        dataset_lang2_related.clear();
        lang2First = false;
        related_lang2First = false;
        int loops = 1;
        int searchedNo = 0;
        Result tempResult;
        searchRelated = true;

        tempResult = new Result();
        tempResult.setHeader(this.getResources().getString(R.string.lang1));
        dataset_lang1.add(tempResult);    //header row

        tempResult = new Result();
        tempResult.setHeader(this.getResources().getString(R.string.lang2));
        dataset_lang2.add(tempResult);    //header row

        tempResult = new Result();
        tempResult.setHeader(this.getResources().getString(R.string.relang1));
        dataset_lang1_related.add(tempResult);    //header row

        tempResult = new Result();
        tempResult.setHeader(this.getResources().getString(R.string.relang2));
        dataset_lang2_related.add(tempResult);    //header row
        // Doubles single quotes so the text can sit inside an SQL string literal; searchWord is
        // escaped the same way in the loop test so the two can still match.
        afterTrimed = afterTrimed.replace("'", "''");
        if (afterTrimed.equals("")) {
            AppKeeper.adsManager.removeAdViewifDisplayed(TAG, thisView);
        } else {
            while (searchedNo < 20 && loops < 4 && afterTrimed.equals(searchWord.replace("'", "''"))) {
                resultFromDb(before, afterTrimed, loops, searchedNo);
                loops++;
                searchedNo = dataset_lang1.size() + dataset_lang2.size() + dataset_lang1_related.size() + dataset_lang2_related.size() - 4;
            }
        }
    }

    /**
     * Rebuilds the list only if the text searched is still the current searchWord, so a search for
     * older text does not overwrite newer results. The banner ad is removed for empty text and
     * shown otherwise.
     */
    private void afterSearch(String afterTrimed) {
        if (afterTrimed.equals(searchWord)) {
            updateList();
        }
        if (afterTrimed.equals("") || afterTrimed == null) {
            AppKeeper.adsManager.removeAdViewifDisplayed(TAG, thisView);
        } else {
            AppKeeper.adsManager.showBannerAd(TAG, thisView, 2);
        }
    }

    /**
     * Typing path: search and list update both run on the calling thread.
     */
    private void searchWhileTyping(String before, String after) {
        search(before, after);
        afterSearch(after);
    }

    /**
     * Builds the SQL for one pass and hands it to loadData.
     */
    private void resultFromDb(String before, String after, int loops, int searchedNo) {
        String sql = "";
        // Later passes get fewer rows: with 5 rows already found, pass 2 is limited to 55.
        int limit = 60 - searchedNo;
        after = after.replace("'", "''");
        after = after.toLowerCase();
        // Turns the list's string form "[1, 2]" into the SQL list "(1, 2)" of rowids already
        // shown.
        String nameList = notInList.toString().replace("[", "(").replace("]", ")");

        String tempSearchWord = after.trim().toLowerCase();

        tempSearchWord = AppKeeper.myDatabaseManager.escapeSearchInput(tempSearchWord);
        // 1: prefix match, 2: lang1 columns, 3: lang2 column (2 and 3 exclude rows already found)
        if (loops == 1) {
            sql = "SELECT rowid,* FROM js WHERE js MATCH '{lang1 lang1_b lang2} : ^\"" + tempSearchWord + "\"*' ORDER BY lower(lang1) ASC LIMIT 100;";
        } else if (loops == 2) {
            sql = "SELECT rowid,* FROM js where js MATCH '{lang1 lang1_b lang1ph} : \"" + tempSearchWord + "\"' and rowid not in " + nameList + " LIMIT " + limit;
        } else if (loops == 3) {
            sql = "SELECT rowid,* FROM js where js MATCH '{lang2} : \"" + tempSearchWord + "\"' and rowid not in " + nameList + " LIMIT " + limit;
        }
        loadData(before, after, sql, loops);
    }

    /**
     * Runs the query, copies each row into a Result, sorts it into a list by pass, and records
     * each rowid in notInList so later passes skip it.
     */
    private Runnable loadData(String before, String after,
                              String sql, int loops) {
        Runnable runnable = null;

        Cursor cursor;
        if (sql.length() >= 1) {
            cursor = AppKeeper.myDatabaseManager.runQuery(sql);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Rows from the prefix pass make updateList put lang2 first.
                if (loops == 1) {
                    lang2First = true;
                    if (Var.translateEnabled) {
                        String lang1 = cursor.getString(cursor.getColumnIndex("lang1"));
                        // A translation is requested when the first prefix hit is not exactly the
                        // text typed.
                        if (!lang1.equals(after)) {
                            translate(before);
                        }
                    }
                }
                if (loops == 2) {
                    related_lang2First = true;
                }
                while (!cursor.isAfterLast()) {
                    Result tempResult = new Result();

                    tempResult.setItemId(cursor.getString(cursor.getColumnIndex("rowid")));
                    tempResult.setLang("ja");
                    tempResult.setLang1(cursor.getString(cursor.getColumnIndex("lang1")));
                    tempResult.setLang1_b(cursor.getString(cursor.getColumnIndex("lang1_b")));
                    tempResult.setLang1ph(cursor.getString(cursor.getColumnIndex("lang1ph")));
                    tempResult.setLang2(cursor.getString(cursor.getColumnIndex("lang2")));
                    tempResult.setHeader("");

                    // Rows from the second pass go to the related lists; the other passes fill the
                    // main lists.
                    if (loops == 2) {
                        if (tempResult.getLang().equals("es")) {
                            dataset_lang1_related.add(tempResult);
                        } else {
                            dataset_lang2_related.add(tempResult);
                        }
                    } else {
                        if (tempResult.getLang().equals("es")) {
                            dataset_lang1.add(tempResult);
                        } else {
                            dataset_lang2.add(tempResult);
                        }
                        // An exact case-insensitive match of lang1 clears searchRelated.
                        if (tempResult.getLang1().toLowerCase().equals(after.toLowerCase())) {
                            searchRelated = false;
                        }
                    }
                    notInList.add(cursor.getString(cursor.getColumnIndex("rowid")));
                    cursor.moveToNext();
                }
            } else {
                // No prefix hit at all also requests a translation.
                if (Var.translateEnabled) {
                    if (loops == 1) {
                        translate(before);
                    }
                }
            }
            cursor.close();
        }
        return runnable;
    }

    /**
     * Debounces translation: the request runs 1000 ms later and only if no newer input arrived
     * within 999 ms of that moment. For example, typing at 0 ms and again at 500 ms makes the
     * first check see 500 ms and skip it.
     */
    public void translate(String before) {
        translateWord = before;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (((new Date()).getTime() - lastEnteredDate.getTime()) >= 999) {
                    if (translateWord.trim().length() >= 1) goTranslate(translateWord, translateWord.trim());
                }
            }
        }, 1000);
    }

    /**
     * Starts an asynchronous translation; the callback accepts a result only if its input text is
     * still translateWord and no translation was added yet, then adds it on the UI thread with
     * errors logged.
     */
    public void goTranslate(String wordInput, String wordAdd) {
        Consumer<Map<String, String>> tranCallBack = tranResult -> {
            String inputText = tranResult.get("inputText");
            if (inputText.equals(translateWord) && !translationAdded) {
                LogUtils.log(TAG, "tranCallBack");
                LogUtils.log(TAG, "tranSourceText=" + tranResult.get("tranSourceText"));
                LogUtils.log(TAG, "translatedText=" + tranResult.get("translatedText"));
                LogUtils.log(TAG, "lang=" + tranResult.get("lang"));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            addTranslation(tranResult);
                        } catch (Exception ex) {
                            Log.e(TAG, String.format("err = %s",
                                    ex.getMessage()), ex);
                        }
                    }
                });
            }
        };
        // Resetting these before the request makes a stale pending translation or added flag from
        // an earlier word not block this one.
        waitingToAddTranslation = false;
        translatingText = wordAdd;
        translationAdded = false;
        AppKeeper.translateManager.translate(ctx, wordInput, wordAdd, tranCallBack);
    }

    /**
     * Adds a translation row only when its source text is the text being translated. If the list
     * is not yet rebuilt, the map is kept in the static field; if updatingResult is set, it is
     * marked pending instead.
     */
    public void addTranslation(Map<String, String> translatedResult) {
        LogUtils.log("search", "addTranslation");
        if (translatingText.equals(translatedResult.get("sourceText"))) {
            if (listUpdated) {
                Result tempResult = new Result();
                tempResult.setItemId("T");
                tempResult.setLang(translatedResult.get("lang"));
                tempResult.setLang1(translatedResult.get("sourceText"));
                tempResult.setLang1ph("");
                tempResult.setLang2(translatedResult.get("translatedText"));
                tempResult.setHeader("");
                LogUtils.log(TAG, "sourceText=" + translatedResult.get("sourceText") + ", translatedText=" + translatedResult.get("translatedText") + ", lang=" + translatedResult.get("lang"));
                if (!updatingResult) {
                    // A lone no-result row is replaced by the translation.
                    if (dataset.size() == 1 && noSearchResult) {
                        dataset.clear();
                    }
                    // Inserting the row first and then the header leaves the header at index 0 and
                    // the translation at index 1.
                    dataset.add(0, tempResult);
                    dataset.add(0, tHeader);
                    setListAdapter(new MyAdapter(
                            ctx, android.R.layout.simple_list_item_1, dataset));
                    waitingToAddTranslation = false;
                    translationAdded = true;
                } else {
                    waitingToAddTranslation = true;
                }
            } else {
                Search.translatedResult = translatedResult;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        analytics.reportActivityStart(this);
        AppKeeper.adsManager.resumeAdView(thisView);
        RateUtils.promptRate(ctx);
        AppKeeper.adsManager.showIntAd(ctx);
        // A banner is shown on return only when a search word exists.
        if (!searchWord.equals("")) {
            AppKeeper.adsManager.showBannerAd(TAG, thisView, 2);
        }
    }

    @Override
    public void onPause() {

        // Reports the stop to analytics before calling super, then removes the ad view.
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        analytics.reportActivityStop(this);
        super.onPause();
        AppKeeper.adsManager.removeAdViewFromParent(TAG, thisView);
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms close every activity of the task and end the process. For
        // example, presses at 10000 and 11500 ms exit, but a second press at 12500 ms only shows
        // the toast again and restarts the window.
        long t = System.currentTimeMillis();
        if (t - backPressedTime > 2000) {    // 2 secs
            backPressedTime = t;
            Toast.makeText(Search.this, getResources().getString(R.string.pressBackAgain), Toast.LENGTH_SHORT).show();
        } else {
            // clean up
            this.finishAffinity();
            System.exit(0);
        }
    }

    @Override
    public void onStop() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        analytics.reportActivityStop(this);
        super.onStop();
    }

    /**
     * Runs a search for tapped text off the UI thread, showing a progress dialog from before the
     * search until after the list is rebuilt.
     */
    public class Searching extends AsyncTask<String, Void, String> {
        ProgressDialog prog;
        private Context context;

        public Searching(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... strings) {
            String before = strings[0];
            String afterTrimed = before.trim();
            // Only the database passes run here; the list is rebuilt in onPostExecute on the UI
            // thread.
            search(before, afterTrimed);
            // string to be passed to onPostExecute
            return strings[0];
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the outer progress field, which dismissProgressDialog closes.
            progress = new ProgressDialog(Search.this);
            progress.setTitle(Search.this.getResources().getString(R.string.loadingTitle) + " ...");
            progress.show();

        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String afterTrimed) {
            super.onPostExecute(afterTrimed);
            // Receives the untrimmed text; afterSearch refreshes the list only if it equals
            // searchWord.
            afterSearch(afterTrimed);
            dismissProgressDialog();
            if (searchBar.hasFocus()) {
                searchBar.clearFocus();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        private void dismissProgressDialog() {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        }
    }
}  //end Activity
