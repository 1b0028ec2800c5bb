/*
 * Main screen of a live wallpaper app. It sizes its panels from the display and sends the user to
 * the system live-wallpaper picker for TestWallpaper. On API 23 and later it asks for camera and
 * storage permissions, returning to an app-settings dialog until they are granted or the user
 * exits. When a connection is found at startup, it loads a banner ad and fetches two XML app feeds
 * one after the other on a shared Volley queue, and the static loadStage counter decides which
 * feed a response belongs to. The first feed fills the static apps list shown as four pulsing
 * tiles in the exit dialog. The second feed, filtered against installed package names, fills
 * AppStore.moreApps for the horizontal recycler, and store links try a market URI before falling
 * back to a web store page.
 */
package com.midevex.weddingphotolivewallpaper.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.midevex.weddingphotolivewallpaper.R;
import com.midevex.weddingphotolivewallpaper.data.AppStore;
import com.midevex.weddingphotolivewallpaper.common.AppAdapter;
import com.midevex.weddingphotolivewallpaper.common.AppInfo;
import com.midevex.weddingphotolivewallpaper.common.ConnectionDetector;
import com.midevex.weddingphotolivewallpaper.listeners.ClickListener;
import com.midevex.weddingphotolivewallpaper.listeners.RecyclerTouchListener;
import com.midevex.weddingphotolivewallpaper.wallpaper_service.TestWallpaper;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public  class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private Button setWallButton;
    private RelativeLayout imgLayout, viewLayout, adsLayout;
    /**
     * Window size in pixels captured in onCreate; the three panel heights are percentages of
     * displayHeight.
     */
    private int displayWidth, displayHeight;
    private ConnectionDetector networkChecker;
    /**
     * Connectivity snapshot assigned only in onCreate; back press, the exit tile listeners, the
     * menu items and the ads header all branch on it instead of rechecking the network.
     */
    private Boolean connected = false;
    /**
     * Static, so it outlives this instance; onCreate recreates it empty only when connected, the
     * first feed fills it, and exit() reads it, needing at least four entries.
     */
    public static ArrayList<AppInfo> apps;
    Handler handler = new Handler();

    ArrayList<String> appIds = new ArrayList<>();


    private RecyclerView moreAppsRecycler;
    private AppAdapter adapter;
    /**
     * First feed, parsed while loadStage is 0; its entries go to apps.
     */
    private String appsXmlUrl = "http://apps-feed.example/lwp1.xml";
    /**
     * Second feed, requested from the first feed's response handler; its not-yet-installed entries
     * go to AppStore.moreApps.
     */
    private String highAppsXmlUrl = "http://apps-feed.example/highapps.xml";
    static Context appContext;
    /**
     * Created once in onCreate and shared by the four exit-dialog tiles, so exit() relies on
     * onCreate having run.
     */
    private Animation pulseAnimation;
    private Dialog exitDialog;
    /**
     * Recomputed on every exit() call from the current display metrics.
     */
    private int screenWidth, screenHeight, exitWidth, exitHeight;
    /**
     * Stage counter for the chained feed requests: 0 means the next parsed response is the first
     * feed, 1 means the second; onCreate resets it to 0.
     */
    static int loadStage;
    /**
     * Static and created lazily on the first request, so every instance reuses one queue.
     */
    private static RequestQueue requestQueue;
    /**
     * Set when the user is sent to the app's system settings page, so onResume knows to recheck
     * the permissions on return.
     */
    private boolean settingsOpened = false;

    /**
     * Starts a VIEW intent for the URI only if some activity resolves it, so with no handler the
     * call quietly does nothing instead of throwing.
     */
    private void openUrl(MainActivity activity, String s) {
        Intent appPage = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
        if (appPage.resolveActivity(activity.getPackageManager()) != null)
            activity.startActivity(appPage);
    }

    /**
     * Returns the text of the first child node of the first sTag element under eElement; for
     * <name>Foo</name> it returns Foo. Used for the name, url and image fields of each feed entry.
     */
    private static String getTagValue(String sTag, Element eElement) {
        NodeList nlList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();
        Node nValue = nlList.item(0);

        return nValue.getNodeValue();
    }


    /**
     * Shows the banner area and loads a standard banner using the ad unit id from resources;
     * called from onCreate only when connected.
     */
    private void loadBannerAd() {
        // Any exception in this block is caught and ignored, leaving the screen without a banner.
        try{
            RelativeLayout space = findViewById(R.id.bannerspace);
            space.getLayoutParams().height = SplashScreen.dpToPx(5);

            LinearLayout bannerLayout = findViewById(R.id.banner_lay);
            bannerLayout.setVisibility(View.VISIBLE);
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(getResources().getString(R.string.banner_ad_id));
            FrameLayout bannerFrame = findViewById(R.id.banner);
            bannerFrame.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }catch (Exception e){}

    }


    /**
     * Asks for camera, read storage and write storage in that order under request code 2;
     * onRequestPermissionsResult reads grantResults in the same order.
     */
    private void requestStoragePermissions(){
        ActivityCompat.requestPermissions(MainActivity.this,
                new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                2);
        }

        /**
         * Non-cancelable dialog with two ways out: Ok opens this app's system details page and
         * sets settingsOpened, and Exit finishes the activity.
         */
        private void showPermissionDialog(){
        AlertDialog.Builder builderAlert = new AlertDialog.Builder(MainActivity.this);
        builderAlert.setCancelable(false);
        builderAlert.setTitle("App requires Storage permissions to work perfectly..!");
        builderAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is set first, so the onResume that follows the return from settings
                // rechecks the permissions and reopens this dialog if any are still missing.
                settingsOpened = true;
                dialog.dismiss();
                // The package URI built from getPackageName() targets this app's own details page
                // in system settings.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,Uri.fromParts("package", getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        builderAlert.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.finish();
            }
        });
        builderAlert.show();
        }
    /**
     * Keeps the entries whose id (the part of the app URL between the first '=' and the next one
     * or the end) is not in AppStore.downloadedIds; for a URL ending in ?id=com.a.b the id is
     * com.a.b. Empty input gives an empty list, and the input list is not modified.
     */
    public static ArrayList<AppInfo> loadUndowloadedApp(ArrayList<AppInfo> arrayList) {
        ArrayList<AppInfo> undownloadedApps = new ArrayList<>();

        if (arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {

                String str = arrayList.get(i).getAppUrl().split("=")[1];
                Log.e("info ", "URl==>" + str);
                // downloadedIds holds installed package names, refilled just before this call in
                // the second-feed branch, so apps already installed are dropped.
                if (!AppStore.downloadedIds.contains(str)) {
                    undownloadedApps.add(arrayList.get(i));
                }
            }
        }
        return undownloadedApps;
    }

    /**
     * Two-button notice shown when a store action is chosen without a startup connection; both
     * buttons only dismiss it.
     */
    public void No_Internet_Dialouge() {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setMessage("Sorry No Internet Connection please try again later");
        build.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        build.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        build.create();
        build.show();
    }
    /**
     * True only when read storage, write storage and camera are all granted; a single denial makes
     * it false.
     */
    public  boolean checkPermission()
    {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        return result==PackageManager.PERMISSION_GRANTED && result1== PackageManager.PERMISSION_GRANTED && result2==PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds a new exit dialog on each call, sizing every panel from the screen, filling four
     * tiles from apps and wiring the buttons.
     */
    public void exit() {

        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.newexit);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // The dialog works in a box about 90% of screen width and 96% of height; on 1080x1920,
        // exitWidth = 1080 - 108 = 972 and exitHeight = 1920 - 80 = 1840.
        exitWidth = screenWidth - (screenWidth / 10);
        exitHeight = screenHeight - (screenHeight / 24);
        LinearLayout main = exitDialog.findViewById(R.id.exitlinear);
        // Integer division happens before the double factors. With exitHeight 1840, main is
        // 1840/1.3 = 1415, linear1 is 184 + (int)(153*4.5) = 872, linear2 is 153*6 = 918, real12
        // is (int)(122*1.8) = 219, real22 is 183 and view2 is 1840/11 = 167.
        main.getLayoutParams().height = (int) (exitHeight / 1.3);
        LinearLayout linear1 = exitDialog.findViewById(R.id.linear442);
        linear1.getLayoutParams().width = exitWidth;
        linear1.getLayoutParams().height = (exitHeight / 10) + (int) ((exitHeight / 12) * 4.5);
        LinearLayout linear2 = exitDialog.findViewById(R.id.linear22);
        linear2.getLayoutParams().width = exitWidth;
        linear2.getLayoutParams().height = (exitHeight / 12) * 6;
        RelativeLayout real12 = exitDialog.findViewById(R.id.real12);
        real12.getLayoutParams().width = exitWidth;
        real12.getLayoutParams().height = (int) ((exitHeight / 15) * 1.8);
        RelativeLayout real22 = exitDialog.findViewById(R.id.real22);
        real22.getLayoutParams().width = exitWidth;
        real22.getLayoutParams().height = (int) ((exitHeight / 15) * 1.5);
        View v2 = exitDialog.findViewById(R.id.view2);
        v2.getLayoutParams().width = exitWidth;
        v2.getLayoutParams().height = exitHeight / 11;
        ImageView firstImage = exitDialog.findViewById(R.id.firstImage);
        // Each tile is a square one third of the dialog width less 20 px, so 304 px for exitWidth
        // 972.
        firstImage.getLayoutParams().width = (exitWidth / 3) - 20;
        firstImage.getLayoutParams().height = (exitWidth / 3) - 20;
        ImageView secondImage = exitDialog.findViewById(R.id.secondImage);
        secondImage.getLayoutParams().width = (exitWidth / 3) - 20;
        secondImage.getLayoutParams().height = (exitWidth / 3) - 20;
        ImageView thirdImage = exitDialog.findViewById(R.id.thirdImage);
        thirdImage.getLayoutParams().width = (exitWidth / 3) - 20;
        thirdImage.getLayoutParams().height = (exitWidth / 3) - 20;
        ImageView fourthImage = exitDialog.findViewById(R.id.fourthImage);
        fourthImage.getLayoutParams().width = (exitWidth / 3) - 20;
        fourthImage.getLayoutParams().height = (exitWidth / 3) - 20;
        Button exitb = exitDialog.findViewById(R.id.exitImage);
        // Buttons are a quarter of exitWidth wide and a sixth of it tall, 243 by 162 px for
        // exitWidth 972.
        exitb.getLayoutParams().width = exitWidth / 4;
        exitb.getLayoutParams().height = exitWidth / 6;
        Button cancelb = exitDialog.findViewById(R.id.cancelImage);
        cancelb.getLayoutParams().width = exitWidth / 4;
        cancelb.getLayoutParams().height = exitWidth / 6;
        // All four tiles share the one pulseAnimation instance, so they scale in step.
        firstImage.startAnimation(pulseAnimation);
        secondImage.startAnimation(pulseAnimation);
        thirdImage.startAnimation(pulseAnimation);
        fourthImage.startAnimation(pulseAnimation);
        TextView firstText = exitDialog.findViewById(R.id.firstText);
        TextView secondText = exitDialog.findViewById(R.id.secondText);
        TextView thirdText = exitDialog.findViewById(R.id.thirdText);
        TextView fourthText = exitDialog.findViewById(R.id.fourthText);
        // Names and images need at least four feed entries; with fewer, the tiles keep whatever
        // the layout defines.
        if (apps != null && apps.size() >= 4) {
            firstText.setText(apps.get(0).getAppName());
            // setSelected(true) marks each label as selected, which a TextView set up for marquee
            // needs before it scrolls long names.
            firstText.setSelected(true);
            secondText.setText(apps.get(1).getAppName());
            secondText.setSelected(true);
            thirdText.setText(apps.get(2).getAppName());
            thirdText.setSelected(true);
            fourthText.setText(apps.get(3).getAppName());
            fourthText.setSelected(true);
        }
        if (apps != null && apps.size() >= 4) {
            // Glide loads each icon asynchronously, showing ic_stub while loading and when the
            // load fails.
            Glide.with(getApplicationContext())
                    .load(apps.get(0).getImgUrl())
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_stub)
                    .into(firstImage);
            Glide.with(getApplicationContext())
                    .load(apps.get(1).getImgUrl())
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_stub)
                    .into(secondImage);
            Glide.with(getApplicationContext())
                    .load(apps.get(2).getImgUrl())
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_stub)
                    .into(thirdImage);
            Glide.with(getApplicationContext())
                    .load(apps.get(3).getImgUrl())
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_stub)
                    .into(fourthImage);

            firstImage.startAnimation(pulseAnimation);
            secondImage.startAnimation(pulseAnimation);
            thirdImage.startAnimation(pulseAnimation);
            fourthImage.startAnimation(pulseAnimation);
        }
        // Tiles get click handlers only with a startup connection and four entries. Each handler
        // still rechecks the size at tap time because apps is static and a later onCreate replaces
        // it.
        if (connected) {

            if (apps != null && apps.size() >= 4) {
                firstImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        if (apps != null && apps.size() >= 1) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(0).getAppUrl()));
                            // A URL with no matching activity throws ActivityNotFoundException,
                            // which is caught, so the tap does nothing.
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                            }
                        }
                    }
                });
                secondImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        if (apps != null && apps.size() >= 2) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(1).getAppUrl()));
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                            }
                        }
                    }
                });
                thirdImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        if (apps != null && apps.size() >= 3) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(2).getAppUrl()));
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                            }
                        }
                    }
                });
                fourthImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        if (apps != null && apps.size() >= 4) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(3).getAppUrl()));
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                            }
                        }
                    }
                });
            }
        }
        cancelb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        exitb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                finish();
            }
        });
        // Back and outside taps cannot close it, so only Cancel or Exit leave the dialog.
        exitDialog.setCancelable(false);
        exitDialog.show();
    }

    @Override
    public void onBackPressed() {
        if (connected) {
            exit();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_wall_button:
                try {
                    // First tries the direct preview of TestWallpaper. If that launch throws, for
                    // example when no activity handles it, the generic live-wallpaper chooser
                    // opens with the same component extra.
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(this, TestWallpaper.class));
                    startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(this, TestWallpaper.class));
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runtime permissions apply from API 23; below that, no request is made here.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!checkPermission()) {
                requestStoragePermissions();
            }
        }
        appContext = getApplicationContext();
        // Resets the feed stage so the first response after this start is treated as the first
        // feed.
        loadStage = 0;
        networkChecker = new ConnectionDetector(getApplicationContext());
        connected = networkChecker.isConnectingToInternet();
        // Scales each tile from 100% to 90% around its centre over 300 ms and back again,
        // repeating forever, which gives a 600 ms pulse.
        pulseAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulseAnimation.setDuration(300);
        pulseAnimation.setInterpolator(new LinearInterpolator());
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        pulseAnimation.setRepeatMode(Animation.REVERSE);

        DisplayMetrics metrics = new DisplayMetrics();
        // Size comes from the default display; the panel heights below are 35%, 45% and 35% of it,
        // for example 672, 864 and 672 px on a 1920 px screen.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;
        toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);

        imgLayout = findViewById(R.id.img_view);
        imgLayout.getLayoutParams().height = (35 * displayHeight) / 100;
        viewLayout = findViewById(R.id.view_lay_out);
        viewLayout.getLayoutParams().height = (45 * displayHeight) / 100;
        adsLayout = findViewById(R.id.ads_layout);
        adsLayout.getLayoutParams().height = (35 * displayHeight) / 100;
        setWallButton = findViewById(R.id.set_wall_button);
        setWallButton.setOnClickListener(this);

        moreAppsRecycler = findViewById(R.id.more_app_recycler_view);
        // Horizontal row filled later by the second feed; it has no adapter until that response
        // arrives.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        moreAppsRecycler.setLayoutManager(layoutManager);
        moreAppsRecycler.setHasFixedSize(true);


        // The tap position indexes AppStore.moreApps, the same list handed to the adapter, so rows
        // and entries line up.
        moreAppsRecycler.addOnItemTouchListener(new RecyclerTouchListener(MainActivity.this, moreAppsRecycler, new ClickListener() {


            @Override
            public void onClick(View view, final int position) {
                try {
                    // The feed URL is tried first. If no activity handles it, the text after its
                    // last '=' is taken as the package id, and the web store details page for it
                    // is opened through openUrl.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppStore.moreApps.get(position).getAppUrl())));
                } catch (ActivityNotFoundException e2) {
                    String AppUrl=AppStore.moreApps.get(position).getAppUrl().substring(AppStore.moreApps.get(position).getAppUrl().lastIndexOf('=') + 1);
                    Log.e("TAG",""+AppUrl);
                    openUrl(MainActivity.this, "https://play.google.com/store/apps/details?id=" + AppUrl);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Feeds and the banner load only with a startup connection; apps is recreated before the
        // request because the first-feed branch appends to it.
        if (connected) {
            apps = new ArrayList<>();
            // The old moreApps list is emptied and then replaced, so entries from an earlier load
            // never mix with this one.
            AppStore.moreApps.clear();
            AppStore.moreApps = new ArrayList<>();
            xmlParsingUsingVolley(appsXmlUrl);
            loadBannerAd();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Searches the publisher in the store app, falling back to the web developer page when the
        // market URI cannot be opened; without a startup connection it shows the notice dialog
        // instead.
        if (id == R.id.more) {
            if (connected) {
                try {
                    Intent intent= new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://search?q=pub:Sample+Studio"));
                    startActivity(intent);

                } catch (Exception e) {

                    openUrl(MainActivity.this, "https://play.google.com/store/apps/developer?id=Sample+Studio");

                }
            } else {
                No_Internet_Dialouge();
            }
            return true;
        }

        // Opens this app's own store page, trying the market URI first and the web page as
        // fallback.
        if (id == R.id.like) {
            if (connected) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (Exception e2) {

                    openUrl(MainActivity.this, "https://play.google.com/store/apps/details?id=" + getPackageName());

                }
            } else {
                No_Internet_Dialouge();
            }
            return true;
        }


        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only code 2 from requestStoragePermissions is handled; indexes 0, 1 and 2 are camera,
        // read and write, in the order requested.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0) {
                   boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                   boolean readAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                   boolean writeAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                    // Any single denial reopens the permission dialog.
                    if (!cameraAccepted || !readAccepted || !writeAccepted)

                        showPermissionDialog();
                }
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after the user was sent to settings, and then rechecks on every resume until
        // all three permissions are granted.
        if (settingsOpened) {
            if (!checkPermission()) {
                showPermissionDialog();
            }
        }
    }

    /**
     * Fetches url as text on the shared queue and parses it in the response handler, which chains
     * the second feed, so one call from onCreate loads both feeds.
     */
    public void xmlParsingUsingVolley(String url) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        DocumentBuilderFactory dbf = null;
                        DocumentBuilder db = null;
                        Document document = null;
                        try {
                            dbf = DocumentBuilderFactory.newInstance();
                            // Entity references are not expanded while parsing the downloaded
                            // text.
                            dbf.setExpandEntityReferences(false);
                            db = dbf.newDocumentBuilder();
                            InputSource is = new InputSource();
                            is.setCharacterStream(new StringReader(response));
                            document = db.parse(is);
                            // Every <app> element becomes one AppInfo from its name, url and image
                            // children. A missing child makes getTagValue throw, and the catch
                            // below then skips the rest of this response, including the stage
                            // step.
                            NodeList nodeList = document.getElementsByTagName("app");
                            ArrayList<AppInfo> list = new ArrayList<>();
                            list.clear();
                            for (int i = 0; i < nodeList.getLength(); i++) {
                                Element childElement = (Element) nodeList.item(i);
                                AppInfo appInfo = new AppInfo();
                                appInfo.setAppName(getTagValue("name", childElement));
                                appInfo.setAppUrl(getTagValue("url", childElement));
                                appInfo.setImgUrl(getTagValue("image", childElement));
                                list.add(appInfo);
                            }
                            // first feed fills the exit dialog apps, then the second feed fills the more-apps row
                            switch (loadStage) {
                                // Stage 0 appends to apps and advances the stage before requesting
                                // the second feed, so that response lands in case 1.
                                case 0:
                                    apps.addAll(list);
                                    loadStage++;
                                    xmlParsingUsingVolley(highAppsXmlUrl);
                                    break;
                                case 1:
                                    // The installed-package set is rebuilt from the package
                                    // manager right before filtering, so an app installed since
                                    // the last load is excluded.
                                    AppStore.downloadedIds.clear();
                                    for (ApplicationInfo installed : getPackageManager().getInstalledApplications(0)) {
                                        AppStore.downloadedIds.add(installed.packageName);
                                    }
                                    AppStore.moreApps.addAll(loadUndowloadedApp(list));
                                    // A new adapter is built on each second-feed load, and the
                                    // recycler and ads header are made visible here together.
                                    adapter = new AppAdapter(MainActivity.this, AppStore.moreApps);
                                    moreAppsRecycler.setAdapter(adapter);
                                    moreAppsRecycler.setVisibility(View.VISIBLE);
                                    TextView adsText = findViewById(R.id.text_ads);
                                    adsText.setVisibility(View.VISIBLE);
                                    adsText.setText("More Apps from Sample Studio[Ads]");
                                    adsText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Runs the same publisher search as the More menu
                                            // item, guarded by the startup connection flag.
                                            if (connected){
                                                try {
                                                    Intent intent= new Intent(Intent.ACTION_VIEW);
                                                    intent.setData(Uri.parse("market://search?q=pub:Sample+Studio"));
                                                    startActivity(intent);

                                                } catch (Exception e) {

                                                    openUrl(MainActivity.this, "https://play.google.com/store/apps/developer?id=Sample+Studio");

                                                }
                                            }
                                            else{
                                                No_Internet_Dialouge();
                                            }
                                        }
                                    });
                                    break;
                            }

                        } catch (Exception e) {
                            // Parse errors are only printed; a failure before the stage step
                            // leaves loadStage unchanged.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only timeouts and missing connections show a toast; other Volley errors are
                // ignored, and in every case loadStage stays where it was.
                if (error instanceof com.android.volley.TimeoutError || error instanceof com.android.volley.NoConnectionError) {
                    Toast.makeText(MainActivity.this, "error_network_timeout", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The queue is created once with the application context and shared, so it does not hold
        // this activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(stringRequest);


    }

}
