/*
 * Shows a Google map centred either on coordinates passed in or on the current location, lets the
 * user capture a watermarked snapshot, and returns its saved path and coordinates to the caller.
 * onCreate reads the mode and coordinates from the intent, starts the IkintaiLocation singleton
 * and requests the map. onMapReady then picks the target and animates the camera. The first tap on
 * the save view takes a snapshot into a preview, and a second tap saves it and finishes.
 * Cancelling clears the preview and the bitmap they share.
 */
package com.zalvevan.android.googlemap;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback;
import com.google.android.gms.maps.GoogleMap.OnMyLocationButtonClickListener;
import com.google.android.gms.maps.GoogleMap.SnapshotReadyCallback;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.zalvevan.android.furinsta.constant.PhotoConstant;
import com.zalvevan.android.furinsta.tools.DatesChange;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.ikintai.R;

import java.io.File;

import me.nereo.multi_image_selector.utils.FileUtils;

@SuppressLint("ResourceAsColor")
public class IkintaiGoogleMapActivity extends FragmentActivity implements OnMapReadyCallback, OnCameraChangeListener, OnMyLocationButtonClickListener {

    private GoogleMap mMap;
    private CameraPosition cposition;
    private LatLng latlng;

    private TextView tvikintaititle;
    private TextView tvikintaishot;
    private ImageView ivikintaishotshow;
    private TextView tvcancelshot;

    /**
     * Mode from the "sendflg" extra. With 2, the given coordinates are shown and the save view is
     * hidden. With 1, the confirm view gets a fixed send label; any other value uses a string
     * resource.
     */
    private int sendflg = 0;
    /**
     * Used only in mode 2, read from the extras named "latiude" and "longtidue".
     */
    private double latitude = 0;
    private double longtitude = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_ikintai_google_map);

        tvikintaititle = (TextView) findViewById(R.id.tv_ikintai_googlemap_title);
        tvikintaishot = (TextView) findViewById(R.id.tv_ikintai_googlemap_save);
        tvcancelshot = (TextView) findViewById(R.id.tv_ikintai_googlemap_cancel);
        ivikintaishotshow = (ImageView) findViewById(R.id.iv_ikintai_googlemap_shot);

        sendflg = getIntent().getIntExtra("sendflg", 0);
        latitude = getIntent().getDoubleExtra("latiude", 0.0);
        longtitude = getIntent().getDoubleExtra("longtidue", 0.0);

        // The location lookup starts here, before the map is ready, so that onMapReady can read a
        // position from the singleton; if none has arrived by then it gets null.
        IkintaiLocation il = IkintaiLocation.getInstance();
        il.setContext(getApplicationContext());
        il.getLocation();

        if (sendflg == 2) {
            tvikintaishot.setVisibility(View.GONE);
        }
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.ft_ikintai_googlemap);
        mapFragment.getMapAsync(this);
    }

    /**
     * Watermarked snapshot, kept between the preview tap and the save tap; it is null again after
     * cancel.
     */
    private Bitmap bitmap;

    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;

        boolean iscontrol = true;
        UiSettings uis = mMap.getUiSettings();
        uis.setZoomControlsEnabled(iscontrol);

        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.setMyLocationEnabled(true);
        map.setOnMyLocationButtonClickListener(this);
        map.setOnCameraChangeListener(this);
        if (sendflg == 2) {
            latlng = new LatLng(latitude, longtitude);
        } else {
            IkintaiLocation il = IkintaiLocation.getInstance();
            latlng = il.getLatlng();
        }

        // With no position the camera stays where it is and the save view is made non-clickable.
        if (latlng == null) {
            tvikintaishot.setClickable(false);
        } else {
            // Zoom 15, north up (bearing 0), tilted 25 degrees.
            cposition = CameraPosition.builder().target(latlng).zoom(15)
                    .bearing(0).tilt(25).build();
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cposition),
                    null);
        }

    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Returning false lets the map run its default behaviour of moving the camera to the
        // user's location.
        return false;
    }

    @Override
    public void onCameraChange(CameraPosition position) {

    }

    public void onScreenshot(View view) {
        // The preview's visibility acts as the state: hidden means no snapshot yet, and visible
        // means bitmap holds one that is ready to save.
        if (ivikintaishotshow.getVisibility() == View.VISIBLE) {

            // The file name is the current time in milliseconds plus ".jpg", so saves made at
            // different moments get different names.
            String filename = String.valueOf(System.currentTimeMillis())
                    + ".jpg";
            FileUtils.saveBitmap(bitmap,
                    PhotoConstant.SNAPSHOTPATH, filename);

            Intent intent = new Intent();
            // Result extras: "responseone" with the full path, plus the "latitude" and "longitude"
            // of latlng.
            intent.putExtra("responseone", PhotoConstant.SNAPSHOTPATH
                    + File.separator + filename);
            intent.putExtra("latitude", latlng.latitude);
            intent.putExtra("longitude", latlng.longitude);
            setResult(RESULT_OK, intent);

            finish();

        } else {
            takeSnapshot();
        }

    }

    // Takes a screenshot.
    private void takeSnapshot() {
        // mMap is null until onMapReady runs, so a tap before then does nothing.
        if (mMap != null) {
            final SnapshotReadyCallback callback = new SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap snapshot) {

                    ivikintaishotshow.setVisibility(View.VISIBLE);
                    if (sendflg == 1) {
                        tvikintaishot.setText("发送");
                    } else {
                        tvikintaishot.setText(getResources().getString(R.string.msg0146));
                    }
                    tvcancelshot.setVisibility(View.VISIBLE);

                    DatesChange dc = new DatesChange();
                    String time = dc.TimeOfPhone2();
                    // Without a position, the watermark keeps bare "Lat:  Lng: " labels and an
                    // empty address line.
                    String latlngstr = "Lat: " + " Lng: ";
                    String add = "";
                    if (latlng != null) {
                        latlngstr = "Lat: " + latlng.latitude + " Lng: "
                                + latlng.longitude;

                        add = IkintaiLocation.getLocationAddress(IkintaiGoogleMapActivity.this, latlng);
                        add = StringUtil.changeNullToBlank(add);
                    }
                    // Three watermark lines: the phone time, the coordinates, and the address
                    // looked up for latlng with null turned into "".
                    bitmap = FileUtils.watermarkBitmap(snapshot, null, new String[]{time,
                            latlngstr, add});

                    ivikintaishotshow.setImageBitmap(bitmap);
                }
            };

            // The snapshot is taken only from the map-loaded callback, so the image is captured
            // after the map reports it has finished loading.
            mMap.setOnMapLoadedCallback(new OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    mMap.snapshot(callback);
                }
            });
        }
    }

    /**
     * Returns to the pre-snapshot state: the preview is hidden, the label is restored from
     * msg0343, and the bitmap is dropped, so the next save tap takes a new snapshot.
     */
    public void canelshot(View view) {
        ivikintaishotshow.setVisibility(View.GONE);
        tvikintaishot.setText(getResources().getString(R.string.msg0343));
        tvcancelshot.setVisibility(View.GONE);
        bitmap = null;
    }

    public void igmback(View view) {
        finish();
    }

}
