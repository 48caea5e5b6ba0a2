/*
 * Shows the colour names as a list and, on a pick, sends the matching colour value straight to the
 * target fragment rather than through the activity. The caller must set a target fragment and
 * request code before showing it, since onClick reads both.
 */
package com.wellalin.clockwidgetmaker.dialogue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.wellalin.clockwidgetmaker.Constants;
import com.wellalin.clockwidgetmaker.R;

/**
 * Lists the named colours; a pick goes to the target fragment's onActivityResult as an int extra
 * under the key given to newInstance.
 */
public class ColorChooserDialogue extends DialogFragment {

    public static ColorChooserDialogue newInstance(String key) {
        ColorChooserDialogue dialogue = new ColorChooserDialogue();
        Bundle args = new Bundle();
        // Kept in the arguments so the key outlasts the fragment being recreated.
        args.putString(Constants.DIALOGUE_COLOR_TYPE, key);
        dialogue.setArguments(args);
        return dialogue;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Indexes line up with color_names: item which picks colors[which], so both arrays must
        // keep the same length and order.
        final int[] colors = getResources().getIntArray(R.array.color_values);
        // A list dialog closes itself once an item is picked.
        return new AlertDialog.Builder(getActivity())
                .setItems(R.array.color_names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent data = new Intent().putExtra(getArguments().getString(Constants.DIALOGUE_COLOR_TYPE), colors[which]);
                        // Always RESULT_OK; closing the dialog without a pick sends nothing.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                    }
                })
                .create();
    }
}
