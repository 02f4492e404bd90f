/*
 * Shows a deals screen on a map-capable activity. GetOffer downloads one offer as JSON on a
 * background thread, and the offer's title, text, image, time left, sales count and prices fill
 * the main layout. A pull-to-refresh list, filled through FetchOffers and DealsList, lists further
 * deals. A ViewFlipper slides between the main layout and a menu that shows a screenshot strip of
 * it, and inside the main layout a ViewSwitcher alternates between a text view and a MapView with
 * one marker. FetchOffers.currentOffer is the shared state: GetOffer sets it when it completes,
 * and the offer, info and map handlers read it.
 */
package soltano.praviklik.hr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * MainActivity is class which displays Offers and StartActivity functions
 * 
 */
public class MainActivity extends MapActivity implements  View.OnClickListener {

	
	/**
	 * 
	 *   members
	 */

	
	// ProgressBar
	RelativeLayout progressBarHolder;
	/**
	 * Shown by GetOffer.onPreExecute and hidden by onPostExecute through showProgressBar and
	 * hideProgressBar.
	 */
	ProgressBar progressBar;   
	
	//Flipper animation
	ViewFlipper flipper;
	
	//device display
	int height,width;
	
	//main layout
	View app;
	//menu layout
	View menu;


	//main Picture view
	ImageView ivScreenshot;

	//Map 
	MapController mapC;
	/**
	 * Its overlay list is cleared and refilled with a single Itemization each time the map tab is
	 * opened.
	 */
	MapView mapV;
	Drawable drawable;
	List<Overlay> mapOverlays;
	Itemization itemizedOverlay;
	
	// Main imageView
	ImageView ivMain;
	
	//main TextView
	TextView tView;
	
	// Buttons
	Button bMap, bOffer,bInfo,bProfil,bBuy;

	// list view
	PullToRefreshListView list;
	
	/**
	 * 
	 *   Flipper animation
	 */
	
	private final int MENU_ON=1,MENU_OFF=0;
	/**
	 * Set to MENU_ON when the menu button slides the menu in and back to MENU_OFF when the
	 * screenshot slides it out; onBackPressed reads it to decide whether back closes the menu or
	 * leaves the activity.
	 */
	int menuStatus = MENU_OFF;
	
	TranslateAnimation show,hide;
	
	View previousView;

	/**
	 * 
	 * 
	 * FrameLayout members
	 */
	FrameLayout main;
	
	
	// MENU on options button
	static final int MENU_MANUAL_REFRESH = 0;
	static final int MENU_DISABLE_SCROLL = 1;

	
	/**
	 * Pairs with the check in onActivityResult, so only a result from the ProfilActivity started
	 * here can finish this activity.
	 */
	static final int REQUEST_CODE = 336;
	/**
	 * isMapActive mirrors which child of the ViewSwitcher is showing (true once showNext has moved
	 * to the map), so each text tab calls showPrevious only when the map is actually in front.
	 */
	boolean isMapActive = false,isMapLoaded = false;
	
	/**
	 * 
	 * onCreate method
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		
		// The holder gets a click listener so that taps on it while loading land on the overlay
		// and reach the default branch of onClick, which does nothing.
		progressBarHolder = (RelativeLayout)findViewById(R.id.rlProgressHolder);
		progressBarHolder.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBarLoader);
        
		//get screen size
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Usable height excludes the estimated status bar, e.g. 800 pixels on a 240 dpi screen
        // minus 38 gives 762.
        height=dm.heightPixels-getStatusBarHeight();
        // 70 dp in pixels, e.g. 105 at 240 dpi, since convertDpToPixel scales by densityDpi / 160.
        width = (int)(convertDpToPixel(70,this));
        
		
		//main layout
		flipper = (ViewFlipper)findViewById(R.id.flipper);
		
		//Initialization of daily offer
		GetOffer dnevna = new GetOffer();
		
		String locationStr = "1";
		String url = "http://www.deals.example/Mobile/2/GetDailyDeal?locationid="+locationStr;
		
		// The daily offer for the location id in locationStr loads asynchronously; its result
		// replaces FetchOffers.currentOffer and the texts of the main layout when onPostExecute
		// runs.
		dnevna.execute(url);
		
		//Get MapController
		mapV = (MapView)findViewById(R.id.mvMain);
		mapV.setBuiltInZoomControls(true);
		mapC = mapV.getController();
		
		//set menu picture
		ivScreenshot = (ImageView)findViewById(R.id.ivScreenShot);
		ivScreenshot.setOnClickListener(this);

		//Initialize button
		Button button = (Button) findViewById(R.id.bMenu);
		button.setOnClickListener(this);

	    // Set the Refreshable listener
	    list = (PullToRefreshListView) findViewById(R.id.lvOffer);

	    list.setEnabled(false);

	    // The divider is set on the inner ListView returned by getRefreshableView, not on the
	    // pull-to-refresh wrapper.
	    list.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.list_divider)));
	    list.getRefreshableView().setDividerHeight(1);
	    
	    //setting list listener on pull down action
	    list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
		    @Override
		    public void onRefresh() {
			    	//update last label
		            list.setLastUpdatedLabel(DateUtils.formatDateTime(getApplicationContext(), 
		            		            System.currentTimeMillis(),
		            		            DateUtils.FORMAT_SHOW_TIME |
		            		            DateUtils.FORMAT_SHOW_DATE|
		            		            DateUtils.FORMAT_ABBREV_ALL));            
		            // A pull-down stamps the current date and time as the last update label and
		            // then reloads the deal list through FetchOffers.
		            FetchOffers.loadList();
		    }
	    });
	    
	    //setting onItemClick on ListView
	    list.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

		    @Override
		    public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		    			    	
		    	// Positions from the inner ListView count one leading row before the deals, so the
		    	// index is lowered by one before it is used with DealsList.
		    	position--;
		    	
		    	//if item can be expanded
		    	if(DealsList.isExpanded(position) ==false && 
		    	   DealsList.isItemThatExpands(position)==false &&
		    	   DealsList.isExpandable(position)==true) {
		    		
		    		// The row to keep on top is taken before expanding, with the index raised back
		    		// by one, so the list can be re-anchored after the adapter redraws with the
		    		// extra rows.
		    		int scrollPosition = DealsList.getScrollPosition(position+1);
		    		
		    		DealsList.expand(position);
		    		
		    		FetchOffers.notifyAdapterDataChanged();
	
		    		list.getRefreshableView().setSelectionFromTop(scrollPosition, 0);
		    		
		    		
		    	}
		    	//if item is currently expanded , collapse
		    	else if(DealsList.isExpanded(position)) {
		    		DealsList.collapse(position);
		    		FetchOffers.notifyAdapterDataChanged();

		    	}
		    	//if item isnot expanded , load ItemDetails on click
		    	else {
		    		// Tapping a plain deal loads its detail by id, closes the menu through the
		    		// screenshot's click handler and switches to the offer tab; the detail text
		    		// replaces tvMain again when its GetOffer finishes.
		    		isMapLoaded=true;
		    		DealsList.setCellSelected(position);
		    		GetOffer detail = new GetOffer();	    		
		    		String urlPush = "http://www.deals.example/Mobile/2/GetDeal?dealId="+Integer.toString((DealsList.getOfferToLoad(position).getDealID()));
		    		detail.execute(urlPush);
		    		ivScreenshot.performClick();
		    		bOffer.performClick();
		    		FetchOffers.notifyAdapterDataChanged();
		    	}
		    	
		    }

	    });
	    
	    // FetchOffers gets the context and the list view before setRefreshing shows the loading
	    // header and the first loadList runs.
	    FetchOffers.setContext(this);
		FetchOffers.setListView(list);
		list.setRefreshing();
		FetchOffers.loadList();
		
		
		 // These buttons are found after the list listeners are set, which still works because the
		 // clicks that use bOffer are only delivered after onCreate returns.
		 bMap = (Button) findViewById(R.id.bMap);
		 bMap.setOnClickListener(this);
		 bOffer = (Button) findViewById(R.id.bOffer);
		 bOffer.setOnClickListener(this);
		 bInfo = (Button) findViewById(R.id.bInfo);
		 bInfo.setOnClickListener(this);
		 bProfil = (Button) findViewById(R.id.bProfil);
		 bProfil.setOnClickListener(this);
		 bBuy = (Button) findViewById(R.id.bBuy);
		 bBuy.setOnClickListener(this);

	}

	@Override
	public void onBackPressed() {
		if(menuStatus==MENU_ON) {
		// While the menu is open, back closes it through the same path as tapping the screenshot
		// instead of leaving the activity.
		ivScreenshot.performClick();
		}
		else super.onBackPressed();
		
	}

	@Override	
	public void onClick(View v) {
		switch (v.getId()) {
		 // The profile screen starts for a result so that onActivityResult can finish this
		 // activity when it returns code 100.
		 case R.id.bProfil: 		 
			 		 Intent i = new Intent(this, ProfilActivity.class);
					 startActivityForResult(i,REQUEST_CODE);
			 		break;
		case R.id.bMenu:
			//create cache var
			menuStatus = MENU_ON;
			Button tempMenu = (Button) findViewById(R.id.bMenu);
			ImageView iView = (ImageView) findViewById(R.id.ivScreenShot);
			//capture the current layout
			View rootView = this.findViewById(R.id.first);
			rootView.setDrawingCacheEnabled(true);
			// The drawing cache is copied into a new bitmap before caching is turned off, because
			// turning it off releases the cached bitmap.
			Bitmap cache = Bitmap.createBitmap(rootView.getDrawingCache());
			rootView.setDrawingCacheEnabled(false);
			//cut cache
			cache = Bitmap.createBitmap(cache, 0, 0, tempMenu.getWidth(),rootView.getHeight());
	
			// The strip is as wide as the menu button and as tall as the root view; that width
			// must not exceed the root view's width, or Bitmap.createBitmap throws
			// IllegalArgumentException.
			if (cache != null) {
				iView.setImageBitmap(cache);
			}
	
			//Set IN animation
			flipper.setInAnimation(inFromLeftAnimation());
			//Set OUT animation
			flipper.setOutAnimation(outToRightAnimation());
			// showPrevious slides in the flipper child that holds the menu, from the left, while
			// the main layout leaves to the right.
			flipper.showPrevious();
			
			
			break;
		case R.id.bOffer:
			TextView tv = (TextView)findViewById(R.id.tvMain);
			// Shows the title and content of the current offer, separated by a blank line, and
			// scrolls back to the top.
			tv.setText(FetchOffers.currentOffer.getTitle()+"\n\n"+FetchOffers.currentOffer.getContentText());
			tv.scrollTo(0, 0);
			//ViewSwitcher - back to TextView
			if(isMapActive) {
				ViewSwitcher viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcherMain);
				viewSwitcher.showPrevious();
				isMapActive=false;
			}
			bMap.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.button_map));
			bInfo.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.buttoninfo));
			bOffer.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.buttonponuda_hover));
			break;
		case R.id.bInfo:
			TextView tvn = (TextView)findViewById(R.id.tvMain);
			
			StringBuilder putString = new StringBuilder();

			// The text is built from the discount text, then fine print, provider, address and
			// city, and the provider description, skipping each null part; address A and city B
			// give "A,B" followed by a blank line.
			putString.append(FetchOffers.currentOffer.getFormattedTwAndFbDiscount());
			if(FetchOffers.currentOffer.getFinePrint()!=null) {
				putString.append(FetchOffers.currentOffer.getFinePrint() + "\n\n");
			}
			if(FetchOffers.currentOffer.getProvider()!=null) {
				putString.append(FetchOffers.currentOffer.getProvider()+"\n\n");
			}
			if(FetchOffers.currentOffer.getAddress()!=null) {
				putString.append(FetchOffers.currentOffer.getAddress());
			}
			if(FetchOffers.currentOffer.getCity()!=null) {
				putString.append(","+FetchOffers.currentOffer.getCity()+ "\n\n");
			}
			if(FetchOffers.currentOffer.getProviderDescription()!=null) {
				putString.append(FetchOffers.currentOffer.getProviderDescription());
			}
			
			
			tvn.setText(putString.toString());
			tvn.scrollTo(0, 0);
			//ViewSwitcher - back to TextView
			if(isMapActive) {
				ViewSwitcher viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcherMain);
				viewSwitcher.showPrevious();
				isMapActive=false;
			}
			bMap.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.button_map));
			bInfo.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.button_info_hover));
			bOffer.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.buttonponuda));

			break;
		case R.id.bMap:
			// The map is set up only when it is not already in front: it is centred on the offer's
			// location at zoom 16 with one marker, and any exception leaves the switcher and
			// isMapActive unchanged.
			if(!isMapActive)
			{
				try {
				mapC.setCenter(FetchOffers.currentOffer.getLocation());
				mapC.setZoom(16);
				mapOverlays = mapV.getOverlays();
				drawable = this.getResources().getDrawable(R.drawable.androidmarker);
				itemizedOverlay = new Itemization(drawable);
				OverlayItem overlayitem = new OverlayItem(FetchOffers.currentOffer.getLocation(), "", "");
				itemizedOverlay.addOverlay(overlayitem);
				// Clearing before adding keeps exactly one marker on the map, however often the
				// tab is opened.
				mapOverlays.clear();
				mapOverlays.add(itemizedOverlay);
				ViewSwitcher switcher = (ViewSwitcher) findViewById(R.id.viewSwitcherMain);
				switcher.showNext();
				isMapActive=true;
				} catch (Exception e) { }			
			}
			
			// The background images of the three tab buttons always end with only the map button
			// highlighted, even if the map setup above failed.
			bMap.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_map_hover));
			bInfo.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.buttoninfo));
			bOffer.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.buttonponuda));
			
			break;
			case R.id.bBuy:
				
				// Without an active connection, a dialog that cannot be cancelled is shown, and
				// its OK button only closes it.
				if(isNetworkAvailable()==true) {
					if(User.userExist==false) {
						// When User.userExist is false, the flag is set to true and a dialog that
						// cannot be cancelled appears whose OK button finishes this activity;
						// otherwise BuyActivity starts.
						User.userExist=true;
					      AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
					      builder1.setMessage("Niste registrirani, ne možete izvršiti kupnju!")
					      .setCancelable(false)
					      .setNeutralButton("OK",
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int id) 
									{
										finish();
								}});
					      AlertDialog alert11 = builder1.create();
					      alert11.show();
					}
					else {
						startActivity(new Intent(getApplicationContext(), BuyActivity.class));
					}
				} else 
				{
				      AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
				      builder1.setMessage("Nemate pristup internetu! Spojite se i pokušajte ponovo")
				      .setCancelable(false)
				      .setNeutralButton("OK",
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id) 
								{

							}});
				      AlertDialog alert11 = builder1.create();
				      alert11.show();
				}
				
				
				break;
		case R.id.ivScreenShot:
				// Slides the main layout back in from the right over the menu; both onBackPressed
				// and the detail load in the list use this branch to close the menu.
				menuStatus=MENU_OFF;
			flipper.setInAnimation(inFromRightAnimation());
			// Set OUT animation
			flipper.setOutAnimation(outToLeftAnimation());
			flipper.showNext();
			break;

		default:
			break;
		}
	}


	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
		// getActiveNetworkInfo returns null when no network is active, which counts as unavailable
		// just like a network that is not connected.
		NetworkInfo networkInfo = cm.getActiveNetworkInfo(); 
		// if no network is available networkInfo will be null, otherwise check if we are connected 
		if (networkInfo != null && networkInfo.isConnected()) { 
		    return true; 
		} 
		
		return false; 
	} 

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown, so MENU_MANUAL_REFRESH and
		// MENU_DISABLE_SCROLL are not offered there.
		return false;
	}

	/**
	 * 
	 * onActivityResult is used to receive result from new activity
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Finishes only when both the result code 100 and this activity's REQUEST_CODE match.
	    if (resultCode == 100) {
	        if (requestCode == REQUEST_CODE) {
	        	finish();
	            }
	        }
	    }


	/**
	 * Switches the price area between two layouts: with a super price only that box shows, holding
	 * the full price in kn; otherwise the full price, the discount percentage, the price to pay
	 * and the number of coupons sold are shown.
	 */
	public void fillBottomInfo() {
		
		LinearLayout llDiscount =(LinearLayout)findViewById(R.id.llDiscount);
		LinearLayout llFullPrice =(LinearLayout)findViewById(R.id.llFullPrice);
		
		LinearLayout llPrice = (LinearLayout)findViewById(R.id.llPrice);
		LinearLayout llSuperPrice = (LinearLayout)findViewById(R.id.llSuperPrice);
		
		if(FetchOffers.currentOffer.hasSuperPrice())
		{
			llFullPrice.setVisibility(View.GONE);
			llPrice.setVisibility(View.GONE);
			llDiscount.setVisibility(View.GONE);
			llSuperPrice.setVisibility(View.VISIBLE);
			TextView text = (TextView) findViewById(R.id.tvSuperPrice);
			text.setText(Integer.toString(FetchOffers.currentOffer.getFullPrice())+" "+"kn");

		}
		else
		{
			llFullPrice.setVisibility(View.VISIBLE);
			llPrice.setVisibility(View.VISIBLE);
			llDiscount.setVisibility(View.VISIBLE);
			llSuperPrice.setVisibility(View.GONE);
			TextView text = (TextView) findViewById(R.id.tvPunaCijena);
			text.setText(Integer.toString(FetchOffers.currentOffer.getFullPrice())+" kn");
			TextView text1 = (TextView) findViewById(R.id.tvPopust);
			text1.setText(Integer.toString(FetchOffers.currentOffer.getDiscount())+"%");
			TextView text2 = (TextView) findViewById(R.id.tvViPlacate);
			text2.setText(Integer.toString(FetchOffers.currentOffer.getPrice())+" kn");
			TextView text3 = (TextView) findViewById(R.id.tvProdano);
			text3.setText(Integer.toString(FetchOffers.currentOffer.getCouponsSold()));
		}
		
	}
	
	
	  public static float convertDpToPixel(float dp, Context context){
	        Resources resources = context.getResources();
	        DisplayMetrics metrics = resources.getDisplayMetrics();
	        // Scales by densityDpi / 160, the baseline density, e.g. 70 dp at 320 dpi gives 140
	        // px.
	        float px = dp * (metrics.densityDpi / 160f);
	        return px;
	    }
	

	/**
	 * Holds the markers for the map; boundCenterBottom anchors the marker image so its bottom
	 * centre sits on the location point.
	 */
	public class Itemization extends ItemizedOverlay<OverlayItem> {

		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

		public Itemization(Drawable defaultMarker) {
			super(boundCenterBottom(defaultMarker));
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mOverlays.get(i);
		}

		public void addOverlay(OverlayItem overlay) {
			mOverlays.add(overlay);
			// populate must run after each add so the overlay rereads size and createItem and
			// draws the new item.
			populate();
		}

		@Override
		public int size() {
			return mOverlays.size();
		}

	}
	
	
	/*
	 *  this is backgroundthread class which retrieves Offer and shows it in mainLayout
	 */
	public class GetOffer extends AsyncTask<String, Void, Offer>
	{	TextView tvTime,tvNoCoupons;
		ImageView imageView;
		TextView textView;

		
		
		

		/**
	     * Show the progress bar before the download starts.
	     */
	    @Override
	    protected void onPreExecute()

	    {
	    	showProgressBar();
	    	super.onPreExecute();
	    }
	    

		@Override
		protected Offer doInBackground(String... link) {
			
					Offer temp = new Offer();
					
							try {
								// A failed download yields an empty string that cannot be parsed;
								// the JSONException is caught and the Offer is returned as
								// constructed, without set being applied.
								JSONObject jsonObject = new JSONObject(this.readOffer(link[0]));
								temp.set(jsonObject);
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
										
				return temp;
		}
		
		
	    @Override
	    protected void onPostExecute(Offer result)
	    {
	    	// Runs on the UI thread, so it can update views, then publishes the result as
	    	// FetchOffers.currentOffer before fillBottomInfo reads it.
	    	hideProgressBar();
	    	textView = (TextView)findViewById(R.id.tvMain);
			textView.setText(result.getTitle()+"\n\n"+result.getContentText());
			// A ScrollingMovementMethod lets tvMain scroll its own long text; the tab handlers
			// depend on this when they reset it with scrollTo(0, 0).
			textView.setMovementMethod(new ScrollingMovementMethod());
			textView.setScrollbarFadingEnabled(true);
			
			textView.scrollTo(0, 0);
			
			tvTime = (TextView)findViewById(R.id.tvTimeLeft);
			tvTime.setText(result.getTimeLeft());
			
			tvNoCoupons = (TextView)findViewById(R.id.tvSoldSmall);
			tvNoCoupons.setText(result.getFormattedSoldNumber());
			
			imageView = (ImageView)findViewById(R.id.ivMainPicture);
			
			try
			{
				String imageLink = result.getMediaFilePath();
				// UrlImageViewHelper loads the image from the offer's media path into the view,
				// showing the m_image drawable meanwhile; exceptions here leave the previous image
				// in place.
				UrlImageViewHelper.setUrlDrawable(imageView, imageLink,R.drawable.m_image);

			}
			catch (Exception e)
			{
			}
			
			FetchOffers.currentOffer = result;
			
			fillBottomInfo();
			
	    }
		
		/** 
	    *
	    * Download an offer from a url and join its lines into a single string.
	    * 
	    * @param offerLink  http link of an offer 
	    * 
	    */
	    public String readOffer(String offerLink) {

	    	StringBuilder data = new StringBuilder();
	    	HttpClient client = new DefaultHttpClient();
	    	HttpGet httpGet = new HttpGet(offerLink);
	    	try {
	    	HttpResponse response = client.execute(httpGet);
	    	StatusLine statusLine = response.getStatusLine();
	    	int statusCode = statusLine.getStatusCode();
	    	// Only a 200 response is read; its lines are joined without separators, so the JSON
	    	// must not depend on line breaks. Other codes just log, and the method returns an
	    	// empty string.
	    	if (statusCode == 200) {
	                HttpEntity entity = response.getEntity();
	                InputStream content = entity.getContent();
	                 BufferedReader reader = new BufferedReader(new InputStreamReader(content));
	                String line;
	                 while ((line = reader.readLine()) != null) {
	                     data.append(line);
	                 }
	             } else {
	                 Log.e(GetOffer.class.toString(), "Failed to download file");
	             }
	     } catch (ClientProtocolException e) {
	         e.printStackTrace();
	     } catch (IOException e) {
	         e.printStackTrace();
	     }
	     // The client's connection manager is shut down on every path, including after an
	     // exception, before the collected text is returned.
	     client.getConnectionManager().shutdown();
	     return data.toString();
	    }
	}
		
    /**
     * 
     * Show Progress Bar
     */
    
    private void showProgressBar()
    {
    	progressBar.setVisibility(View.VISIBLE);
    	progressBarHolder.setVisibility(View.VISIBLE);
    }
    
    /**
     * 
     * Hide Progress Bar
     */
    
    private void hideProgressBar()
    {
    	progressBar.setVisibility(View.GONE);
    	progressBarHolder.setVisibility(View.GONE);
    }

	
	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this answer; no route is drawn on this map.
		return false;
	}
	

	/**
	 * 
	 * This methods is used for creating IN animation
	 */
	
	private Animation inFromRightAnimation() {
		// RELATIVE_TO_PARENT values are fractions of the parent's size, so +1.0 starts the view
		// one full parent width to the right and 0.0 ends it in place, over 100 ms with
		// acceleration.
		Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(100L);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}
	
	
	/**
	 * 
	 * This methods is used for creating OUT animation
	 */
	
	private Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(100L);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	private Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(100L);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	private Animation outToRightAnimation() {
		Animation outtoRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(100L);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}

	/**
	 * Status bar heights in pixels, chosen in getStatusBarHeight by screen size or density.
	 */
	private static final int XHIGH_DPI_STATUS_BAR_HEIGHT = 50;
	private static final int HIGH_DPI_STATUS_BAR_HEIGHT = 38;
	private static final int MEDIUM_DPI_STATUS_BAR_HEIGHT = 25;
	private static final int LOW_DPI_STATUS_BAR_HEIGHT = 19;

	private int getStatusBarHeight() {

		int result = MEDIUM_DPI_STATUS_BAR_HEIGHT;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		w.getDefaultDisplay().getMetrics(displaymetrics);

	// Screens wider than 620 and taller than 940 pixels get 50 whatever their density; others are
	// picked by density, e.g. 480x800 at 240 dpi gives 38, and densities not listed keep 25.
	if(displaymetrics.widthPixels>620 && displaymetrics.heightPixels>940)
	{
		result=XHIGH_DPI_STATUS_BAR_HEIGHT;
	}

	else {

	switch (displaymetrics.densityDpi) {
		// if hdpi
		case DisplayMetrics.DENSITY_HIGH:
			result = HIGH_DPI_STATUS_BAR_HEIGHT;
			break;
		// if mdpi
		case DisplayMetrics.DENSITY_MEDIUM:
			result = MEDIUM_DPI_STATUS_BAR_HEIGHT;
			break;
		// if ldpi
		case DisplayMetrics.DENSITY_LOW:
			result = LOW_DPI_STATUS_BAR_HEIGHT;
			break;
		default:
			// keep the medium height
			break;
	}

	}
		return result;
	}
}
