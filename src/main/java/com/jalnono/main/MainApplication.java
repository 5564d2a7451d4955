/*
 * Runs app-wide startup and tracks which game pieces are physically near the player. onCreate sets
 * up Twitter, Firebase, the database and the network queue, and records the user's status for the
 * stored event. When the beacon feature flag is on, it also binds to the AltBeacon service. Once
 * bound, onBeaconServiceConnect starts ranging every beacon. Each ranging pass in
 * didRangeBeaconsInRegion matches beacons against the current event's pieces, notifies on newly
 * near ones, ages a per-piece counter and broadcasts whether any piece remains near. Other helpers
 * resolve and save the current event and get or refresh the API token through a shared Volley
 * queue.
 */
package com.jalnono.main;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.RemoteException;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.jalnono.config.FeatureFlags;
import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.network.RequestQueueManager;
import com.jalnono.eccore.database.BeaconStore;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.EventConfigStore;
import com.jalnono.eccore.database.EventDatabase;
import com.jalnono.eccore.database.EventInfoStore;
import com.jalnono.eccore.database.PieceStore;
import com.jalnono.eccore.database.TokenStore;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.preferences.LanguageRepository;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.manager.FirebaseUpdater;
import com.jalnono.eccore.model.Event;
import com.jalnono.eccore.request.AppRequests;
import com.jalnono.eccore.request.TokenRequests;
import com.jalnono.main.ui.Navigator;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.tweetui.TweetUi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;
import org.altbeacon.beacon.startup.BootstrapNotifier;

public class MainApplication extends MultiDexApplication implements ResponseListener,
		AppLifecycleTracker.AppStateListener, BeaconConsumer,RangeNotifier, BootstrapNotifier {

	public static final String TAG = MainApplication.class.getName();
	/**
	 * Set at the start of onCreate and returned by getCurrent, giving static access to the
	 * application object.
	 */
	private static MainApplication current;
	/**
	 * Recomputed from UserDao for the stored event id, both in onCreate and in setUserStatus.
	 */
	public int userStatus;
	private DatabaseHandler appHelper;
	private RequestQueue requestQueue;
	private BackgroundPowerSaver powerSaver;
	private BeaconManager beaconManager;
	/**
	 * Passed to BeaconParser in onCreate, so the scanner decodes advertisements into the three
	 * identifiers that the ranging code joins into keys.
	 */
	public static String beaconLayout = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";

	/**
	 * Every call reuses notification id 1, so a newer message replaces the one shown. Tapping it
	 * opens MainActivity through a task stack built for that intent.
	 */
	private void sendNotification(String msg) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				MainApplication.this)
				.setContentTitle("Game")
				.setContentText(msg)
				.setSmallIcon(R.drawable.ic_notification);

		Intent resultIntent = new Intent(this, MainActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent =
				stackBuilder.getPendingIntent(
						0,
						PendingIntent.FLAG_UPDATE_CURRENT
				);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager =
				(NotificationManager) getSystemService((Context.NOTIFICATION_SERVICE));

		mNotificationManager.notify(1, mBuilder.build());
	}

	// Remaining range checks per nearby piece before it is dropped
	HashMap<String,Integer>nearbyCounts = new HashMap<>();
	/**
	 * Starting count for a piece the first time it is seen near. With a decay of one per pass, a
	 * piece that stays unheard goes 3, 2, 1, 0, and is removed on the fourth miss when it reaches
	 * -1.
	 */
	int threshold = 3;
	@Override
	public void didRangeBeaconsInRegion(Collection<Beacon> collection, Region region) {
		Log.d(TAG, "didRangeBeaconsInRegion "+collection.size());
		if(collection.size()>0){
			ArrayList<com.jalnono.eccore.model.Beacon>allBeaconsFound = new ArrayList<>();
			String eventId = getEventId();
			ArrayList<com.jalnono.eccore.model.Beacon>beaconList = new ArrayList<>();
			ArrayList<String>pieces = PieceStore.getInstance(getApplicationContext()).getPiecesFromEvent(eventId);
			ArrayList<String>removingKeys = new ArrayList<>();
			ArrayList<String>beacons = BeaconStore.getInstance(getApplicationContext()).getBeaconsFromEventAsString(eventId);
			// With no event resolved, the pass stops here without storing beacons or sending a
			// broadcast.
			if (getEventId()==null || getEventId().equals("")){
				return;
			}else {
				for (Beacon beacon : collection) {
					Log.d(TAG, "  didRangeBeaconsInRegion ------------>"+beacon.getDistance()+" "+beacon.getId1() + "_" + beacon.getId2() + "_" + beacon.getId3()+ " ");
					String uuid = beacon.getId1().toString();
					String major = beacon.getId2().toString();
					String minor = beacon.getId3().toString();
					// The uuid_major_minor key is the form in which the event's pieces are listed
					// and claimed beacons are stored in preferences, so both lookups below depend
					// on it.
					String uuidMinorMajor = uuid + "_" + major + "_" + minor;
					String beaconClaimed = getSharedPreferences("", Context.MODE_PRIVATE).getString(uuidMinorMajor, "");
					System.out.println("UUIM " + uuidMinorMajor);
					// A beacon counts only if it is one of the event's pieces, has no claimed
					// marker stored under its key, and is estimated closer than 2 meters.
					if (pieces.contains(uuidMinorMajor) && beaconClaimed.equals("")) {
						if(beacon.getDistance()<2) {
							beaconList.add(new com.jalnono.eccore.model.Beacon(uuid, major, minor, "", getEventId(), uuidMinorMajor));
							// Only the first sighting of a key notifies. Later passes find it
							// already counted and stay silent until the key is removed.
							if(nearbyCounts.get(uuidMinorMajor)==null){
								nearbyCounts.put(uuidMinorMajor,threshold);
								sendNotification(MainApplication.this.getResources().getString(R.string.piecenearby));
							}
						}
					}
					// Runs once per ranged beacon, each time with the near pieces gathered so far
					// in this pass.
					BeaconStore.getInstance(getApplicationContext()).insertBeacons(beaconList, getEventId());
				}
				// Counts decay once per pass, after every ranged beacon has been matched.
				// Map.forEach needs API 24. On older devices counts never decay, so a
				// piece stays near once seen.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					nearbyCounts.forEach((key,value)->{
						boolean notFoundInRange = true;
						for (com.jalnono.eccore.model.Beacon b :
								beaconList) {
							// beaconList holds every near piece of this pass.
							if(b.getUuidmm().equals(key)){
								notFoundInRange=false;
							}
						}
						if(notFoundInRange){//not in range
							value--;
							if(value<0){
								removingKeys.add(key);
							}else{
								nearbyCounts.put(key,value);
							}
						}else{//beacon in range still
							// A piece heard again gains one. The new value is written back only
							// while it stays below threshold.
							value++;
							if(!(value>=threshold)){
								nearbyCounts.put(key,value);
							}
						}
						Log.d(TAG, "Key : "+key+" value : "+value);
					});
				}
				// Keys are collected during forEach and removed afterwards, because removing
				// entries from a HashMap while iterating it throws
				// ConcurrentModificationException.
				if(removingKeys.size()>0){
					for (String removingKey : removingKeys) {
						nearbyCounts.remove(removingKey);
					}
				}
			}
			Intent intent = new Intent("com.jalnono.refreshforbeacons");
			// True while any key still has a count, including pieces missed in this pass that have
			// not yet decayed away.
			intent.putExtra("isBeaconNearby", nearbyCounts.size()>0);
			sendBroadcast(intent);
		}else {
			// An empty pass deletes the stored beacons for the event and reports nothing nearby,
			// but leaves nearbyCounts as it was.
			BeaconStore.getInstance(getApplicationContext()).deleteBeacons(getEventId());
			Intent intent = new Intent("com.jalnono.refreshforbeacons");
			intent.putExtra("isBeaconNearby", false);
			sendBroadcast(intent);
		}
	}

	@Override
	public void didEnterRegion(Region region) {
		Log.d(TAG, "didEnterRegion.");
	}

	@Override
	public void didExitRegion(Region region) {
		Log.d(TAG, "didExitRegion.");
	}

	@Override
	public void didDetermineStateForRegion(int i, Region region) {
		Log.d(TAG, "I have just switched from seeing/not seeing beacons: "+i);
	}

	@Override
	public void onBeaconServiceConnect() {
		Log.d(TAG, "onBeaconServiceConnect");
		// Registers this class for ranging callbacks before ranging starts, so the first pass
		// reaches didRangeBeaconsInRegion.
		beaconManager.addRangeNotifier(this);
		List<Identifier>identifiers = new ArrayList<Identifier>();
		// A single null identifier acts as a wildcard in an AltBeacon region, so the region
		// matches every beacon of the registered layout.
		identifiers.add(null);
		Region region = new Region("AllBeaconsRegion",identifiers);
		try {
			beaconManager.startRangingBeaconsInRegion(region);
		} catch(RemoteException e){
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before any other setup, so getCurrent returns this instance to code that runs
		// during initialisation.
		current = this;
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		TwitterAuthConfig authConfig = new TwitterAuthConfig(
				"YOUR_TWITTER_CONSUMER_KEY",
				"YOUR_TWITTER_CONSUMER_SECRET");

		TwitterConfig.Builder builder = new TwitterConfig.Builder(this);
		builder.twitterAuthConfig(authConfig)
				.debug(false);
		TwitterConfig config = builder.build();
		Twitter.initialize(config);
		// TweetUi.getInstance runs on its own thread so that its setup does not hold up the rest
		// of onCreate.
		new Thread(() -> {
			TweetUi.getInstance();
		}).start();
		FirebaseApp.initializeApp(MainApplication.this);
		try {
			// Firebase throws if persistence is enabled after the database has been used, so the
			// exception is only logged.
			FirebaseDatabase.getInstance().setPersistenceEnabled(true);
		} catch (Exception e) {
			AppUtils.printMessage(e.getMessage());
		}
		try {
			appHelper = new DatabaseHandler(getApplicationContext());
		} catch (Exception e) {
			AppUtils.printMessage(e.getMessage());
		}
		requestQueue = RequestQueueManager.getInstance(getApplicationContext())
				.getRequestQueue();
		// The event id comes straight from the stored preference rather than getEventId, so
		// EventInfoStore is not consulted here.
		userStatus = UserDao.getInstance(this).statusOfUserForThisEvent(
				LanguageRepository.getString("eventId", "", this), this);
		AppLifecycleTracker lifecycleTracker = new AppLifecycleTracker(this);
		registerActivityLifecycleCallbacks(lifecycleTracker);
		registerComponentCallbacks(lifecycleTracker);
		if(FeatureFlags.beaconsEnabled) {
			powerSaver = new BackgroundPowerSaver(this);
			beaconManager = BeaconManager.getInstanceForApplication(this);
			beaconManager.getBeaconParsers()
					.add(new BeaconParser().setBeaconLayout(beaconLayout));
			// Both values are in milliseconds: a 40-second background scan period and a 5-second
			// gap between foreground scans.
			beaconManager.setBackgroundScanPeriod(40000);
			beaconManager.setForegroundBetweenScanPeriod(5000);
			// Binding is asynchronous, and ranging begins only when the service calls
			// onBeaconServiceConnect.
			beaconManager.bind(this);
		}
	}
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Secondary dex files must be installed here, before onCreate, so their classes can load.
		MultiDex.install(this);
	}

	/**
	 * Prefers the event marked actual in EventInfoStore and falls back to the stored eventId
	 * preference. The result can still be an empty string.
	 */
	public String getEventId(){
		String tmpEventId = EventInfoStore.getInstance(this).getEventActual();
		if(tmpEventId==null || tmpEventId.equals("")){
			tmpEventId = LanguageRepository.getString("eventId", "", this);
		}
		return tmpEventId;
	}

	public static MainApplication getCurrent() {
		return current;
	}

	public void saveEvent(String id_event) {
		LanguageRepository.put("eventId", id_event, this);
		Event event = EventDatabase.getInstance(this).getEventById(
				id_event);
		LanguageRepository.putEvent(event, this);
	}

	/**
	 * Stores the same two values as the id overload, but takes the id from an event already in
	 * hand instead of looking it up.
	 */
	public void saveEvent(Event event) {
		String eventid = event.getId();
		LanguageRepository.put("eventId", eventid, this);
		LanguageRepository.putEvent(event, this);
	}

	public void setUserStatus() {
		userStatus = UserDao.getInstance(this).statusOfUserForThisEvent(
				LanguageRepository.getString("eventId", "", this), this);
	}

	/**
	 * Only empties the eventId entry in the unnamed preferences file. userStatus is not
	 * recomputed.
	 */
	public void clearEvent() {
		SharedPreferences sp = getSharedPreferences("", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("eventId", "");
		editor.commit();
	}

	/**
	 * With no stored token and no network, it does nothing. With no token, it queues a token POST.
	 * With a token but no network, it refreshes the user status and then either reports request
	 * code 31 to the listener when the app is set up, or routes by status. Online with a token, it
	 * queues a new app request. Results reach the given listener, not this class.
	 */
	public void manageToken(ResponseListener listener, boolean getCachedToken, Context context) {
		RequestQueue queue;
		Request request;
		boolean isOnline = AppUtils.isOnline(this);
		if (!TokenStore.getInstance(context).isToken()) {
			if (!isOnline) {
				return;
			}
			queue = RequestQueueManager.getInstance(this).getRequestQueue();
			request = TokenRequests
					.getPostRequest(getApplicationContext(), listener);
		} else {
			SharedPreferences sp = getSharedPreferences("", MODE_PRIVATE);
			if (!isOnline) {
				AppUtils.setUserStatus(getBaseContext());
				if(EventConfigStore.getInstance(context).isAppSetUp())listener.onResponse(null, 31);
				else Navigator.getInstance().RouteByStatus(context,this);
				return;
			}
			// Clearing the shared cache first makes the new request go to the network instead of
			// returning a cached response.
			RequestQueueManager.getInstance(this).getRequestQueue()
					.getCache().clear();
			queue = RequestQueueManager.getInstance(this).getRequestQueue();
			request = AppRequests.getNewRequest(sp,
					getApplicationContext(), listener);
		}
		queue.add(request);
	}

	@Override
	public void onAppBackground() {

	}

	@Override
	public void onAppForeground() {

		// Every return to the foreground reports an app open to FirebaseUpdater.
		FirebaseUpdater.getInstance(getApplicationContext()).updateFirebaseOpenOrInstall(true);
	}

	@Override
	public void onResponse(Object response, int reqcode) {
	}

	@Override
	public void onError(String error) {
	}
	/**
	 * Reads the ismultievent flag from the unnamed preferences file, defaulting to false.
	 */
	public boolean isMultievent(){
		return getSharedPreferences("",MODE_PRIVATE).getBoolean("ismultievent",false);
	}
}
