/*
 * Renders each comma-separated entry of a string array as a list row with a text label and a flag
 * image, inflating a fresh country_list_item row on every getView call. Both private helpers build
 * a Locale with an empty language and the given field as its region, so names come out in the
 * device's default locale.
 */
package com.ralvitec.android.playparkid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

public class CountryCodeAdapter extends ArrayAdapter<String> {

  private final Context context;
  private final String[]  countryCodes;

  //Constructor for CountryList Adapter
  public CountryCodeAdapter(Context context, String[] countryCodes) {
    super(context, LayoutIds.country_list_item , countryCodes);

    this.context = context;
    this.countryCodes = countryCodes;
  }

  // Custom helper for looking up a country's proper name given countrycode
  private String countryDisplayName(String countryCode) {
    Locale locale = new Locale("", countryCode);
    return locale.getDisplayName();
  }

  private String countryName(String countryCode) {
    Locale locale = new Locale("", countryCode);
    return locale.getDisplayCountry().trim();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View rowView = inflater.inflate(LayoutIds.country_list_item, parent, false);
    TextView countryNameView = (TextView) rowView.findViewById(ViewIds.txtViewCountryName);
    ImageView flagIcon = (ImageView) rowView.findViewById(ViewIds.imgViewFlag);

      String[] rowItems = {};
      // Each entry needs at least two comma-separated fields; with fewer, reading rowItems[1]
      // throws ArrayIndexOutOfBoundsException.
      rowItems = countryCodes[position].split(",");

    String countryName = countryName(rowItems[0]);
    String displayName = countryDisplayName(rowItems[1]);

    // The label is "+", then the trimmed name derived from the first field, a space, then the
    // display name of the second field.
    countryNameView.setText("+" + countryName.trim() + " " + displayName);

    // The flag drawable is found by name at run time: a second field of " TH" is trimmed and
    // lowered to "drawable/flag_th".
    String loweredCountryCode = rowItems[1].trim().toLowerCase();
    flagIcon.setImageResource(context.getResources().getIdentifier("drawable/flag_" + loweredCountryCode, null, context.getPackageName()));

    return rowView;
  }

}
