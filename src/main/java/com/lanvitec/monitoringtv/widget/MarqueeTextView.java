package com.lanvitec.monitoringtv.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of text adverts that scrolls sideways without end once started.
 */
public class MarqueeTextView extends AppCompatTextView {

    private final List<String> marquees = new ArrayList<>();

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    public void addMarquee(List<String> data) {
        marquees.addAll(data);
        setText(TextUtils.join("        ", marquees));
    }

    public void start() {
        setSelected(true);
    }
}
