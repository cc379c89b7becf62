package melrenex.ds.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import melrenex.ds.jsd.R;

public class ContactUtils {

    /**
     * Opens an e-mail chooser addressed to the contact address, with the app name as subject.
     */
    public static void contact(Context context) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getResources().getString(R.string.contactEmail)));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
        context.startActivity(Intent.createChooser(emailIntent, context.getResources().getString(R.string.contact)));
    }
}
