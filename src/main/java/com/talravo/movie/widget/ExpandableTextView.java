/*
 * Decides how much text to show by measuring twice in onMeasure: once with no line limit to learn
 * the full line count, then again with the limit and the toggle when the text is longer. A click
 * only flips the collapsed flag and asks for a new layout, so everything visible follows from the
 * next measure. The children are found or created in onFinishInflate, so the view must be inflated
 * before setText or a measure.
 */
package com.talravo.movie.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravo.movie.R;

/**
 * A text that shows its first maxCollapsedLines lines with a toggle button below; a tap on the text
 * or the button expands it, another collapses it. Short texts show whole, without the button. It
 * uses the children @id/expandable_text and @id/expand_collapse of its layout, or makes them.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private final int maxCollapsedLines;
    private final Drawable expandDrawable, collapseDrawable;
    private TextView textView;
    private ImageView button;
    private boolean collapsed = true;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        // Defaults to 3 lines when the layout does not set the attribute.
        maxCollapsedLines = a.getInt(R.styleable.ExpandableTextView_maxCollapsedLines, 3);
        Drawable expand = a.getDrawable(R.styleable.ExpandableTextView_expandDrawable);
        Drawable collapse = a.getDrawable(R.styleable.ExpandableTextView_collapseDrawable);
        a.recycle();
        // When the attributes are missing, the bundled arrow icons are used instead.
        expandDrawable = expand != null ? expand : getResources().getDrawable(R.mipmap.ic_expand_more_black_12dp);
        collapseDrawable = collapse != null ? collapse : getResources().getDrawable(R.mipmap.ic_expand_less_black_12dp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textView = (TextView) findViewById(R.id.expandable_text);
        button = (ImageView) findViewById(R.id.expand_collapse);
        if (textView == null) {
            // Children created here are appended in order, so the text sits above the button.
            addView(textView = new TextView(getContext()));
        }
        if (button == null) {
            addView(button = new ImageView(getContext()), new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.RIGHT));
        }
        // Ellipsizing makes collapsed text end in "…" where it is cut.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setOnClickListener(this);
        button.setOnClickListener(this);
    }

    public void setText(CharSequence text) {
        // New text always starts collapsed, whatever state the previous text was left in.
        collapsed = true;
        textView.setText(text);
    }

    @Override
    public void onClick(View v) {
        // The text and the button share this handler, and the next measure applies the new state.
        collapsed = !collapsed;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure the whole text first, then cut it to the collapsed lines when it is longer.
        button.setVisibility(GONE);
        // The limit has to be lifted each time, because an earlier collapsed pass left it at
        // maxCollapsedLines, which would hide the real line count.
        textView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With 3 lines allowed, a 2-line text returns here, shown whole and with the button gone.
        if (textView.getLineCount() <= maxCollapsedLines) {
            return;
        }
        if (collapsed) {
            // When expanded, the unlimited setting from above stays in place, so the whole text
            // shows with the collapse icon.
            textView.setMaxLines(maxCollapsedLines);
        }
        button.setImageDrawable(collapsed ? expandDrawable : collapseDrawable);
        button.setVisibility(VISIBLE);
        // A second pass is needed because the line limit and the now-visible button change the
        // measured height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
