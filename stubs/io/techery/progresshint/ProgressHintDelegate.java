// Stand-in for ProgressHint's ProgressHintDelegate (not served): while the user drags a hint SeekBar
// (io.techery.progresshint.addition.widget.SeekBar), a popup above the bar shows the adapter's hint.
package io.techery.progresshint;

import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

public class ProgressHintDelegate {
    public interface SeekBarHintAdapter {
        String getHint(SeekBar seekBar, int progress);
    }

    public interface SeekBarHintDelegateHolder {
        ProgressHintDelegate getHintDelegate();
    }

    private final SeekBar seekBar;
    private final TextView hint;
    private final PopupWindow popup;
    private SeekBarHintAdapter adapter = new SeekBarHintAdapter() {
        @Override
        public String getHint(SeekBar seekBar, int progress) {
            return String.valueOf(progress);
        }
    };

    public ProgressHintDelegate(SeekBar seekBar) {
        this.seekBar = seekBar;
        hint = new TextView(seekBar.getContext());
        popup = new PopupWindow(hint, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setHintAdapter(SeekBarHintAdapter adapter) {
        this.adapter = adapter;
    }

    /** Called by the SeekBar as the user starts, moves and stops dragging. */
    public void onTracking(boolean tracking, int progress) {
        hint.setText(adapter.getHint(seekBar, progress));
        if (!tracking) {
            popup.dismiss();
        } else if (!popup.isShowing() && seekBar.getWindowToken() != null) {
            popup.showAsDropDown(seekBar, 0, -2 * seekBar.getHeight());
        }
    }
}
