/*
 * Lists the entries whose ids FavHistUtils.getHistory returns, in that stored order, and opens
 * ResultPage for a tapped row. Loading works as in Favourite: the ids become one IN query against
 * table js, and each row is placed at its id's index before filling dataset, which backs the
 * adapter. The clear button empties dataset and the stored history together.
 */
package melrenex.ds.jsd;

import android.app.ActionBar;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

import melrenex.ds.data.AppKeeper;
import melrenex.ds.data.FavHistUtils;
import melrenex.ds.data.ListDataUtils;
import melrenex.ds.data.Result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;

import net.sqlcipher.Cursor;

public class History extends ListActivity {
	
	/**
	 * Loaded rows in stored history order; click positions index straight into it.
	 */
	List<Result> dataset = new ArrayList<Result>();
	
	Context ctx = this;
	
	/**
	 * Builds each row by reading dataset at the given position.
	 */
	private class MyAdapter extends ArrayAdapter<Result> {

        public MyAdapter(Context context, int textViewResourceId,List<Result> list ) {
            super(context, textViewResourceId, list);
            
        }
        
        @SneakyThrows
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	final LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	 LinearLayout.LayoutParams params5=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
             // Converts 18 density-independent pixels to pixels for the left margin, e.g. density
             // 3.0 gives 54; the other margins are 8 raw pixels.
             int val=(int) (18* History.this.getListView().getResources().getDisplayMetrics().density);
             params5.setMargins(val, 8, 8, 8);
             final View v = vi.inflate(R.layout.list_item, parent, false);
        	 TextView textView1=(TextView)v.findViewById(R.id.textView1);
        	 TextView textView2=(TextView)v.findViewById(R.id.textView2);
        	 TextView textView3=(TextView)v.findViewById(R.id.textView3);
             textView2.setLayoutParams(params5);
             
             
             // The first line falls back to lang1_b when lang1 is null or empty.
             if(dataset.get(position).getLang1()!=null&&!dataset.get(position).getLang1().equals("")){
     			textView1.setText(dataset.get(position).getLang1());
     			
     			
     		}else{
     			textView1.setText(dataset.get(position).getLang1_b());
     		}
             
             // The second line is removed from the layout when lang1_b has no text.
             if(dataset.get(position).getLang1_b()!=null && !dataset.get(position).getLang1_b().isEmpty()){
     			textView2.setText(dataset.get(position).getLang1_b());
 		    }else{
 			textView2.setVisibility(View.GONE);
 		    }
 			
             // The third line is lang2 as returned by ListDataUtils.getListViewDefinition with an
             // empty first argument.
             textView3.setText(ListDataUtils.getListViewDefinition("", dataset.get(position).getLang2()));
             return v;
       }
           
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
	      Intent intent = new Intent(ctx,ResultPage.class);
    	  Result result = dataset.get(position);
    	  // Only rows whose header is null or empty open ResultPage; a row with a header does
    	  // nothing.
    	  if(result.getHeader()==null||result.getHeader().isEmpty()){
    		  // itemId holds a rowid string, so parseInt gives the numeric id for the example
    		  // lookup; the examples are passed as a Serializable extra.
    		  intent.putExtra("exList", (Serializable)ListDataUtils.getExample(Integer.parseInt( result.getItemId()), ctx));
    		  intent.putExtra("itemId", result.getItemId());
    		  intent.putExtra("lang", result.getLang());
    		  intent.putExtra("lang1", result.getLang1());
    		  intent.putExtra("lang1_b", result.getLang1_b());
    		  intent.putExtra("lang1ph", result.getLang1ph());
    		  intent.putExtra("lang2", result.getLang2());
    		  startActivity(intent);
    	  }	      
	}
	
	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);
		// Called before the query below uses AppKeeper.myDatabaseManager.
		AppKeeper.checkManager(ctx);
		ActionBar actionBar = getActionBar();
		
		if(actionBar!=null)
			actionBar.hide();
		
		// Analytics start is reported here and in onResume; only onStop reports the stop.
		GoogleAnalytics.getInstance(History.this).reportActivityStart(this);
		
		Button btn_back = (Button) findViewById(R.id.hbtn_back);
		
		btn_back.setOnClickListener( new Button.OnClickListener(){

	        @Override
	        public void onClick(View arg0) {
	        	finish();
	        }
	
	    });
		
		Button btn_clear = (Button) findViewById(R.id.hbtn_clear);
		
		// One tap, with no confirmation, empties the shown list first and then asks FavHistUtils
		// to drop the stored history.
		btn_clear.setOnClickListener( new Button.OnClickListener(){

	        @Override
	        public void onClick(View arg0) {
	        	dataset.clear();
	     		// A fresh adapter over the emptied dataset redraws the screen with no rows.
	     		setListAdapter(new MyAdapter(History.this, android.R.layout.simple_list_item_1, dataset));
	     		FavHistUtils.clearAllHistory();
	        }
	
	    });
		
		List<String> myList = FavHistUtils.getHistory();
		// Turns the id list into an SQL IN list, e.g. [5, 9, 2] becomes (5, 9, 2).
		String idList = myList.toString().replace("[", "(").replace("]", ")");
		// With no history, an empty adapter is set and no query runs.
		if(myList.size()==0){
			setListAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1,new ArrayList<String>()));
		}else{
		

			String sql = "SELECT rowid,* FROM js" +
		    " WHERE " + "rowid" + " in " + idList;
		
			Cursor memCursor =AppKeeper.myDatabaseManager.runQuery(sql);
			
			// If none of the ids match a row, no adapter is set.
			if (memCursor.getCount() > 0) {
			    // rows are placed in the order of the stored history ids
			    Result[] array = new Result[myList.size()];
			    memCursor.moveToFirst();
			    while (!memCursor.isAfterLast()) {  
			    	Result result = new Result();
			    	result.setItemId(memCursor.getString(memCursor.getColumnIndex("rowid")));
			    	// Every loaded entry is tagged "ja", which is passed on to ResultPage as the
			    	// lang extra.
			    	result.setLang("ja");
			    	result.setLang1(memCursor.getString(memCursor.getColumnIndex("lang1")));
			        result.setLang1_b(memCursor.getString(memCursor.getColumnIndex("lang1_b")));
			    	result.setLang1ph(memCursor.getString(memCursor.getColumnIndex("lang1ph")));
			    	result.setLang2(memCursor.getString(memCursor.getColumnIndex("lang2")));
			        array[myList.indexOf(result.getItemId())] = result;
			        memCursor.moveToNext();
			    }
			    // The ordered array is appended to dataset as it is.
			    Collections.addAll(dataset, array);
			    setListAdapter(new MyAdapter(this, android.R.layout.simple_list_item_1, dataset));
			}
		
			// Reached on both the found and not-found paths, so the cursor is always closed here.
			memCursor.close();
		}
		
		
	}
	

	@Override
	public void onStop() {
	  GoogleAnalytics.getInstance(History.this).reportActivityStop(this);
	  super.onStop();
	}
	@Override
	public void onResume()
	{
	    GoogleAnalytics.getInstance(History.this).reportActivityStart(this);
	    super.onResume();
	}

	
	@Override
	public void onBackPressed() {

      super.onBackPressed();
	}
}
