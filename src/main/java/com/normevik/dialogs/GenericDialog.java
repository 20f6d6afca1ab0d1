/*
 * Builds a plain Dialog from the dialog_generic layout, fills its title and question text, and
 * wires a cancel button that dismisses it; the caller receives the dialog unshown and must show
 * it.
 */
package com.normevik.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.normevik.R;

public class GenericDialog extends DialogFragment {
    public Dialog createDialog(final Context context, String title, String question) {
        final Dialog dialog = new Dialog(context);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_generic, null);

        // The content view has to be set before the findViewById lookups below, because the dialog
        // searches only its own content view.
        dialog.setContentView(view);

        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvQuestion = dialog.findViewById(R.id.tvQuestion);

        tvTitle.setText(title);
        tvQuestion.setText(question);

        Button btCancel = dialog.findViewById(com.guigo.guigotv.R.id.btCancel);

        btCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        return dialog;
    }

}
