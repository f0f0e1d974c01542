/*
 * Shows a three-option menu for one comment: two labelled actions and a cancel, built from what
 * newInstance is given. The comment id and both labels travel in the fragment arguments and are
 * read back in createView, while the click listener is handed over directly and kept in fields.
 * Each tap dismisses the dialog first; the two action taps then look up the listener through
 * tryGetCallback and pass it the stored comment id, and both cancel targets only dismiss.
 */
package com.seldato.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldato.R;
import com.seldato.basic.base.BaseDialogFragment;

import java.lang.ref.WeakReference;

public class CurrencyDialog extends BaseDialogFragment {
    private static final String EXTRA_COMMENT_ID = "commentId";
    private TextView tvText1, tvText2;
    private String commentId;
    private String text1, text2;
    /**
     * Read through a weak reference; listener keeps it from being collected while the dialog
     * lives (callers pass anonymous listeners that nothing else holds). After recreation both stay
     * null and button taps reach no listener.
     */
    private WeakReference<OnDeleteCommentDialogClickListener> weakReferenceListener;
    private OnDeleteCommentDialogClickListener listener;

    /**
     * Either label may be null, which later hides the matching button. The listener is not put in
     * the bundle, so only instances built here receive it.
     */
    public static CurrencyDialog newInstance(String commentId, String text1, String text2, OnDeleteCommentDialogClickListener listener) {
        CurrencyDialog dialog = new CurrencyDialog();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_COMMENT_ID, commentId);
        bundle.putString("text1", text1);
        bundle.putString("text2", text2);
        dialog.setArguments(bundle);
        dialog.setOnDeleteCommentDialogClickListener(listener);
        return dialog;
    }

    public void setOnDeleteCommentDialogClickListener(OnDeleteCommentDialogClickListener listener) {
        weakReferenceListener = new WeakReference<>(listener);
        this.listener = listener;
    }

    @Override
    public void onKeyDismiss() {

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read when the view is built, so the fields are refilled each time it
        // is created; with no arguments all three stay null.
        if (getArguments() != null) {
            commentId = getArguments().getString(EXTRA_COMMENT_ID);
            text1 = getArguments().getString("text1");
            text2 = getArguments().getString("text2");
        }
        View layout = inflater.inflate(R.layout.dialog_special_comment_delete_dialog_layout, container);
        tvText1 = layout.findViewById(R.id.dialog_edit);
        // The first button leads to onEdit and the second to onDeleteComment, both with the same
        // commentId.
        tvText1.setOnClickListener(v -> {
            dismiss();
            callbackEdit();
        });
        tvText2 = layout.findViewById(R.id.dialog_delete);
        tvText2.setOnClickListener(v -> {
            dismiss();
            callbackConfirm();
        });
        layout.findViewById(R.id.dialog_cancel).setOnClickListener(v -> {
            dismiss();
            callbackCancel();
        });

        // A second view in the layout cancels as well, with the same effect as the cancel button.
        layout.findViewById(R.id.tutu_special_comment_delete_dialog_click_cancel_layout).setOnClickListener(v -> {
            dismiss();
            callbackCancel();
        });
        // A null label hides its button with GONE, so passing null for text2 leaves only the first
        // action and cancel.
        if (tvText1 != null) {
            if (text1 != null) {
                tvText1.setVisibility(View.VISIBLE);
                tvText1.setText(text1);
            } else {
                tvText1.setVisibility(View.GONE);
            }
        }
        if (tvText2 != null) {
            if (text2 != null) {
                tvText2.setVisibility(View.VISIBLE);
                tvText2.setText(text2);
            } else {
                tvText2.setVisibility(View.GONE);
            }
        }
        return layout;
    }

    /**
     * Returns null when no listener was set or the reference has been cleared, and callers then
     * skip the callback without error.
     */
    private OnDeleteCommentDialogClickListener tryGetCallback() {
        return weakReferenceListener != null ? weakReferenceListener.get() : null;
    }

    private void callbackCancel() {
        dismiss();
    }

    private void callbackConfirm() {
        OnDeleteCommentDialogClickListener listener = tryGetCallback();
        if (listener != null) {
            listener.onDeleteComment(commentId);
        }
    }

    private void callbackEdit() {
        OnDeleteCommentDialogClickListener listener = tryGetCallback();
        if (listener != null) {
            listener.onEdit(commentId);
        }
    }

    public interface OnDeleteCommentDialogClickListener {
        void onDeleteComment(String commentId);

        void onEdit(String commentId);
    }
}
