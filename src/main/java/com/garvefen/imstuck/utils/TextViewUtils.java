/*
 * Creates a click handler that turns a TextView into a picker. Each click builds a dialog with one
 * button per option; tapping a button copies its label into the clicked view and dismisses the
 * dialog.
 */
package com.garvefen.imstuck.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.draviria.stuck.R;

import java.util.List;

public class TextViewUtils {
  
  public static View.OnClickListener createPickerHandler(final List<String> options)  {
    return new View.OnClickListener() {
      public void onClick(final View field) {
        // The view's context must be an Activity and the clicked view a TextView, or these casts
        // throw.
        final Activity ctxt = (Activity)field.getContext();
        final ViewGroup picker = (ViewGroup)ctxt.getLayoutInflater().inflate(R.layout.picker_view, null);
        final AlertDialog dialog = new AlertDialog.Builder(ctxt).setView(picker).create();
        // Buttons are rebuilt from the list on every click, so later changes to the same list show
        // up the next time the picker opens.
        for (final String option : options) {
          final Button button = (Button)ctxt.getLayoutInflater().inflate(R.layout.picker_button, null);
          button.setText(option);
          button.setOnClickListener(
            new View.OnClickListener() {
              public void onClick(View v) {
                ((TextView)field).setText(button.getText());
                dialog.dismiss();
             }
            }
          );
          ((ViewGroup)picker.findViewById(R.id.picker_group)).addView(button);
        }
        dialog.show();
      }
    };
  }
  
}
