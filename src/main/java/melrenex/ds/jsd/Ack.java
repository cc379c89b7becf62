/*
 * Shows a screen whose text comes from Var.ACK_CONTENT. It hides the action bar and closes when
 * the back button is tapped.
 */
package melrenex.ds.jsd;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Ack extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ack);
		
		ActionBar actionBar = getActionBar();
		
		if(actionBar!=null)
			actionBar.hide();
		
		Button btn_back = (Button) findViewById(R.id.abtn_back);
		btn_back.setOnClickListener( new Button.OnClickListener(){

	        @Override
	        public void onClick(View arg0) {
	        	// finish() closes only this screen and returns to the one that opened it, which is
	        	// MenuPage in the shown code.
	        	finish();
	        }
	
	    });
		
		TextView atv_2 = (TextView) findViewById(R.id.atv_2);
		atv_2.setText(Var.ACK_CONTENT);
	}

}
