/*
 * Routes an incoming deep-link URI to a page activity. The URI path without its first slash names
 * the page, and SchemeRouter checks that name and builds the target intent. The "diary", "weight"
 * and "labor" pages additionally require a nonzero due date in AppSettings. handleScheme finishes
 * this activity on every path, whether or not a page is started.
 */
package com.calvemex.android.irangstory.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.SchemeRouter;
import com.calvemex.android.irangstory.util.AppSettings;
import com.calvemex.android.irangstory.widget.LogUtil;
import com.calvemex.android.irangstory.widget.TitleBar;
import com.calvemex.android.irangstory.widget.ToastUtil;

public class SchemeActivity extends BaseActivity {

	private static final String TAG = SchemeActivity.class.getSimpleName();	
	private Context context;
	private AppSettings userStore;

	/**
	 * Removes only the first "/", so "/diary" becomes "diary" and "/a/b" becomes "a/b".
	 */
	private String getSchemeName(Uri uri) {
		
		if ( uri == null )
			return null;
		
		String path = uri.getPath();
		if ( TextUtils.isEmpty( path ) )
			return null;
		
		return path.replaceFirst( "/", "" );
	}
	
	private boolean isValidScheme( Intent intent, Uri uri, String scheme ) {
		if ( !SchemeRouter.isPageName( scheme ) ) {
			return false;
		}
		
		return true;
	}
	
	private void handleScheme( Intent intent ) {
		
		if ( intent == null ) {
			LogUtil.logError(TAG, " handleScheme intent null");
			finish();
			return;
		}
		
		Uri data = intent.getData();
		if ( data == null ) {
			finish();
			return;
		}
		
		if ( TextUtils.isEmpty( data.getPath() ) ) {
			finish();
			return;
		}

		String scheme = getSchemeName( data );
		data.getQuery();
		
		if ( TextUtils.isEmpty( scheme ) ) {
			finish();
			return;
		}		

		// An unknown page name shows a toast before finishing.
		if ( !SchemeRouter.getInstance().hasPage( scheme ) ) {
			ToastUtil.showToast( context, context.getString( R.string.preprocess_unknown ), Toast.LENGTH_SHORT );
			finish();
			return;
		}
		
		if ( isValidScheme( intent, data, scheme ) ) {
			
			if(scheme.equals("diary") || scheme.equals("weight") || scheme.equals("labor")) {
				// A due date of 0 blocks these three pages with a toast.
				if ( userStore.getDuedate() == 0 ) {
					ToastUtil.showToast( this.context, getResources().getString( R.string.preprocess_alart_label ), Toast.LENGTH_SHORT );
					finish();
					return;
				}
			}
			
			Intent targetIntent = SchemeRouter.getInstance().createPageIntent(this, scheme);
			
			if ( targetIntent != null ) {
				// The original URI and extras are forwarded so that the target page can read the
				// same parameters.
				targetIntent.setData( data );
				if ( intent.getExtras() != null )
					targetIntent.putExtras( intent.getExtras() );
				startActivity( targetIntent );
			}
		}
		
		finish();
	}
	
	@Override
	protected int getLayoutId() {
		// No layout id is supplied; this activity only routes and then finishes.
		return 0;
	}

    @Override
	protected void initTitleBar(TitleBar titleBar) {
    	
    	this.context = this;
    	this.userStore = new AppSettings(context);
    	// Routing starts only after context and userStore are set, because handleScheme uses both.
    	handleScheme(getIntent());
    }

    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
