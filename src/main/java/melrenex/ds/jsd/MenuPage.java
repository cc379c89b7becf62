/*
 * Shows the app menu as a list built from the menuitems string array, giving each row an icon and
 * a tag by matching its text against known string resources. Taps are dispatched on that tag to
 * open Favourite, History or Ack, to run the contact, share or rate helpers, or to start the
 * in-app purchase flow. That flow asks AppKeeper.iapManager for products and, through iAPCallback,
 * starts a purchase for each product on the UI thread. The back button shows an interstitial
 * first; the system back key just finishes.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Consumer;

import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.analytics.GoogleAnalytics;

import melrenex.ds.data.AppKeeper;
import melrenex.ds.data.ContactUtils;
import melrenex.ds.data.LogUtils;
import melrenex.ds.data.RateUtils;
import melrenex.ds.data.ShareUtils;

import java.util.List;

public class MenuPage extends ListActivity {
	
	Context ctx = this;
	
	/**
	 * Identifies each row by its displayed text, so the tags depend on menuitems holding exactly
	 * these resource strings.
	 */
	private class MyAdapter extends ArrayAdapter<String> {

        public MyAdapter(Context context, int resource, int textViewResourceId, String[] strings) {
            super(context, resource, textViewResourceId, strings);
            
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        
        	final LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The array is read again for each row; position indexes it in the same order the
            // adapter was built from.
            String[] menuItems = getResources().getStringArray(R.array.menuitems);
        	final View v = vi.inflate(R.layout.menu_row, parent, false);
        	ImageView img = (ImageView)v.findViewById(R.id.miv1);
        	TextView txt = (TextView)v.findViewById(R.id.mrtv);
        	// the row tag tells onListItemClick which action to run
        	if(menuItems[position].equals(getResources().getString(R.string.favourite))){
        		// Each branch sets icon, label and tag together; the tag strings must match those
        		// tested in onListItemClick.
        		img.setImageResource(R.drawable.btn_fav_m);
        		txt.setText(getResources().getString(R.string.favourite));
        		v.setTag("favourite");
        	}
            
        	else if(menuItems[position].equals(getResources().getString(R.string.history))){
        		img.setImageResource(R.drawable.btn_hist_m);
        		txt.setText(getResources().getString(R.string.history));
        		v.setTag("history");
        	}
        		
        	else if(menuItems[position].equals(getResources().getString(R.string.removeAds))){
        		img.setImageResource(R.drawable.btn_ads);
        		txt.setText(getResources().getString(R.string.removeAds));
        		v.setTag("removeads");
        	}
        		
        	else if(menuItems[position].equals(getResources().getString(R.string.contact))){
        		img.setImageResource(R.drawable.btn_email);
        		txt.setText(getResources().getString(R.string.contact));
        		v.setTag("contact");
        	}
        		
        	else if(menuItems[position].equals(getResources().getString(R.string.share))){
        		img.setImageResource(R.drawable.btn_share_m);
        		txt.setText(getResources().getString(R.string.share));
        		v.setTag("share");
        	}	
        	else if(menuItems[position].equals(getResources().getString(R.string.rate))){
        		img.setImageResource(R.drawable.btn_rate);
        		txt.setText(getResources().getString(R.string.rate));
        		v.setTag("rate");
        	}
        	else if(menuItems[position].equals(getResources().getString(R.string.acknowledgement))){
        		img.setImageResource(R.drawable.btn_ack_m);
        		txt.setText(getResources().getString(R.string.acknowledgement));
        		v.setTag("acknowledgement");
        	}
        	
        	
            // A row whose text matches none of the checks is returned with no tag and the layout's
            // default image and text.
            return v;
       }
           
	}
	
	private String LOG_TAG = "MenuPage";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menupage);
		// Runs before this screen uses AppKeeper.adsManager or AppKeeper.iapManager.
		AppKeeper.checkManager(ctx);
		ActionBar actionBar = getActionBar();
		
		if(actionBar!=null)
			actionBar.hide();

		GoogleAnalytics.getInstance(MenuPage.this).reportActivityStart(this);
		
		// The adapter gets the same menuitems array that getView reads, so positions line up.
		setListAdapter(new MyAdapter(this, android.R.layout.simple_list_item_1, R.id.mrtv, 
		       getResources().getStringArray(R.array.menuitems)));	
		
		Button btn_back = (Button) findViewById(R.id.mbtn_back);
		
		btn_back.setOnClickListener( new Button.OnClickListener(){

	        @Override
	        public void onClick(View arg0) {
	        	// The interstitial is requested only on this button path; onBackPressed finishes
	        	// without it.
	        	AppKeeper.adsManager.showInterstitial();
	        	finish();
	        }
	
	    });
		
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
		// Dispatches on the tag set in getView rather than on position, so reordering menuitems
		// needs no change here.
		if(v.getTag().equals("favourite")){
    		Intent myIntent = new Intent( MenuPage.this, Favourite.class );
    		startActivity(myIntent);
    	}
		else if(v.getTag().equals("history")){
			Intent myIntent = new Intent( MenuPage.this, History.class );
			startActivity(myIntent);
		}
		else if(v.getTag().equals("removeads")){
			showIAP();
		}
		
		else if(v.getTag().equals("contact")){
			ContactUtils.contact(ctx);
		}
		else if(v.getTag().equals("share")){
			ShareUtils.shareApp(ctx);
		}
		else if(v.getTag().equals("rate")){
			RateUtils.rate(ctx);
		}
		else if(v.getTag().equals("acknowledgement")){
			Intent myIntent = new Intent( MenuPage.this, Ack.class );
    		startActivity(myIntent);
		}
		
	}	

	@SuppressWarnings("deprecation")
	private void showIAP(){
		// Products come back through iAPCallback rather than as a return value.
		AppKeeper.iapManager.getProducts(this, iAPCallback);
	}
	
	/**
	 * Callback for the product list; runOnUiThread starts the purchase on the main thread
	 * whichever thread delivers the list.
	 */
	Consumer<List<SkuDetails>> iAPCallback = new Consumer<List<SkuDetails>>(){
		@Override
		public void accept(final List<SkuDetails> skuDetailsList) {
			LogUtils.log(LOG_TAG, "iAPCallback");
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					LogUtils.log(LOG_TAG, "iAPCallback run");
					// A null list starts no purchase; an empty one loops zero times.
					if(skuDetailsList != null){
						LogUtils.log(LOG_TAG, "skuDetailsList.size()="+skuDetailsList.size());
						for(int i=0;i<skuDetailsList.size();i++){
							LogUtils.log(LOG_TAG, i+"-"+skuDetailsList.get(i));
							// A purchase is started for each returned product in order; two
							// products launch two purchase flows back to back.
							AppKeeper.iapManager.purchase(MenuPage.this, skuDetailsList.get(i));
						}
					}
				}
			});
		}
	};

	@Override
	protected void onDestroy() {
	
		super.onDestroy();
	}
	
	

	@Override
	public void onStop() {
	  // Analytics stop is reported only on stop, paired with starts in onCreate and onResume.
	  GoogleAnalytics.getInstance(MenuPage.this).reportActivityStop(this);
	  super.onStop();
	}

	@Override
	public void onResume()
	{
	    GoogleAnalytics.getInstance(MenuPage.this).reportActivityStart(this);
	    super.onResume();
	}
	
	@Override
	public void onBackPressed() {
       // Finishes without calling super and without the interstitial that the back button shows.
       this.finish();
	}
}
