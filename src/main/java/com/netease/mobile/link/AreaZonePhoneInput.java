/*
 * Builds a phone entry row, with an optional country-zone picker, on top of a view that holds the
 * phone field, the delete button and the zone views. The constructor calls the abstract
 * getZoneList and getPhoneHint. A non-empty list shows the clickable zone container backed by a
 * BoundListAdapter popup; otherwise a placeholder is shown. getPhone joins the current areaCode
 * with the typed digits. showZone swaps in a read-only zone label. togglePopup opens or closes the
 * picker and reports back through onPopupDismissed.
 */
package com.netease.mobile.link;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

public abstract class AreaZonePhoneInput
{
    public final Activity activity;
    public final NoSpaceInputHelper phoneInput;
    /**
     * Seeded from the parts of an empty input, and replaced by "86" when that gives no code and a
     * zone list exists. getPhone reads this field.
     */
    public String areaCode;
    public final TextView zoneTextView;
    public final View zoneContainer;
    /**
     * Stays null when there is no zone list, which turns togglePopup into a no-op.
     */
    public BoundListAdapter zonePicker;
    public final View placeHolder;
    // 区号是否可点击
    public boolean zoneSelectable;

    public abstract void onPhoneEntered(String number);

    public abstract String getPhoneHint();

    public abstract ArrayList<PhoneZone> getZoneList();

    public abstract void onPopupDismissed();

    public AreaZonePhoneInput(final Activity activity, final View phoneBox)
    {
        this.activity = activity;
        zonePicker = null;
        // The parts of an empty input supply both the starting areaCode and any prefilled number
        // that is written at the end of the constructor.
        final PhoneUtils.PhoneParts phoneParts = PhoneUtils.parse("");
        areaCode = phoneParts.countryCode;
        zoneSelectable = true;
        placeHolder = phoneBox.findViewById(R.id.mobile_link__zone_view_placeholder);
        zoneTextView = (TextView) phoneBox.findViewById(R.id.mobile_link__show_area_zone_view);
        // This runs inside the base constructor, before any subclass field is assigned, so
        // overrides must not rely on their own fields. getPhoneHint is safe to call only because
        // activity is already set above it.
        ArrayList<PhoneZone> zoneList = getZoneList();
        zoneContainer = phoneBox.findViewById(R.id.mobile_link__mobile_international_area_zone);
        // A single zone is enough to enable the picker. A null or empty list takes the placeholder
        // branch.
        if (zoneList != null && zoneList.size() >= 1)
        {
            if (TextUtils.isEmpty(areaCode))
            {
                // 重置默认国家
                areaCode = "86";
            }
            zoneContainer.setVisibility(View.VISIBLE);
            placeHolder.setVisibility(View.GONE);
            // Both branches hide the fixed zone label; only showZone makes it visible.
            zoneTextView.setVisibility(View.GONE);
            final TextView zoneLabel = (TextView) zoneContainer.findViewById(R.id.mobile_link__mobile_area_zone);
            zoneLabel.setText(PhoneUtils.toCountryCodePrefix(areaCode));
            final View arrowView = zoneContainer.findViewById(R.id.mobile_link__mobile_area_zone_selector);
            zonePicker = new BoundListAdapter(this, zoneList, R.layout.mobile_link__popup_country_zone_list,
                    R.id.mobile_link__mobile_zone_list, R.layout.mobile_link__popup_country_zone_list_item,
                    R.dimen.mobile_link__popup_country_zone_list_item_height, R.dimen.mobile_link__border_1_5,
                    R.dimen.mobile_link__country_zone_list_item_width, phoneBox, R.dimen.mobile_link__space_0,
                    zoneLabel);

            zoneContainer.setOnClickListener(new ClosePanelClickListener(this));
            zoneContainer.setOnTouchListener(new PressStateTouchListener(arrowView));
        }
        else
        {
            zoneContainer.setVisibility(View.GONE);
            placeHolder.setVisibility(View.VISIBLE);
            zoneTextView.setVisibility(View.GONE);
        }

        phoneInput = new NoSpaceInputHelper((EditText) phoneBox.findViewById(R.id.mobile_link__phone), phoneBox.findViewById(R.id.mobile_link__delete),
                new PhoneKeyboardDoneListener(this));
        phoneInput.setHint(getPhoneHint());
        // The field is filled only when the parsed number is non-empty, so the hint stays visible
        // otherwise.
        if (!TextUtils.isEmpty(phoneParts.number))
        {
            phoneInput.setText(phoneParts.number);
        }
    }

    /**
     * Reads areaCode at call time, so any later change to that field shows up in the joined
     * number.
     */
    public final String getPhone()
    {
        return PhoneUtils.join(areaCode, phoneInput.getText());
    }

    /**
     * A null or empty code is ignored. Otherwise a missing "+" is added, so "852" becomes "+852".
     * The fixed label then replaces both the picker and the placeholder; areaCode itself is not
     * changed.
     */
    public final void showZone(final String zoneCode)
    {
        if (TextUtils.isEmpty(zoneCode))
        {
            return;
        }
        String ret = zoneCode;
        if (!zoneCode.startsWith("+"))
        {
            ret = "+" + zoneCode;
        }
        zoneTextView.setText(ret);
        zoneTextView.setVisibility(View.VISIBLE);
        placeHolder.setVisibility(View.GONE);
        zoneContainer.setVisibility(View.GONE);
    }

    /**
     * With doShow true, it opens the popup only when the picker is selectable and not already
     * showing, and onPopupDismissed then waits for the callback. If the popup is already showing,
     * control falls through to onPopupDismissed at once. With doShow false, it dismisses any open
     * popup and calls onPopupDismissed only when the picker is selectable.
     */
    public final void togglePopup(final boolean doShow)
    {
        if (zonePicker == null)
        {
            return;
        }
        if (doShow)
        {
            if (!zoneSelectable)
            {
                return;
            }
            if (!zonePicker.isPopupDisplayed())
            {
                // The anonymous callback forwards onDismiss to this input's onPopupDismissed;
                // onShow does nothing.
                zonePicker.showPopup(activity, new BaseListAdapter.PopupDismissCallback()
                {
                    public void onDismiss()
                    {
                        AreaZonePhoneInput.this.onPopupDismissed();
                    }

                    public void onShow()
                    {
                    }
                });
                return;
            }
        }
        else
        {
            if (zonePicker.isPopupDisplayed())
            {
                zonePicker.dismissPopup();
            }
            if (!zoneSelectable)
            {
                return;
            }
        }
        onPopupDismissed();
    }
}
