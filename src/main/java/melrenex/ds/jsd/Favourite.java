/*
 * Lists the user's favourite entries and lets them be opened or deleted. On creation it reads the
 * stored favourite ids from FavHistUtils and fetches the matching rows of table js in a single IN
 * query. It then rebuilds the stored order in dataset, which backs the list adapter. The field
 * list keeps the id strings, so a deletion removes the entry from both dataset and list before
 * handing list to FavHistUtils.deleteFav. Tapping a row opens ResultPage, or the delete dialog
 * while editMode is on.
 */
package melrenex.ds.jsd;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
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

public class Favourite extends ListActivity {
	
	/**
	 * Loaded rows in stored favourite order; list positions from click handlers index straight
	 * into it.
	 */
	List<Result> dataset = new ArrayList<Result>();
	TextView favTitle;
	/**
	 * Stored favourite ids as strings; on delete it is trimmed in step with dataset, so the ids
	 * saved match the rows shown.
	 */
	ArrayList<String> list;
	/**
	 * When true, row taps open the delete dialog instead of ResultPage; the edit button toggles it
	 * and onCreate resets it.
	 */
	private boolean editMode = false;
	
	Context ctx = this;
	
	/**
	 * Asks whether to delete the favourite at position, with the entry's lang1 text quoted in the
	 * title.
	 */
	public void deleteFavDialogue(final int position){
		final CharSequence[] items = {this.getResources().getString(R.string.delete),this.getResources().getString(R.string.cancel)  };
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getResources().getString(R.string.delete) +" "+"\"" +dataset.get(position).getLang1() +"\"");
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	switch(which)
		    	{
		    	// Choice 0 is delete; choosing cancel (index 1) matches no case, so the tap only
		    	// dismisses the dialog.
		    	case 0:
		    		// The id's index in list is looked up before dataset.remove, while the Result
		    		// is still reachable; the two indexes can differ, so each collection is
		    		// trimmed by its own index.
		    		int n = list.indexOf(dataset.get(position).getItemId());
		    		dataset.remove(position);
		    		// A fresh adapter over the shortened dataset redraws the rows.
		    		setListAdapter(new MyAdapter(Favourite.this, android.R.layout.simple_list_item_1, dataset));
		    		list.remove(n);
		    		// Runs after list.remove(n), so FavHistUtils.deleteFav receives the remaining
		    		// ids without the deleted one.
		    		FavHistUtils.deleteFav(list);		    
		    		break;
		    	}
		    }
		    
		});
		builder.show();
	}
	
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
             // 2.0 gives 36; the other three margins are 8 raw pixels.
             int val=(int) (18* Favourite.this.getListView().getResources().getDisplayMetrics().density);
             params5.setMargins(val, 8, 8, 8);
             final View v = vi.inflate(R.layout.list_item, parent, false);
        	 TextView textView1=(TextView)v.findViewById(R.id.textView1);
        	 TextView textView2=(TextView)v.findViewById(R.id.textView2);
        	 TextView textView3=(TextView)v.findViewById(R.id.textView3);
             textView2.setLayoutParams(params5);
             
             // The first line falls back to lang1_b when lang1 is null or empty; with lang1 "" and
             // lang1_b "x", both the first and second lines show "x".
             if(dataset.get(position).getLang1()!=null&&!dataset.get(position).getLang1().equals("")){
     			textView1.setText(dataset.get(position).getLang1());
     			
     			
     		}else{
     			textView1.setText(dataset.get(position).getLang1_b());
     		}
             
             // The second line is removed from the layout rather than left blank when lang1_b has
             // no text.
             if(dataset.get(position).getLang1_b()!=null && !dataset.get(position).getLang1_b().isEmpty()){
     			textView2.setText(dataset.get(position).getLang1_b());
 		    }else{
 			textView2.setVisibility(View.GONE);
 		    }
 			
             textView3.setText(ListDataUtils.getListViewDefinition("", dataset.get(position).getLang2()));
             return v;
       }
           
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
	      // Outside edit mode only rows whose header is null or empty open ResultPage; a row with
	      // a header does nothing.
	      if(!editMode){
    		 
    		  Intent intent = new Intent(ctx,ResultPage.class);
	    	  Result result = dataset.get(position);
	    	  if(result.getHeader()==null||result.getHeader().isEmpty()){
	    		  // itemId holds a rowid string, so parseInt gives the numeric id for the example
	    		  // lookup; the examples travel as a Serializable extra beside each text field.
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
	      else{
	    	this.deleteFavDialogue(position);
	      }
	      
	}
	
	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite);
		// Called before the query below uses AppKeeper.myDatabaseManager.
		AppKeeper.checkManager(ctx);
		editMode = false;
		ActionBar actionBar = getActionBar();
		
		if(actionBar!=null)
			actionBar.hide();
		
		favTitle = (TextView)findViewById(R.id.ftv_1);
		// Analytics start is reported here and again in onResume; onPause and onStop report the
		// stops.
		GoogleAnalytics.getInstance(Favourite.this).reportActivityStart(this);
		
		Button btn_back = (Button) findViewById(R.id.fbtn_back);
		
		btn_back.setOnClickListener( new Button.OnClickListener(){

	        @Override
	        public void onClick(View arg0) {
	        	finish();
	        }
	
	    });
		
		final Button btn_edit = (Button) findViewById(R.id.fbtn_edit);
		
		btn_edit.setOnClickListener( new Button.OnClickListener(){

	        @Override
	        public void onClick(View arg0) {
	        	if(!editMode){
	        		editMode = true;
	        		btn_edit.setBackgroundResource(R.drawable.btn_done);
	        		// Edit mode retitles the screen as the delete word plus a star glyph and swaps
	        		// the button to its done image; the else branch restores both.
	        		favTitle.setText(getResources().getString(R.string.delete) +" "+ "\u2605" ); 
	        	}
	        	else{
	        		editMode = false;
	        		btn_edit.setBackgroundResource(R.drawable.btn_edit);
	        		favTitle.setText(getResources().getString(R.string.favourite) ); 
	        	}
	        }
	
	    });
		
		list = FavHistUtils.getFavourite();
		// Turns the id list into an SQL IN list, e.g. [3, 17] becomes (3, 17).
		String idList = list.toString().replace("[", "(").replace("]", ")");
		// With no favourites, an empty adapter is set so the list shows no rows, and no query
		// runs.
		if(list.size()==0){
			setListAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1,new ArrayList<String>()));
		}else{
		

			String sql = "SELECT rowid,* FROM js" +
		    " WHERE " + "rowid" + " in " + idList;
		
			Cursor memCursor =AppKeeper.myDatabaseManager.runQuery(sql);
			
			// If none of the ids match a row, no adapter is set at all.
			if (memCursor.getCount() > 0) {
			    // rows are placed in the order of the stored favourite ids
			    Result[] array = new Result[list.size()];
			    memCursor.moveToFirst();
			    while (!memCursor.isAfterLast()) {  
			    	Result result = new Result();
			    	result.setItemId(memCursor.getString(memCursor.getColumnIndex("rowid")));
			    	// Every loaded entry is tagged "ja", and that value is later passed to
			    	// ResultPage as the lang extra.
			    	result.setLang("ja");
			    	result.setLang1(memCursor.getString(memCursor.getColumnIndex("lang1")));
			        result.setLang1_b(memCursor.getString(memCursor.getColumnIndex("lang1_b")));
			    	result.setLang1ph(memCursor.getString(memCursor.getColumnIndex("lang1ph")));
			    	result.setLang2(memCursor.getString(memCursor.getColumnIndex("lang2")));
			        array[list.indexOf(result.getItemId())] = result;
			        memCursor.moveToNext();
			    }
			    // Slots for ids that matched no row stay null; the array goes through
			    // removeNullValueFromArray before it fills dataset.
			    array = AppKeeper.myDatabaseManager.removeNullValueFromArray(array);
			    Collections.addAll(dataset, array);
			    setListAdapter(new MyAdapter(this, android.R.layout.simple_list_item_1, dataset));
			}
		
			// Reached whether or not rows were found, so the cursor is closed on both paths.
			memCursor.close();
		}
		
		
	}

	@Override
	public void onStop() {
	  GoogleAnalytics.getInstance(Favourite.this).reportActivityStop(this);
	  super.onStop();
	}
	@Override
	public void onResume()
	{
	    GoogleAnalytics.getInstance(Favourite.this).reportActivityStart(this);
	    super.onResume();
	}

	@Override
	public void onPause(){
	    // Stop is reported on pause as well as on stop, matching the starts reported in onCreate
	    // and onResume.
	    GoogleAnalytics.getInstance(Favourite.this).reportActivityStop(this);
	    super.onPause();
	}
	
	@Override
	public void onBackPressed() {

      super.onBackPressed();
	}
}
