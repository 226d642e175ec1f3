/*
 * Reusable non-cancelable dialog that shows a title and one of three bodies: scrolling text, a
 * progress spinner or HTML. It can also have up to two buttons, an optional image and a footer.
 * Callers create it with newInstance, optionally set actions, image, footer and a dismiss hook,
 * then show it; onCreateDialog builds the view from those fields. Only title, message, button
 * texts and type go into saved state. After recreation, the actions, image, footer and dismiss
 * hook are null.
 */
package com.obvavo.bolt.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvavo.bolt.R;
import com.obvavo.bolt.util.StringUtils;

public class Alert extends DialogFragment {

    private static final String Tag = "AlertFragment";
    /**
     * Footer text, shown only when it is not blank.
     */
    public String FooterTitle;
    /**
     * Bitmap shown in alertImage. It wins over ImageUrl when both are set.
     */
    public Bitmap Image;
    /**
     * Loaded through ImageLoader only when Image is null and this is not blank.
     */
    public String ImageUrl;

    public enum AlertTypeEnum {
        Message,
        Spinner,
        Html
    }

    /**
     * Set by newInstance or restored from saved state. A blank button text hides that button.
     */
    private String _title, _message, _btn1Text, _btn2Text;
    private AlertTypeEnum _alertType;
    /**
     * When null, the matching button just dismisses. When set, the button runs it and does not
     * dismiss, so the action must call dismiss itself if needed.
     */
    private Runnable _btnAction1;
    private Runnable _btnAction2;
    /**
     * Runs in onDismiss before the superclass's dismiss handling.
     */
    private Runnable _onDismiss;

    public void setBtnAction1(Runnable action) {
        _btnAction1 = action;
    }

    public void setBtnAction2(Runnable action) {
        _btnAction2 = action;
    }

    public void setCustomOnDismiss(Runnable onDismiss) {
        _onDismiss = onDismiss;
    }

    /**
     * The fragment manager uses this public no-argument constructor when it recreates the dialog.
     * The fields are then refilled from the saved bundle.
     */
    public Alert() {

    }

    public static Alert newInstance(String title, AlertTypeEnum alertType, String message, String btn1Text, String btn2Text) {

        Alert alert = new Alert();

        alert._title = title;
        alert._message = message;
        alert._btn1Text = btn1Text;
        alert._btn2Text = btn2Text;
        alert._alertType = alertType;
        // Back presses and taps outside do not close the dialog; only its buttons or code do.
        alert.setCancelable(false);

        return alert;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("title", _title);
        savedInstanceState.putString("message", _message);
        savedInstanceState.putString("btn1Text", _btn1Text);
        savedInstanceState.putString("btn2Text", _btn2Text);
        // These keys must match the ones read in onCreateDialog. The enum is stored as a
        // Serializable.
        savedInstanceState.putSerializable("alertType", _alertType);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        if(_onDismiss != null) {
            _onDismiss.run();
        }

        super.onDismiss(dialog);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Non-null only when the dialog is being recreated. The instance then came from the empty
        // constructor, so the fields are refilled from the bundle.
        if (savedInstanceState != null) {
            _title = savedInstanceState.getString("title", null);
            _message = savedInstanceState.getString("message", null);
            _btn1Text = savedInstanceState.getString("btn1Text", null);
            _btn2Text = savedInstanceState.getString("btn2Text", null);
            _alertType = (AlertTypeEnum) savedInstanceState.getSerializable("alertType");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.content_frame);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Reports the fragment in content_frame as the screen, not the dialog itself, when there is one.
        if (currentFragment != null)
            mFirebaseAnalytics.setCurrentScreen(getActivity(), currentFragment.getClass().getSimpleName(), currentFragment.getClass().getSimpleName());

        // Inflated with no parent; the builder hosts it through setView.
        View alertDialogView = inflater.inflate(R.layout.alertdialog, null, false);

        TextView dialogMessage = (TextView) alertDialogView.findViewById(R.id.dialog_message);
        WebView dialogMessageWebView = (WebView) alertDialogView.findViewById(R.id.dialog_message_webview);
        // Each alert type shows exactly one of these three views. With a null type no branch runs,
        // and the layout's default visibility stays.
        ProgressBar progressSpinner = (ProgressBar) alertDialogView.findViewById(R.id.progress_spinner);

        // Setup dialog for message display
        if (_alertType == AlertTypeEnum.Message) {
            dialogMessage.setVisibility(View.VISIBLE);
            progressSpinner.setVisibility(View.GONE);
            dialogMessageWebView.setVisibility(View.GONE);
            dialogMessage.setText(_message);
            // Lets a long message scroll inside the TextView.
            dialogMessage.setMovementMethod(new ScrollingMovementMethod());
        } else if (_alertType == AlertTypeEnum.Spinner) {   // Setup dialog for "please wait" spinner display
            dialogMessage.setVisibility(View.GONE);
            progressSpinner.setVisibility(View.VISIBLE);
            dialogMessageWebView.setVisibility(View.GONE);
        } else if (_alertType == AlertTypeEnum.Html) {   // Setup dialog for HTML message display
            dialogMessage.setVisibility(View.GONE);
            progressSpinner.setVisibility(View.GONE);
            dialogMessageWebView.setVisibility(View.VISIBLE);
            // _message is passed as HTML markup, not a URL, and taken as it is ('#' and '%' too).
            dialogMessageWebView.loadDataWithBaseURL(null, _message, "text/html", "UTF-8", null);
        }

        TextView dialogTitle = (TextView) alertDialogView.findViewById(R.id.dialog_title);
        dialogTitle.setText(_title);

        builder.setView(alertDialogView);

        // Must run after inflation, because it finds the buttons and panel in alertDialogView.
        SetupButtons(alertDialogView);

        // See if we have an image to add in
        if (Image != null || (!StringUtils.stringIsBlank(ImageUrl))) {
            ImageView alertImage = alertDialogView.findViewById(R.id.alertImage);

            alertImage.setVisibility(View.VISIBLE);

            if (Image != null) {
                alertImage.setImageBitmap(Image);
            } else {
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(ImageUrl, alertImage);
            }
        }

        if (FooterTitle != null && !StringUtils.stringIsBlank(FooterTitle)) {
            TextView footerTitle = alertDialogView.findViewById(R.id.footer_title);
            footerTitle.setVisibility(View.VISIBLE);
            footerTitle.setText(FooterTitle);
        }

        return builder.create();
    }

    /**
     * Example: ("OK", "") shows only the positive button and hides the negative button and
     * separator. ("", "") hides the whole panel. A blank first text with a non-blank second keeps
     * both buttons, the first one showing blank text.
     */
    private void SetupButtons(View alertDialogView) {

        // If no button text was supplied, hide the buttons panel
        if (StringUtils.stringIsBlank(_btn1Text) && StringUtils.stringIsBlank(_btn2Text)) {
            alertDialogView.findViewById(R.id.alert_buttons_panel).setVisibility(View.GONE);
        } else {

            Button btnPositive = (Button) alertDialogView.findViewById(R.id.btnPositive);
            Button btnNegative = (Button) alertDialogView.findViewById(R.id.btnNegative);

            btnPositive.setText(_btn1Text);

            // If only one button, hide the second Button and Separator
            if (StringUtils.stringIsBlank(_btn2Text)) {
                btnNegative.setVisibility(View.GONE);
                alertDialogView.findViewById(R.id.dialogButtonSeparator).setVisibility(View.GONE);
            } else {
                btnNegative.setText(_btn2Text);
            }

            // Listeners are set directly on the custom buttons, not through the builder, so the
            // dialog is not dismissed automatically. The fallback calls dismiss explicitly.
            if (_btnAction1 == null) {
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            } else {
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _btnAction1.run();
                    }
                });
            }

            if (_btnAction2 == null) {
                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            } else {
                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        _btnAction2.run();
                    }
                });
            }
        }
    }

}
