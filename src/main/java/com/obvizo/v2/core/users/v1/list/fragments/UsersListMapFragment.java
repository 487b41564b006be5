package com.obvizo.v2.core.users.v1.list.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.models.content.GBUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Map of the users of a user list or search: one marker per user with a position. Tapping a
 * marker's info window opens that user's profile.
 */
public class UsersListMapFragment extends SupportMapFragment {

    private static final String TAG = "UsersListMapFragment";
    private static final String SECTION_ID = "sectionId";

    private String mSectionId = "";
    private GoogleMap mMap;

    /**
     * Users given before the map was ready; drawn once it is.
     */
    private ArrayList mPendingUsers;

    /**
     * The users drawn last, in the order of the list the markers index.
     */
    private ArrayList mUsers = new ArrayList();
    private final Map<Marker, Integer> mMarkerPositions = new HashMap<>();

    public static UsersListMapFragment newInstance(String sectionId) {
        UsersListMapFragment fragment = new UsersListMapFragment();
        Bundle args = new Bundle();
        args.putString(SECTION_ID, sectionId);
        fragment.setArguments(args);
        fragment.mSectionId = sectionId;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().getString(SECTION_ID) != null) {
            mSectionId = getArguments().getString(SECTION_ID);
        }
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
                mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        openUser(marker);
                    }
                });
                if (mPendingUsers != null) {
                    ArrayList users = mPendingUsers;
                    mPendingUsers = null;
                    refreshMapPoints(users);
                }
            }
        });
    }

    /**
     * Replaces the markers with the users of the list. Users without a position (0, 0) are left
     * out. The camera frames all the markers, or zooms on the only one.
     */
    public void refreshMapPoints(List users) {
        if (users == null) return;
        if (mMap == null) {
            mPendingUsers = new ArrayList(users);
            return;
        }
        mUsers = new ArrayList(users);
        mMap.clear();
        mMarkerPositions.clear();

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        LatLng lastPoint = null;
        int nbPoints = 0;
        for (int i = 0; i < mUsers.size(); i++) {
            Object item = mUsers.get(i);
            if (!(item instanceof GBUser)) continue;
            GBUser user = (GBUser) item;
            if (user.getLatitude() == 0 && user.getLongitude() == 0) continue;

            LatLng point = new LatLng(user.getLatitude(), user.getLongitude());
            Marker marker = mMap.addMarker(new MarkerOptions()
                    .position(point)
                    .title(user.getDisplayName())
                    .snippet(user.getLocation()));
            mMarkerPositions.put(marker, i);
            boundsBuilder.include(point);
            lastPoint = point;
            nbPoints++;
        }

        if (nbPoints == 0) {
            GBLog.w(TAG, "No user to draw");
            return;
        }
        try {
            if (nbPoints == 1) {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lastPoint, 14));
            } else {
                // 70 pixels of padding around the box of all the markers
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 70));
            }
        } catch (IllegalStateException e) {
            // The map has no size yet: centre on the last user instead of framing all of them.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lastPoint, 10));
        }
    }

    private void openUser(Marker marker) {
        Integer position = mMarkerPositions.get(marker);
        if (position == null || getActivity() == null) return;
        Intent intent = NavigationAndDetailsFactory.createUserDetailIntent(mSectionId, mUsers, position, getActivity());
        getActivity().startActivity(intent);
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
    }
}
