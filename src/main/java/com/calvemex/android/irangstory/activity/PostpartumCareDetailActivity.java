/*
 * Shows one postpartum care facility passed as a Parcelable "item" extra: its name in the title
 * bar, address, prices, capacity, operating state, homepage and phone buttons, and a map marker.
 * loadItem validates the intent and calls initViews. initViews finds the views, asks the map
 * fragment for its map and geocodes the facility's address into location, and bindItem then fills
 * the views. onMapReady places a marker only when geocoding produced a location. A new intent
 * repeats the same load.
 */
package com.calvemex.android.irangstory.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calvemex.android.irangstory.MainApplication;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.model.PostPartumCareItem;
import com.calvemex.android.irangstory.util.AddressGeocoder;
import com.calvemex.android.irangstory.util.CommonUtils;
import com.calvemex.android.irangstory.util.ViewCleaner;
import com.calvemex.android.irangstory.widget.BaseTextButton;
import com.calvemex.android.irangstory.widget.BaseTextView;
import com.calvemex.android.irangstory.widget.TitleBar;
import com.calvemex.android.irangstory.widget.ToastUtil;

/**
 * This extends FragmentActivity directly, so it sets its own content view in onCreate and receives
 * the map through OnMapReadyCallback.
 */
public class PostpartumCareDetailActivity extends FragmentActivity implements OnMapReadyCallback {

    private static final String TAG = PostpartumCareDetailActivity.class.getSimpleName();
    private Context context;
    private TitleBar titleBar;

    private PostPartumCareItem item;
    private BaseTextView remarksView;
    private BaseTextView addressView;
    private BaseTextView priceView;
    private BaseTextView capacityView;
    private BaseTextButton homepageButton;
    private BaseTextButton telButton;
    /**
     * Filled from the item's address in initViews; when the geocoder returns null, the map gets no
     * marker.
     */
    private LatLng location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, otherwise the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_postpartumcare_detail);
        context = this;
        MainApplication application = (MainApplication) getApplication();
        application.trackScreen(this, TAG);

        loadItem(super.getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewCleaner.release(this.getWindow().getDecorView());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            super.setIntent(intent);
        }
        loadItem(super.getIntent());
    }

    private void loadItem(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // getParcelable returns null when the key is absent, which the check below handles the
            // same way as missing extras.
            item = extras.getParcelable("item");
        }
        // Without an item nothing can be shown, so a generic notice appears and the activity
        // finishes before any view is bound.
        if (item == null) {
            ToastUtil.showToast(
                    context,
                    getResources().getString(R.string.preprocess_unknown),
                    Toast.LENGTH_SHORT
            );
            finish();
            return;
        }

        initViews();
    }

    /**
     * 화면 UI 구성
     */
    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.top_title_bar);
        titleBar.setType("basicCommon");
        if (!TextUtils.isEmpty(item.getName())) {
            titleBar.setTitle(item.getName());
        }

        // Google Map
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives asynchronously; onMapReady reads location, which is geocoded right after
        // this call.
        mapFragment.getMapAsync(this);
        AddressGeocoder addrGeocoder = new AddressGeocoder();
        location = addrGeocoder.geocodeAddress(
                this,
                item.getAddrGeo()
        );

        // Display Items
        remarksView = (BaseTextView) findViewById(R.id.postpartum_remarks);
        addressView = (BaseTextView) findViewById(R.id.postpartum_address);
        priceView = (BaseTextView) findViewById(R.id.postpartum_price);
        capacityView = (BaseTextView) findViewById(R.id.postpartum_capacity);
        homepageButton = (BaseTextButton) findViewById(R.id.postpartum_homepage);
        telButton = (BaseTextButton) findViewById(R.id.postpartum_tel);

        bindItem();
    }

    /**
     * 화면 UI와 데이터 바인딩
     */
    private void bindItem() {
        // Guards direct calls; loadItem already finishes when item is null.
        if (item == null) return;

        // 주소 노출
        if (!TextUtils.isEmpty(item.getAddr())) {
            addressView.setText(item.getAddr());
        }

        // 가격 노출
        String priceText = "";
        String delimiter = ", ";
        // The VIP price is added only when the getPriceNor value is present. For example, values
        // 200 and 300 give both labelled prices joined by ", ", while an empty getPriceNor leaves
        // the text empty even if a VIP price exists.
        if (!TextUtils.isEmpty(item.getPriceNor())) {
            priceText = "일반실 : " + item.getPriceNor();

            if (!TextUtils.isEmpty(item.getPriceVip())) {
                priceText += delimiter + "특실 : " + item.getPriceVip();
            }
        }
        // The text is set even when empty, which clears any earlier price text.
        priceView.setText(priceText);

        // 수용가능 인원
        if (!TextUtils.isEmpty(item.getCapacity())) {
            capacityView.setText(getString(R.string.postpartum_care_capacity_label, item.getCapacity()));
        }

        // 운영 여부
        if ("휴업중".equals(item.getRemarks())) {
            remarksView.setText(getString(R.string.postpartum_care_operation_label, getString(R.string.postpartum_care_operation_closed)));
        } else {
            remarksView.setText(getString(R.string.postpartum_care_operation_label, getString(R.string.postpartum_care_operation_open)));
        }

        // 홈페이지
        homepageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String homepage = item.getHomepage();

                // An empty homepage also returns early here, on top of the button being disabled
                // below.
                if (TextUtils.isEmpty(homepage)) return;

                // The raw homepage string is opened with ACTION_VIEW. If no app handles it, the
                // exception is printed, and the click is still tracked below.
                try {
                    startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(homepage))
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }

                MainApplication application = (MainApplication) getApplication();
                application.trackEvent(TAG, "POSTPARTUM_CARE_HOMEPAGE", "HomepageBtn");
            }
        });
        if (!TextUtils.isEmpty(item.getHomepage())) {
            homepageButton.setText(item.getHomepage());
            homepageButton.setEnabled(true);
        } else {
            homepageButton.setText(getString(R.string.postpartum_care_no_homepage));
            homepageButton.setEnabled(false);
        }

        // 전화번호
        telButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number is passed to CommonUtils unchanged; the button is disabled
                // below when it is empty.
                new CommonUtils().callPhone(context, item.getTel());
                MainApplication application = (MainApplication) getApplication();
                application.trackEvent(TAG, "POSTPARTUM_CARE_TEL", "TelBtn");
            }
        });
        if (!TextUtils.isEmpty(item.getTel())) {
            telButton.setText(item.getTel());
            telButton.setEnabled(true);
        } else {
            telButton.setText(getString(R.string.postpartum_care_no_homepage));
            telButton.setEnabled(false);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // 지리학적 지도 유형을 선택합니다(기본 지도 타입)
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Without a location the map keeps its default camera and shows no marker.
        if (location != null) {
            // 마커
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(location);
            markerOptions.title(item.getName());
            map.addMarker(markerOptions).showInfoWindow();

            // The camera centres on the facility at zoom level 16, after the marker's info window
            // with the name has been opened.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 16f));
        }
    }
}
