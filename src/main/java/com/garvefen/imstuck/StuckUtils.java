/*
 * Maps each StuckType to the title string and icon drawable used to show it. Also builds click
 * listeners that push the about-us screen or a sponsor screen as full-content fragments. Both
 * lookups rebuild their map on every call and fall back to the "other" resources for a type with
 * no entry.
 */
package com.garvefen.imstuck;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.garvefen.imstuck.controllers.AboutSponsorViewController;
import com.garvefen.imstuck.controllers.AboutUsViewController;
import com.garvefen.imstuck.models.StuckType;
import com.garvefen.imstuck.utils.FragmentUtils;
import com.garvefen.imstuck.utils.MapUtils;
import com.draviria.stuck.R;

import java.util.Map;

public class StuckUtils {
    /**
     * Example: StuckType.BUS returns R.string.bus_delay. A type missing from the map returns
     * R.string.other.
     */
    public static int titleId(final StuckType stuckType) {
        Map<StuckType, Integer> mapping = MapUtils.createMap(StuckType.TRAFFIC, R.string.traffic_jam,
                                                             StuckType.SUBWAY, R.string.subway_delay,
                                                             StuckType.BUS, R.string.bus_delay,
                                                             StuckType.PLANE, R.string.plane_delay,
                                                             StuckType.TRAIN, R.string.train_delay,
                                                             StuckType.BIKE, R.string.bicycling,
                                                             StuckType.TRANSIT, R.string.overcrowded_transit,
                                                             StuckType.OTHER, R.string.other);
        // The code checks containsKey instead of testing get for null because the map holds
        // Integer values. Unboxing a null from get would throw NullPointerException.
        if (mapping.containsKey(stuckType)) {
            return mapping.get(stuckType);
        } else {
            return R.string.other;
        }
    }

    /**
     * Same pattern as titleId, for icons. For example, TRAFFIC gives R.drawable.car, and a type
     * with no entry gives R.drawable.other.
     */
    public static int iconId(final StuckType stuckType) {
        Map<StuckType, Integer> mapping = MapUtils.createMap(StuckType.TRAFFIC, R.drawable.car,
                                                             StuckType.SUBWAY, R.drawable.subway,
                                                             StuckType.BUS, R.drawable.bus,
                                                             StuckType.PLANE, R.drawable.plane,
                                                             StuckType.TRAIN, R.drawable.train,
                                                             StuckType.BIKE, R.drawable.bike,
                                                             StuckType.TRANSIT, R.drawable.transit,
                                                             StuckType.OTHER, R.drawable.other);
        if (mapping.containsKey(stuckType)) {
            return mapping.get(stuckType);
        } else {
            return R.drawable.other;
        }
    }

    /**
     * The listener captures the activity and creates a fresh AboutUs fragment on every tap, pushed
     * under the tag "about_us".
     */
    public static View.OnClickListener createOnLogoTappedListener(final FragmentActivity ctxt) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.pushFullContentFragment(ctxt, AboutUsViewController.create(ctxt), "about_us");
            }
        };
    }

    /**
     * isSponsor1 picks the "sponsor1" or the "sponsor2" config entry inside
     * AboutSponsorViewController. Both choices use the same tag, "about_sponsor".
     */
    public static View.OnClickListener createOnSponsorTappedListener(final FragmentActivity ctxt, final boolean isSponsor1) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.pushFullContentFragment(ctxt, AboutSponsorViewController.create(ctxt, isSponsor1), "about_sponsor");
            }
        };
    }
}
