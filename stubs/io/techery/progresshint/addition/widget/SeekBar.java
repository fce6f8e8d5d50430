// Stand-in for ProgressHint's hint SeekBar (not served): a SeekBar that holds a ProgressHintDelegate,
// for the layouts whose bars the adapters cast to SeekBarHintDelegateHolder. It tells the delegate of
// each drag and still hands every change to the listener the app sets.
package io.techery.progresshint.addition.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.techery.progresshint.ProgressHintDelegate;

public class SeekBar extends android.widget.SeekBar implements ProgressHintDelegate.SeekBarHintDelegateHolder {
    private final ProgressHintDelegate delegate = new ProgressHintDelegate(this);
    private boolean tracking;

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(null);
    }

    @Override
    public ProgressHintDelegate getHintDelegate() {
        return delegate;
    }

    @Override
    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener l) {
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar bar, int progress, boolean fromUser) {
                if (tracking) {
                    delegate.onTracking(true, progress);
                }
                if (l != null) {
                    l.onProgressChanged(bar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar bar) {
                tracking = true;
                delegate.onTracking(true, bar.getProgress());
                if (l != null) {
                    l.onStartTrackingTouch(bar);
                }
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar bar) {
                tracking = false;
                delegate.onTracking(false, bar.getProgress());
                if (l != null) {
                    l.onStopTrackingTouch(bar);
                }
            }
        });
    }
}
