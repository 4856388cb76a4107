/*
 * Adapts a list of phone zones for a picker. Each row shows the zone's number as a country-code
 * prefix plus its country name, and picking a row updates the shared AreaZonePhoneInput panel and
 * the hint view.
 */
package com.netease.mobile.link;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public final class BoundListAdapter extends BaseListAdapter<PhoneZone> {

    public final TextView hintView;
    public final AreaZonePhoneInput panel;

    /**
     * Every argument except panel and hintView goes unchanged to BaseListAdapter, and the panel
     * receives the chosen area code.
     */
    public BoundListAdapter(AreaZonePhoneInput panel, ArrayList<PhoneZone> list, int footerStyle,
                     int footerTheme, int headerStyle, int headerTheme, int headerHeightRsid,
                     int footerHeightRsid, View clickAwayView, int theme, TextView hintView) {
        super(list, footerStyle, footerTheme, headerStyle, headerTheme, headerHeightRsid,
                footerHeightRsid, clickAwayView, theme);
        this.hintView = hintView;
        this.panel = panel;
    }

    @Override
    public final String getItemText(PhoneZone zone) {
        // Row text and the selection label share PhoneUtils.toCountryCodePrefix, so the label
        // matches the prefix shown in the row.
        return PhoneUtils.toCountryCodePrefix(zone.phoneNumber) + " " + zone.countryName;
    }

    /** The picked zone becomes the panel's area code and shows in its label. */
    @Override
    public final void onItemSelected(PhoneZone zone) {
        panel.areaCode = zone.phoneNumber;
        hintView.setText(PhoneUtils.toCountryCodePrefix(zone.phoneNumber));
    }

}
